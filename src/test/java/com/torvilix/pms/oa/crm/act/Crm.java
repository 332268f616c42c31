/*
 * Holds the helpers shared by the CRM tests in this package: they log a seed account in, drive
 * screens the way a user would and wait for the server's replies. enter replays the login calls
 * and stores tokens and profile in preferences, and it must run before a screen that reads them is
 * opened. start builds a screen and waits for its loading dialog and refresh to end. next, choose,
 * pick and file answer what one screen starts without running the started screen itself.
 */
package com.torvilix.pms.oa.crm.act;

import com.torvilix.pms.uc.Uc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestPms;
import com.mitatix.sys.net.RequestQyt;
import com.torvilix.pms.R;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.android.MySharedPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 测试用: 以种子员工进入企业OA, 像人一样点选, 等替身服务器的应答 (张三 s1 申请人, 李四 s2 销售总监, 王五 s3 部门经理兼营销总监) */
class Crm {

	static RequestPms pms() {
		// Builds a new RequestPms on the Robolectric application for each call.
		return new RequestPms(RuntimeEnvironment.getApplication());
	}

	/** 如 LoginActivity 与工作首页: 登录用户中心, 进入企业OA, 存下令牌与员工信息 */
	static void enter(String mobile) throws Exception {
		// The order matters: the login token and member info are stored first, then the company,
		// and then init uses the stored member id; its token and staff info are saved last.
		MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
		RequestQyt qyt = new RequestQyt(RuntimeEnvironment.getApplication());
		JSONObject login = answer((l, e) -> qyt.appLogin(mobile, "Pms123456", l, e));
		prefs.setQytToken(login.getString("token"));
		prefs.setMemberInfo(login.getJSONObject("platMemberInfo"));
		// Only the first company in the joined list is used.
		JSONObject join = answer((l, e) -> qyt.myJoinCompanyList(l, e)).getJSONArray("gridDatas").getJSONObject(0);
		prefs.putCompanyInfo(JSONAnalysis.analysisMemberCompanyInfo(join).getPlatCompany());
		JSONObject init = answer((l, e) -> pms().init(prefs.getQytMemberId(), l, e));
		prefs.setPmsToken(init.getString("token"));
		prefs.setStaffInfo(init.getJSONObject("staffInfo"));
	}

	static JSONObject answer(BiConsumer<Response.Listener<JSONObject>, Response.ErrorListener> send) {
		return Uc.answer(send);
	}

	/** 让主线程处理消息, 直到条件成立(最多约10秒) */
	static void waitFor(BooleanSupplier done) {
		Uc.waitFor(done);
	}

	/** 以 intent 打开界面, 等它的加载框与列表刷新结束 */
	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// The latest dialog from before the build is remembered. If building shows a new one, the
		// wait lasts until it is dismissed. If the layout has a refreshView, the wait also lasts
		// until it stops refreshing. A screen with neither passes at once.
		Dialog before = ShadowDialog.getLatestDialog();
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		SwipeRefreshLayout refresh = a.findViewById(R.id.refreshView);
		waitFor(() -> (loading == before || !loading.isShowing()) && (refresh == null || !refresh.isRefreshing()));
		return a;
	}

	/** 上一个界面 from 打开的 cls 界面 */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	static void click(Activity a, int id) {
		// Every click helper here resets the last-click time kept by ContinuationClickUtils first,
		// so a click soon after another is handled like the first.
		ContinuationClickUtils.initLastClickTime();
		a.findViewById(id).performClick();
		// Idling the main looper runs the work posted by the click before the helper returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点最新对话框里的控件 */
	static void inDialog(int id) {
		ContinuationClickUtils.initLastClickTime();
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 标题栏右侧的按钮 */
	static void right(Activity a) {
		click(a, R.id.rightBtn);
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
		ContinuationClickUtils.initLastClickTime();
		// The options list is taken from the latest dialog, so it must be the one the click just
		// opened.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(row);
	}

	/** 点开日期选择, 确定(今天) */
	static void today(Activity a, int id) {
		click(a, id);
		ContinuationClickUtils.initLastClickTime();
		// The date dialog is confirmed without changing its value, so today's date is kept.
		ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();
	}

	/** 点 id 打开的界面带着 key=value 返回 */
	static void choose(Activity a, int id, String key, Serializable value) {
		click(a, id);
		// Answers the screen started by the click with RESULT_OK and a single extra.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(key, value));
	}

	/** 选择界面 picker 点了列表第 row 行的 childId(如确定)后, 把它的结果交还打开它的 caller */
	static void pick(Activity caller, Activity picker, int row, int childId) {
		ListView list = picker.findViewById(R.id.yListView);
		ContinuationClickUtils.initLastClickTime();
		// Builds the row view from the adapter and clicks its child as a user would. The picker
		// must then finish, and its own result code and Intent are delivered to caller.
		list.getAdapter().getView(row, null, list).findViewById(childId).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** 文件选择器返回一个本地文件 */
	static void file(Activity a, String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(f.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/** 做完 action 后出现的提示框的内容 */
	static String tips(Runnable action) {
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		// Compares against the alert shown before the action, so a stale dialog is not taken for
		// the new one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
