package com.torvilix.pms.oa.hr.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.torvilix.pms.R;
import com.torvilix.pms.contact.bean.OrgListEntity;
import com.torvilix.pms.oa.hr.bean.HrBoleBonus;
import com.torvilix.pms.oa.hr.bean.HrJoinApply;
import com.torvilix.pms.oa.hr.bean.HrLeaveApply;
import com.torvilix.pms.oa.hr.bean.HrLeaveHandover;
import com.torvilix.pms.oa.hr.bean.HrMacSubsidy;
import com.torvilix.pms.oa.hr.bean.HrPostAdjustment;
import com.torvilix.pms.oa.hr.bean.HrVisitSubsidy;
import com.torvilix.pms.oa.project.bean.ProBaseEntity;
import com.torvilix.pms.uc.staff.bean.StaffInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.DateTool;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** 七种人事申请: 填表(初始化数据、图片、抄送、选择结果)提交, 我的申请列表打开审批详情; 表单的校验 */
@RunWith(RobolectricTestRunner.class)
public class HrApplyTest {

	/**
	 * Project bean handed back by the project picker in every form that asks for a project.
	 */
	private static final ProBaseEntity PROJECT = JSON.parseObject("{\"id\":\"p1\",\"proName\":\"移动办公平台\"}", ProBaseEntity.class);

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Before
	public void enter() throws Exception {
		// Runs before every test because some tests switch to other members, and the preferences
		// would otherwise keep the last login.
		Hr.enter("13800000001"); // 张三, 研发部
	}

	private static StaffInfo staff(String json) {
		return JSON.parseObject(json, StaffInfo.class);
	}

	private static OrgListEntity dept(String id, String name, int cnt) {
		// The JSON is built by concatenation, so the name must not contain a quote.
		return JSON.parseObject("{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"cnt\":" + cnt + "}", OrgListEntity.class);
	}

	@Test
	public void postAdjustmentWithPictureAndCc() throws Exception {
		HrAdjustmentPostApplyActivity a = Hr.open(HrAdjustmentPostApplyActivity.class, null);
		assertEquals("研发部", Hr.text(a, R.id.joinDeptNameTv));
		// A department with cnt 0 only raises the tip; the department is then picked again with
		// one member.
		Hr.pick(a, R.id.adjustmentDeptNameTv, "orgListEntity", dept("d3", "空部门", 0));
		assertTrue(Hr.tip().startsWith("该部门下无人员"));
		Hr.pick(a, R.id.adjustmentDeptNameTv, "orgListEntity", dept("d1", "总经办", 1));
		Hr.type(a, R.id.adjustmentPostNameEdt, "产品经理");
		// 图片: 相册选一张, 上传后列在表单里
		File png = File.createTempFile("pic", ".png");
		// Writes a few bytes to a temp file with a .png name; only its file Uri reaches the form.
		Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		Hr.click(a, R.id.ossAddTv);
		// Reset by hand because the dialog's pic view is clicked directly, not through Hr.click.
		ContinuationClickUtils.initLastClickTime();
		ShadowDialog.getLatestDialog().findViewById(R.id.pic).performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		// The album result carries the file as the intent data, not as an extra.
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// settle waits for the upload's loading dialog to close, after which one uploaded entry is
		// expected.
		Hr.settle();
		assertEquals(1, a.ossList.size());
		Hr.pick(a, R.id.ccAddTv, "choiceStaffList", new ArrayList<>(Arrays.asList(staff("{\"userId\":\"s3\",\"name\":\"王五\",\"account\":\"wangwu\"}"))));
		HrPostAdjustment row = Hr.submit(a, HrAdjustmentPostListActivity.class, "hr_post_adjustment");
		assertEquals("总经办", row.getAdjustmentDeptName());
		assertEquals("研发部", row.getJoinDeptName());
		assertEquals("产品经理", row.getAdjustmentPostName());
		assertEquals("0", row.getState());
		// Switches to the copied member and checks that the new application is first in that
		// member's copy-to list.
		Hr.enter("13800000003"); // 抄送给王五
		// First page, ten rows, filtered to this business type.
		JSONArray cc = Hr.answer((l, e) -> Hr.pms().activitiQueryCcToMeList(1, 10, "hr_post_adjustment", "", l, e)).getJSONArray("gridDatas");
		assertEquals(row.getId(), cc.getJSONObject(0).getString("businessId"));
	}

	/** 抄送里点掉刚选的人, 还能再把他选回来 */
	@Test
	public void postAdjustmentCcRemovedCanBePickedAgain() throws Exception {
		HrAdjustmentPostApplyActivity a = Hr.open(HrAdjustmentPostApplyActivity.class, null);
		ArrayList<StaffInfo> wangwu = new ArrayList<>(Arrays.asList(staff("{\"userId\":\"s3\",\"name\":\"王五\",\"account\":\"wangwu\"}")));
		GridView cc = a.findViewById(R.id.ccGridView);
		// n is whatever the grid holds after the form loads, so the test does not depend on any
		// default entries.
		int n = cc.getAdapter().getCount();
		Hr.pick(a, R.id.ccAddTv, "choiceStaffList", wangwu);
		assertEquals(n + 1, cc.getAdapter().getCount());
		// The picked entry is appended at position n; clicking it removes it and restores the
		// count to n.
		cc.performItemClick(null, n, n);
		assertEquals(n, cc.getAdapter().getCount());
		// Picking the same list again must add the entry back, giving n + 1.
		Hr.pick(a, R.id.ccAddTv, "choiceStaffList", wangwu);
		assertEquals(n + 1, cc.getAdapter().getCount());
	}

	@Test
	public void boleBonus() throws Exception {
		HrBoleBonusApplyActivity a = Hr.open(HrBoleBonusApplyActivity.class, null);
		Hr.pick(a, R.id.joinUserNameTv, "staffInfo", staff("{\"userId\":\"s2\",\"name\":\"李四\",\"postName\":\"项目经理\",\"postLevel\":\"P5\"}"));
		assertEquals("￥:1500.0", Hr.text(a, R.id.bonusTv));
		Hr.pick(a, R.id.proNameTv, "proBaseEntity", PROJECT);
		HrBoleBonus row = Hr.submit(a, HrBoleBonusListActivity.class, "hr_bole_bonus");
		assertEquals("李四", row.getJoinUserName());
		assertEquals("项目经理", row.getPostName());
		assertEquals("2", row.getGrantType());
	}

	@Test
	public void joinApply() throws Exception {
		HrJoinApplyActivity a = Hr.open(HrJoinApplyActivity.class, null);
		Hr.pick(a, R.id.proNameTv, "proBaseEntity", PROJECT);
		// The project is chosen but the text fields are empty, so the check stops at the first
		// empty field.
		Hr.click(a, R.id.submitBtn);
		assertEquals("请填写工作内容", Hr.tip());
		for (int id : new int[] {R.id.workContentEdt, R.id.workAchievementEdt, R.id.trainingEdt, R.id.harvestEdt, R.id.selfAssessmentEdt, R.id.targetEdt}) {
			Hr.type(a, id, "按计划完成");
		}
		HrJoinApply row = Hr.submit(a, HrJoinApplyListActivity.class, "hr_join_apply");
		assertEquals("移动办公平台", row.getProName());
		// The official date is expected to be today.
		assertEquals(DateTool.getCurrentDay(), row.getOfficialDate());
		assertEquals("张三", row.getApplyUserName());
	}

	/** 点掉手选的抄送人后, 还能把他再选回来 */
	@Test
	public void ccTakenOffCanBePickedAgain() throws Exception {
		HrJoinApplyActivity a = Hr.open(HrJoinApplyActivity.class, null);
		ArrayList<StaffInfo> wangwu = new ArrayList<>(Arrays.asList(staff("{\"userId\":\"s3\",\"name\":\"王五\",\"account\":\"wangwu\"}")));
		Hr.pick(a, R.id.ccAddTv, "choiceStaffList", wangwu);
		GridView cc = a.findViewById(R.id.ccGridView);
		int n = cc.getAdapter().getCount();
		// Here n is counted after the pick, so the hand-picked entry is the last one, at n - 1.
		cc.performItemClick(null, n - 1, n - 1);
		assertEquals(n - 1, cc.getAdapter().getCount());
		Hr.pick(a, R.id.ccAddTv, "choiceStaffList", wangwu);
		assertEquals(n, cc.getAdapter().getCount());
	}

	/** 离职申请通过后才能办理离职交接, 交接单带出离职申请的项目与离职日期 */
	@Test
	public void leaveThenHandover() throws Exception {
		// Before any approved leave exists, opening the handover form only shows a tip.
		Hr.open(HrLeaveHandoverApplyActivity.class, null);
		assertEquals("您尚未提交离职申请,或您的离职申请正在审批中,不能办理离职交接", Hr.tip());
		HrLeaveApplyActivity a = Hr.open(HrLeaveApplyActivity.class, null);
		Hr.pick(a, R.id.proNameTv, "proBaseEntity", PROJECT);
		// The last work date is set on the entity directly, bypassing the date picker.
		a.entity.setLastWorkDate("2024-06-28");
		Hr.type(a, R.id.memoEdt, "回老家发展");
		Hr.type(a, R.id.leaveAdviseEdt, "无");
		HrLeaveApply leave = Hr.submit(a, HrLeaveApplyListActivity.class, "hr_leave_apply");
		assertEquals("个人原因", leave.getLeaveReason());

		// Switches to the approver, finds the leave application at the top of the to-do list and
		// approves it through a request rather than the UI.
		Hr.enter("13800000002"); // 审批人李四
		JSONArray todo = Hr.answer((l, e) -> Hr.pms().hrApprovalTodoList("hr_leave_apply", l, e)).getJSONArray("gridDatas");
		assertEquals(leave.getId(), todo.getJSONObject(0).getString("businessId"));
		Hr.answer((l, e) -> Hr.pms().hrApprovalHandle(leave.getId(), "0", "同意", "", "", "", l, e));

		// Back as the applicant. The handover form now loads the project and last work date from
		// the approved leave.
		Hr.enter("13800000001");
		HrLeaveHandoverApplyActivity h = Hr.open(HrLeaveHandoverApplyActivity.class, null);
		assertEquals("移动办公平台", Hr.text(h, R.id.proNameTv));
		assertEquals("2024-06-28", Hr.text(h, R.id.lastWorkDateTv));
		// Three account dictionary entries are expected from the form's initial data.
		assertEquals(3, h.accDictList.size());
		Hr.pick(h, R.id.handoverUserTv, "staffInfo", staff("{\"userId\":\"s3\",\"name\":\"王五\"}"));
		Hr.type(h, R.id.handoverContentEdt, "移动办公平台的代码与文档");
		// The account and admin handover values are set on the entity directly rather than through
		// their choosers.
		h.entity.setHandoverAcc("企业邮箱");
		h.entity.setHandoverAdm("工牌");
		Hr.type(h, R.id.handoverFinanceEdt, "无");
		Hr.type(h, R.id.memoEdt, "无");
		HrLeaveHandover row = Hr.submit(h, HrLeaveHandoverListActivity.class, "hr_leave_handover");
		assertEquals("王五", row.getHandoverUserName());
		// The handover is linked to the leave application by its id.
		assertEquals(leave.getId(), row.getApplyId());
	}

	@Test
	public void macSubsidy() throws Exception {
		HrMacSubsidyApplyActivity a = Hr.open(HrMacSubsidyApplyActivity.class, null);
		Hr.pick(a, R.id.proNameTv, "proBaseEntity", PROJECT);
		// Picks the second entry of the type menu; its text is read back from the view below.
		Hr.choose(a, R.id.applyTypeTv, 1); // 申请类型来自初始化数据
		assertEquals("生育津贴", Hr.text(a, R.id.applyTypeTv));
		HrMacSubsidy row = Hr.submit(a, HrMacSubsidyListActivity.class, "hr_mac_subsidy");
		assertEquals("生育津贴", row.getApplyType());
		assertEquals("1", row.getGrantType());
		assertEquals(DateTool.getCurrentDay(), row.getApplyDate());
	}

	@Test
	public void visitSubsidy() throws Exception {
		HrVisitSubsidyApplyActivity a = Hr.open(HrVisitSubsidyApplyActivity.class, null);
		Hr.pick(a, R.id.proNameTv, "proBaseEntity", PROJECT);
		Hr.type(a, R.id.baseAddressEdt, "深圳");
		Hr.type(a, R.id.travelAddressEdt, "武汉");
		Hr.click(a, R.id.submitBtn);
		// The days travelled are checked before the subsidy days and price.
		assertEquals("请输入已出差天数", Hr.tip());
		Hr.type(a, R.id.travelDaysEdt, "5");
		Hr.type(a, R.id.subsidyDaysEdt, "3");
		Hr.type(a, R.id.subsidyPriceEdt, "300");
		HrVisitSubsidy row = Hr.submit(a, HrVisitSubsidyListActivity.class, "hr_visit_subsidy");
		assertEquals("武汉", row.getTravelAddress());
		assertEquals(3, row.getSubsidyDays());
		// A delta of 0 requires an exact match.
		assertEquals(300.0, row.getSubsidyPrice(), 0);
	}

	/** 每种表单先查它的第一个必选项, 不满足时只提示, 不发送 */
	@Test
	public void formsCheckTheirFirstChoice() throws Exception {
		// Pairs of form class and the tip that form must show when submitted with nothing filled
		// in.
		Object[][] cases = {
				{HrAdjustmentPostApplyActivity.class, "请选择要转入的新部门"},
				{HrBoleBonusApplyActivity.class, "请选择要您要推荐的职员"},
				{HrJoinApplyActivity.class, "请选择项目,如果你未加入项目请联系项目经理"},
				{HrLeaveApplyActivity.class, "请选择项目,如果你未加入项目请联系项目经理"},
				{HrMacSubsidyApplyActivity.class, "请选择项目,如果你未加入项目请联系项目经理"},
				{HrVisitSubsidyApplyActivity.class, "请选择项目,如果你未加入项目请联系项目经理"}};
		for (Object[] c : cases) {
			@SuppressWarnings("unchecked")
			Activity a = Hr.open((Class<? extends Activity>) c[0], null);
			Hr.click(a, R.id.submitBtn);
			assertEquals(c[1], Hr.tip());
			// The form staying open shows that the check stopped the submission.
			assertTrue(!a.isFinishing());
		}
	}
}
