/*
 * Exercises the task overview screen and the child task detail screen under Robolectric, against
 * the server started once for the class, as the same seeded member in both tests. The first test
 * reads the state counters and the list, finishes row 1 through its detail screen, checks the
 * server and the linked target, and then checks that the overview's counters and filter reflect
 * the change. The second test files a delay request, checks that a second request is refused while
 * the first is pending, and reads the stored record back from the delay log. Both tests share one
 * server, so changes made by one are still there for the other.
 */
package com.torvilix.pms.oa.protask.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTaskDelay;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** 任务概览(第三个标签): 我负责的子任务按状态计数与筛选, 打开详情完成任务(目标同时完成); 延期申请进入延期记录, 审批中时不能再申请 */
@RunWith(RobolectricTestRunner.class)
public class ProTaskOverViewActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void myTasksByStateOpenTheDetailToFinish() throws Exception {
		Pro.enter("13800000001");
		ProTaskOverViewActivity a = Pro.open(ProTaskOverViewActivity.class, new android.content.Intent());
		// The overview opens with two rows, which matches the count in taskStateJxzTv, while
		// taskStateYwcTv is zero. Row 1 is task pt2, the one finished below.
		ListView list = Pro.rows(a, R.id.yListView, 2);
		assertEquals("2", Pro.text(a, R.id.taskStateJxzTv));
		assertEquals("0", Pro.text(a, R.id.taskStateYwcTv));
		assertEquals("pt2", ((ProTaskInfo) list.getAdapter().getItem(1)).getId());
		shadowOf(list).performItemClick(1);
		ProChildTaskDetailActivity d = Pro.next(a, ProChildTaskDetailActivity.class);
		// The action layer being visible means the detail screen offers actions for this task.
		assertEquals(View.VISIBLE, d.findViewById(R.id.taskActionLayer).getVisibility());
		ProChildTaskTest.type(d, R.id.taskStateMemoEdt, "考勤需求已通过评审");
		Pro.click(d.findViewById(R.id.taskFinishBtn));
		// Finishing is detected by the action layer hiding, not by a message.
		Pro.waitFor(() -> d.findViewById(R.id.taskActionLayer).getVisibility() == View.GONE);
		assertEquals("16", Pro.text(d, R.id.taskHourValue));
		// The target is read from the server, not from a screen: after its task is finished,
		// target pg1 reports state 4.
		assertEquals(4, Pro.answer((l, e) -> Pro.pms().getTargetById("pg1", l, e)).getJSONObject("targetInfo").getInt("state"));

		// Tapping the taskStateYwcLayer filter reloads the overview. One task moves between the
		// counters: taskStateJxzTv goes from 2 to 1 and taskStateYwcTv from 0 to 1. The list then
		// holds only the finished task, which still carries the memo typed on the detail screen.
		Pro.click(a.findViewById(R.id.taskStateYwcLayer));
		Pro.waitFor(() -> Pro.text(a, R.id.taskStateYwcTv).equals("1"));
		assertEquals("1", Pro.text(a, R.id.taskStateJxzTv));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("考勤需求已通过评审", ((ProTaskInfo) list.getAdapter().getItem(0)).getMemo());
	}

	@Test
	public void delayRequestOncePendingShowsInTheDelayLog() throws Exception {
		Pro.enter("13800000001");
		ProChildTaskDetailActivity d = Pro.open(ProChildTaskDetailActivity.class,
				ProTaskTest.intent(ProChildTaskDetailActivity.class, "ProTaskInfo", ProTaskTest.task("pt3"), "showButton", "yes"));
		ProChildTaskTest.pick(d, R.id.delayEndDayTv, "2024-05-24");
		ProChildTaskTest.type(d, R.id.delayWorkloadEdt, "6");
		ProChildTaskTest.type(d, R.id.taskStateMemoEdt, "审批规则待人事部确认");
		Pro.click(d.findViewById(R.id.taskDelayBtn));
		Pro.waitFor(() -> "延期申请已提交".equals(ShadowToast.getTextOfLatestToast()));
		// A second submit on the same screen returns the refusal message, because the first
		// request is still awaiting approval.
		assertEquals("该任务已有审批中的延期申请", Pro.submit(d, R.id.taskDelayBtn));

		Pro.click(d.findViewById(R.id.proTaskDelayLogTv));
		ProTaskDelayLogActivity log = Pro.next(d, ProTaskDelayLogActivity.class);
		ProTaskDelay delay = (ProTaskDelay) Pro.rows(log, R.id.proDelayLogListview, 1).getAdapter().getItem(0);
		// The delay record keeps the task's current end day next to the requested one. Its state
		// is 0 while approval is pending.
		assertEquals("2024-05-17", delay.getTaskEndDay());
		assertEquals("2024-05-24", delay.getDelayEndDay());
		assertEquals(0, (int) delay.getState());
	}
}
