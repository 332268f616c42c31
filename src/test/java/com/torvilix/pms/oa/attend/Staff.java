/*
 * Public helpers for tests that act as a seeded staff member. enter follows the same chain of
 * login, first joined company and OA init as the administration helpers, storing the results in
 * shared preferences. click and confirm idle the main looper afterwards, so a click's effects can
 * be checked right away. dialog and dialogMessage report only an alert that is still showing, and
 * settle waits until no loading dialog has shown for a stretch of polls.
 */
package com.torvilix.pms.oa.attend;

import com.torvilix.pms.uc.Uc;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.android.volley.Response;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestPms;
import com.mitatix.sys.net.RequestQyt;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.mitatix.diy.dialog.LoadingDialog;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.android.MySharedPreferences;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 测试用: 种子员工登录并进入企业OA(如 LoginActivity 与工作台所存), 点击, 确认对话框, 等待应答 */
public class Staff {

	public static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** 13800000001 张三(研发部), 13800000002 李四(研发部负责人), 13800000003 王五(总经办) */
	public static void enter(String mobile) throws Exception {
		MySharedPreferences prefs = new MySharedPreferences(ctx());
		RequestQyt qyt = new RequestQyt(ctx());
		JSONObject login = answer((l, e) -> qyt.appLogin(mobile, "Pms123456", l, e));
		prefs.setQytToken(login.getString("token"));
		prefs.setMemberInfo(login.getJSONObject("platMemberInfo"));
		JSONObject join = answer((l, e) -> qyt.myJoinCompanyList(l, e)).getJSONArray("gridDatas").getJSONObject(0);
		prefs.putCompanyInfo(JSONAnalysis.analysisMemberCompanyInfo(join).getPlatCompany());
		// init runs last because it reads the member id from the preferences written by the login
		// step.
		JSONObject init = answer((l, e) -> new RequestPms(ctx()).init(prefs.getQytMemberId(), l, e));
		prefs.setPmsToken(init.getString("token"));
		prefs.setStaffInfo(init.getJSONObject("staffInfo"));
	}

	public static JSONObject answer(BiConsumer<Response.Listener<JSONObject>, Response.ErrorListener> send) {
		return Uc.answer(send);
	}

	/** 点击(不算连击) */
	public static void click(View v) {
		ContinuationClickUtils.initLastClickTime();
		// performClick returns false when the view has no click listener, so the assertion fails
		// the test in that case.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 最近显示着的对话框, 没有时为 null */
	public static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The latest alert may already have been dismissed; only one that is still showing counts.
		return d != null && d.isShowing() ? d : null;
	}

	/** 最近显示着的对话框的文字, 没有时为 null */
	public static String dialogMessage() {
		// dialog is looked up twice; String.valueOf turns a null message into the text "null".
		return dialog() == null ? null : String.valueOf(shadowOf(dialog()).getMessage());
	}

	/** 等到加载对话框关闭约0.2秒(请求都已应答) */
	public static void settle() {
		// quiet counts consecutive polls with no LoadingDialog showing and drops back to 0
		// whenever one shows; the wait ends at the 11th quiet poll in a row. For example, after 8
		// quiet polls a new loading dialog resets the count, and 11 more quiet polls are needed.
		int[] quiet = {0};
		waitFor(() -> (ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing())
				? ++quiet[0] : (quiet[0] = 0)) > 10);
	}

	/** 点最近的对话框的确定按钮 */
	public static void confirm() {
		// Needs an alert that is still showing; idling afterwards runs the work posted by the
		// positive button's handler.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 让主线程处理消息, 直到条件成立(最多约10秒) */
	public static void waitFor(BooleanSupplier done) {
		Uc.waitFor(done);
	}
}
