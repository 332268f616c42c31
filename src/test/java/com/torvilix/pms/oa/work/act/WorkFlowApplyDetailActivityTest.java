/*
 * Tests the approval detail screen for attendance, HR and administration applications. Applicants
 * create records through RequestPms, then member 13800000002 handles them from the matching
 * approval list. handle() opens the list, locates the row with Oa.open, approves or rejects in
 * WorkFlowApplyDetailActivity, and checks that the row has left the list. Afterwards the
 * applicant's own list is read back with state() to check the stored state. A separate test builds
 * the detail screen from a bundle with approvalTag "0" and checks that the approval controls are
 * hidden.
 */
package com.torvilix.pms.oa.work.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mitatix.sys.net.RequestPms;
import com.tencent.smtt.sdk.WebView;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.adm.bean.AdmSealApply;
import com.torvilix.pms.oa.hr.bean.HrLeaveApply;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** 审批人从各审批列表打开申请详情, 同意或驳回(记录状态随之改变, 离开待办); 申请人打开时只能查看 */
@RunWith(RobolectricTestRunner.class)
public class WorkFlowApplyDetailActivityTest {

	private final RequestPms pms = new RequestPms(Oa.ctx());

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void agreeAndRejectLeaveFromAttendApprovalList() throws Exception {
		Oa.enter("13800000001");
		// Both leaves are filed by the applicant before switching to the approver, who then sees
		// both as pending.
		String agreed = Oa.leave("看病"), rejected = Oa.leave("旅游");
		Oa.enter("13800000002");
		// The returned intent is reused below to reopen a task that has already been handled.
		Intent intent = handle(WorkFlowApprovalAttendActivity.class, R.id.leaveTab, agreed, R.id.agreeTv);
		assertEquals("leaveDetail", intent.getStringExtra("module"));
		handle(WorkFlowApprovalAttendActivity.class, R.id.leaveTab, rejected, R.id.rejectTv);

		// 已处理的任务再处理: 显示服务器的拒绝, 界面不关闭
		WorkFlowApplyDetailActivity again = Robolectric.buildActivity(WorkFlowApplyDetailActivity.class, intent).setup().get();
		click(again, R.id.agreeTv);
		Oa.waitFor(() -> "该任务不存在或已处理".equals(ShadowToast.getTextOfLatestToast()));
		// A refusal from the server shows as a toast, and the detail screen stays open.
		assertFalse(again.isFinishing());

		Oa.enter("13800000001");
		// In the applicant's list, the approved leave has state "2" and the rejected one state
		// "1".
		assertEquals("2", state(Oa.answer((l, e) -> pms.attendLeaveList(1, 10, l, e)).toString(), agreed));
		assertEquals("1", state(Oa.answer((l, e) -> pms.attendLeaveList(1, 10, l, e)).toString(), rejected));
	}

	@Test
	public void hrAndAdmApprovalHandles() throws Exception {
		Oa.enter("13800000001");
		HrLeaveApply hr = Oa.form(HrLeaveApply.class);
		// form() has set proId to "1" along with every other String field, so it is overwritten
		// with the seeded project.
		hr.setProId("p1");
		String hrId = Oa.answer((l, e) -> pms.hrLeaveApplyAdd(hr, "", "", l, e)).getJSONObject("entity").getString("id");
		AdmSealApply seal = Oa.form(AdmSealApply.class);
		String sealId = Oa.answer((l, e) -> pms.admSealApplyAdd(seal, "", "", l, e)).getJSONObject("entity").getString("id");
		Oa.enter("13800000002");
		handle(WorkFlowApprovalHrActivity.class, R.id.leaveTab, hrId, R.id.agreeTv);
		// Tab 0 means no tab is clicked: the administration list is used as it opens.
		handle(WorkFlowApprovalAdmActivity.class, 0, sealId, R.id.rejectTv);

		Oa.enter("13800000001");
		assertEquals("2", state(Oa.answer((l, e) -> pms.hrLeaveApplyList(1, 10, l, e)).toString(), hrId));
		assertEquals("1", state(Oa.answer((l, e) -> pms.admSealApplyList(1, 10, l, e)).toString(), sealId));
	}

	@Test
	public void applicantOnlyViewsTheModulePage() {
		Bundle b = new Bundle();
		b.putString("module", "leaveDetail");
		b.putString("taskId", "");
		b.putString("businessType", "attendance_leave");
		b.putString("businessId", "7");
		b.putString("approvalTag", "0");
		WorkFlowApplyDetailActivity detail = Robolectric.buildActivity(WorkFlowApplyDetailActivity.class,
				new Intent(Oa.ctx(), WorkFlowApplyDetailActivity.class).putExtras(b)).setup().get();
		// With approvalTag "0", the approval layer is GONE.
		assertEquals(View.GONE, detail.findViewById(R.id.approvalLayer).getVisibility());
		String url = ((WebView) detail.findViewById(R.id.webView)).getUrl();
		// This test enters no member. The asserted URL is built from businessId, taskId and
		// module, and ends with an empty token parameter.
		assertTrue(url, url.endsWith("/work/workRedirect.html?businessId=7&taskId=&module=leaveDetail&token="));
	}

	/** 打开审批列表(选 tab), 点开记录 id, 填意见后按 button; 详情关闭, 列表刷新后不再有它 */
	private Intent handle(Class<? extends Activity> cls, int tab, String id, int button) {
		Activity list = Robolectric.setupActivity(cls);
		if (tab != 0) {
			click(list, tab);
		}
		Intent intent = Oa.open(list, id);
		// Rows in an approval list open the detail with approvalTag "1", which shows the approval
		// layer.
		assertEquals("1", intent.getStringExtra("approvalTag"));
		WorkFlowApplyDetailActivity detail = Robolectric.buildActivity(WorkFlowApplyDetailActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.approvalLayer).getVisibility());
		((EditText) detail.findViewById(R.id.memoEdt)).setText("意见");
		click(detail, button);
		Oa.waitFor(detail::isFinishing);
		// Oa.open waits for the list to finish refreshing. A null result means the handled record
		// is no longer in the list.
		assertNull(Oa.open(list, id));
		return intent;
	}

	private static void click(Activity a, int id) {
		try {
			// The pause is a real 600 ms, which is longer than the 500 ms repeated-click filter,
			// so each click is accepted.
			Thread.sleep(600); // 连续点击过滤(500ms)
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		a.findViewById(id).performClick();
	}

	/** 列表应答中记录 id 的 state */
	private static String state(String listAnswer, String id) {
		// The answer is parsed with fastjson. state() returns null when no row has the id.
		com.alibaba.fastjson.JSONArray rows = com.alibaba.fastjson.JSON.parseObject(listAnswer).getJSONArray("gridDatas");
		for (int i = 0; i < rows.size(); i++) {
			if (id.equals(rows.getJSONObject(i).getString("id"))) {
				return rows.getJSONObject(i).getString("state");
			}
		}
		return null;
	}
}
