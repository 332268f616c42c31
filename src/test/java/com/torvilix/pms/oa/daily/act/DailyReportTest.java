/*
 * Tests the daily-report calendar and the two ways of filling a day: by task from a calendar cell,
 * and by project from the title button for today. It also covers month paging and the hour limits.
 * Edit screens are opened with the intent the previous screen started, and saved data is checked
 * by reading it back through the request API. One test approves as the second account, so it
 * switches accounts midway.
 */
package com.torvilix.pms.oa.daily.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatix.sys.net.RequestPms;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.daily.bean.DailyItemBean;
import com.torvilix.pms.uc.Uc;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** 我的日报: 月历(上个月/下个月), 点一天按任务填写, 标题栏"项目日报"按项目填写今天的, 工时的规则 */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void writesADayOfTheCalendarWithATask() throws Exception {
		Uc.enter("13800000001");
		DailyListActivity cal = Daily.open(DailyListActivity.class, null);
		GridView grid = cal.findViewById(R.id.dailyGridView);
		int pos = 0;
		// Finds the first cell that belongs to the shown month (display "1") and is a working day
		// (holiday "1", which the calendar test maps to weekdays). The cell must still have state
		// "-1" and must not be today. The loop has no bound of its own if no cell qualifies.
		while (!cell(grid, pos).getState().equals("-1") || !cell(grid, pos).getHoliday().equals("1")
				|| !cell(grid, pos).getDisplay().equals("1") || cell(grid, pos).getDate().equals(LocalDate.now().toString())) {
			pos++;
		}
		grid.performItemClick(null, pos, pos);
		Intent day = shadowOf(cal).getNextStartedActivity();
		// The started intent carries the clicked cell's date under the key "day"; the task screen
		// is then opened with that intent.
		assertEquals(cell(grid, pos).getDate(), day.getStringExtra("day"));

		DailyOperateTaskActivity t = Daily.open(DailyOperateTaskActivity.class, day);
		addTask(t);
		View row = Daily.row(t.findViewById(R.id.yListView), 0);
		assertEquals("整理考勤需求", ((TextView) row.findViewById(R.id.taskNameTv)).getText().toString());
		assertEquals("移动办公平台", ((TextView) row.findViewById(R.id.proNameTv)).getText().toString());
		// Sets the row to 6 hours instead of the default 8, so the reloaded cell can be recognised
		// by its hour count.
		hours(t.findViewById(R.id.yListView), 0, 6);
		Uc.click(t, R.id.submitBtn);
		Uc.waitFor(t::isFinishing);
		// 日历收到广播后重新加载: 这天待审批, 6小时
		int p = pos;
		Uc.waitFor(() -> cell(grid, p).getState().equals("0") && cell(grid, p).getHour() == 6);
	}

	@Test
	public void writesTodayByProjectFromTheTitle() throws Exception {
		Uc.enter("13800000001");
		DailyListActivity cal = Daily.open(DailyListActivity.class, null);
		Uc.click(cal, R.id.rightBtn);
		DailyOperateActivity d = Daily.open(DailyOperateActivity.class, shadowOf(cal).getNextStartedActivity());
		// The project form opens with one row already holding the account's project.
		ListView lv = Daily.rows(d, 1);
		View row = Daily.row(lv, 0);
		assertEquals("移动办公平台", ((TextView) row.findViewById(R.id.proNameTv)).getText().toString());
		((EditText) row.findViewById(R.id.jobContentEdt)).setText("评审需求说明书");
		Uc.click(d, R.id.submitBtn);
		Uc.waitFor(d::isFinishing);
		JSONObject saved = Uc.answer((l, e) -> pms().dailyInit(LocalDate.now().toString(), l, e)).getJSONArray("dailyList").getJSONObject(0);
		assertEquals("0", saved.getString("status"));
		assertEquals("p1", saved.getString("proId"));
		assertEquals("评审需求说明书", saved.getString("jobContent"));
		// Besides status, project and content, the saved entry records its approver's user id.
		assertEquals("s2", saved.getString("approveUserId"));
	}

	/** 周一起的整周; 当月每天一格, 从它的星期几开始; 周末是休息日; 翻月跨年 */
	@Test
	public void calendarHoldsEachDayOfTheMonthFromItsWeekday() throws Exception {
		Uc.enter("13800000001");
		DailyListActivity cal = Daily.open(DailyListActivity.class, null);
		GridView grid = cal.findViewById(R.id.dailyGridView);
		YearMonth ym = YearMonth.now();
		// Twenty-five pages: 12 forward and then 13 back, ending one month before the start.
		// Twelve steps in either direction always cross a year boundary.
		for (int i = 0; i < 25; i++) {
			YearMonth m = ym;
			// Cell 6 is the Sunday of the first week. The month's first day sits at index 0 to 6,
			// so cell 6 always belongs to the month, and its month field shows when the new month
			// has loaded.
			Uc.waitFor(() -> cell(grid, 6).getMonth().equals(String.format("%02d", m.getMonthValue())));
			assertEquals(m.toString(), ((TextView) cal.findViewById(R.id.currMonthTv)).getText().toString());
			assertEquals(0, grid.getAdapter().getCount() % 7);
			int first = -1, days = 0;
			for (int j = 0; j < grid.getAdapter().getCount(); j++) {
				if (cell(grid, j).getDisplay().equals("1")) {
					first = first < 0 ? j : first;
					days++;
					// days counts displayed cells, so the nth displayed cell must be day n of the
					// month, with the weekend flag matching that date.
					DayOfWeek w = m.atDay(days).getDayOfWeek();
					assertEquals(m.atDay(days).toString(), cell(grid, j).getDate());
					assertEquals(w == DayOfWeek.SATURDAY || w == DayOfWeek.SUNDAY ? "0" : "1", cell(grid, j).getHoliday());
				}
			}
			// The first displayed cell's index is the weekday value minus one, with weeks starting
			// on Monday. A month starting on Monday begins at index 0, and one starting on Sunday
			// begins at index 6.
			assertEquals(m.atDay(1).getDayOfWeek().getValue() - 1, first);
			assertEquals(m.lengthOfMonth(), days);
			// The expected month is moved before the click, so the next pass compares the page
			// against the month the click should bring.
			ym = i < 12 ? m.plusMonths(1) : m.minusMonths(1);
			Uc.click(cal, i < 12 ? R.id.nextMonthTv : R.id.preMonthTv);
		}
	}

	/** 一天合计超过8小时被拒; 已通过满8小时的一天不能再提交, 已通过的不能移除 */
	@Test
	public void hoursOfADayMayNotPassEight() throws Exception {
		Uc.enter("13800000001");
		Intent day = new Intent(RuntimeEnvironment.getApplication(), DailyOperateTaskActivity.class).putExtra("day", "2024-05-08");
		DailyOperateTaskActivity t = Daily.open(DailyOperateTaskActivity.class, day);
		addTask(t);
		addTask(t);
		// Two new tasks at the default 8 hours each make 16, which is more than 8, so submitting
		// is refused with a dialog. Setting 4 and 4 makes exactly 8, and that submit is accepted.
		assertEquals("当天报工工时合计不能超过8小时", Uc.dialogAfter(() -> Uc.click(t, R.id.submitBtn)));
		hours(t.findViewById(R.id.yListView), 0, 4);
		hours(t.findViewById(R.id.yListView), 1, 4);
		Uc.click(t, R.id.submitBtn);
		Uc.waitFor(t::isFinishing);

		Uc.enter("13800000002");
		JSONArray todo = Uc.answer((l, e) -> pms().dailyMyApprovalList("2024-05-08", "", "", 1, 10, l, e)).getJSONArray("gridDatas");
		// Page 1 with ten rows and empty filters for that day returns both pending tasks. Their
		// ids are joined with a comma for one batch call, using the same "2" as the approval
		// screen's agree.
		String ids = todo.getJSONObject(0).getString("id") + "," + todo.getJSONObject(1).getString("id");
		Uc.answer((l, e) -> pms().dailyBatchApprove("2", "", ids, l, e));

		Uc.enter("13800000001");
		DailyOperateTaskActivity again = Daily.open(DailyOperateTaskActivity.class, day);
		// Reopening the approved day shows both rows. The first row is confirmed and has no remove
		// button, and submit is disabled because the day already holds its full 8 approved hours.
		View row = Daily.row(Daily.rows(again, 2), 0);
		assertEquals("已确认", ((TextView) row.findViewById(R.id.statusTv)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.removeBtn).getVisibility());
		assertFalse(again.findViewById(R.id.submitBtn).isEnabled());
	}

	/** 已有日报的项目再添加一条: 已存的那条仍显示它的工作内容, 新的一条是空的 */
	@Test
	public void addingASavedProjectAgainKeepsTheSavedReport() throws Exception {
		Uc.enter("13800000001");
		Intent day = new Intent(RuntimeEnvironment.getApplication(), DailyOperateActivity.class).putExtra("day", "2024-05-09");
		DailyOperateActivity d = Daily.open(DailyOperateActivity.class, day);
		((EditText) Daily.row(Daily.rows(d, 1), 0).findViewById(R.id.jobContentEdt)).setText("评审需求说明书");
		Uc.click(d, R.id.submitBtn);
		Uc.waitFor(d::isFinishing);

		DailyOperateActivity again = Daily.open(DailyOperateActivity.class, day);
		ListView lv = Daily.rows(again, 1);
		// Adding from the title menu and picking position 0 adds the same project again as a
		// second row. The saved row keeps its content and the new row starts blank.
		Uc.click(again, R.id.rightBtn);
		Daily.choose(0);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("评审需求说明书", ((TextView) Daily.row(lv, 0).findViewById(R.id.jobContentEdt)).getText().toString());
		assertEquals("", ((TextView) Daily.row(lv, 1).findViewById(R.id.jobContentEdt)).getText().toString());
	}

	private static RequestPms pms() {
		return new RequestPms(RuntimeEnvironment.getApplication());
	}

	/**
	 * Calendar cells are DailyItemBean items taken from the grid's adapter.
	 */
	private static DailyItemBean cell(GridView grid, int i) {
		return (DailyItemBean) grid.getAdapter().getItem(i);
	}

	/** 标题栏"添加": 选第一个任务(默认8小时), 填上工作内容 */
	private static void addTask(DailyOperateTaskActivity t) {
		ListView lv = t.findViewById(R.id.yListView);
		// The row count is taken before adding, so the new row's index is n.
		int n = lv.getAdapter().getCount();
		Uc.click(t, R.id.rightBtn);
		Daily.choose(0);
		assertEquals(n + 1, lv.getAdapter().getCount());
		View row = Daily.row(lv, n);
		assertEquals("8", ((TextView) row.findViewById(R.id.hoursApplyTv)).getText().toString());
		((EditText) row.findViewById(R.id.jobContentEdt)).setText("与人事部确认打卡规则");
		assertTrue(t.findViewById(R.id.submitBtn).isEnabled());
	}

	private static void hours(ListView lv, int i, int h) {
		Daily.row(lv, i).findViewById(R.id.hoursApplyTv).performClick();
		Daily.choose(h);
		// Menu position h shows the value h, so the menu's list starts at zero hours.
		assertEquals(String.valueOf(h), ((TextView) Daily.row(lv, i).findViewById(R.id.hoursApplyTv)).getText().toString());
	}
}
