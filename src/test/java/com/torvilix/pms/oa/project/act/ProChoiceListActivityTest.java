package com.torvilix.pms.oa.project.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.project.bean.ProBaseEntity;
import com.torvilix.pms.oa.protask.act.Pro;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** 项目选择(各申请的"所属项目"): 我参与的(choiceType 2)、我负责的(0)或有权限的(1)项目, 选中的项目带回调用方 */
@RunWith(RobolectricTestRunner.class)
public class ProChoiceListActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	static ListView choose(String choiceType, int rows) {
		// The choiceType extra selects which project list the picker loads.
		Activity a = Pro.open(ProChoiceListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProChoiceListActivity.class).putExtra("choiceType", choiceType));
		ListView list = Pro.rows(a, R.id.yListView, rows);
		// With zero expected rows the wait lasts until the empty layer shows; otherwise the
		// condition holds at once.
		Pro.waitFor(() -> rows > 0 || a.findViewById(R.id.emptyLayer).getVisibility() == View.VISIBLE);
		assertEquals(rows, list.getAdapter().getCount());
		return list;
	}

	@Test
	public void joinedProjectGoesBackToTheCaller() throws Exception {
		Pro.enter("13800000001");
		ListView list = choose("2", 1);
		shadowOf(list).performItemClick(0);
		// The list's context is the picker activity whose result is checked.
		Activity a = (Activity) list.getContext();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		ProBaseEntity pro = (ProBaseEntity) shadowOf(a).getResultIntent().getSerializableExtra("proBaseEntity");
		assertEquals("p1", pro.getId());
		assertEquals("移动办公平台", pro.getProName());
	}

	@Test
	public void managedAndAuthorisedProjects() throws Exception {
		// The second member sees two projects both as manager and through permission.
		Pro.enter("13800000002");
		choose("0", 2);
		choose("1", 2);
		// The third member manages none but has permission on two.
		Pro.enter("13800000003");
		choose("0", 0);
		choose("1", 2);
	}
}
