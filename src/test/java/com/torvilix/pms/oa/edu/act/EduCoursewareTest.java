/*
 * Tests the courseware list and detail screens. The list is checked for paging by pulling up on
 * the refresh view, keyword search from the keyboard action, and filtering by category in a popup.
 * On the detail screen, playback progress is driven by advancing the main looper's clock by hand.
 * The first account is entered before each test.
 */
package com.torvilix.pms.oa.edu.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.uc.Uc;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** 课件: 列表的分页、搜索与分类弹窗; 详情在播放器替身上播放、暂停, 进度条随进度走 */
@RunWith(RobolectricTestRunner.class)
public class EduCoursewareTest {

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

	/**
	 * Dispatches one touch event at x 10 and the given y. A down at 300 followed by a move to 100
	 * is an upward drag of 200 pixels.
	 */
	static void touch(View v, int action, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	@Test
	public void listPagesSearchesAndFiltersByType() {
		EduCoursewareListActivity a = Robolectric.buildActivity(EduCoursewareListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.yListView);
		Uc.waitFor(() -> list.getAdapter().getCount() == 10);
		// 滚到底再上拉: 第二页的两讲接在后面
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		View refresh = a.findViewById(R.id.refreshView);
		touch(refresh, MotionEvent.ACTION_DOWN, 300);
		touch(refresh, MotionEvent.ACTION_MOVE, 100);
		touch(refresh, MotionEvent.ACTION_UP, 100);
		// The first page's 10 rows plus the second page's 2 make 12.
		Uc.waitFor(() -> list.getAdapter().getCount() == 12);
		// 搜索
		TextView search = a.findViewById(R.id.searchKeyEdt);
		search.setText("Excel");
		// The keyboard's search action starts the search. Two matches come back, and the second
		// one is checked by name.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Uc.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Excel 公式入门", a.datas.get(1).getCoursewareName());
		// 清空搜索, 在分类弹窗里选"安全教育"
		search.setText("");
		Uc.click(a, R.id.rightBtn);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = pop.getContentView().findViewById(R.id.yListView);
		// Category rows show their name with a count in parentheses.
		assertEquals("办公技能(10)", ((TextView) types.getAdapter().getView(2, null, types).findViewById(R.id.itemNameTv)).getText().toString());
		types.performItemClick(null, 1, 1);
		// Picking a category only selects it; the popup's submit button applies the filter.
		pop.getContentView().findViewById(R.id.searchSubmitBtn).performClick();
		Uc.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("安全生产规范", a.datas.get(0).getCoursewareName());
	}

	@Test
	public void detailPlaysPausesAndShowsProgress() {
		EduCoursewareListActivity list = Robolectric.buildActivity(EduCoursewareListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.yListView);
		Uc.waitFor(() -> rows.getAdapter().getCount() > 0);
		rows.performItemClick(null, 0, 0);
		// The detail screen is built with the intent the list started for row 0, so it shows that
		// row's name and video.
		EduCoursewareDetailActivity a = Robolectric.buildActivity(EduCoursewareDetailActivity.class, Uc.started(list)).setup().get();
		assertEquals(list.datas.get(0).getCoursewareName(), ((TextView) a.findViewById(R.id.coursewareNameTv)).getText().toString());
		// 播放器放的是这一讲自己的视频
		assertEquals(list.datas.get(0).getCoursewareVideoUrl(), a.videoUrl);
		SeekBar bar = a.findViewById(R.id.seekBar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds of looper time give progress 3, so progress moves one step per second. The
		// maximum is 60 in the same unit.
		assertEquals(3, bar.getProgress());
		assertEquals(60, bar.getMax());
		// 暂停: 进度停住; 再点继续
		Uc.click(a, R.id.playBtn);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(3, bar.getProgress());
		Uc.click(a, R.id.playBtn);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Paused for three seconds, the progress stays at 3; after resuming for two seconds it
		// reaches 3 + 2 = 5.
		assertEquals(5, bar.getProgress());
	}
}
