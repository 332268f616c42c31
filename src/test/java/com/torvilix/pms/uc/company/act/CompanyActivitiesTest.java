/*
 * Tests walk the user-center company screens against StandInServer: search for a company, open its
 * detail, apply to join, list the member's companies and switch the main one, and file a new
 * company settlement. Screens are chained by building each activity from the Intent the previous
 * one started. The Uc helpers do all the waiting, so each step moves on only after the reply or
 * dialog arrives. Server state carries over between steps, which is why a second application is
 * refused.
 */
package com.torvilix.pms.uc.company.act;

import static com.torvilix.pms.uc.Uc.click;
import static com.torvilix.pms.uc.Uc.dialogAfter;
import static com.torvilix.pms.uc.Uc.press;
import static com.torvilix.pms.uc.Uc.started;
import static com.torvilix.pms.uc.Uc.type;
import static com.torvilix.pms.uc.Uc.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.uc.Uc;
import com.torvilix.pms.uc.company.bean.MemberCompanyInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.diy.dialog.RegionTwoChoiceDialog;
import org.mitatix.diy.wheel.widget.WheelView;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** 企业: 搜索、详情、申请加入、我的企业与申请(切换主企业)、新企业入驻 */
@RunWith(RobolectricTestRunner.class)
public class CompanyActivitiesTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// A null intent leaves Robolectric to build a default launch Intent for the class.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static ListView listed(Activity a, int rows) {
		ListView lv = a.findViewById(R.id.yListView);
		// Waits for an exact row count, so a list longer or shorter than expected times out rather
		// than passing.
		waitFor(() -> lv.getAdapter().getCount() == rows);
		return lv;
	}

	/** 在详情里申请加入: 姓名已填为昵称, 填写理由后提交 */
	private static CompanyDetailActivity apply(Intent detail) {
		CompanyDetailActivity d = open(CompanyDetailActivity.class, detail);
		waitFor(() -> "远山示例贸易有限公司".equals(((TextView) d.findViewById(R.id.companyNameTv)).getText().toString()));
		click(d, R.id.submitBtn);
		// The form's EditTexts are found by child index, 0 for the name and 1 for the reason, so
		// reordering the dialog layout breaks this helper; the caller presses the confirm button.
		ViewGroup form = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("李四", ((EditText) form.getChildAt(0)).getText().toString());
		((EditText) form.getChildAt(1)).setText("拓展业务");
		return d;
	}

	@Test
	public void searchApplyThenMyCompanies() throws Exception {
		Uc.login("13800000002", "Pms123456");
		CompanyApplyListActivity home = open(CompanyApplyListActivity.class, null);
		listed(home, 1);
		// Before applying, this member belongs to exactly one company.
		assertEquals("您的账号已加入 1 家企业", ((TextView) home.findViewById(R.id.companyCntTv)).getText().toString());

		home.findViewById(R.id.rightBtn).performClick();
		CompanySearchListActivity s = open(CompanySearchListActivity.class, started(home));
		type(s, R.id.searchKeyEdt, "远山");
		((TextView) s.findViewById(R.id.searchKeyEdt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(listed(s, 1)).performItemClick(0);
		Intent detail = started(s);
		// The detail screen receives the company id c2 as an extra.
		assertEquals("c2", detail.getStringExtra("companyId"));
		CompanyDetailActivity d = apply(detail);
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(d::isFinishing);
		assertEquals("您的申请已提交，请等待企业审核...", ShadowToast.getTextOfLatestToast());
		apply(detail);
		// Applying to the same company a second time is refused with the already-applied alert.
		assertEquals("您已提交申请,请等待审核", dialogAfter(() -> press(DialogInterface.BUTTON_POSITIVE)));

		// 我的企业: 待审的申请只能查看, 已加入的可切换为主企业(之后办公界面用它的OA地址)
		CompanyApplyListActivity mine = open(CompanyApplyListActivity.class, null);
		ListView lv = listed(mine, 2);
		// 刷新中点还显示着的旧行: 不理会, 新的一页到了再点
		mine.onRefreshListener.onRefresh();
		shadowOf(lv).performItemClick(0);
		// datas reaching two rows marks the reload as finished.
		waitFor(() -> mine.datas.size() == 2);
		// The order of the two rows is not assumed: c2 is located at 0 or 1, and the other row is
		// 1 - c2.
		int c2 = "c2".equals(((MemberCompanyInfo) lv.getAdapter().getItem(0)).getCompanyId()) ? 0 : 1;
		assertEquals("您的申请正在等待企业审核中.", dialogAfter(() -> shadowOf(lv).performItemClick(c2)));
		press(DialogInterface.BUTTON_POSITIVE);
		// Tapping the joined company asks to switch to it; confirming closes the screen and stores
		// its OA host, HOST plus /oa/c1.
		assertTrue(dialogAfter(() -> shadowOf(lv).performItemClick(1 - c2)).contains("星河示例科技有限公司"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(mine.isFinishing());
		assertEquals(StandInServer.HOST + "/oa/c1", Uc.prefs().getCompanyHost());
	}

	@Test
	public void settleNewCompany() throws Exception {
		Uc.login("13800000002", "Pms123456");
		CompanySettledApplyActivity a = open(CompanySettledApplyActivity.class, null);
		assertEquals("请填写企业名称", dialogAfter(() -> click(a, R.id.submitBtn)));
		type(a, R.id.companyNameEdt, "新河示例有限公司");
		type(a, R.id.linkNameEdt, "李四");
		type(a, R.id.linkPhoneEdt, "13800000002");
		assertEquals("请选择企业所属行业", dialogAfter(() -> click(a, R.id.submitBtn)));
		// 行业来自码表(等它载入), 规模来自枚举
		waitFor(() -> {
			click(a, R.id.industryTv);
			Dialog menu = ShadowDialog.getLatestDialog();
			if (((ListView) menu.findViewById(R.id.listView)).getCount() > 0) {
				return true;
			}
			menu.dismiss();
			return false;
		});
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(0);
		click(a, R.id.companyScaleTv);
		// Scale comes from a fixed list, where index 2 is expected to read 10~50人.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(2);
		click(a, R.id.companyAddrTv);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The address tap first shows a loading dialog, and the region picker is searched for
		// among the shown dialogs only once it closes.
		waitFor(() -> !loading.isShowing());
		// 程序带的地区库: 第4个省(广东省)的第2个市(深圳市)
		Dialog region = ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof RegionTwoChoiceDialog).findFirst().get();
		((WheelView) region.findViewById(R.id.menuProvince)).setCurrentItem(3);
		((WheelView) region.findViewById(R.id.menuCity)).setCurrentItem(1);
		// The picker's submit is clicked directly, so the click filter is reset here by hand.
		ContinuationClickUtils.initLastClickTime();
		region.findViewById(R.id.submitBtn).performClick();
		assertEquals("信息技术", ((TextView) a.findViewById(R.id.industryTv)).getText().toString());
		assertEquals("10~50人", ((TextView) a.findViewById(R.id.companyScaleTv)).getText().toString());
		assertEquals("广东省 深圳市", ((TextView) a.findViewById(R.id.companyAddrTv)).getText().toString());
		// With every field filled, the submit succeeds, closes the screen and shows the
		// confirmation toast.
		click(a, R.id.submitBtn);
		waitFor(a::isFinishing);
		assertEquals("您的申请已提交,请等待企易通进行确认.", ShadowToast.getTextOfLatestToast());
	}
}
