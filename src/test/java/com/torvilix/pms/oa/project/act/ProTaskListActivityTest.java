package com.torvilix.pms.oa.project.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.project.bean.ProTaskEntity;
import com.torvilix.pms.oa.protask.act.Pro;
import com.torvilix.pms.oa.work.act.WorkHomeActivity;
import com.torvilix.pms.uc.Uc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.utils.tools.android.MySharedPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** 我的任务: 待办、在办、办结三个页签, 任务详情里开始与完成任务, 日志记下每次变更 */
@RunWith(RobolectricTestRunner.class)
public class ProTaskListActivityTest {

	/**
	 * Starts the server once, before either test. Both tests then send their requests to it
	 * through the Pro helpers.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/** 列表当前显示的任务名 */
	private static List<String> names(Activity list) {
		// The list is read from the adapter, not from on-screen child views, so rows outside the
		// visible area are counted too.
		ListView lv = list.findViewById(R.id.yListView);
		List<String> names = new ArrayList<>();
		// Each adapter item is cast to ProTaskEntity. The result is in adapter order, and it is
		// empty while the adapter has no rows.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			names.add(((ProTaskEntity) lv.getAdapter().getItem(i)).getTaskName());
		}
		return names;
	}

	/** 点页签, 等列表换成这些任务 */
	private static void tab(Activity list, int id, String... taskNames) {
		Pro.click(list.findViewById(id));
		// The whole list is compared in order. A missing or extra task, or a different order,
		// keeps the wait going until Pro.waitFor's timeout fails the test.
		Pro.waitFor(() -> names(list).equals(Arrays.asList(taskNames)));
	}

	@Test
	public void beginAndFinishMyTask() throws Exception {
		Pro.enter("13800000001");
		MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
		WorkHomeActivity home = Robolectric.setupActivity(WorkHomeActivity.class);
		// The task entry is only clicked after the module map saved for the current company
		// contains kpi_daily_mine. This ties the click to the home screen's load having reached
		// the preferences.
		Pro.waitFor(() -> prefs.getAppModule(prefs.getLocalCompanyId()).containsKey("kpi_daily_mine"));
		Pro.click(home.findViewById(R.id.taskCalLayer));
		Activity list = Pro.next(home, ProTaskListActivity.class);
		// The first wait covers the asynchronous load; only then is the exact content asserted.
		Pro.waitFor(() -> !names(list).isEmpty());
		assertEquals("[核对考勤规则]", names(list).toString());

		// Clicking row 0 opens the detail screen, and Pro.next asserts that the started intent
		// targets ProTaskDetailActivity.
		shadowOf((ListView) list.findViewById(R.id.yListView)).performItemClick(0);
		ProTaskDetailActivity detail = Pro.next(list, ProTaskDetailActivity.class);
		Pro.waitFor(() -> Pro.text(detail, R.id.proTaskName).equals("核对考勤规则"));
		assertEquals("移动办公平台", Pro.text(detail, R.id.proTaskBase));
		assertEquals("普通", Pro.text(detail, R.id.proTaskPriority));
		// Before the task is started, only the begin button is offered and the finish button is
		// GONE.
		assertEquals(View.GONE, detail.findViewById(R.id.finishTaskBtn).getVisibility());

		Pro.click(detail.findViewById(R.id.beginTaskBtn));
		// The begin click is followed by a press of DialogInterface.BUTTON_POSITIVE; the state
		// changes only after that press.
		Uc.press(DialogInterface.BUTTON_POSITIVE);
		// A successful start swaps the two buttons: finish becomes VISIBLE and begin becomes GONE.
		Pro.waitFor(() -> detail.findViewById(R.id.finishTaskBtn).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.beginTaskBtn).getVisibility());
		// The list activity opened earlier is still held by the test, so its tabs can be clicked
		// while the detail screen is the latest. Running now shows the started task ahead of one
		// that was already running.
		tab(list, R.id.taskRunningTv, "核对考勤规则", "联调打卡页面");

		Pro.click(detail.findViewById(R.id.finishTaskBtn));
		Uc.press(DialogInterface.BUTTON_POSITIVE);
		// The test waits on the bean's execute state rather than on a button, and treats 3 as
		// finished.
		Pro.waitFor(() -> detail.bean.getTaskExecuteState() == 3);
		// The finished task moves to the finished tab, ahead of the one already there. It also
		// leaves the running tab, which is left with one task.
		tab(list, R.id.taskFinishTv, "核对考勤规则", "走查登录界面");
		tab(list, R.id.taskRunningTv, "联调打卡页面");

		Pro.click(detail.findViewById(R.id.rightBtn));
		Activity log = Pro.next(detail, ProTaskLogActivity.class);
		// Pro.rows waits for at least 3 rows. The next line pins the count to exactly 3: row 1 is
		// the start and row 2 is the finish.
		ListView logs = Pro.rows(log, R.id.yListView, 3);
		assertEquals(3, logs.getAdapter().getCount());
		assertEquals("操作类型:领取(开始)", row(logs, 1));
		assertEquals("操作类型:完成", row(logs, 2));
	}

	private static String row(ListView logs, int i) {
		// Builds the row view for position i with no convert view and reads its proDeptNameTv
		// text, which holds the operation type.
		return ((TextView) logs.getAdapter().getView(i, null, logs).findViewById(R.id.proDeptNameTv)).getText().toString();
	}

	@Test
	public void refusedChangeIsShownAndTheTaskStays() throws Exception {
		// Uses the second seeded staff member. This member's finished tab already holds a task
		// before anything is done.
		Pro.enter("13800000002");
		// Opens the list directly, without going through the home screen.
		Activity list = Pro.open(ProTaskListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProTaskListActivity.class));
		Pro.waitFor(() -> !names(list).isEmpty());
		tab(list, R.id.taskFinishTv, "确认需求说明书");
		shadowOf((ListView) list.findViewById(R.id.yListView)).performItemClick(0);
		ProTaskDetailActivity detail = Pro.next(list, ProTaskDetailActivity.class);
		// Waits for the detail bean to load before clicking, so the finish button acts on the
		// loaded task.
		Pro.waitFor(() -> detail.bean != null);
		// 已完成的任务也显示"完成"; 再完成一次, 服务器拒绝, 提示其原因
		Pro.click(detail.findViewById(R.id.finishTaskBtn));
		Uc.press(DialogInterface.BUTTON_POSITIVE);
		// Polls for the latest toast until it carries the server's reason.
		Pro.waitFor(() -> "任务不在处理中".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the bean keeps state 3 and has exactly one log entry with operate type
		// 2.
		assertEquals(3, (int) detail.bean.getTaskExecuteState());
		assertEquals(1, detail.bean.getProTaskLogsList().stream().filter(l -> l.getOperateType() == 2).count());
	}
}
