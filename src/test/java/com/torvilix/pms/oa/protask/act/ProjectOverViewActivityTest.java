/*
 * Tests the project overview list and the project detail screen for project p1, against the server
 * started once for the class. The first test, as member 13800000002, widens the life-cycle filter,
 * opens a project, and checks the detail screen: the milestone tree, the target list, what the
 * rows start, and the counters. It also checks the view switch between the project layer and the
 * milestone layer. The second test opens the same detail as member 13800000001 and expects both
 * add buttons to be hidden. detail() is shared by both tests and returns only once the milestone
 * groups have loaded.
 */
package com.torvilix.pms.oa.protask.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProMilestoneGroupTreeBean;
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;
import com.torvilix.pms.oa.protask.bean.ProTargetInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** 项目概览(第二个标签): 我的项目按生命周期筛选, 打开项目详情(里程碑分组、目标、统计, 目标行与里程碑的"详细"打开其详情); 只有项目经理可以新建里程碑与目标 */
@RunWith(RobolectricTestRunner.class)
public class ProjectOverViewActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/**
	 * Opens the detail for proId p1 directly. It waits for at least one milestone group so that
	 * tree lookups by index do not run against an empty adapter.
	 */
	static ProjectDetailActivity detail() {
		ProjectDetailActivity d = Pro.open(ProjectDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class).putExtra("proId", "p1"));
		Pro.waitFor(() -> ((ExpandableListView) d.findViewById(R.id.proDetailMilestoneListview)).getExpandableListAdapter().getGroupCount() > 0);
		return d;
	}

	@Test
	public void myProjectsByLifeCycleOpenTheDetail() throws Exception {
		Pro.enter("13800000002");
		ProjectOverViewActivity a = Pro.open(ProjectOverViewActivity.class, new Intent());
		// The default filter lists one project. proSearchStateQb widens the list to two, and the
		// total text follows the row count.
		ListView list = Pro.rows(a, R.id.yListView, 1);
		assertEquals("共1个项目", Pro.text(a, R.id.proTopText));
		Pro.click(a.findViewById(R.id.proSearchStateQb));
		Pro.rows(a, R.id.yListView, 2);
		assertEquals("共2个项目", Pro.text(a, R.id.proTopText));
		shadowOf(list).performItemClick(0);
		// Robolectric records the started detail intent but does not launch it, so the test opens
		// the detail itself through detail().
		assertEquals("p1", shadowOf(a).getNextStartedActivity().getStringExtra("proId"));

		ProjectDetailActivity d = detail();
		ExpandableListAdapter tree = ((ExpandableListView) d.findViewById(R.id.proDetailMilestoneListview)).getExpandableListAdapter();
		assertEquals("需求分析", ((ProMilestoneGroupTreeBean) tree.getGroup(0)).getMilestoneTypeAlias());
		assertEquals("需求评审", ((ProMilestoneInfo) tree.getChild(0, 0)).getMilestoneName());
		ExpandableListView view = d.findViewById(R.id.proDetailMilestoneListview);
		// The adapter of an ExpandableListView is its flattened list, so position 0 is the first
		// group's header. Its count text shows the one milestone child.
		View group = view.getAdapter().getView(0, null, view);
		assertEquals("需求分析", ((TextView) group.findViewById(R.id.groupNameTv)).getText().toString());
		assertEquals("1", ((TextView) group.findViewById(R.id.groupCountTv)).getText().toString());
		ListView targets = d.findViewById(R.id.proDetailTargetListview);
		assertEquals(1, targets.getAdapter().getCount());
		shadowOf(targets).performItemClick(0);
		// Clicking target row 0 starts an activity that carries the ProTargetInfo for pg1 as a
		// serializable extra.
		assertEquals("pg1", ((ProTargetInfo) shadowOf(d).getNextStartedActivity().getSerializableExtra("ProTargetInfo")).getId());
		Pro.click(tree.getChildView(0, 0, true, null, view).findViewById(R.id.pro_detail_milestone_detail_btn));
		// The child row's detail button starts MilestoneDetailActivity and passes scopeAuth "1" on
		// to it.
		Intent milestone = shadowOf(d).getNextStartedActivity();
		assertEquals(MilestoneDetailActivity.class.getName(), milestone.getComponent().getClassName());
		assertEquals("1", milestone.getStringExtra("scopeAuth"));
		assertEquals("移动办公平台", Pro.text(d, R.id.proDetailNameTv));
		assertEquals("执行中", Pro.text(d, R.id.proDetailStateTv));
		assertEquals("1", Pro.text(d, R.id.zrwZsCountTv));
		assertEquals("2", Pro.text(d, R.id.rwZsCountTv));
		// gsqkTv holds the project's work hours as "0 / 24". It is on the milestone layer, which
		// is hidden at first.
		assertEquals("0 / 24", Pro.text(d, R.id.gsqkTv));
		assertEquals(View.VISIBLE, d.findViewById(R.id.milestoneAddBtn).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.targetAddBtn).getVisibility());
		assertTrue(d.findViewById(R.id.proDetailNameTv).isShown());
		assertFalse(d.findViewById(R.id.gsqkTv).isShown());
		// milestoneViewTv swaps the two layers: afterwards gsqkTv is shown, while the project name
		// and the milestone tree are not.
		Pro.click(d.findViewById(R.id.milestoneViewTv));
		Pro.shown(d, R.id.lcbViewLayer);
		assertTrue(d.findViewById(R.id.gsqkTv).isShown());
		assertFalse(d.findViewById(R.id.proDetailNameTv).isShown());
		assertFalse(d.findViewById(R.id.proDetailMilestoneListview).isShown());
	}

	@Test
	public void onlyTheManagerAddsMilestonesAndTargets() throws Exception {
		Pro.enter("13800000001");
		ProjectDetailActivity d = detail();
		// For this member, both add buttons are GONE rather than merely disabled.
		assertEquals(View.GONE, d.findViewById(R.id.milestoneAddBtn).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.targetAddBtn).getVisibility());
	}
}
