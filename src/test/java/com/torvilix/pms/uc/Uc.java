/*
 * These helpers let user-center UI tests act like a user: type text, click past the repeat-click
 * filter, press dialog buttons, and wait for server replies by pumping the main looper. waitFor
 * underlies every waiting helper, and answer turns a Volley listener pair into a blocking call.
 * login and then enter chain these to fill shared preferences, so enter needs a reachable server
 * and a member who already belongs to at least one company.
 */
package com.torvilix.pms.uc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.Response;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestPms;
import com.mitatix.sys.net.RequestQyt;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.mitatix.diy.dialog.LoadingDialog;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.android.MySharedPreferences;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 用户中心界面测试用: 像人一样输入与点击, 等替身服务器的应答 */
public class Uc {

	public static MySharedPreferences prefs() {
		// Each call builds a new preferences wrapper over the Robolectric application.
		return new MySharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** 让主线程处理消息, 直到条件成立(最多约10秒) */
	public static void waitFor(BooleanSupplier done) {
		// 500 rounds of idle plus a 20 ms sleep give about ten seconds. The condition is checked
		// after each idle, so work posted to the main thread runs before it is tested.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Reaching this point means the condition never held, so the test fails with a timeout
		// message.
		assertTrue("等待超时", false);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
		// Idling lets any main-thread work posted by the text change run before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点击(越过防连击的间隔) */
	public static void click(Activity a, int id) {
		// A disabled view fails the test instead of being clicked without effect.
		assertTrue("可点击", a.findViewById(id).isEnabled());
		// Resetting the last click time makes the click filter accept this click even right after
		// another one.
		ContinuationClickUtils.initLastClickTime();
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点最新对话框(BaseDialog)里的控件 */
	public static void clickInDialog(int id) {
		ContinuationClickUtils.initLastClickTime();
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 做完 action 后等新的提示框出现, 返回其内容 */
	public static String dialogAfter(Runnable action) {
		// The dialog showing before the action is remembered so that only a newer one counts.
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		// 等待框(LoadingDialog)不算
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof LoadingDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** 按下最新提示框的按钮(如 DialogInterface.BUTTON_POSITIVE) */
	public static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等界面打开下一个界面, 返回其 Intent */
	public static Intent started(Activity a) {
		// peek leaves the Intent queued, so the following get can still return it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** 像 LoginActivity 那样登录用户中心: 存会员、令牌与登录手机号 */
	public static void login(String mobile, String password) throws Exception {
		// staff later reads getQytMemberId from these preferences, so enter runs this first.
		JSONObject r = answer((l, e) -> new RequestQyt(RuntimeEnvironment.getApplication()).appLogin(mobile, password, l, e));
		prefs().setMemberInfo(r.getJSONObject("platMemberInfo"));
		prefs().setQytToken(r.getString("token"));
		prefs().setLoginMobile(mobile);
	}

	/** 登录后进入所加入的企业OA: 存企业(含OA地址)、OA令牌与员工信息 */
	public static void enter(String mobile) throws Exception {
		// Accounts entered here must use the password Pms123456, and the first entry in gridDatas
		// is taken as the company.
		login(mobile, "Pms123456");
		RequestQyt qyt = new RequestQyt(RuntimeEnvironment.getApplication());
		JSONObject join = answer((l, e) -> qyt.myApplyCompanyList(l, e)).getJSONArray("gridDatas").getJSONObject(0);
		prefs().putCompanyInfo(JSONAnalysis.analysisMemberCompanyInfo(join).getPlatCompany());
		JSONObject init = staff();
		prefs().setPmsToken(init.getString("token"));
		prefs().setStaffInfo(init.getJSONObject("staffInfo"));
	}

	/** 企业OA里的本人(新的 OA 登录) */
	public static JSONObject staff() {
		// Sends the member id read from preferences; tests also call this to read the server's
		// current staff record after a change.
		return answer((l, e) -> new RequestPms(RuntimeEnvironment.getApplication()).init(prefs().getQytMemberId(), l, e));
	}

	public static JSONObject answer(BiConsumer<Response.Listener<JSONObject>, Response.ErrorListener> send) {
		AtomicReference<Object> got = new AtomicReference<>();
		// One reference receives either the JSON reply or the error object, and the wait ends on
		// whichever arrives first.
		send.accept(got::set, got::set);
		waitFor(() -> got.get() != null);
		// If an error arrived instead of JSON, the test fails and the message includes the error's
		// text.
		assertTrue("应答: " + got.get(), got.get() instanceof JSONObject);
		return (JSONObject) got.get();
	}
}
