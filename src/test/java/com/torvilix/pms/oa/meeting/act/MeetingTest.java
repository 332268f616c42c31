package com.torvilix.pms.oa.meeting.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatix.sys.net.RequestPms;
import com.torvilix.pms.R;
import com.torvilix.pms.uc.Uc;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** 会议室: 从会议室首页预定临时与长期会议, 我的预定与取消, 预定详情与会议室某天的会议; 冲突的预定被拒 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
	/**
	 * ISO yyyy-MM-dd, the same format as the planDay values it is compared with.
	 */
	static final String TODAY = LocalDate.now().toString();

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
		Uc.enter("13800000001");
	}

	static RequestPms pms() {
		return new RequestPms(RuntimeEnvironment.getApplication());
	}

	/** 在会议室首页点按钮, 打开它开的界面 */
	static <T extends Activity> T open(int button, Class<T> cls) {
		// A new home screen is built on each call.
		meetingOrderActivity home = Robolectric.buildActivity(meetingOrderActivity.class).setup().get();
		Uc.click(home, button);
		Intent i = Uc.started(home);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** 在会议名称框里填名字并确定 */
	static void name(String name) {
		// The naming dialog is taken to be the latest alert dialog; confirm is pressed after the
		// name is filled in.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.meeting_name)).setText(name);
		d.findViewById(R.id.meeting_name_confirm).performClick();
	}

	static JSONObject mine(String name) throws Exception {
		// Searches page 0, ten rows, by meeting name. It asserts a single match, so a repeated
		// name from another test would fail here.
		JSONArray rows = Uc.answer((l, e) -> pms().meetingRoomSearchList("", "", name, 0, 10, l, e)).getJSONArray("subscribeList");
		assertEquals(1, rows.length());
		return rows.getJSONObject(0);
	}

	static JSONArray plan(String id) throws Exception {
		// Fetches the plan rows, page 1 with up to 100 rows.
		return Uc.answer((l, e) -> pms().meetingPersonalDetail(id, 1, 100, l, e)).getJSONArray("plan");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void tempBookingAndClashOfAStaleList() throws Exception {
		// 两个界面载入同样的空闲时间段, 都勾第一个会议室的第一个时间段
		meetingOrderTempActivity[] screens = {open(R.id.orderTempBtn, meetingOrderTempActivity.class),
				open(R.id.orderTempBtn, meetingOrderTempActivity.class)};
		String room = null;
		for (meetingOrderTempActivity a : screens) {
			ExpandableListView list = a.findViewById(R.id.expand_list_id);
			Uc.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
			list.expandGroup(0);
			// getChildView with a null convertView inflates the first child row, and clicking it
			// selects that slot.
			list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();
			// Both screens hold the same data, so the value from the last loop pass serves for
			// both.
			room = a.datas.get(0).getRoomId();
		}
		Uc.click(screens[0], R.id.rightBtn);
		name("临时周会");
		Uc.waitFor(() -> screens[0].isFinishing());
		JSONObject booked = mine("临时周会");
		assertEquals("8", booked.getString("meetPeriod"));
		assertEquals(room, booked.getString("roomName"));
		assertEquals(TODAY, plan(booked.getString("id")).getJSONObject(0).getString("planDay"));
		// 另一界面的同一时间段已被占用: 服务器拒绝
		Uc.click(screens[1], R.id.rightBtn);
		name("临时周会二");
		// String.valueOf turns a missing toast into "null" instead of throwing.
		Uc.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("已被预定"));
		// The refused screen stays open.
		assertFalse(screens[1].isFinishing());
	}

	@Test
	public void longBookingOnMondaysAndWednesdays() throws Exception {
		meetingOrderLongActivity a = open(R.id.orderLongBtn, meetingOrderLongActivity.class);
		// Two weekday options are selected; the booking's period is checked as "1,3" below, and
		// its plan rows against Mondays and Wednesdays.
		Uc.click(a, R.id.radioLy2);
		Uc.click(a, R.id.radioLy4);
		Uc.click(a, R.id.rightBtn);
		ListView rooms = a.findViewById(R.id.yListView);
		Uc.waitFor(() -> rooms.getAdapter().getCount() > 0);
		// Picks the first room, which opens the naming dialog.
		rooms.performItemClick(null, 0, 0);
		name("每周例会");
		Uc.waitFor(a::isFinishing);
		JSONObject booked = mine("每周例会");
		assertEquals("1,3", booked.getString("meetPeriod"));
		JSONArray plan = plan(booked.getString("id"));
		// 今天起31天内每个周一与周三的 08:00-09:00
		int n = 0;
		// Both ends are inclusive: today through today + 31, 32 days. Each Monday or Wednesday
		// must match the next plan row in order; if today is a Monday, rows fall on days 0, 2, 7,
		// 9 and so on.
		for (LocalDate d = LocalDate.now(); !d.isAfter(LocalDate.now().plusDays(31)); d = d.plusDays(1)) {
			if (d.getDayOfWeek() == DayOfWeek.MONDAY || d.getDayOfWeek() == DayOfWeek.WEDNESDAY) {
				assertEquals(d.toString(), plan.getJSONObject(n).getString("planDay"));
				assertEquals("08:00-09:00", plan.getJSONObject(n++).getString("timePeriod"));
			}
		}
		// No plan rows may remain beyond the matched days.
		assertEquals(n, plan.length());
	}

	/** 没选周期就查: 提示并显示空页; 选好周期后点空页, 重新查出会议室 */
	@Test
	public void longBookingReloadsFromEmptyLayer() throws Exception {
		meetingOrderLongActivity a = open(R.id.orderLongBtn, meetingOrderLongActivity.class);
		// Searching with no period selected shows a toast and the empty layer.
		Uc.click(a, R.id.rightBtn);
		Uc.waitFor(() -> "请选择会议周期".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.VISIBLE, a.findViewById(R.id.emptyLayer).getVisibility());
		Uc.click(a, R.id.radioLy2);
		// Clicking the empty layer after a period is selected reloads the rooms.
		Uc.click(a, R.id.emptyLayer);
		ListView rooms = a.findViewById(R.id.yListView);
		SwipeRefreshLayout refresh = a.findViewById(R.id.refreshView);
		Uc.waitFor(() -> rooms.getAdapter().getCount() > 0 && !refresh.isRefreshing());
	}

	@Test
	public void myBookingDetailAndCancel() throws Exception {
		String day = LocalDate.now().plusDays(3).toString();
		// The booking is made through a request, three days ahead, so the search finds it.
		Uc.answer((l, e) -> pms().meetingTempSubmit("项目评审", day, Collections.singletonMap("r2_4_二号会议室", true), l, e));
		meetingOrderViewActivity view = open(R.id.orderViewBtn, meetingOrderViewActivity.class);
		Uc.type(view, R.id.search_meet_name_Tv, "项目评审");
		Uc.click(view, R.id.meet_record_search);
		ListView list = view.findViewById(R.id.yListView);
		// Exactly one row must match the searched name.
		Uc.waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		meetingRecordDetail a = Robolectric.buildActivity(meetingRecordDetail.class, Uc.started(view)).setup().get();
		Uc.waitFor(() -> text(a, R.id.meeting_name).equals("项目评审"));
		assertEquals("二号会议室", text(a, R.id.room_name));
		assertEquals("临时", text(a, R.id.meeting_period));
		assertEquals("未开始", text(a, R.id.meeting_status));
		assertEquals("13:00-14:00", text(a, R.id.meeting_time));
		assertEquals(1, ((ListView) a.findViewById(R.id.yListView)).getAdapter().getCount());
		// The right button on the detail screen cancels, and the screen then finishes.
		Uc.click(a, R.id.rightBtn);
		Uc.waitFor(a::isFinishing);
		assertEquals(3, mine("项目评审").getInt("meetState"));
		// 取消后该时间段又空出来, 再取消被拒
		JSONArray free = Uc.answer((l, e) -> pms().meetingRoomTempList(day, 0, 10, l, e)).getJSONArray("list");
		// After the cancel, the second entry in the day's free list again includes the freed slot.
		assertTrue(free.getJSONObject(1).getJSONArray("scheduleIndex").toString().contains("4"));
		String id = mine("项目评审").getString("id");
		// Cancelling the same booking a second time returns this message.
		assertEquals("会议已取消", Uc.answer((l, e) -> pms().personalMeetingCancel(id, l, e)).getString("msg"));
	}

	@Test
	public void aRoomsDayFromAllBookings() throws Exception {
		String day = LocalDate.now().plusDays(4).toString();
		// Two slots in the same room on the same day.
		java.util.Map<String, Boolean> slots = new java.util.HashMap<>();
		slots.put("r1_2_一号会议室", true);
		slots.put("r1_3_一号会议室", true);
		Uc.answer((l, e) -> pms().meetingTempSubmit("培训", day, slots, l, e));
		meetingOrderViewActivity view = open(R.id.orderViewBtn, meetingOrderViewActivity.class);
		Uc.type(view, R.id.search_meet_name_Tv, "培训");
		// Switches to the list of all bookings.
		Uc.click(view, R.id.meet_long_tv);
		ListView all = view.findViewById(R.id.yListViewAll);
		// One row per booked slot.
		Uc.waitFor(() -> all.getAdapter().getCount() == 2);
		assertEquals(day, view.datasAll.get(1).getPlanDay());
		all.performItemClick(null, 1, 1);
		meetingRecordAllDetail a = Robolectric.buildActivity(meetingRecordAllDetail.class, Uc.started(view)).setup().get();
		Uc.waitFor(() -> text(a, R.id.meeting_name).equals("培训"));
		assertEquals("一号会议室", text(a, R.id.room_name));
		// Two adjacent slots show as a single time range, with two rows in the detail list.
		assertEquals("10:00-12:00", text(a, R.id.meeting_time));
		assertEquals(2, ((ListView) a.findViewById(R.id.yListView)).getAdapter().getCount());
	}

	@Test
	public void longBookingRules() throws Exception {
		// 2031-01-06 是周一: 临时预定 09:00-10:00 后, 每周一 09:30-10:30 的长期预定与之重叠
		Uc.answer((l, e) -> pms().meetingTempSubmit("早会", "2031-01-06", Collections.singletonMap("r1_1_一号会议室", true), l, e));
		// Looks for rooms free for Mondays from 09:30 to 10:30 in January 2031; only the second
		// room remains.
		JSONArray rooms = Uc.answer((l, e) -> pms().meetingRoomLongList("2031-01-01", "2031-01-31", "09:30", "10:30", "1", 0, 10, l, e)).getJSONArray("list");
		assertEquals(1, rooms.length());
		assertEquals("二号会议室", rooms.getJSONObject(0).getString("roomName"));
		assertTrue(Uc.answer((l, e) -> pms().meetingLongSubmit("2031-01-01", "2031-01-31", "09:30", "10:30", "1", "复盘", "一号会议室", l, e))
				.getString("msg").endsWith("已被预定"));
		// 每周二(1月7、14、21、28日)不重叠; 没有周期、时间颠倒都被拒
		assertEquals("0", Uc.answer((l, e) -> pms().meetingLongSubmit("2031-01-01", "2031-01-31", "09:30", "10:30", "2", "复盘会", "一号会议室", l, e)).getString("code"));
		assertEquals("请选择会议周期", Uc.answer((l, e) -> pms().meetingLongSubmit("2031-01-01", "2031-01-31", "09:30", "10:30", "", "复盘", "一号会议室", l, e)).getString("msg"));
		assertEquals("结束时间须晚于开始时间", Uc.answer((l, e) -> pms().meetingLongSubmit("2031-01-01", "2031-01-31", "10:30", "09:30", "2", "复盘", "二号会议室", l, e)).getString("msg"));
		JSONArray plan = plan(mine("复盘会").getString("id"));
		// Tuesdays in January 2031 fall on the 7th, 14th, 21st and 28th, so there are four plan
		// rows and the last is the 28th.
		assertEquals(4, plan.length());
		assertEquals("2031-01-28", plan.getJSONObject(3).getString("planDay"));
	}
}
