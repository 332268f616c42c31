package standin.server;

import static standin.server.StandInServer.check;
import static standin.server.StandInServer.now;
import static standin.server.StandInServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import standin.server.StandInServer.Call;

/**
 * 替身服务器(测试与启动用)的IM网关: App 发往 topic/pms/gateway 的消息在这里保存, 再转发到各接收者的个人主题
 * topic/pms/im/{memberId}(一对一: 双方; 群: 未退出的成员); topic/pms/receiverRespond 的回执记下谁已收到。
 * 用户中心的 /qyt/app/im/... 由 handle 处理: 会话列表、群与成员的变更(以群事件消息通知成员)、消息记录查询。
 * 企业OA的审批经 workflow 向申请人、审批人推送通知。数据在内存中, 每次启动从种子(im)重新载入。
 */
class ImGateway extends AbstractInterceptHandler {

	static final String GATEWAY_TOPIC = "topic/pms/gateway";
	private static final String P2P = "p2p", GROUP = "group", PUSH = "push";
	private static final String CREATE = "create", MASTER = "master", NORMAL = "normal";
	/** 群与成员状态: 0 正常, 1 禁言, 2 已解散/已退出 */
	private static final String ON = "0", BANNED = "1", GONE = "2";

	/** 最近一次启动的网关, 用户中心与企业OA经它处理IM */
	static ImGateway current;
	private final JSONObject im = StandInServer.seed.getJSONObject("im");
	private final JSONArray groups = im.getJSONArray("groups");
	private final JSONArray members = im.getJSONArray("groupMembers");
	private final JSONArray messages = new JSONArray();
	private MqttClient publisher;

	ImGateway() {
		current = this;
	}

	@Override
	public String getID() {
		return "pms-im-gateway";
	}

	@Override
	public void onPublish(InterceptPublishMessage msg) {
		String topic = msg.getTopicName(), text = msg.getPayload().toString(StandardCharsets.UTF_8);
		try {
			if (GATEWAY_TOPIC.equals(topic)) {
				System.out.println("[IM网关] " + msg.getClientID() + ": " + text);
				synchronized (StandInServer.class) {
					receive(JSON.parseObject(text));
				}
			} else if ("topic/pms/receiverRespond".equals(topic)) {
				// 回执: Base64 的 "接收者&消息ID"
				String[] ack = decode(text).split("&");
				synchronized (StandInServer.class) {
					JSONObject m = UserCentre.find(messages, "id", ack[1]);
					if (m != null && !m.getJSONArray("receivers").contains(ack[0])) {
						m.getJSONArray("receivers").add(ack[0]);
					}
				}
			}
		} catch (RuntimeException e) {
			System.out.println("[IM网关] 丢弃: " + e);
		}
		super.onPublish(msg);
	}

	@Override
	public void onSessionLoopError(Throwable error) {
		error.printStackTrace();
	}

	/** App 发来的消息 {from, to, cate, type, payload(Base64)}: 一对一或群 */
	private void receive(JSONObject in) {
		String from = in.getString("from"), to = in.getString("to"), cate = in.getString("cate");
		check(UserCentre.find(StandInServer.userCentre.members, "memberId", from) != null, "发送者不存在");
		JSONArray recipientIds = new JSONArray();
		if (P2P.equals(cate)) {
			check(UserCentre.find(StandInServer.userCentre.members, "memberId", to) != null, "接收者不存在");
			recipientIds.addAll(Arrays.asList(from, to));
		} else {
			check(GROUP.equals(cate), "消息类别错误");
			JSONObject g = group(to);
			JSONObject me = member(to, from);
			check(ON.equals(g.getString("groupState")) && me != null && ON.equals(me.getString("memberState")), "不能在该群发言");
			recipientIds = recipients(to, null);
		}
		send(from, to, cate, in.getString("type"), in.getString("payload"), recipientIds);
	}

	/** 保存消息并转发给每个接收者 */
	private void send(String from, String to, String cate, String type, String payload, JSONArray recipients) {
		JSONObject m = new JSONObject(true);
		m.put("id", StandInServer.nextId());
		m.put("msgFrom", from);
		m.put("msgTo", to);
		m.put("msgCate", cate);
		m.put("msgType", type);
		m.put("msgPayload", payload);
		m.put("msgState", "0");
		m.put("createTime", now());
		String json = m.toJSONString();
		m.put("recipients", recipients);
		m.put("receivers", new JSONArray());
		messages.add(m);
		try {
			if (publisher == null || !publisher.isConnected()) {
				publisher = new MqttClient("tcp://127.0.0.1:1883", "pms-im-gateway-" + System.nanoTime(), new MemoryPersistence());
				MqttConnectOptions options = new MqttConnectOptions();
				options.setUserName(StandInServer.MQTT_ACCOUNT);
				options.setPassword(StandInServer.MQTT_PASSWORD.toCharArray());
				publisher.connect(options);
			}
			for (Object memberId : recipients) {
				publisher.publish("topic/pms/im/" + memberId, json.getBytes(StandardCharsets.UTF_8), 0, false);
			}
		} catch (Exception e) {
			System.out.println("[IM网关] 转发失败: " + e);
		}
	}

	/** 用户中心 /qyt/app/im/...: me 是已登录的会员 */
	JSONObject handle(String path, Call c, JSONObject me) {
		String my = me.getString("memberId");
		JSONObject reply = ok();
		if (path.equals("im/gateway/initTopicList")) {
			reply.put("topicList", topics(my));
			return reply;
		}
		if (path.equals("im/messageInfo/list")) {
			reply.put("gridDatas", CompanyOa.page(search(my, c), c));
			return reply;
		}
		if (path.equals("im/group/create") || path.equals("im/group/found")) {
			check(!c.get("groupName").trim().isEmpty(), "请输入群名称");
			JSONObject g = new JSONObject(true);
			g.put("id", StandInServer.nextId());
			g.put("groupName", c.get("groupName"));
			g.put("groupIntro", "");
			g.put("groupAvatar", "");
			g.put("groupState", ON);
			g.put("createBy", my);
			g.put("createTime", now());
			groups.add(g);
			join(g, my, CREATE);
			for (String id : c.get("memberIds").split(",")) {
				if (!id.isEmpty() && member(g.getString("id"), id) == null) {
					check(UserCentre.find(StandInServer.userCentre.members, "memberId", id) != null, "成员不存在:" + id);
					join(g, id, NORMAL);
				}
			}
			event(g, my, "groupCreate", name(my) + "创建了群聊“" + g.getString("groupName") + "”", null);
			reply.put("group", g);
			reply.put("memberList", memberList(g.getString("id")));
			return reply;
		}
		JSONObject g = group(c.get("groupId"));
		String groupId = g.getString("id");
		JSONObject mine = member(groupId, my);
		check(mine != null, "您不是该群的成员");
		if (path.equals("im/group/detail")) {
			JSONArray unReceived = new JSONArray();
			for (Object o : messages) {
				JSONObject m = (JSONObject) o;
				if (groupId.equals(m.getString("msgTo")) && GROUP.equals(m.getString("msgCate"))
						&& m.getJSONArray("recipients").contains(my) && !m.getJSONArray("receivers").contains(my)) {
					unReceived.add(copy(m, false));
				}
			}
			reply.put("group", g);
			reply.put("memberList", memberList(groupId));
			reply.put("unReceiveGroupMessageList", unReceived);
			return reply;
		}
		check(!GONE.equals(g.getString("groupState")), "该群已解散");
		check(!GONE.equals(mine.getString("memberState")), "您已退出了该群");
		boolean manager = !NORMAL.equals(mine.getString("memberType"));
		switch (path) {
			case "im/group/editName":
				check(manager, "您不是该群的管理员");
				check(!c.get("groupName").trim().isEmpty(), "请输入群的名称");
				g.put("groupName", c.get("groupName"));
				event(g, my, "groupNameChange", name(my) + "将群名称改为“" + c.get("groupName") + "”", null);
				return reply;
			case "im/group/announce":
				check(manager, "您不是该群的管理员");
				g.put("groupIntro", c.get("intro"));
				event(g, my, "groupAnnounce", name(my) + "发布了群公告:" + c.get("intro"), null);
				return reply;
			case "im/group/stateChange":
				check(manager, "您不是该群的管理员");
				check(ON.equals(c.get("state")) || BANNED.equals(c.get("state")), "群状态错误");
				g.put("groupState", c.get("state"));
				event(g, my, "groupStateChange", name(my) + (ON.equals(c.get("state")) ? "解除了全员禁言" : "开启了全员禁言"), null);
				return reply;
			case "im/member/invite":
				for (String id : c.get("memberIds").split(",")) {
					check(UserCentre.find(StandInServer.userCentre.members, "memberId", id) != null, "成员不存在:" + id);
					JSONObject m = member(groupId, id);
					if (m == null) {
						join(g, id, NORMAL);
					} else if (GONE.equals(m.getString("memberState"))) {
						m.put("memberType", NORMAL);
						m.put("memberState", ON);
					}
					event(g, my, "groupMemberInvite", name(my) + "邀请" + name(id) + "加入了群聊", null);
				}
				return reply;
			case "im/member/exit":
				if (CREATE.equals(mine.getString("memberType"))) {
					g.put("groupState", GONE);
					event(g, my, "groupDissolve", "群主" + name(my) + "解散了该群", null);
				} else {
					mine.put("memberState", GONE);
					event(g, my, "groupMemberExit", name(my) + "退出了群聊", my);
				}
				return reply;
			default:
		}
		check(manager, "您不是该群的管理员");
		for (String id : (c.get("memberIds").isEmpty() ? c.get("memberId") : c.get("memberIds")).split(",")) {
			JSONObject m = member(groupId, id);
			check(m != null && !GONE.equals(m.getString("memberState")), "该成员不在群内");
			check(!CREATE.equals(m.getString("memberType")) && !id.equals(my), "不能操作群主或自己");
			switch (path) {
				case "im/member/remove":
					m.put("memberState", GONE);
					event(g, my, "groupMemberRemove", name(id) + "被" + name(my) + "移出了群聊", id);
					break;
				case "im/member/stateChange":
					check(ON.equals(c.get("state")) || BANNED.equals(c.get("state")), "成员状态错误");
					m.put("memberState", c.get("state"));
					event(g, my, "groupMemberStateChange", name(id) + (ON.equals(c.get("state")) ? "被解除禁言" : "被禁言"), null);
					break;
				case "im/member/typeChange":
					check(MASTER.equals(c.get("type")) || NORMAL.equals(c.get("type")), "成员类型错误");
					m.put("memberType", c.get("type"));
					event(g, my, "groupMemberTypeChange", name(id) + (MASTER.equals(c.get("type")) ? "被设为管理员" : "被取消管理员"), null);
					break;
				default:
					return StandInServer.fail("404", "接口不存在:/qyt/app/" + path);
			}
		}
		return reply;
	}

	/** 企业OA审批的推送: 新申请(TASK_CREATED)通知审批人 userId, 处理完(PROCESS_COMPLETED)通知申请人 */
	void workflow(JSONObject company, JSONObject record, String userId, String uri) {
		JSONObject staff = UserCentre.find(company.getJSONArray("staff"), "userId", userId == null ? "" : userId);
		if (staff == null) {
			return;
		}
		String source = "pms_workflow", business = StandInServer.seed.getJSONObject("businessNames").getString(record.getString("businessType"));
		boolean created = uri.equals("TASK_CREATED");
		JSONObject data = new JSONObject(true);
		data.put("businessType", record.getString("businessType"));
		data.put("businessId", record.getString("id"));
		data.put("uri", uri);
		data.put("target", "");
		String text = created ? record.getString("staffName") + "的" + business + "待您审批"
				: "您的" + business + ("2".equals(record.getString("state")) ? "已通过" : "被驳回");
		JSONArray to = new JSONArray();
		to.add(staff.getString("memberId"));
		send(source, staff.getString("memberId"), PUSH, "workflow",
				payload(created ? "待办提醒" : "审批结果", text, topic(source, im.getJSONObject("pushTopics").getString(source), PUSH), data), to);
	}

	/** 群事件: 以群事件消息通知未退出的成员(及被移出/退出的 also) */
	private void event(JSONObject g, String actor, String eventCode, String desc, String also) {
		JSONObject data = new JSONObject(true);
		data.put("eventCode", eventCode);
		data.put("eventDesc", desc);
		data.put("groupId", g.getString("id"));
		send(actor, g.getString("id"), GROUP, "event",
				payload("", desc, topic(g.getString("id"), g.getString("groupName"), GROUP), data), recipients(g.getString("id"), also));
	}

	/** 会话列表: 我的一对一、群(含没有消息的)与推送会话, 各带最后一条消息 lastMsg */
	private JSONArray topics(String my) {
		JSONObject byCode = new JSONObject(true);
		for (Object o : members) {
			JSONObject m = (JSONObject) o;
			if (my.equals(m.getString("memberId")) && !GONE.equals(m.getString("memberState"))) {
				JSONObject g = group(m.getString("groupId"));
				byCode.put(g.getString("id"), topic(g.getString("id"), g.getString("groupName"), GROUP));
			}
		}
		for (Object o : messages) {
			JSONObject m = (JSONObject) o;
			if (!m.getJSONArray("recipients").contains(my)) {
				continue;
			}
			String cate = m.getString("msgCate");
			String code = GROUP.equals(cate) ? m.getString("msgTo") : my.equals(m.getString("msgFrom")) ? m.getString("msgTo") : m.getString("msgFrom");
			JSONObject t = byCode.getJSONObject(code);
			if (t == null && !GROUP.equals(cate)) {
				t = topic(code, P2P.equals(cate) ? name(code) : im.getJSONObject("pushTopics").getString(code), cate);
				byCode.put(code, t);
			}
			if (t != null) {
				t.put("lastMsg", copy(m, false));
			}
		}
		return new JSONArray(new java.util.ArrayList<>(byCode.values()));
	}

	/** 消息记录: 一对一为我与 msgTo 的往来, 群为发到群 msgTo 的, 推送为 msgFrom 发给我的; searchKey 在内容中; 新的在前 */
	private JSONArray search(String my, Call c) {
		String cate = c.get("msgCate"), to = c.get("msgTo");
		if (GROUP.equals(cate)) {
			check(member(to, my) != null, "您不是该群的成员");
		}
		JSONArray found = new JSONArray();
		for (Object o : messages) {
			JSONObject m = (JSONObject) o;
			String from = m.getString("msgFrom"), mTo = m.getString("msgTo");
			boolean hit = cate.equals(m.getString("msgCate")) && (P2P.equals(cate)
					? from.equals(my) && mTo.equals(to) || from.equals(to) && mTo.equals(my)
					: GROUP.equals(cate) ? mTo.equals(to) : from.equals(c.get("msgFrom")) && mTo.equals(my));
			JSONObject item = copy(m, true);
			String ctt = JSON.parseObject(item.getString("msgPayload")).getString("ctt");
			if (hit && ctt != null && ctt.contains(c.get("searchKey"))) {
				found.add(0, item);
			}
		}
		return found;
	}

	/** 消息给 App 的样子: 不含接收记录; decoded 时内容为解码后的 JSON 并带发送者姓名 */
	private JSONObject copy(JSONObject m, boolean decoded) {
		JSONObject r = new JSONObject(true);
		r.putAll(m);
		r.remove("recipients");
		r.remove("receivers");
		if (decoded) {
			r.put("msgPayload", decode(m.getString("msgPayload")));
			r.put("fromName", PUSH.equals(m.getString("msgCate")) ? im.getJSONObject("pushTopics").getString(m.getString("msgFrom")) : name(m.getString("msgFrom")));
		}
		return r;
	}

	private static String payload(String title, String ctt, JSONObject topic, JSONObject data) {
		JSONObject p = new JSONObject(true);
		p.put("title", title);
		p.put("ctt", ctt);
		p.put("topic", topic);
		p.put("data", data);
		return Base64.getEncoder().encodeToString(p.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static String decode(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	private static JSONObject topic(String code, String name, String type) {
		JSONObject t = new JSONObject(true);
		t.put("topicCode", code);
		t.put("topicName", name);
		t.put("topicType", type);
		return t;
	}

	private JSONObject group(String groupId) {
		JSONObject g = UserCentre.find(groups, "id", groupId);
		check(g != null, "群不存在");
		return g;
	}

	private JSONObject member(String groupId, String memberId) {
		for (Object o : members) {
			JSONObject m = (JSONObject) o;
			if (groupId.equals(m.getString("groupId")) && memberId.equals(m.getString("memberId"))) {
				return m;
			}
		}
		return null;
	}

	private JSONArray memberList(String groupId) {
		JSONArray list = new JSONArray();
		for (Object o : members) {
			if (groupId.equals(((JSONObject) o).getString("groupId"))) {
				list.add(o);
			}
		}
		return list;
	}

	/** 未退出的成员, 再加上 also(可为null) */
	private JSONArray recipients(String groupId, String also) {
		JSONArray to = new JSONArray();
		for (Object o : memberList(groupId)) {
			JSONObject m = (JSONObject) o;
			if (!GONE.equals(m.getString("memberState")) || m.getString("memberId").equals(also)) {
				to.add(m.getString("memberId"));
			}
		}
		return to;
	}

	private void join(JSONObject g, String memberId, String type) {
		JSONObject m = new JSONObject(true);
		m.put("id", StandInServer.nextId());
		m.put("groupId", g.getString("id"));
		m.put("memberId", memberId);
		m.put("memberName", name(memberId));
		m.put("memberAvatar", "");
		m.put("memberIntro", "");
		m.put("memberType", type);
		m.put("memberState", ON);
		members.add(m);
	}

	/** 会员的姓名: 企业员工名, 否则昵称 */
	private static String name(String memberId) {
		for (Object company : StandInServer.seed.getJSONObject("oa").values()) {
			JSONObject staff = UserCentre.find(((JSONObject) company).getJSONArray("staff"), "memberId", memberId);
			if (staff != null) {
				return staff.getString("name");
			}
		}
		JSONObject m = UserCentre.find(StandInServer.userCentre.members, "memberId", memberId);
		return m == null ? memberId : m.getString("nickName");
	}
}
