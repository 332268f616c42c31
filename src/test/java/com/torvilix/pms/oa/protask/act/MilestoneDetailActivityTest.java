package com.torvilix.pms.oa.protask.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 里程碑详情(项目详情里程碑行的"详细")：调整入口随权限与状态，调整的日期须先开始后结束 */
@RunWith(RobolectricTestRunner.class)
public class MilestoneDetailActivityTest {

	static ProMilestoneInfo milestone(int state) {
		ProMilestoneInfo m = new ProMilestoneInfo();
		m.setId("m1");
		m.setState(state);
		m.setMilestoneName("需求评审");
		return m;
	}

	static int adjustEntry(String scopeAuth, int state) {
		return ProChildTaskTest.open(MilestoneDetailActivity.class, "scopeAuth", scopeAuth, "proMilestoneInfo", milestone(state))
				.findViewById(R.id.milestoneAdjustLayout).getVisibility();
	}

	@Test
	public void adjustOnlyWithRightsWhileRunning() {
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
		assertEquals("请输入变更内容", ProChildTaskTest.submit(pop, R.id.popMilestoneSubmitBtn));
		ProChildTaskTest.pick(pop.findViewById(R.id.popMilestoneActualStartLayout), "2024-05-10");
		ProChildTaskTest.pick(pop.findViewById(R.id.popMilestoneActualEndLayout), "2024-05-09");
		assertEquals("实际结束时间不应早于实际开始时间", ProChildTaskTest.submit(pop, R.id.popMilestoneSubmitBtn));
		ProChildTaskTest.pick(pop.findViewById(R.id.popMilestoneActualEndLayout), "2024-05-10");
		ProChildTaskTest.pick(pop.findViewById(R.id.popMilestonePredictStartLayout), "2024-06-02");
		ProChildTaskTest.pick(pop.findViewById(R.id.popMilestonePredictEndLayout), "2024-06-01");
		assertEquals("预估结束时间不应早于预估开始时间", ProChildTaskTest.submit(pop, R.id.popMilestoneSubmitBtn));
	}
}
