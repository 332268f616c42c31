/*
 * Covers the card holder and notice screens. The first test posts a card application through the
 * API, has the second account handle it, and then opens the holder list as the applicant. Row 0
 * opens the card page, the apply button opens a new application form, and the share menu's SMS
 * item starts an intent whose body ends with the card URL. The second test opens the second
 * notice, checks that the server marks it read and that its attachment is queued with
 * DownloadManager, and then searches the notice list.
 */
package com.torvilix.pms.oa.adm.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.smtt.sdk.WebView;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.adm.bean.AdmCardApply;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** 我的名片夹(再申请, 名片网页与分享), 公告(列表与搜索, 详情记为已读, 附件下载) */
@RunWith(RobolectricTestRunner.class)
public class AdmCardHolderNoticeTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void cardHolderAppliesAgainAndSharesACard() throws Exception {
		Adm.enter("13800000001");
		// The application is built in code and posted with admCardApplyAdd instead of through the
		// form; the new record's id is read from the reply's entity.
		AdmCardApply card = new AdmCardApply();
		card.setApplyDate("");
		card.setCardNameCn("张三");
		card.setCardNameEn("");
		card.setDeptNameEn("");
		card.setPostName("");
		card.setPostNameEn("");
		card.setQrCodeUrl("");
		card.setOpenTag("1");
		card.setPhone("13800000001");
		card.setEmail("zhangsan@example.com");
		card.setDeptName("研发部");
		card.setPrintPeriod("2");
		card.setPrintQuantity("1");
		card.setMemo("电子名片");
		String id = Adm.answer((l, e) -> Adm.pms().admCardApplyAdd(card, "", "", l, e)).getJSONObject("entity").getString("id");
		Adm.enter("13800000002");
		Adm.answer((l, e) -> Adm.pms().admApprovalHandle(id, "0", "", l, e));
		Adm.enter("13800000001");

		AdmCardHolderListActivity holder = Robolectric.setupActivity(AdmCardHolderListActivity.class);
		// Adm.open waits for the list to load; row 0 is the approved card, and its intent carries
		// the page URL under cardUrl.
		Intent web = Adm.open(holder, 0);
		Adm.click(holder, R.id.applyBtn);
		assertEquals(AdmCardApplyActivity.class.getName(), shadowOf(holder).getNextStartedActivity().getComponent().getClassName());

		String url = web.getStringExtra("cardUrl");
		// The page URL ends with the record id as its id parameter.
		assertEquals("http://server.example:9002/oa/c1/adm/card.html?id=" + id, url);
		AdmCardShareWebviewActivity page = Robolectric.buildActivity(AdmCardShareWebviewActivity.class, web).setup().get();
		assertEquals(url, ((WebView) page.findViewById(R.id.webView)).getUrl());
		Adm.click(page, R.id.rightBtn);
		// The SMS item is clicked right after the menu click, so the click guard is reset first.
		ContinuationClickUtils.initLastClickTime();
		ShadowDialog.getLatestDialog().findViewById(R.id.itemSms).performClick();
		// The SMS intent is started through the application context, so it is read from the
		// application's shadow rather than the page's.
		Intent sms = shadowOf((Application) Adm.ctx()).getNextStartedActivity();
		assertEquals("张三的名片,敬请惠存." + url, sms.getStringExtra("sms_body"));
	}

	@Test
	public void noticesListSearchDetailAndAttachment() throws Exception {
		Adm.enter("13800000001");
		AdmNoticeListActivity list = Robolectric.setupActivity(AdmNoticeListActivity.class);
		// Row 1 is opened after loading; the loaded list still shows readTag "0" for it, while the
		// server reports "1" once the detail has been shown.
		Intent open = Adm.open(list, 1);
		assertEquals(3, list.datas.size());
		assertEquals("0", list.datas.get(1).getReadTag());

		AdmNoticeDetailActivity detail = Robolectric.buildActivity(AdmNoticeDetailActivity.class, open).setup().get();
		View attachments = detail.findViewById(R.id.rightBtn);
		// The attachments button turns visible only after the detail has loaded with an
		// attachment, so its visibility is polled.
		Adm.waitFor(() -> attachments.getVisibility() == View.VISIBLE);
		assertEquals("有附件", Adm.text(detail, R.id.accessoryFlagTv));
		JSONObject read = Adm.record((l, e) -> Adm.pms().noticeList("", 1, 10, l, e), "id", "n2");
		assertEquals("1", read.getString("readTag"));

		attachments.performClick();
		AdmNoticeAttachmentListActivity files = Robolectric.buildActivity(AdmNoticeAttachmentListActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		PackageInfo downloads = new PackageInfo();
		downloads.packageName = "com.android.providers.downloads"; // 系统的下载组件(设备上都有)
		// The downloads package is installed in the shadow package manager before the attachment
		// is tapped.
		shadowOf(Adm.ctx().getPackageManager()).installPackage(downloads);
		shadowOf((ListView) files.findViewById(R.id.yListView)).performItemClick(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DownloadManager dm = (DownloadManager) Adm.ctx().getSystemService(Context.DOWNLOAD_SERVICE);
		// Confirming the alert queues the download; the shadow manager is polled until it has
		// recorded exactly one request, whose URI is then checked.
		Adm.waitFor(() -> shadowOf(dm).getRequestCount() == 1);
		assertEquals("http://media.example:9002/files/notice-duty.txt", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

		// The search runs on the list activity opened earlier, which is still alive, and exactly
		// one notice matches the key.
		EditText search = list.findViewById(R.id.searchKeyEdt);
		search.setText("薪资");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Adm.waitFor(() -> list.datas.size() == 1);
		assertEquals("n3", list.datas.get(0).getId());
	}
}
