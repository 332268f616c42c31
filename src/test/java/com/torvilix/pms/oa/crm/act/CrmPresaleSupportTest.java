/*
 * Walks one presale-support request through its approval chain under several seed accounts,
 * checking each step on the server with the detail call and not only on screen. Each role enters
 * again with Crm.enter before opening its list, so the stored tokens belong to the current user.
 * state joins approve state and approver id with a space, so a step with no approver ends in an
 * empty id, such as "4 ". fill completes the form fields that formal submission uses.
 */
package com.torvilix.pms.oa.crm.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.crm.bean.CrmCustomerInfo;
import com.torvilix.pms.oa.project.bean.ProBaseEntity;
import com.torvilix.pms.uc.staff.bean.StaffInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** 售前支持: 申请(附件、抄送), 销售总监确认项目、部门经理、营销总监指定支持成员逐级审批, 成员签收, 申请人反馈; 表单与审批的检查 */
@RunWith(RobolectricTestRunner.class)
public class CrmPresaleSupportTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void applyApproveSignForAndFeedback() throws Exception {
		Crm.enter("13800000001");
		CrmPresaleSupportInfoListActivity list = Crm.start(CrmPresaleSupportInfoListActivity.class, new Intent());
		// The size before submitting lets the wait below see the new row.
		int before = list.datas.size();
		Crm.right(list);
		CrmPresaleSupportInfoFormActivity f = Crm.next(list, CrmPresaleSupportInfoFormActivity.class);
		// For this applicant the project row is hidden; the end of formAndApprovalChecks shows it
		// visible for s2.
		assertEquals(View.GONE, f.findViewById(R.id.proLayer).getVisibility());
		fill(f);
		Crm.click(f, R.id.ossAddTv);
		Crm.file(f, "plan.pdf");
		// Waits for the picked file to be added to ossList before submitting.
		Crm.waitFor(() -> f.ossList.size() == 1);
		Crm.choose(f, R.id.ccAddTv, "choiceStaffList", staff("s3", "王五"));
		Crm.click(f, R.id.formalBtn);
		Crm.waitFor(() -> f.isFinishing() && list.datas.size() == before + 1);
		// Row 0 is taken to be the request just submitted.
		String id = list.datas.get(0).getId();
		// After the formal submission, the first approver is s2.
		assertEquals("0 s2", state(id));

		// 销售总监李四确认项目, 部门经理王五同意, 王五又以营销总监指定李四为支持成员
		CrmPresaleSupportApproveActivity a = approval("13800000002");
		// The sales director must set the project before agreeing.
		Crm.choose(a, R.id.proIdTv, "proBaseEntity", pro());
		Crm.click(a, R.id.agreeBtn);
		Crm.waitFor(a::isFinishing);
		// The state moves to 2, with s3 as the next approver.
		assertEquals("2 s3", state(id));
		CrmPresaleSupportApproveActivity m = approval("13800000003");
		// At this step the team section is hidden; the same account then handles step 3, where
		// members are added.
		assertEquals(View.GONE, m.findViewById(R.id.teamLayer).getVisibility());
		Crm.click(m, R.id.agreeBtn);
		Crm.waitFor(m::isFinishing);
		assertEquals("3 s3", state(id));
		CrmPresaleSupportApproveActivity vp = approval("13800000003");
		Crm.choose(vp, R.id.teamAddTv, "choiceStaffList", staff("s2", "李四"));
		Crm.click(vp, R.id.agreeBtn);
		Crm.waitFor(vp::isFinishing);
		// After the support member is assigned, the state is 4 with no approver.
		assertEquals("4 ", state(id));

		// 李四在"我的支援"里签收
		CrmPresaleSupportInfoDetailActivity s = open("13800000002", R.id.mySupportTab);
		Crm.click(s, R.id.signForBtn);
		Crm.waitFor(() -> s.signForBtn.getVisibility() == View.GONE);
		// Team row 1 is the member added above, and its state reads "1" after signing.
		assertEquals("1", detail(id).getJSONArray("teams").getJSONObject(1).getString("state"));

		// 张三看审批记录、团队与附件, 然后反馈
		CrmPresaleSupportInfoDetailActivity d = open("13800000001", R.id.myApplyTab);
		assertEquals("移动办公平台", Crm.text(d, R.id.proIdTv));
		Crm.click(d, R.id.flowTv);
		// Three approval records (one by s2, two by s3), two team rows and one attachment.
		assertEquals(3, rows(Crm.next(d, CrmPresaleSupportMoreFlowListActivity.class)));
		Crm.click(d, R.id.teamTv);
		assertEquals(2, rows(Crm.next(d, CrmPresaleSupportMoreTeamListActivity.class)));
		Crm.click(d, R.id.ossTv);
		assertEquals(1, rows(Crm.next(d, CrmPresaleSupportMoreOssListActivity.class)));
		Crm.click(d, R.id.saleReportBtn);
		CrmPresaleSupportFeedbackActivity fb = Crm.next(d, CrmPresaleSupportFeedbackActivity.class);
		Crm.waitFor(() -> fb.submitBtn.getVisibility() == View.VISIBLE);
		// The cc chosen in the application carries into the feedback form.
		assertEquals("王五", fb.ccStaffList.get(0).getUserName());
		Crm.type(fb, R.id.saleReportEdt, "客户认可方案");
		Crm.click(fb, R.id.submitBtn);
		Crm.waitFor(fb::isFinishing);
		assertEquals("客户认可方案", detail(id).getJSONObject("entity").getString("saleReport"));
	}

	@Test
	public void formAndApprovalChecks() throws Exception {
		Crm.enter("13800000001");
		CrmPresaleSupportInfoListActivity list = Crm.start(CrmPresaleSupportInfoListActivity.class, new Intent());
		int before = list.datas.size();
		Crm.right(list);
		CrmPresaleSupportInfoFormActivity f = Crm.next(list, CrmPresaleSupportInfoFormActivity.class);
		// Even saving a draft needs a customer.
		assertEquals("请选择客户", Crm.tips(() -> Crm.click(f, R.id.draftBtn)));
		Crm.choose(f, R.id.customerIdTv, "customerEntity", customer());
		// A formal submission also needs a project type.
		assertEquals("项目类型不能为空", Crm.tips(() -> Crm.click(f, R.id.formalBtn)));
		// 暂存的草稿没有审批人
		Crm.click(f, R.id.draftBtn);
		Crm.waitFor(() -> f.isFinishing() && list.datas.size() == before + 1);
		String draft = list.datas.get(0).getId();
		// A draft has state 0 and no approver.
		assertEquals("0 ", state(draft));

		// 编辑草稿并正式提交; 驳回须写原因, 销售总监须指定项目
		shadowOf((ListView) list.findViewById(R.id.yListView)).performItemClick(0);
		CrmPresaleSupportInfoDetailActivity d = Crm.next(list, CrmPresaleSupportInfoDetailActivity.class);
		// The edit button shows only once the detail has loaded.
		Crm.waitFor(() -> d.toEditBtn.getVisibility() == View.VISIBLE);
		Crm.click(d, R.id.toEditBtn);
		CrmPresaleSupportInfoFormActivity edit = Crm.next(d, CrmPresaleSupportInfoFormActivity.class);
		Crm.waitFor(() -> edit.formalBtn.getVisibility() == View.VISIBLE);
		fill(edit);
		Crm.click(edit, R.id.formalBtn);
		Crm.waitFor(edit::isFinishing);
		assertEquals("0 s2", state(draft));
		// A direct approval call from the applicant, who is not the current approver s2, is
		// refused with a message.
		assertEquals("该申请不存在或已处理", Crm.answer((l, e) -> Crm.pms().crmPresaleSupportInfoApproval(draft, "0", "", "p1", "", l, e)).getString("msg"));
		CrmPresaleSupportApproveActivity a = approval("13800000002");
		// Agreeing without a project and rejecting without a memo each produce a tip instead of a
		// decision.
		assertEquals("销售总监需要指定项目", Crm.tips(() -> Crm.click(a, R.id.agreeBtn)));
		Crm.choose(a, R.id.proIdTv, "proBaseEntity", pro());
		assertEquals("驳回时必须填写驳回的原因", Crm.tips(() -> Crm.click(a, R.id.rejectBtn)));
		Crm.type(a, R.id.memoEdt, "请补充客户预算");
		Crm.click(a, R.id.rejectBtn);
		Crm.waitFor(a::isFinishing);
		// A rejection sets state 1 with no approver.
		assertEquals("1 ", state(draft));

		// 销售总监本人申请时不选销售总监而选项目
		Crm.enter("13800000002");
		CrmPresaleSupportInfoListActivity own = Crm.start(CrmPresaleSupportInfoListActivity.class, new Intent());
		Crm.right(own);
		CrmPresaleSupportInfoFormActivity chief = Crm.next(own, CrmPresaleSupportInfoFormActivity.class);
		// For s2 the form shows the project row and hides the sales-director choice.
		assertEquals(View.VISIBLE, chief.findViewById(R.id.proLayer).getVisibility());
		assertEquals(View.GONE, chief.findViewById(R.id.chiefLayer).getVisibility());
	}

	/**
	 * Picks the customer, the first project type, the second support type, today's begin and end
	 * dates, link-state row 1 and the first sales director, and types the text fields.
	 */
	private static void fill(CrmPresaleSupportInfoFormActivity f) {
		Crm.choose(f, R.id.customerIdTv, "customerEntity", customer());
		Crm.menu(f, R.id.projectTypeTv, 0);
		Crm.click(f, R.id.supportTypeCb2);
		Crm.type(f, R.id.applyIndexEdt, "1");
		Crm.type(f, R.id.executeAddrEdt, "深圳");
		Crm.today(f, R.id.executeBeginDayTv);
		Crm.today(f, R.id.executeEndDayTv);
		Crm.menu(f, R.id.linkStateTv, 1);
		Crm.type(f, R.id.saleDescribeEdt, "联合运营");
		Crm.type(f, R.id.supportRequireEdt, "方案讲解");
		// The sales-director menu opens from chiefLayer itself.
		Crm.menu(f, R.id.chiefLayer, 0);
	}

	/** 审批人从"我的审批"打开这条申请, 进入审批 */
	private static CrmPresaleSupportApproveActivity approval(String mobile) throws Exception {
		// The approver opens the first row under My approvals, which is expected to be this
		// request.
		CrmPresaleSupportInfoDetailActivity d = open(mobile, R.id.myApprovalTab);
		Crm.click(d, R.id.toApprovalBtn);
		return Crm.next(d, CrmPresaleSupportApproveActivity.class);
	}

	/** 以 mobile 进入列表, 切到 tab, 打开第一条的详情 */
	private static CrmPresaleSupportInfoDetailActivity open(String mobile, int tab) throws Exception {
		Crm.enter(mobile);
		CrmPresaleSupportInfoListActivity list = Crm.start(CrmPresaleSupportInfoListActivity.class, new Intent());
		Crm.click(list, tab);
		// Waits for the tab's refresh to end and for at least one row before clicking row 0.
		Crm.waitFor(() -> !list.refreshView.isRefreshing() && list.datas.size() > 0);
		shadowOf((ListView) list.findViewById(R.id.yListView)).performItemClick(0);
		CrmPresaleSupportInfoDetailActivity d = Crm.next(list, CrmPresaleSupportInfoDetailActivity.class);
		// The bean's id is set once the detail load returns.
		Crm.waitFor(() -> d.bean.getId() != null);
		return d;
	}

	private static JSONObject detail(String id) {
		return Crm.answer((l, e) -> Crm.pms().crmPresaleSupportInfoDetail(id, l, e));
	}

	/** 服务器上的审批状态与当前审批人 */
	private static String state(String id) throws Exception {
		JSONObject p = detail(id).getJSONObject("entity");
		return p.getString("approveState") + " " + p.getString("approveUserId");
	}

	private static int rows(android.app.Activity more) {
		return ((ListView) more.findViewById(R.id.yListView)).getAdapter().getCount();
	}

	private static CrmCustomerInfo customer() {
		CrmCustomerInfo c = new CrmCustomerInfo();
		c.setId("cu1");
		c.setCustFullName("深圳示例农村商业银行股份有限公司");
		return c;
	}

	private static ProBaseEntity pro() {
		ProBaseEntity p = new ProBaseEntity();
		p.setId("p1");
		return p;
	}

	/**
	 * Returns an ArrayList, which is Serializable, so choose can put it into the result Intent.
	 */
	private static ArrayList<StaffInfo> staff(String userId, String name) {
		StaffInfo s = new StaffInfo();
		s.setUserId(userId);
		s.setName(name);
		return new ArrayList<>(Collections.singletonList(s));
	}
}
