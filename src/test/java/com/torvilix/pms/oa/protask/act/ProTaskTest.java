/*
 * Covers main tasks and child tasks in the project module through their screens, using member
 * 13800000002 against the server started once for the class. Each test drives the create or edit
 * screen, then checks the result on the server through getTaskById or getTaskListByParam, not on
 * the screen. intent(), task() and last() are shared with the other tests in this package. The
 * tests build on the seeded milestone pm1 and main task pt1, and they add tasks to them. The
 * expected counts passed to last() and rows() assume exactly the seeded rows plus what the test
 * itself added.
 */
package com.torvilix.pms.oa.protask.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mitatix.sys.net.JSONAnalysis;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;
import com.torvilix.pms.oa.protask.bean.ProTaskLog;
import com.torvilix.pms.oa.protask.bean.ProTaskRequire;

import java.io.Serializable;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** 主任务在里程碑下新建(结束不早于开始)、修改并记入日志; 子任务在主任务下新建(类型、负责人、目标取自服务器)、修改(工时在剩余工时内) */
@RunWith(RobolectricTestRunner.class)
public class ProTaskTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/**
	 * Extras come as alternating pairs: a String key, then a Serializable value. An odd number of
	 * arguments fails with an index error at k + 1, and a value that is not Serializable fails the
	 * cast.
	 */
	static Intent intent(Class<?> c, Object... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra((String) extras[k], (Serializable) extras[k + 1]);
		}
		return i;
	}

	static ProTaskInfo task(String id) throws Exception {
		// Reads the task's current state from the server and parses its taskinfo object, so the
		// tests compare against stored data rather than the screen.
		return JSONAnalysis.analysisProTaskInfo(Pro.answer((l, e) -> Pro.pms().getTaskById(id, l, e)).getJSONObject("taskinfo"));
	}

	/** parentId 的子任务, 或里程碑 milestoneId 的主任务 */
	static ProTaskInfo last(String parentId, String milestoneId, int count) throws Exception {
		// Exactly one of parentId and milestoneId is given in these tests. The row count is
		// asserted before the last row is taken, so a new record is expected to be appended at the
		// end of gridDatas. For example, last(null, "pm1", 2) checks that pm1 has two main tasks
		// and returns the second one, the one just created.
		JSONArray rows = Pro.answer((l, e) -> Pro.pms().getTaskListByParam(parentId, milestoneId, l, e)).getJSONArray("gridDatas");
		assertEquals(count, rows.length());
		return JSONAnalysis.analysisProTaskInfo(rows.getJSONObject(count - 1));
	}

	@Test
	public void mainTaskCreatedUnderTheMilestoneThenEdited() throws Exception {
		Pro.enter("13800000002");
		ProjectMilestoneTaskActivity m = Pro.open(ProjectMilestoneTaskActivity.class, intent(ProjectMilestoneTaskActivity.class,
				"mileScopeAuth", "1", "proMilestoneInfo", MilestoneTest.milestone("pm1")));
		Pro.rows(m, R.id.proDetailTaskListview, 1);
		// mileScopeAuth "1" is passed in the intent, and the test waits for the add layout to show
		// before clicking it.
		Pro.waitFor(() -> m.findViewById(R.id.proDetailXinjianMilestonelayout).getVisibility() == View.VISIBLE);
		Pro.click(Pro.shown(m, R.id.proDetailXinjianMilestonelayout));
		ProMainTaskCreateActivity a = Pro.next(m, ProMainTaskCreateActivity.class);
		assertEquals("移动办公平台", Pro.text(a, R.id.proNameTv));
		ProChildTaskTest.type(a, R.id.taskNameEdt, "接口开发");
		Pro.via(a, R.id.principalUserNameTv, 0);
		ProChildTaskTest.type(a, R.id.taskWorkloadEdt, "30");
		ProChildTaskTest.pick(a, R.id.taskStartDayTv, "2024-05-20");
		// An end day earlier than the start day makes submit return the ordering message, and
		// nothing is created. The next pick corrects the end day and the same form is submitted
		// again.
		ProChildTaskTest.pick(a, R.id.taskEndDayTv, "2024-05-19");
		ProChildTaskTest.type(a, R.id.taskDescEdt, "完成考勤与审批模块的全部后台接口");
		assertEquals("结束日期不能早于开始日期", Pro.submit(a, R.id.submitBtn));
		ProChildTaskTest.pick(a, R.id.taskEndDayTv, "2024-05-31");
		assertEquals("主任务创建成功", Pro.submit(a, R.id.submitBtn));
		ProTaskInfo made = last(null, "pm1", 2);
		assertEquals("张三", made.getPrincipalUserName());
		// A newly created main task has state 0.
		assertEquals(0, (int) made.getState());

		ProMainTaskEditActivity e = Pro.open(ProMainTaskEditActivity.class, intent(ProMainTaskEditActivity.class, "ProTaskInfo", made));
		assertEquals("需求评审", Pro.text(e, R.id.milestoneNameTv));
		ProChildTaskTest.type(e, R.id.taskNameEdt, "接口开发与联调");
		// The message returned by the edit submit is not checked. The rename is instead confirmed
		// by reloading the task from the server.
		Pro.submit(e, R.id.submitBtn);
		assertEquals("接口开发与联调", task(made.getId()).getTaskName());
		ProTaskLogActivity log = Pro.open(ProTaskLogActivity.class, intent(ProTaskLogActivity.class, "ProTaskInfo", made));
		// The log now has two rows, and the edit entry is item 0, so the log lists the edit before
		// the earlier entry.
		assertEquals("修改任务", ((ProTaskLog) Pro.rows(log, R.id.proDetailTaskListview, 2).getAdapter().getItem(0)).getLogDesc());
	}

	@Test
	public void taskLogPulledDownStopsRefreshing() throws Exception {
		Pro.enter("13800000002");
		ProTaskLogActivity log = Pro.open(ProTaskLogActivity.class, intent(ProTaskLogActivity.class, "ProTaskInfo", task("pt1")));
		YckLVSwipeRefreshLayout pull = log.findViewById(R.id.proRefreshView);
		// Refreshing is set by the test and the listener is called directly. The wait then passes
		// only if the activity's reload turns the spinner off itself.
		pull.setRefreshing(true);
		log.onRefreshListener.onRefresh();
		Pro.waitFor(() -> !pull.isRefreshing());
	}

	@Test
	public void mainTaskPausedThroughTheStatePopupThenPublished() throws Exception {
		Pro.enter("13800000002");
		ProjectMilestoneTaskActivity m = Pro.open(ProjectMilestoneTaskActivity.class, intent(ProjectMilestoneTaskActivity.class,
				"mileScopeAuth", "1", "proMilestoneInfo", MilestoneTest.milestone("pm1")));
		ListView tasks = Pro.rows(m, R.id.proDetailTaskListview, 1);
		Pro.waitFor(() -> m.findViewById(R.id.proDetailXinjianMilestonelayout).getVisibility() == View.VISIBLE);
		// 打开后取消: 行仍是进行中
		Pro.click(tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.pro_detail_milestone_state_btn));
		Pro.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancelBtn));
		// Cancelling the popup leaves row 0 at state 1 and sends nothing.
		assertEquals(1, (int) ((ProTaskInfo) tasks.getAdapter().getItem(0)).getState());
		Pro.click(tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.pro_detail_milestone_state_btn));
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("进行中", ((TextView) pop.findViewById(R.id.currTaskStateTv)).getText().toString());
		Pro.click(pop.findViewById(R.id.ztTaskStateTv));
		// The row object is kept before submitting. The wait below passes once the list reload has
		// replaced it with a new object.
		Object shown = tasks.getAdapter().getItem(0);
		Pro.click(pop.findViewById(R.id.submitBtn));
		Pro.waitFor(() -> tasks.getAdapter().getItem(0) != shown);
		// The pause choice in the popup stores state 2 on the server.
		assertEquals(2, (int) task("pt1").getState());

		Object paused = tasks.getAdapter().getItem(0);
		// The publish button on the paused row sets the task back to state 1.
		Pro.click(tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.pro_detail_milestone_public_btn));
		Pro.waitFor(() -> tasks.getAdapter().getItem(0) != paused);
		assertEquals(1, (int) task("pt1").getState());
	}

	@Test
	public void childTaskCreatedUnderTheMainTaskThenEdited() throws Exception {
		Pro.enter("13800000002");
		// The intent is kept so that the father-son screen can be opened again after the child is
		// created, with a fresh list.
		Intent open = intent(ProjectFatherSonTaskActivity.class, "ProTaskInfo", task("pt1"));
		ProjectFatherSonTaskActivity f = Pro.open(ProjectFatherSonTaskActivity.class, open);
		Pro.rows(f, R.id.proDetailTaskListview, 2);
		Pro.waitFor(() -> f.findViewById(R.id.proDetailChildTaskLayout).getVisibility() == View.VISIBLE);
		Pro.click(Pro.shown(f, R.id.proDetailChildTaskLayout));
		ProChildTaskCreateActivity a = Pro.next(f, ProChildTaskCreateActivity.class);
		// The create screen shows 16 remaining hours for pt1. The edit below is checked against
		// that limit: 17 is refused with a message that quotes 16, and 12 is accepted.
		assertEquals("16", Pro.text(a, R.id.userHoursTv));
		ProChildTaskTest.type(a, R.id.taskNameEdt, "考勤接口");
		// Pro.via picks an option by index for each chooser field. The asserts after creation
		// check what each choice stored.
		Pro.via(a, R.id.taskTypeTv, 1);
		Pro.via(a, R.id.principalUserNameTv, 0);
		Pro.via(a, R.id.targetNameTv, 0);
		ListView require = a.findViewById(R.id.requireListView);
		// populateItems lays out the requirement list's rows, so that child 0 exists and can be
		// edited.
		shadowOf(require).populateItems();
		((EditText) require.getChildAt(0).findViewById(R.id.taskLinkTargetName)).setText("考勤接口文档通过评审");
		ProChildTaskTest.type(a, R.id.taskWorkloadEdt, "16");
		ProChildTaskTest.pick(a, R.id.taskStartDayTv, "2024-05-20");
		ProChildTaskTest.pick(a, R.id.taskEndDayTv, "2024-05-24");
		ProChildTaskTest.type(a, R.id.taskDescEdt, "实现打卡、请假、加班的接口并自测");
		Pro.submit(a, R.id.submitBtn);
		// pt1 now has three child tasks, and the new one is the last.
		ProTaskInfo made = last("pt1", null, 3);
		assertEquals("开发", made.getTypeName());
		assertEquals("张三", made.getPrincipalUserName());
		assertEquals("五月完成需求确认", made.getTargetName());
		// The requirement items are stored as a JSON array string and read back with fastjson into
		// ProTaskRequire.
		assertEquals("考勤接口文档通过评审", JSON.parseArray(made.getRequireItemJArr(), ProTaskRequire.class).get(0).getItem());

		ProjectFatherSonTaskActivity f2 = Pro.open(ProjectFatherSonTaskActivity.class, open);
		ListView children = Pro.rows(f2, R.id.proDetailTaskListview, 3);
		// Row 2 is the child created above. Its edit button opens ProChildTaskEditActivity.
		Pro.click(children.getAdapter().getView(2, null, children).findViewById(R.id.taskEditBtn));
		ProChildTaskEditActivity e = Pro.next(f2, ProChildTaskEditActivity.class);
		ProChildTaskTest.type(e, R.id.taskWorkloadEdt, "17");
		assertEquals("工时不能超过主任务剩余工时16", ProChildTaskTest.submit(e, R.id.submitBtn));
		ProChildTaskTest.type(e, R.id.taskWorkloadEdt, "12");
		Pro.submit(e, R.id.submitBtn);
		// The accepted workload of 12 is stored on the server.
		assertEquals(12, (int) task(made.getId()).getTaskWorkload());
	}
}
