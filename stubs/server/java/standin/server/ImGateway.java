package standin.server;

import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;

import java.nio.charset.StandardCharsets;

/**
 * 替身服务器(测试与启动用)的IM网关: MQTT代理上 App 发往 topic/pms/gateway 的消息都经过这里。
 * 目前只记到日志; IM(群、成员、消息的保存与转发)由IM的工作补上。
 */
class ImGateway extends AbstractInterceptHandler {

	static final String GATEWAY_TOPIC = "topic/pms/gateway";

	@Override
	public String getID() {
		return "pms-im-gateway";
	}

	@Override
	public void onPublish(InterceptPublishMessage msg) {
		if (GATEWAY_TOPIC.equals(msg.getTopicName())) {
			System.out.println("[IM网关] " + msg.getClientID() + ": " + msg.getPayload().toString(StandardCharsets.UTF_8));
		}
		super.onPublish(msg);
	}

	@Override
	public void onSessionLoopError(Throwable error) {
		error.printStackTrace();
	}
}
