/*
 * Covers milestones of project p1. Creation starts from the project detail, with the type and
 * principal chosen from server-fed choosers, checks date order and is followed by publishing. It
 * also covers a refused state change, a custom-type group, editing, and date adjustment from the
 * detail screen into the change log. The helper milestone(String) reads the server's copy to
 * confirm saves independently of the UI. milestone(int) builds a local milestone, and adjustEntry
 * opens the detail screen without signing in or waiting. The last two tests use only those helpers
 * and therefore check only what the screen decides synchronously.
 */
package com.torvilix.pms.oa.protask.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.mitatix.sys.net.JSONAnalysis;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.adapter.ProDetailMilestoneGroupAdapter;
import com.torvilix.pms.oa.protask.bean.ProItemInfo;
import com.torvilix.pms.oa.protask.bean.ProMilestoneDaylog;
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** 里程碑: 新建(类型、负责人取自服务器, 截止不早于开始)并发布, 修改, 详情(调整的日期先开始后结束, 记入变更日志) */
@RunWith(RobolectricTestRunner.class)
public class MilestoneTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	static ProMilestoneInfo milestone(String id) throws Exception {
		// Fetches the milestone by id, parses the milestoneInfo object, and returns what the
		// server stored.
		return JSONAnalysis.analysisProMilestoneInfo(Pro.answer((l, e) -> Pro.pms().getMilestoneById(id, l, e)).getJSONObject("milestoneInfo"));
	}

	static ProMilestoneInfo milestone(int state) {
		// A local milestone with id m1 and the given state; no request is sent.
		ProMilestoneInfo m = new ProMilestoneInfo();
		m.setId("m1");
		m.setState(state);
		m.setMilestoneName("需求评审");
		return m;
	}

	static int adjustEntry(String scopeAuth, int state) {
		// Returns the visibility of the adjust entry for one scopeAuth and state. For example,
		// ("1", 1) gives VISIBLE and ("0", 1) gives GONE.
		return ProChildTaskTest.open(MilestoneDetailActivity.class, "scopeAuth", scopeAuth, "proMilestoneInfo", milestone(state))
				.findViewById(R.id.milestoneAdjustLayout).getVisibility();
	}

	@Test
	public void createFromProjectDetailThenPublish() throws Exception {
		Pro.enter("13800000002");
		ProjectDetailActivity d = ProjectOverViewActivityTest.detail();
		Pro.click(d.findViewById(R.id.milestoneAddBtn));
		MilestoneCreateActivity a = Pro.next(d, MilestoneCreateActivity.class);
		// Row 1 of the type chooser gives 设计开发, and on the next step row 0 of the staff chooser
		// gives 张三.
		Pro.via(a, R.id.milestoneTypeTv, 1);
		assertEquals("设计开发", Pro.text(a, R.id.milestoneTypeTv));
		Pro.via(a, R.id.principalUserTv, 0);
		assertEquals("张三", Pro.text(a, R.id.principalUserTv));
		ProChildTaskTest.type(a, R.id.milestoneNameEd, "完成开发");
		ProChildTaskTest.pick(a, R.id.milestoneStartDayTv, "2024-06-01");
		// The end date 05-31 is one day before the start date 06-01, so the submit returns the
		// date-order message from a dialog instead of finishing.
		ProChildTaskTest.pick(a, R.id.milestoneEndDayTv, "2024-05-31");
		ProChildTaskTest.type(a, R.id.milestoneMemoEd, "设计文档与源代码通过评审并归档入库");
		assertEquals("里程碑截止日期不能早于开始日期", Pro.submit(a, R.id.submitBtn));
		ProChildTaskTest.pick(a, R.id.milestoneEndDayTv, "2024-06-30");
		// With the end date moved to 06-30, the submit succeeds and Pro.submit returns once the
		// screen is finishing.
		Pro.submit(a, R.id.submitBtn);

		// The project detail is opened again so that its milestone tree is loaded with the new
		// milestone.
		d = ProjectOverViewActivityTest.detail();
		ExpandableListView tree = d.findViewById(R.id.proDetailMilestoneListview);
		ProDetailMilestoneGroupAdapter adapter = (ProDetailMilestoneGroupAdapter) tree.getExpandableListAdapter();
		// The new milestone appears as group 1, child 0, with state 0, which is unpublished until
		// the button below is pressed.
		ProMilestoneInfo made = (ProMilestoneInfo) adapter.getChild(1, 0);
		assertEquals("完成开发", made.getMilestoneName());
		assertEquals(0, (int) made.getState());
		// The publish button is clicked on a freshly built child view. Its listener still acts on
		// the adapter's row.
		Pro.click(adapter.getChildView(1, 0, true, null, tree).findViewById(R.id.pro_detail_milestone_public_btn));
		// 发布先改本行, 成功后重新加载详情: 等加载回的行
		Pro.waitFor(() -> adapter.getChild(1, 0) != made && ((ProMilestoneInfo) adapter.getChild(1, 0)).getState() == 1);
		// The server copy confirms the publish, independently of what the tree shows.
		assertEquals(1, (int) milestone(made.getId()).getState());
	}

	@Test
	public void refusedCompletionKeepsTheShownProgress() throws Exception {
		Pro.enter("13800000002");
		ProjectDetailActivity d = ProjectOverViewActivityTest.detail();
		ExpandableListView tree = d.findViewById(R.id.proDetailMilestoneListview);
		ProDetailMilestoneGroupAdapter adapter = (ProDetailMilestoneGroupAdapter) tree.getExpandableListAdapter();
		ProMilestoneInfo pm1 = (ProMilestoneInfo) adapter.getChild(0, 0);
		// The first child of group 0 is the seeded milestone pm1.
		assertEquals("pm1", pm1.getId());
		Pro.click(adapter.getChildView(0, 0, true, null, tree).findViewById(R.id.pro_detail_milestone_state_btn));
		// The state popup is a PopupWindow, so it is taken from the application's latest popup
		// window rather than from the activity.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Pro.click(pop.findViewById(R.id.popMilestoneStateFirst));
		((EditText) pop.findViewById(R.id.popMilestoneProgressEv)).setText("50");
		Pro.click(pop.findViewById(R.id.popMilestoneSubmitBtn));
		// With a progress of 50 and no cost share, the check fails locally and shows a toast,
		// which is read immediately without waiting.
		assertEquals("请输入成本占比", ShadowToast.getTextOfLatestToast());
		Pro.click(pop.findViewById(R.id.popMilestoneCancelBtn));
		// After cancelling, pm1's progress still has sign 0, so the refused input did not change
		// the shown progress.
		assertEquals(0, pm1.getProProgress().signum());
	}

	@Test
	public void customTypeGroupOpensWithItsAlias() throws Exception {
		Pro.enter("13800000002");
		ProItemInfo p1 = new ProItemInfo();
		p1.setId("p1");
		// 如项目详情里点自定义类型(id 0)分组的"+"
		MilestoneCreateActivity a = Pro.open(MilestoneCreateActivity.class, new Intent(RuntimeEnvironment.getApplication(), MilestoneCreateActivity.class)
				.putExtra("ProItemInfo", p1).putExtra("milestoneTypeId", "0").putExtra("milestoneTypeName", "验收准备")
				.putExtra("milestoneTypeAlias", "验收准备").putExtra("milestoneGroupKey", "p1-0-验收准备").putExtra("milestoneKind", "0"));
		// Type id 0 is shown as 其它 instead of the given type name. The alias field is shown with
		// the alias already filled in.
		assertEquals("其它", Pro.text(a, R.id.milestoneTypeTv));
		assertEquals(View.VISIBLE, a.findViewById(R.id.milestoneTypeAliasLayer).getVisibility());
		assertEquals("验收准备", Pro.text(a, R.id.milestoneTypeAliasEd));
	}

	@Test
	public void editLoadsAndSaves() throws Exception {
		Pro.enter("13800000002");
		// The edit screen starts from the server copy of pm1, so the name field is filled from the
		// server.
		MilestoneEditActivity a = Pro.open(MilestoneEditActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MilestoneEditActivity.class).putExtra("proMilestoneInfo", milestone("pm1")));
		assertEquals("需求评审", Pro.text(a, R.id.milestoneNameEd));
		ProChildTaskTest.type(a, R.id.milestoneNameEd, "需求评审会");
		Pro.submit(a, R.id.submitBtn);
		ProMilestoneInfo saved = milestone("pm1");
		assertEquals("需求评审会", saved.getMilestoneName());
		// After the save only the name has changed, and the material list keeps its single item.
		assertEquals("[{\"materialName\":\"需求说明书\"}]", saved.getMaterialItemJArr());
	}

	@Test
	public void detailAdjustsDatesIntoTheChangeLog() throws Exception {
		Pro.enter("13800000002");
		MilestoneDetailActivity a = Pro.open(MilestoneDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MilestoneDetailActivity.class).putExtra("scopeAuth", "1").putExtra("proMilestoneInfo", milestone("pm1")));
		// Waits until the detail screen has finished loading, which shows in its type line.
		Pro.waitFor(() -> Pro.text(a, R.id.proOverViewListItemName).equals("里程碑类型：需求分析"));
		Pro.click(a.findViewById(R.id.milestoneAdjustLayout));
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup's date rows are picked through the View overload of pick, because they are not
		// in the activity's layout.
		ProChildTaskTest.pick(pop.findViewById(R.id.popMilestonePredictStartLayout), "2024-05-03");
		ProChildTaskTest.pick(pop.findViewById(R.id.popMilestonePredictEndLayout), "2024-06-05");
		Pro.click(pop.findViewById(R.id.popMilestoneSubmitBtn));
		// The new predicted end shows on the detail screen once the adjustment is saved.
		Pro.waitFor(() -> Pro.text(a, R.id.popMilestoneDetailPredictEndTime).equals("2024-06-05"));

		Pro.click(a.findViewById(R.id.milestoneAdjustLogLayout));
		MilestoneChangeLogActivity log = Pro.next(a, MilestoneChangeLogActivity.class);
		// The first log row holds the new predicted dates. milestoneStartDay stays at 2024-05-01.
		ProMilestoneDaylog row = (ProMilestoneDaylog) Pro.rows(log, R.id.yListView, 1).getAdapter().getItem(0);
		assertEquals("2024-05-03", row.getPredictStartDay());
		assertEquals("2024-06-05", row.getPredictEndDay());
		assertEquals("2024-05-01", row.getMilestoneStartDay());
	}

	@Test
	public void adjustOnlyWithRightsWhileRunning() {
		// Across these cases, the entry shows only with scopeAuth "1" and state 1 or 3. State 0,
		// state 4 and scopeAuth "0" hide it.
		assertEquals(View.VISIBLE, adjustEntry("1", 1));
		assertEquals(View.VISIBLE, adjustEntry("1", 3));
		assertEquals(View.GONE, adjustEntry("0", 1));
		assertEquals(View.GONE, adjustEntry("1", 0));
		assertEquals(View.GONE, adjustEntry("1", 4));
	}

	@Test
	public void adjustedEndMayNotPrecedeStart() {
		MilestoneDetailActivity a = ProChildTaskTest.open(MilestoneDetailActivity.class, "scopeAuth", "1", "proMilestoneInfo", milestone(1));
		a.findViewById(R.id.milestoneAdjustLayout).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// An adjustment with nothing filled in is rejected first.
		assertEquals("请输入变更内容", ProChildTaskTest.submit(pop, R.id.popMilestoneSubmitBtn));
		ProChildTaskTest.pick(pop.findViewById(R.id.popMilestoneActualStartLayout), "2024-05-10");
		ProChildTaskTest.pick(pop.findViewById(R.id.popMilestoneActualEndLayout), "2024-05-09");
		// An actual end one day before the actual start is rejected.
		assertEquals("实际结束时间不应早于实际开始时间", ProChildTaskTest.submit(pop, R.id.popMilestoneSubmitBtn));
		// Setting the actual end equal to the start passes that check, so the predicted pair,
		// whose end is one day early, is checked next.
		ProChildTaskTest.pick(pop.findViewById(R.id.popMilestoneActualEndLayout), "2024-05-10");
		ProChildTaskTest.pick(pop.findViewById(R.id.popMilestonePredictStartLayout), "2024-06-02");
		ProChildTaskTest.pick(pop.findViewById(R.id.popMilestonePredictEndLayout), "2024-06-01");
		assertEquals("预估结束时间不应早于预估开始时间", ProChildTaskTest.submit(pop, R.id.popMilestoneSubmitBtn));
	}
}
