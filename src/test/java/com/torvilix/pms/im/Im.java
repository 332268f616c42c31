/*
 * Test helpers shared by the IM tests. login follows the app's sign-in chain, each server reply
 * feeding the next call, and stores the results in the app's preferences; connect then binds a
 * real Paho MqttService and waits for the app's MqttUtil singleton to connect. Peer stands in for
 * another member's phone with a plain MQTT client. waitFor, pause and answer keep running the main
 * looper while they wait, because posted work only runs when it is idled, and ShadowJobWork runs
 * JobIntentService work at once.
 */
package com.torvilix.pms.im;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.volley.Response;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestMqtt;
import com.mitatix.sys.net.RequestPms;
import com.mitatix.sys.net.RequestQyt;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.im.utils.MqttUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.mitatix.utils.encrypt.MyBase64;
import org.mitatix.utils.tools.android.MySharedPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/** 测试用: 以种子会员登录并进入企业, 连上MQTT(应用自己的 MqttUtil), 另一会员的手机由普通MQTT客户端代替 */
public class Im {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** 登录用户中心并进入第一个企业, 如 LoginActivity: 令牌、会员、企业与员工信息存入本地 */
	public static void login(String mobile) throws Exception {
		MySharedPreferences prefs = new MySharedPreferences(app());
		RequestQyt qyt = new RequestQyt(app());
		// The same password is used for every mobile passed in.
		JSONObject login = answer((l, e) -> qyt.appLogin(mobile, "Pms123456", l, e));
		prefs.setLoginMobile(mobile);
		prefs.setQytToken(login.getString("token"));
		prefs.setMemberInfo(login.getJSONObject("platMemberInfo"));
		JSONObject join = answer((l, e) -> qyt.myJoinCompanyList(l, e)).getJSONArray("gridDatas").getJSONObject(0);
		prefs.putCompanyInfo(JSONAnalysis.analysisMemberCompanyInfo(join).getPlatCompany());
		// The member id is read back from prefs, so this call must come after the login data is
		// stored.
		JSONObject init = answer((l, e) -> new RequestPms(app()).init(prefs.getQytMemberId(), l, e));
		prefs.setPmsToken(init.getString("token"));
		prefs.setStaffInfo(init.getJSONObject("staffInfo"));
	}

	/** 如登录后的前台服务: MqttUtil 连接代理, 等到连上并订阅 */
	public static MqttUtil connect() throws Exception {
		bindMqttService();
		MqttUtil mqtt = MqttUtil.getInstance(app());
		waitFor(mqtt::isMqttConnect);
		// Another half second of looper time after the connected flag, before tests start
		// publishing.
		pause(500);
		return mqtt;
	}

	/** 让应用的 bindService 接到真的 MqttService; 上一个测试留下的 MqttUtil 断开并丢弃 */
	public static void bindMqttService() throws Exception {
		// Robolectric creates the service and its binder is registered for the service's
		// component, so the app's bindService gets it.
		MqttService service = Robolectric.buildService(MqttService.class).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MqttService.class),
				service.onBind(new Intent()));
		// The singleton lives in the private static field mqttUtil; it is disconnected and set to
		// null so it does not carry over into the next test.
		Field single = MqttUtil.class.getDeclaredField("mqttUtil");
		single.setAccessible(true);
		// A null field gives a NullPointerException, caught here along with the other runtime
		// errors.
		try {
			((MqttUtil) single.get(null)).disconnect();
		} catch (RuntimeException e) {
			// 没有上一个, 或它已断开(Paho 对已断开的连接抛出 Invalid ClientHandle)
		}
		single.set(null, null);
	}

	/** 另一会员的手机: 订阅其个人主题, 收到的消息记在 received */
	public static class Peer {
		public final String memberId;
		public final List<JSONObject> received = new CopyOnWriteArrayList<>();
		final MqttClient client;

		public Peer(String memberId) throws Exception {
			this.memberId = memberId;
			// The nanoTime suffix keeps client ids distinct, so a peer from an earlier test cannot
			// take over the session on the broker.
			client = new MqttClient("tcp://127.0.0.1:1883", "peer-" + memberId + System.nanoTime(), new MemoryPersistence());
			MqttConnectOptions options = new MqttConnectOptions();
			options.setUserName(RequestMqtt.mqttAccount);
			options.setPassword(RequestMqtt.mqttPassword.toCharArray());
			client.connect(options);
			// The message callback runs on Paho's thread while the test thread reads received,
			// hence the copy-on-write list.
			client.subscribe(RequestMqtt.mqttPersonalImTopicPrefix + memberId,
					(t, m) -> received.add(new JSONObject(new String(m.getPayload(), StandardCharsets.UTF_8))));
		}

		/** 如 App 发一条文本: {from, to, cate, type, payload(Base64 的 {title, ctt, topic, data})} */
		public void send(String to, String cate, String text, JSONObject topic) throws Exception {
			JSONObject payload = new JSONObject().put("title", "").put("ctt", text).put("topic", topic).put("data", new JSONObject());
			JSONObject msg = new JSONObject().put("from", memberId).put("to", to).put("cate", cate).put("type", "txt")
					.put("payload", MyBase64.baseEncoder(payload.toString()));
			// Published once with QoS 0 and not retained, to the app's push topic rather than
			// straight to the receiver.
			client.publish(RequestMqtt.mqttPushTopic, msg.toString().getBytes(StandardCharsets.UTF_8), 0, false);
		}

		/** 收到的消息的内容(ctt) */
		public String lastText() throws Exception {
			// Delivered messages carry the Base64 content in msgPayload, not in payload as sent;
			// null when nothing has arrived yet.
			return received.isEmpty() ? null
					: new JSONObject(MyBase64.baseDecoder(received.get(received.size() - 1).getString("msgPayload"))).getString("ctt");
		}

		public void close() throws Exception {
			client.disconnect();
			client.close();
		}
	}

	/** 如人点击: 与上次点击隔开(防连击的0.5秒)后点 */
	public static void click(android.view.View v) {
		pause(600);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点最近弹出的对话框里的一项 */
	public static void clickDialog(int id) {
		click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id));
	}

	/** 点最近弹出的菜单(StringMenuChooseDialog)里写着 text 的一项 */
	public static void choose(String text) {
		ListView menu = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.torvilix.pms.R.id.listView);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Items are compared to text with equals, so the adapter must hold plain strings.
			if (text.equals(menu.getAdapter().getItem(i))) {
				pause(600);
				shadowOf(menu).performItemClick(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		assertTrue("菜单中没有 " + text, false);
	}

	public static ImTopicBean topicBean(String code, String name, String type) {
		ImTopicBean bean = new ImTopicBean();
		bean.setTopicCode(code);
		bean.setTopicName(name);
		bean.setTopicType(type);
		return bean;
	}

	public static JSONObject topic(String code, String name, String type) throws Exception {
		return new JSONObject().put("topicCode", code).put("topicName", name).put("topicType", type);
	}

	public static JSONObject answer(BiConsumer<Response.Listener<JSONObject>, Response.ErrorListener> send) {
		// Both listeners write the same reference: a success stores a JSONObject and an error
		// stores a VolleyError, which the assertion below reports in its message.
		AtomicReference<Object> got = new AtomicReference<>();
		send.accept(got::set, got::set);
		waitFor(() -> got.get() != null);
		assertTrue("应答: " + got.get(), got.get() instanceof JSONObject);
		return (JSONObject) got.get();
	}

	/** 让主线程处理消息, 直到条件成立(最多约10秒) */
	public static void waitFor(BooleanSupplier done) {
		// 500 rounds with a 20 ms pause each, about ten seconds plus the time the checks take.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			pause(20);
		}
		assertTrue("等待超时", false);
	}

	public static void pause(long ms) {
		// Unlike Thread.sleep, keeps running the main looper every 10 ms, so posted callbacks are
		// handled during the wait.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Robolectric 的 JobScheduler 只记下作业, 不启动服务: 这里把 JobIntentService 的作业交给该服务的 onHandleWork,
	 * 如系统的作业调度一样(同一线程内依次执行)。
	 */
	@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
	public static class ShadowJobWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
		@Implementation
		@Override
		public int enqueue(JobInfo job, JobWorkItem work) {
			try {
				// A new service instance per work item, built and created by Robolectric from the
				// class named in the job.
				Object service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
				// onHandleWork is protected in JobIntentService; reflection calls it on the
				// service, where the subclass override runs, and enqueue then reports success.
				Method handle = android.support.v4.app.JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
				handle.setAccessible(true);
				handle.invoke(service, work.getIntent());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return JobScheduler.RESULT_SUCCESS;
		}
	}
}
