package com.torvilix.pms.oa.hr.act;

import com.torvilix.pms.uc.Uc;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestPms;
import com.mitatix.sys.net.RequestQyt;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.work.act.WorkFlowApplyDetailActivity;

import java.io.Serializable;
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

/** 测试用: 以种子会员登录进入企业OA, 像人一样点击、选择、等待替身服务器的应答 */
class Hr {

	/**
	 * Builds a new request client on the Robolectric application on every call, rather than
	 * keeping one.
	 */
	static RequestPms pms() {
		return new RequestPms(RuntimeEnvironment.getApplication());
	}

	/** 登录用户中心, 进入第一个已加入的企业, 存下令牌与员工信息 (13800000001 张三/研发部, 其负责人 13800000002 李四) */
	static void enter(String mobile) throws Exception {
		MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
		RequestQyt qyt = new RequestQyt(RuntimeEnvironment.getApplication());
		// Every member used by the tests logs in with this same password.
		JSONObject login = answer((l, e) -> qyt.appLogin(mobile, "Pms123456", l, e));
		// The order of the steps matters: the login data is stored before the company list is
		// requested, and init later reads the member id back out of preferences.
		prefs.setQytToken(login.getString("token"));
		prefs.setMemberInfo(login.getJSONObject("platMemberInfo"));
		// Takes the first joined company; an empty gridDatas array makes getJSONObject(0) throw a
		// JSONException, which fails the test.
		JSONObject join = answer((l, e) -> qyt.myJoinCompanyList(l, e)).getJSONArray("gridDatas").getJSONObject(0);
		prefs.putCompanyInfo(JSONAnalysis.analysisMemberCompanyInfo(join).getPlatCompany());
		JSONObject init = answer((l, e) -> pms().init(prefs.getQytMemberId(), l, e));
		prefs.setPmsToken(init.getString("token"));
		prefs.setStaffInfo(init.getJSONObject("staffInfo"));
	}

	/**
	 * Adapts a request call that takes a success listener and an error listener, and delegates it
	 * to Uc.answer.
	 */
	static JSONObject answer(BiConsumer<Response.Listener<JSONObject>, Response.ErrorListener> send) {
		return Uc.answer(send);
	}

	/** 让主线程处理消息, 直到条件成立(最多约10秒) */
	static void waitFor(BooleanSupplier done) {
		// 500 rounds with a 20 ms sleep give roughly ten seconds of waiting, plus idle time. The
		// condition is tested right after each idle, so a condition that already holds returns
		// after one idle and no sleep.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Rethrown unchecked, so callers need no throws clause.
				throw new RuntimeException(e);
			}
		}
		// The message carries the latest alert text, or "null" when no alert has been shown.
		throw new AssertionError("等待超时, 最后的提示: " + tip());
	}

	/** 打开界面, 等它的请求都应答完(等待框关闭) */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() runs the activity through create, start and resume; settle then waits until its
		// loading dialog is gone.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return a;
	}

	static void settle() {
		waitFor(() -> {
			// Scans every dialog shown so far. A loading dialog that was dismissed stops counting
			// because isShowing is checked, and with no loading dialog at all the wait ends on the
			// first check.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof LoadingDialog && d.isShowing()) return false;
			}
			return true;
		});
	}

	static void click(Activity a, int id) {
		// Resets the last-click time before each click, because tests click far faster than a
		// person would.
		ContinuationClickUtils.initLastClickTime();
		a.findViewById(id).performClick();
		// A single idle only runs work that is already posted and does not wait for server
		// answers; use settle or waitFor for that.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the text directly, without key events.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 点开选择界面, 选择界面带着 key 的结果返回 */
	static void pick(Activity a, int id, String key, Serializable value) {
		click(a, id);
		// Takes the intent that the click started and removes it from the recorded queue, so later
		// calls see only later starts.
		Intent request = shadowOf(a).getNextStartedActivity();
		// Hands back RESULT_OK with a single extra under key, as the picker screen would.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(key, value));
		settle();
	}

	/** 点开弹出的选项菜单, 选第 position 项 */
	static void choose(Activity a, int id, int position) {
		click(a, id);
		// Assumes that the click opened a dialog holding R.id.listView; the dialog looked up is
		// the one shown most recently.
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// No settle follows, so any request the item handler sends is not waited for.
		shadowOf(menu).performItemClick(position);
	}

	/** 最后一个提示框的内容 */
	static String tip() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert dialog has been shown yet.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** 提交申请: 表单关闭并打开申请列表, 列表最上面是新申请, 点开它进入审批详情; 返回这一行 */
	@SuppressWarnings("unchecked")
	static <T> T submit(Activity form, Class<? extends Activity> listCls, String businessType) {
		click(form, R.id.submitBtn);
		// The form finishing is taken as the sign that the save succeeded. If the server refuses,
		// this wait times out and reports the tip.
		waitFor(form::isFinishing);
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(listCls.getName(), next.getComponent().getClassName());
		// Robolectric does not launch the started activity, so the list screen is built here from
		// its intent.
		Activity list = Robolectric.buildActivity(listCls, next).setup().get();
		SwipeRefreshLayout refresh = list.findViewById(R.id.refreshView);
		ListView lv = list.findViewById(R.id.yListView);
		// Waits until the list is not refreshing and holds at least one row, because the new
		// application is expected at the top.
		waitFor(() -> !refresh.isRefreshing() && lv.getAdapter().getCount() > 0);
		// The cast is unchecked. A wrong bean type only fails where the caller assigns the result.
		T row = (T) lv.getAdapter().getItem(0);
		// getView with a null convertView inflates a fresh row, so its state label can be read.
		assertEquals("审批中", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.stateTv)).getText().toString());
		shadowOf(lv).performItemClick(0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(WorkFlowApplyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(businessType, detail.getStringExtra("businessType"));
		// The row is turned into a fastjson object so its id can be read for any bean type. The
		// detail intent's businessId must equal that id.
		assertEquals(((com.alibaba.fastjson.JSONObject) JSON.toJSON(row)).getString("id"), detail.getStringExtra("businessId"));
		return row;
	}
}
