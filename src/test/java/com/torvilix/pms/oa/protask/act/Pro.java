package com.torvilix.pms.oa.protask.act;

import com.torvilix.pms.uc.Uc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestPms;
import com.mitatix.sys.net.RequestQyt;
import com.torvilix.pms.R;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.mitatix.diy.dialog.LoadingDialog;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.android.MySharedPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 测试用: 种子员工(13800000001 张三; 13800000002 李四, 项目 p1 的经理)进入企业OA, 像人一样打开界面、点选, 等替身服务器应答 */
public class Pro {

	public static RequestPms pms() {
		// A new RequestPms bound to the application is returned on every call, so no request
		// object is shared between calls.
		return new RequestPms(RuntimeEnvironment.getApplication());
	}

	/** 如 LoginActivity 与工作台: 登录用户中心, 选企业, 进入企业OA并存下员工信息 */
	public static void enter(String mobile) throws Exception {
		// The order matters. The login answer supplies the user-center token and member info, then
		// the joined-company list is fetched, and init is sent last with the member id read back
		// from preferences.
		MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
		RequestQyt qyt = new RequestQyt(RuntimeEnvironment.getApplication());
		JSONObject login = answer((l, e) -> qyt.appLogin(mobile, "Pms123456", l, e));
		prefs.setQytToken(login.getString("token"));
		prefs.setMemberInfo(login.getJSONObject("platMemberInfo"));
		// Only the first joined company is used. An empty gridDatas array would make
		// getJSONObject(0) throw.
		JSONObject join = answer((l, e) -> qyt.myJoinCompanyList(l, e)).getJSONArray("gridDatas").getJSONObject(0);
		prefs.putCompanyInfo(JSONAnalysis.analysisMemberCompanyInfo(join).getPlatCompany());
		JSONObject init = answer((l, e) -> pms().init(prefs.getQytMemberId(), l, e));
		prefs.setPmsToken(init.getString("token"));
		prefs.setStaffInfo(init.getJSONObject("staffInfo"));
	}

	public static JSONObject answer(BiConsumer<Response.Listener<JSONObject>, Response.ErrorListener> send) {
		return Uc.answer(send);
	}

	/** 让主线程处理消息, 直到条件成立(最多约10秒) */
	public static void waitFor(BooleanSupplier done) {
		// The condition is checked before each round, so a condition that already holds returns at
		// once. Each round idles the looper and sleeps 20 ms; 500 rounds give about 10 s plus idle
		// time.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A final check after the loop fails the test with 等待超时 if the condition never held.
		assertTrue("等待超时", done.getAsBoolean());
	}

	/** 按调用方给的 Intent 打开界面, 等加载框关闭 */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start and resume; the wait then lasts until no
		// LoadingDialog is showing.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		waitFor(() -> {
			// The looper is idled inside the condition as well, so a loading dialog posted during
			// setup is seen before the dialogs are scanned.
			shadowOf(Looper.getMainLooper()).idle();
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof LoadingDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
		return a;
	}

	/** from 刚打开的界面(须是 cls), 打开它 */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the intent from the queue, so each started intent can be
		// followed once. If nothing was started, it is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** 等列表 id 至少有 n 行 */
	public static ListView rows(Activity a, int id, int n) {
		ListView list = a.findViewById(id);
		// Waits for at least n rows, not exactly n; callers that need an exact count assert it
		// afterwards.
		waitFor(() -> list.getAdapter().getCount() >= n);
		return list;
	}

	public static void click(View v) {
		// The last-click time kept by ContinuationClickUtils is reset before every click. The
		// looper is idled afterwards, so handlers posted by the click run before this returns.
		ContinuationClickUtils.initLastClickTime();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 看得见 id: 显示着, 且界面排版后有高度; 返回它 */
	public static View shown(Activity a, int id) {
		View v = a.findViewById(id);
		// isShown requires the view and all its ancestors to be visible.
		assertTrue(v.isShown());
		View decor = a.getWindow().getDecorView();
		// The decor view is measured and laid out at the full screen size, so the view gets a real
		// height before it is checked.
		decor.measure(View.MeasureSpec.makeMeasureSpec(a.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(a.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
		assertTrue(v.getHeight() > 0);
		return v;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 点 id 打开选择界面(列表由服务器给), 选第 position 行, 把结果带回 */
	@SuppressWarnings("unchecked")
	public static void via(Activity a, int id, int position) throws Exception {
		click(a.findViewById(id));
		Intent intent = shadowOf(a).getNextStartedActivity();
		// The chooser class is taken from the started intent and opened with that same intent, so
		// the extras it was sent are kept.
		Activity chooser = open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		// Waits until the row at position exists, then clicks it. The chooser must finish on that
		// click.
		shadowOf(rows(chooser, R.id.yListView, position + 1)).performItemClick(position);
		assertTrue(chooser.isFinishing());
		// The chooser's result code and result intent are delivered back to a, as if the chooser
		// had returned.
		shadowOf(a).receiveResult(intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	/** 点提交, 等界面关闭或出现提示框; 返回提示的内容(没有时为 null) */
	public static String submit(Activity a, int id) {
		// The previous latest dialog is cleared, so an older message is not taken as this submit's
		// answer.
		ShadowAlertDialog.reset();
		click(a.findViewById(id));
		// Returns null when the screen finishes without a message, and the message when a dialog
		// shows.
		waitFor(() -> a.isFinishing() || tip() != null);
		return tip();
	}

	/** 显示着的提示框的内容(加载框除外), 没有时为 null */
	static String tip() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Loading dialogs and dismissed dialogs count as no message.
		return d == null || d instanceof LoadingDialog || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}
}
