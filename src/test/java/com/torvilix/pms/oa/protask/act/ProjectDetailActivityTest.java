package com.torvilix.pms.oa.protask.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.adapter.ProDetailMilestoneGroupAdapter;
import com.torvilix.pms.oa.protask.adapter.ProDetailTargetAdapter;
import com.torvilix.pms.oa.protask.bean.ProMilestoneGroupTreeBean;
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;
import com.torvilix.pms.oa.protask.bean.ProTargetInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 项目详情：目标行打开目标详情，里程碑行的"详细"打开里程碑详情(带权限) */
@RunWith(RobolectricTestRunner.class)
public class ProjectDetailActivityTest {

	@Test
	public void targetRowAndMilestoneDetailButtonOpenTheirDetails() {
		ProjectDetailActivity a = ProChildTaskTest.open(ProjectDetailActivity.class, "proId", "p1");
		ProTargetInfo target = new ProTargetInfo();
		target.setId("g1");
		ListView targets = a.findViewById(R.id.proDetailTargetListview);
		((ProDetailTargetAdapter) targets.getAdapter()).setData(new ArrayList<>(Arrays.asList(target)));
		shadowOf(targets).performItemClick(0);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(ProTargetDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("g1", ((ProTargetInfo) intent.getSerializableExtra("ProTargetInfo")).getId());

		ProMilestoneInfo m = new ProMilestoneInfo();
		m.setId("m1");
		m.setState(1);
		m.setMilestoneKind("0");
		m.setPrincipalUserCnt(2);
		m.setTotalTask(4);
		m.setCompleteTask(1);
		ExpandableListView list = a.findViewById(R.id.proDetailMilestoneListview);
		ProDetailMilestoneGroupAdapter adapter = (ProDetailMilestoneGroupAdapter) list.getExpandableListAdapter();
		adapter.setData(new ArrayList<>(Arrays.asList(new ProMilestoneGroupTreeBean())), new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList(m)))));
		adapter.setScopeAuth("1");
		adapter.getChildView(0, 0, true, null, list).findViewById(R.id.pro_detail_milestone_detail_btn).performClick();
		intent = shadowOf(a).getNextStartedActivity();
		assertEquals(MilestoneDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("scopeAuth"));
		assertEquals("m1", ((ProMilestoneInfo) intent.getSerializableExtra("proMilestoneInfo")).getId());
	}
}
