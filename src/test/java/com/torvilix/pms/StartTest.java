package com.torvilix.pms;

import static com.torvilix.pms.uc.Uc.click;
import static com.torvilix.pms.uc.Uc.press;
import static com.torvilix.pms.uc.Uc.started;
import static com.torvilix.pms.uc.Uc.type;
import static com.torvilix.pms.uc.Uc.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatix.sys.net.RequestPms;
import com.torvilix.pms.oa.clouddisk.act.CloudDiskHomeActivity;
import com.torvilix.pms.oa.hr.bean.HrMemberJoin;
import com.torvilix.pms.oa.protask.act.ProTaskOverViewActivity;
import com.torvilix.pms.oa.protask.act.ProjectOverViewActivity;
import com.torvilix.pms.oa.work.act.WorkHomeActivity;
import com.torvilix.pms.uc.Uc;
import com.torvilix.pms.uc.company.act.CompanyApplyListActivity;
import com.torvilix.pms.uc.company.act.CompanyDetailActivity;
import com.torvilix.pms.uc.company.act.CompanySearchListActivity;
import com.torvilix.pms.uc.member.act.LoginActivity;
import com.torvilix.pms.uc.member.act.MemberHomeActivity;
import com.torvilix.pms.uc.member.act.RegisterStep1Activity;
import com.torvilix.pms.uc.member.act.RegisterStep2Activity;
import com.torvilix.pms.uc.member.act.RegisterStep3Activity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.utils.tools.Constants;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

/** 启动: 由启动器进入登录或主界面; 新用户从注册到在工作台打开一个模块 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
		System.setProperty("standin.location", "22.5406,113.9346,深圳市南山区科技园示例路1号");
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 像启动器那样: 清单里的启动 Intent */
	private static Intent launcher() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	@Test
	public void launcherOpensLoginThenMainOnceLoggedIn() throws Exception {
		WelcomeActivity w = open(WelcomeActivity.class, launcher());
		assertEquals(LoginActivity.class.getName(), started(w).getComponent().getClassName());
		assertTrue(w.isFinishing());
		Uc.login("13800000002", "Pms123456");
		assertEquals(MainActivity.class.getName(), started(open(WelcomeActivity.class, launcher())).getComponent().getClassName());
	}

	@Test
	public void newUserRegistersJoinsAndWorks() throws Exception {
		String mobile = "13912348888";
		LoginActivity login = open(LoginActivity.class, started(open(WelcomeActivity.class, launcher())));
		click(login, R.id.registerTv);
		RegisterStep1Activity s1 = open(RegisterStep1Activity.class, started(login));
		type(s1, R.id.mobileEdt, mobile);
		click(s1, R.id.submitBtn);
		RegisterStep2Activity s2 = open(RegisterStep2Activity.class, started(s1));
		type(s2, R.id.verifyCodeEdt, StandInServer.lastCode(mobile, "1"));
		click(s2, R.id.submitBtn);
		RegisterStep3Activity s3 = open(RegisterStep3Activity.class, started(s2));
		type(s3, R.id.passwordEdt, "Abc12345");
		type(s3, R.id.confirmPassEdt, "Abc12345");
		type(s3, R.id.emailEdt, "zhaoxin@example.com");
		click(s3, R.id.submitBtn);
		login = open(LoginActivity.class, started(s3));
		type(login, R.id.passEdt, "Abc12345");
		click(login, R.id.submitBtn);
		MainActivity main = open(MainActivity.class, started(login));

		// 尚无企业: 点工作台上的企业名, 搜索星河并申请加入
		click(main.getLocalActivityManager().getCurrentActivity(), R.id.companyNameTv);
		CompanyApplyListActivity mine = open(CompanyApplyListActivity.class, started(main));
		mine.findViewById(R.id.rightBtn).performClick();
		CompanySearchListActivity search = open(CompanySearchListActivity.class, started(mine));
		type(search, R.id.searchKeyEdt, "星河");
		((TextView) search.findViewById(R.id.searchKeyEdt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = search.findViewById(R.id.yListView);
		waitFor(() -> found.getAdapter().getCount() == 1);
		shadowOf(found).performItemClick(0);
		CompanyDetailActivity detail = open(CompanyDetailActivity.class, started(search));
		waitFor(() -> "星河示例科技有限公司".equals(((TextView) detail.findViewById(R.id.companyNameTv)).getText().toString()));
		click(detail, R.id.submitBtn);
		ViewGroup form = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((EditText) form.getChildAt(0)).setText("赵新");
		((EditText) form.getChildAt(1)).setText("应聘研发");
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(detail::isFinishing);

		accept("赵新");

		// 再从启动器进入: 工作台是星河科技, 模块已授权
		main = open(MainActivity.class, started(open(WelcomeActivity.class, launcher())));
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(home instanceof WorkHomeActivity);
		TextView company = home.findViewById(R.id.companyNameTv);
		waitFor(() -> "星河科技".equals(company.getText().toString()) && Uc.prefs().getAppModule("c1").containsKey("kb_cloud_disk"));
		assertEquals("赵新", Uc.prefs().getStaffInfo().getName());
		int[] tabs = {R.id.tabContactLayer, R.id.tabImLayer, R.id.tabMineLayer, R.id.tabHomeLayer};
		Class<?>[] screens = {ProjectOverViewActivity.class, ProTaskOverViewActivity.class, MemberHomeActivity.class, WorkHomeActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
		}
		click(home, R.id.cloudDiskLayer);
		open(CloudDiskHomeActivity.class, started(main));
	}

	/** 人事(张三, 在他的设备上)同意加入申请, 开通研发部的员工账号; 本机的登录不变 */
	private static void accept(String name) throws Exception {
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SETTING_PREFERENCE_NAME, 0);
		Map<String, ?> mine = sp.getAll();
		Uc.enter("13800000001");
		RequestPms pms = new RequestPms(RuntimeEnvironment.getApplication());
		JSONArray waiting = Uc.answer((l, e) -> pms.hrMemberJoinWaitApprovalList(1, 20, l, e)).getJSONArray("gridDatas");
		JSONObject join = waiting.getJSONObject(0);
		assertEquals(name, join.getString("memberName"));
		HrMemberJoin j = new HrMemberJoin();
		j.setUserId(join.getString("userId"));
		j.setMemberId(join.getString("memberId"));
		j.setMobile(join.getString("mobile"));
		j.setState("1");
		j.setAccount("zhaoxin");
		j.setCode("XH100");
		j.setUserName(name);
		j.setEmail(join.getString("email"));
		j.setDeptId("d2");
		j.setJoinDate("2024-05-06");
		j.setPostName("dev");
		assertEquals("0", Uc.answer((l, e) -> pms.hrMemberJoinApproval(j, l, e)).getString("code"));
		SharedPreferences.Editor edit = sp.edit().clear();
		for (Map.Entry<String, ?> e : mine.entrySet()) {
			edit.putString(e.getKey(), (String) e.getValue());
		}
		edit.commit();
	}
}
