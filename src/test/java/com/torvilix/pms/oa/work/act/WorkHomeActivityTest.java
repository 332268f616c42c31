/*
 * Robolectric tests drive WorkHomeActivity against StandInServer, which is started once before the
 * tests and stopped after them, so every test shares one server and any accounts or records that
 * earlier tests created on it. Each test builds the activity and waits until its asynchronously
 * filled fields (module map, banner list, badge views) settle. It then taps views and reads either
 * the next started Intent, to see which screen opened, or the latest alert dialog, to see which
 * refusal appeared. Taps go through the private tap helper, which pauses before each click because
 * the activity filters clicks that come too close together.
 */
package com.torvilix.pms.oa.work.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mitatix.sys.net.RequestPms;
import com.mitatix.sys.net.RequestQyt;
import com.torvilix.pms.R;
import com.torvilix.pms.common.helper.BanerShopWebViewActivity;
import com.torvilix.pms.common.helper.FloatingWebViewActivity;
import com.torvilix.pms.im.act.ImHomeActivity;
import com.torvilix.pms.oa.adm.act.AdmPassengerTicketApplyActivity;
import com.torvilix.pms.oa.clouddisk.act.CloudDiskHomeActivity;
import com.torvilix.pms.oa.work.enums.AppModuleEnum;

import com.tencent.smtt.sdk.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.utils.tools.android.MySharedPreferences;
import org.mitatix.x5webview.WebViewJavaScriptFunction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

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
		// Both the granted module map and the two banners arrive from the server after setup, so
		// asserting before they land would see empty collections.
		Oa.waitFor(() -> home.appModuleMap.containsKey("kb_cloud_disk") && home.bannerList.size() == 2);
		assertEquals("星河科技", ((android.widget.TextView) home.findViewById(R.id.companyNameTv)).getText().toString());

		// 云盘已授权: 打开云盘; 企业未授权的模块(这里去掉考勤统计 attendance_report): 提示禁用
		assertEquals(CloudDiskHomeActivity.class.getName(), tap(home, R.id.cloudDiskLayer));
		// Removing the entry locally makes the module look ungranted without changing server data,
		// so the tap opens nothing and shows the disabled-permission alert.
		home.appModuleMap.remove("attendance_report");
		assertEquals(null, tap(home, R.id.attendReportLayer));
		assertEquals("您的权限被禁用,请联系管理员", message());
		assertEquals(WorkFlowHomeActivity.class.getName(), tap(home, R.id.todoImg));
		assertEquals(ImHomeActivity.class.getName(), tap(home, R.id.messageImg));
		// 技能考试: 考试网页按模块 kpi_daily_exam 打开
		Thread.sleep(600);
		// The exam tile's started Intent is fed straight into a new WorkRedirectWebViewActivity,
		// so the test passes as long as that Intent can set the activity up; no extra field is
		// asserted.
		home.findViewById(R.id.examAbilityView).performClick();
		Robolectric.buildActivity(WorkRedirectWebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	@Test
	public void seedCompanyGrantsEveryTile() throws Exception {
		Oa.enter("13800000001");
		WorkHomeActivity home = Robolectric.setupActivity(WorkHomeActivity.class);
		Oa.waitFor(() -> !home.appModuleMap.isEmpty());
		// Every AppModuleEnum code must be present, so an enum constant that the seed company does
		// not grant fails this loop, with the missing code as the message.
		for (AppModuleEnum m : AppModuleEnum.values()) {
			assertTrue(m.getCode(), home.appModuleMap.containsKey(m.getCode()));
		}
		// 统计与机票购买: 打开各自的界面
		assertEquals(WorkRedirectWebViewActivity.class.getName(), tap(home, R.id.attendReportLayer));
		assertEquals(AdmPassengerTicketApplyActivity.class.getName(), tap(home, R.id.admPassLayer));
	}

	@Test
	public void withoutCompanyTilesAskToJoinOne() throws Exception {
		RequestQyt qyt = new RequestQyt(Oa.ctx());
		String mobile = "13912340000";
		// Registration goes through RequestQyt directly: request a type "1" code, read it back
		// from StandInServer, register, then log in.
		Oa.answer((l, e) -> qyt.getVerifyCode(mobile, "1", l, e));
		String code = StandInServer.lastCode(mobile, "1");
		Oa.answer((l, e) -> qyt.register(mobile, code, "abc12345", "abc12345", "n@b.cn", l, e));
		JSONObject login = Oa.answer((l, e) -> qyt.appLogin(mobile, "abc12345", l, e));
		MySharedPreferences prefs = new MySharedPreferences(Oa.ctx());
		// Only the member token and member info are stored here, with no company or OA token, so
		// the activity sees a member who belongs to no company.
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
		// The expected counts are fetched with RequestPms.workHomeBadge before the activity
		// starts, so the assertions compare against the server's counts rather than fixed numbers.
		JSONObject cnt = Oa.answer((l, e) -> new RequestPms(Oa.ctx()).workHomeBadge(l, e));
		WorkHomeActivity home = Robolectric.setupActivity(WorkHomeActivity.class);
		Oa.waitFor(() -> home.badgeMyAttendanceTodoCnt.getVisibility() == View.VISIBLE);
		assertEquals(cnt.getJSONObject("myTodoCntMap").getString("attendance_cnt"), home.badgeMyAttendanceTodoCnt.getText().toString());
		assertEquals("" + (cnt.getInt("myTodoCnt") + cnt.getInt("myUnReadCcCnt")), home.badgeMyTodoCnt.getText().toString());
		assertEquals(View.GONE, home.badgeMyAdmTodoCnt.getVisibility());
	}

	@Test
	public void bannersOpenTheShopAndTheirPage() throws Exception {
		Oa.enter("13800000001");
		WorkHomeActivity home = Robolectric.setupActivity(WorkHomeActivity.class);
		Oa.waitFor(() -> home.bannerList.size() == 2);
		// The banner's ViewPager is its first child, and its pages are created separately from
		// bannerList, hence the second wait for two children.
		ViewPager pager = (ViewPager) home.convenientBanner.getChildAt(0);
		Oa.waitFor(() -> pager.getChildCount() == 2);

		// 商城(_app, ibaner): 用户中心登录商城后给出首页地址, 网页打开它
		Intent shop = tapBanner(home, pager, 0);
		assertEquals(BanerShopWebViewActivity.class.getName(), shop.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(BanerShopWebViewActivity.class, shop).setup().get();
		WebView web = a.findViewById(R.id.webView);
		Oa.waitFor(() -> web.getUrl() != null);
		// The shop address comes back from the server, and an HTTP 200 from it shows that the
		// address actually answers.
		assertEquals(200, status(web.getUrl()));
		// 网页里的下载: 带查询串和转义的地址原样交给系统下载器, 文件类型按扩展名
		PackageInfo downloads = new PackageInfo();
		downloads.packageName = "com.android.providers.downloads";
		// The downloads provider package is installed in the shadow package manager before the
		// page's download listener is called.
		shadowOf(a.getPackageManager()).installPackage(downloads);
		shadowOf((android.webkit.WebView) web.getView()).getDownloadListener().onDownloadStart("http://media.example:9002/files/周报.pdf?v=2&dir=a%2Fb", "", "", "application/pdf", 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0));
		// Only the non-ASCII file name is percent-encoded; the query string and its already
		// escaped %2F pass through unchanged, and the MIME type is kept as given.
		assertEquals("http://media.example:9002/files/%E5%91%A8%E6%8A%A5.pdf?v=2&dir=a%2Fb", request.getUri().toString());
		assertEquals("application/pdf", request.getMimeType());
		// 网页脚本的返回在 JavaBridge 线程上调用, 网页的操作交给界面线程
		WebViewJavaScriptFunction bridge = (WebViewJavaScriptFunction) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("pmsWebView");
		// The bridge method runs on its own thread, as a page script would. The activity must
		// still be open after that thread ends and finish only once the main looper runs the
		// posted work, which the two isFinishing checks bracket.
		Thread script = new Thread(bridge::onBackJsFunctionCalled);
		script.start();
		script.join();
		assertFalse(a.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());

		// 新版上线(_webview): 浮动网页打开 Banner 的地址
		Intent page = tapBanner(home, pager, 1);
		assertEquals(FloatingWebViewActivity.class.getName(), page.getComponent().getClassName());
		// The second banner's own uri must arrive as targetUrl, and that URL must also answer 200.
		assertEquals(home.bannerList.get(1).getUri(), page.getStringExtra("targetUrl"));
		assertEquals(200, status(page.getStringExtra("targetUrl")));
	}

	/**
	 * Jumps to the page without animation so that the child at that index exists, clicks it, and
	 * returns the Intent it started, or null if none.
	 */
	private static Intent tapBanner(Activity a, ViewPager pager, int position) {
		pager.setCurrentItem(position, false);
		pager.getChildAt(position).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static int status(String url) throws Exception {
		// Returns only the HTTP status code; no body is read.
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	/** 点一下, 返回它打开的界面类名(没有打开时为null) */
	private static String tap(Activity a, int id) throws InterruptedException {
		Thread.sleep(600); // 连续点击过滤(500ms)
		a.findViewById(id).performClick();
		// Taking the Intent removes it from the queue, so each tap reports only what it opened
		// itself.
		android.content.Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static String message() {
		// Reads the most recent alert dialog, so it must follow the action that raised it, or an
		// older dialog's text is returned.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
