package com.torvilix.pms.oa.work.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.mitatix.sys.net.RequestPms;
import com.mitatix.sys.net.RequestQyt;
import com.torvilix.pms.R;
import com.torvilix.pms.im.act.ImHomeActivity;
import com.torvilix.pms.oa.clouddisk.act.CloudDiskHomeActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.utils.tools.android.MySharedPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

/** 工作首页: 企业, Banner, 按企业授权的模块打开各入口, 待办角标 */
@RunWith(RobolectricTestRunner.class)
public class WorkHomeActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void tilesFollowTheGrantedModules() throws Exception {
		Oa.enter("13800000001");
		WorkHomeActivity home = Robolectric.setupActivity(WorkHomeActivity.class);
		Oa.waitFor(() -> home.appModuleMap.containsKey("kb_cloud_disk") && home.bannerList.size() == 2);
		assertEquals("星河科技", ((android.widget.TextView) home.findViewById(R.id.companyNameTv)).getText().toString());

		// 云盘已授权: 打开云盘; 考勤统计(attendance_report)未授权: 提示禁用
		assertEquals(CloudDiskHomeActivity.class.getName(), tap(home, R.id.cloudDiskLayer));
		assertEquals(null, tap(home, R.id.attendReportLayer));
		assertEquals("您的权限被禁用,请联系管理员", message());
		assertEquals(WorkFlowHomeActivity.class.getName(), tap(home, R.id.todoImg));
		assertEquals(ImHomeActivity.class.getName(), tap(home, R.id.messageImg));
		// 技能考试: 考试网页按模块 kpi_daily_exam 打开
		Thread.sleep(600);
		home.findViewById(R.id.examAbilityView).performClick();
		Robolectric.buildActivity(WorkRedirectWebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	@Test
	public void withoutCompanyTilesAskToJoinOne() throws Exception {
		RequestQyt qyt = new RequestQyt(Oa.ctx());
		String mobile = "13912340000";
		Oa.answer((l, e) -> qyt.getVerifyCode(mobile, "1", l, e));
		String code = StandInServer.lastCode(mobile, "1");
		Oa.answer((l, e) -> qyt.register(mobile, code, "abc12345", "abc12345", "n@b.cn", l, e));
		JSONObject login = Oa.answer((l, e) -> qyt.appLogin(mobile, "abc12345", l, e));
		MySharedPreferences prefs = new MySharedPreferences(Oa.ctx());
		prefs.setQytToken(login.getString("token"));
		prefs.setMemberInfo(login.getJSONObject("platMemberInfo"));

		WorkHomeActivity home = Robolectric.setupActivity(WorkHomeActivity.class);
		Oa.waitFor(() -> home.bannerList.size() == 2);
		assertEquals(null, tap(home, R.id.cloudDiskLayer));
		assertEquals("企业信息为空或您尚未加入任何企业.", message());
		assertEquals(null, tap(home, R.id.todoImg));
		assertEquals("企业信息为空或您尚未加入任何企业.", message());
	}

	@Test
	public void todoBadgesCountPendingApprovals() throws Exception {
		Oa.enter("13800000001");
		Oa.leave("看病");
		Oa.enter("13800000002");
		JSONObject cnt = Oa.answer((l, e) -> new RequestPms(Oa.ctx()).workHomeBadge(l, e));
		WorkHomeActivity home = Robolectric.setupActivity(WorkHomeActivity.class);
		Oa.waitFor(() -> home.badgeMyAttendanceTodoCnt.getVisibility() == View.VISIBLE);
		assertEquals(cnt.getJSONObject("myTodoCntMap").getString("attendance_cnt"), home.badgeMyAttendanceTodoCnt.getText().toString());
		assertEquals("" + (cnt.getInt("myTodoCnt") + cnt.getInt("myUnReadCcCnt")), home.badgeMyTodoCnt.getText().toString());
		assertEquals(View.GONE, home.badgeMyAdmTodoCnt.getVisibility());
	}

	/** 点一下, 返回它打开的界面类名(没有打开时为null) */
	private static String tap(Activity a, int id) throws InterruptedException {
		Thread.sleep(600); // 连续点击过滤(500ms)
		a.findViewById(id).performClick();
		android.content.Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
