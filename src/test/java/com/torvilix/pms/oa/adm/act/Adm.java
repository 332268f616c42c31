/*
 * Package-private helpers that let the administration tests act as a seeded staff member against
 * StandInServer. enter must run first in each test: it logs in to the user center, takes the first
 * joined company and initialises the OA session, storing tokens, company and staff info in shared
 * preferences for later requests and activities. answer and waitFor delegate to Uc. The UI helpers
 * reset the repeated-click guard before each click and idle the main looper, so dialogs and
 * started activities can be inspected right after the call returns.
 */
package com.torvilix.pms.oa.adm.act;

import com.torvilix.pms.uc.Uc;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestPms;
import com.mitatix.sys.net.RequestQyt;
import com.torvilix.pms.R;

import java.io.Serializable;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.android.MySharedPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 测试用: 以种子员工进入企业OA, 像人一样点选, 等待替身服务器的应答 */
class Adm {

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	static RequestPms pms() {
		return new RequestPms(ctx());
	}

	/** 如 LoginActivity 与工作首页: 登录用户中心, 选企业, 进入企业OA并存下员工信息(13800000001 张三, 其负责人 13800000002 李四) */
	static void enter(String mobile) throws Exception {
		MySharedPreferences prefs = new MySharedPreferences(ctx());
		RequestQyt qyt = new RequestQyt(ctx());
		// Each step depends on the one before it: the company list uses the user-center token
		// stored here, and init reads the member id from the preferences written above.
		JSONObject login = answer((l, e) -> qyt.appLogin(mobile, "Pms123456", l, e));
		prefs.setQytToken(login.getString("token"));
		prefs.setMemberInfo(login.getJSONObject("platMemberInfo"));
		// Only the first joined company is used; an empty gridDatas makes getJSONObject(0) throw
		// JSONException.
		JSONObject join = answer((l, e) -> qyt.myJoinCompanyList(l, e)).getJSONArray("gridDatas").getJSONObject(0);
		prefs.putCompanyInfo(JSONAnalysis.analysisMemberCompanyInfo(join).getPlatCompany());
		JSONObject init = answer((l, e) -> pms().init(prefs.getQytMemberId(), l, e));
		prefs.setPmsToken(init.getString("token"));
		prefs.setStaffInfo(init.getJSONObject("staffInfo"));
	}

	static JSONObject answer(BiConsumer<Response.Listener<JSONObject>, Response.ErrorListener> send) {
		return Uc.answer(send);
	}

	/** 当前员工某模块的记录中 key=value 的那条 */
	static JSONObject record(BiConsumer<Response.Listener<JSONObject>, Response.ErrorListener> list, String key, String value) throws Exception {
		// Only the rows of this one reply are searched, so a record past the page that list
		// requests is not found and null is returned; optString treats a missing key as an empty
		// string, which never equals a non-empty value.
		JSONArray rows = answer(list).getJSONArray("gridDatas");
		for (int i = 0; i < rows.length(); i++) {
			if (value.equals(rows.getJSONObject(i).optString(key))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** 让主线程处理消息, 直到条件成立(最多约10秒) */
	static void waitFor(BooleanSupplier done) {
		Uc.waitFor(done);
	}

	/** 打开表单, 等它的加载框(初始化与抄送人两次请求)关掉 */
	static <T extends Activity> T form(Class<T> cls) {
		T a = Robolectric.buildActivity(cls).setup().get();
		// The latest dialog is taken right after setup, before any waiting, so it is the form's
		// own loading dialog, and the main thread is pumped until that dialog closes.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		return a;
	}

	static void click(Activity a, int id) {
		// Resetting the last click time keeps the repeated-click guard from dropping clicks issued
		// back to back; idling the looper then runs the work the click posted.
		ContinuationClickUtils.initLastClickTime();
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 点开选项菜单, 选第 row 行 */
	static void menu(Activity a, int id, int row) {
		click(a, id);
		// The guard is reset again because the menu item click follows the opening click at once.
		ContinuationClickUtils.initLastClickTime();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(row);
	}

	/** 点开日期选择, 确定(今天) */
	static void today(Activity a, int id) {
		click(a, id);
		ContinuationClickUtils.initLastClickTime();
		// The picker is confirmed without changing it, so the chosen date is the one it starts on,
		// which the tests compare with today.
		ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();
	}

	/** 点 id 打开选择界面 chooser, 带着 key=value 返回 */
	static void choose(Activity a, int id, Class<?> chooser, String key, Serializable value) {
		click(a, id);
		// The next started activity must be the chooser; its result is then delivered directly as
		// RESULT_OK with the single extra key=value, as if the user had picked in it.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(chooser.getName(), started.getComponent().getClassName());
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(key, value));
	}

	/** 提交被表单的检查拦下时的提示 */
	static String refused(Activity a) {
		click(a, R.id.submitBtn);
		// Returns the message of the most recent alert dialog, so the click is expected to have
		// shown a new one.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** 列表加载完后点第 row 行, 返回它打开的 Intent */
	static Intent open(Activity list, int row) {
		SwipeRefreshLayout refresh = list.findViewById(R.id.refreshView);
		// Waiting for the swipe refresh to stop makes sure the rows are loaded before one is
		// clicked; if nothing starts, getNextStartedActivity returns null.
		waitFor(() -> !refresh.isRefreshing());
		shadowOf((ListView) list.findViewById(R.id.yListView)).performItemClick(row);
		return shadowOf(list).getNextStartedActivity();
	}
}
