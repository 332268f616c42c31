/*
 * Package-private helpers shared by the workflow tests in this package. Login, entering a company,
 * and requests are run synchronously by wrapping callback-style calls in answer(). enter() chains
 * the user center login, the first joined company, and the pms token, and stores each result in
 * MySharedPreferences, so the request classes used afterwards act as that member. leave() and
 * form() create applications to approve. open() finds the list row for a given business id by
 * clicking rows and inspecting the intents they start.
 */
package com.torvilix.pms.oa.work.act;

import com.torvilix.pms.uc.Uc;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestPms;
import com.mitatix.sys.net.RequestQyt;
import com.torvilix.pms.R;

import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.mitatix.utils.tools.android.MySharedPreferences;
import org.robolectric.RuntimeEnvironment;

/** 测试用: 以种子员工进入替身服务器的企业OA, 等待应答 */
class Oa {

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** 登录用户中心, 选加入的企业, 进入企业OA (如 13800000001 张三, 13800000002 李四 是其部门负责人) */
	static void enter(String mobile) throws Exception {
		// The password is fixed, and each seeded member logs in with it.
		MySharedPreferences prefs = new MySharedPreferences(ctx());
		RequestQyt qyt = new RequestQyt(ctx());
		JSONObject login = answer((l, e) -> qyt.appLogin(mobile, "Pms123456", l, e));
		prefs.setQytToken(login.getString("token"));
		prefs.setMemberInfo(login.getJSONObject("platMemberInfo"));
		// The first company in gridDatas is always used. A member with no joined company fails
		// here with a JSON error.
		JSONObject join = answer((l, e) -> qyt.myJoinCompanyList(l, e)).getJSONArray("gridDatas").getJSONObject(0);
		prefs.putCompanyInfo(JSONAnalysis.analysisMemberCompanyInfo(join).getPlatCompany());
		// The pms init reads the member id back from the prefs saved by the login step, so this
		// request must come last.
		prefs.setPmsToken(answer((l, e) -> new RequestPms(ctx()).init(prefs.getQytMemberId(), l, e)).getString("token"));
	}

	/** 当前员工提交一条请假, 返回其id */
	static String leave(String reason) throws Exception {
		// Every leave uses project p1 and the same one-day slot; only the reason varies. The id of
		// the created entity is returned.
		return answer((l, e) -> new RequestPms(ctx()).attendLeaveAdd("p1", "", "1", "2024-05-06 09", "2024-05-06 18",
				reason, "2024", "", "", l, e)).getJSONObject("entity").getString("id");
	}

	/** 表单填好的申请: 每个文字字段都为 "1" */
	static <T> T form(Class<T> cls) throws Exception {
		// newInstance needs a public no-argument constructor. Setters that take anything other
		// than exactly one String are left untouched.
		T bean = cls.newInstance();
		for (java.lang.reflect.Method m : cls.getMethods()) {
			if (m.getName().startsWith("set") && Arrays.equals(m.getParameterTypes(), new Class<?>[]{String.class})) {
				m.invoke(bean, "1");
			}
		}
		return bean;
	}

	static JSONObject answer(BiConsumer<Response.Listener<JSONObject>, Response.ErrorListener> send) {
		return Uc.answer(send);
	}

	/** 让主线程处理消息, 直到条件成立(最多约10秒) */
	static void waitFor(BooleanSupplier done) {
		Uc.waitFor(done);
	}

	/** 列表界面加载完后点开 businessId 那一行, 返回它打开详情的 Intent; 没有该行时为null */
	static Intent open(Activity list, String businessId) {
		SwipeRefreshLayout refresh = list.findViewById(R.id.refreshView);
		// Rows are clicked only after the refresh has finished, so that the adapter holds the
		// loaded data.
		waitFor(() -> !refresh.isRefreshing());
		ListView lv = list.findViewById(R.id.yListView);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each click starts the detail for one row. getNextStartedActivity consumes that
			// intent, so each iteration reads the intent of its own click. The first row whose
			// businessId extra matches is returned.
			shadowOf(lv).performItemClick(i);
			Intent intent = shadowOf(list).getNextStartedActivity();
			if (businessId.equals(intent.getStringExtra("businessId"))) {
				return intent;
			}
		}
		return null;
	}
}
