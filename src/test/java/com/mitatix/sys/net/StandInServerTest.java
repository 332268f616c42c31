package com.mitatix.sys.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Response;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.utils.tools.android.MySharedPreferences;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** App 自己的 RequestQyt/RequestPms 对替身服务器: 注册(验证码取自服务器)与登录, 企业OA的提交、列表与审批 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final MySharedPreferences prefs = new MySharedPreferences(context);

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void registerWithServerCodeThenLogin() throws Exception {
		RequestQyt qyt = new RequestQyt(context);
		String mobile = "13912345678";
		assertEquals("0", answer((l, e) -> qyt.getVerifyCode(mobile, "1", l, e)).getString("code"));
		String code = StandInServer.lastCode(mobile, "1");
		assertEquals("验证码错误", answer((l, e) -> qyt.register(mobile, "x" + code, "abc12345", "abc12345", "a@b.cn", l, e)).getString("msg"));
		assertEquals("0", answer((l, e) -> qyt.register(mobile, code, "abc12345", "abc12345", "a@b.cn", l, e)).getString("code"));
		assertEquals("1", answer((l, e) -> qyt.register(mobile, code, "abc12345", "abc12345", "a@b.cn", l, e)).getString("code"));

		assertEquals("账号或密码错误", answer((l, e) -> qyt.appLogin(mobile, "abc12399", l, e)).getString("msg"));
		JSONObject login = answer((l, e) -> qyt.appLogin(mobile, "abc12345", l, e));
		assertEquals("0", login.getString("code"));
		assertFalse(login.getString("token").isEmpty());
		assertEquals(mobile, login.getJSONObject("platMemberInfo").getString("mobile"));
	}

	@Test
	public void unknownTokenIs401() throws Exception {
		assertEquals("401", answer((l, e) -> new RequestQyt(context).myJoinCompanyList(l, e)).getString("code"));
		enterCompany("13800000001");
		prefs.setPmsToken("no-such-token");
		assertEquals("401", answer((l, e) -> new RequestPms(context).attendLeaveList(1, 10, l, e)).getString("code"));
	}

	@Test
	public void oaAddListThenApproval() throws Exception {
		RequestPms pms = new RequestPms(context);
		enterCompany("13800000001"); // 张三, 研发部
		assertEquals("缺少参数:reason", answer((l, e) -> pms.attendLeaveAdd("p1", "", "1", "2024-05-06 09", "2024-05-06 18", "", "2024", "", "", l, e)).getString("msg"));
		assertEquals("0", answer((l, e) -> pms.attendLeaveAdd("p1", "", "1", "2024-05-06 09", "2024-05-06 18", "看病", "2024", "", "", l, e)).getString("code"));
		JSONObject row = answer((l, e) -> pms.attendLeaveList(1, 10, l, e)).getJSONArray("gridDatas").getJSONObject(0);
		assertEquals("看病", row.getString("reason"));
		assertEquals("0", row.getString("state"));

		enterCompany("13800000002"); // 李四, 研发部负责人
		JSONObject task = answer((l, e) -> pms.attendApprovalTodoList("attendance_leave", l, e)).getJSONArray("gridDatas").getJSONObject(0);
		assertEquals(row.getString("id"), task.getString("businessId"));
		String taskId = task.getString("taskId");
		assertEquals("0", answer((l, e) -> pms.attendApprovalHandle(taskId, "0", "同意", l, e)).getString("code"));
		assertEquals("1", answer((l, e) -> pms.attendApprovalHandle(taskId, "0", "同意", l, e)).getString("code"));

		enterCompany("13800000001");
		assertEquals("2", answer((l, e) -> pms.attendLeaveList(1, 10, l, e)).getJSONArray("gridDatas").getJSONObject(0).getString("state"));
	}

	/** 以种子会员登录用户中心, 选他加入的企业, 进入企业OA(保存两边的令牌) */
	private void enterCompany(String mobile) throws Exception {
		RequestQyt qyt = new RequestQyt(context);
		JSONObject login = answer((l, e) -> qyt.appLogin(mobile, "Pms123456", l, e));
		prefs.setQytToken(login.getString("token"));
		prefs.setMemberInfo(login.getJSONObject("platMemberInfo"));
		JSONObject join = answer((l, e) -> qyt.myJoinCompanyList(l, e)).getJSONArray("gridDatas").getJSONObject(0);
		prefs.putCompanyInfo(JSONAnalysis.analysisMemberCompanyInfo(join).getPlatCompany());
		prefs.setPmsToken(answer((l, e) -> new RequestPms(context).init(prefs.getQytMemberId(), l, e)).getString("token"));
	}

	/** 发出请求, 让主线程处理消息直到应答到达 */
	private JSONObject answer(BiConsumer<Response.Listener<JSONObject>, Response.ErrorListener> send) throws Exception {
		AtomicReference<Object> got = new AtomicReference<>();
		send.accept(got::set, got::set);
		for (int i = 0; i < 500 && got.get() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("应答: " + got.get(), got.get() instanceof JSONObject);
		return (JSONObject) got.get();
	}
}
