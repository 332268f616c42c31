/*
 * Drives a YckLVSwipeRefreshLayout that holds a 40-row ListView under Robolectric, using synthetic
 * touch drags, and counts the calls to its load-more listener. setUp builds the view tree and
 * makes it the activity's content. pullUp sends a down, move, move, up drag that moves the finger
 * 200 pixels toward the top, and toBottom scrolls to the last row. The test expects a load only
 * when a pull happens while the last row is shown. It expects at most one load until
 * setLoadMoreComplete is called, and none while refreshing.
 */
package org.mitatix.diy.yckrefreshlayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YckLVSwipeRefreshLayoutTest {

	YckLVSwipeRefreshLayout refreshView;
	ListView listView;
	/**
	 * Counts onLoadMore calls. It starts at 0 in each test because JUnit builds a new instance for
	 * every test method.
	 */
	int loads = 0;

	@Before
	public void setUp() {
		Activity act = Robolectric.setupActivity(Activity.class);
		refreshView = new YckLVSwipeRefreshLayout(act, null);
		listView = new ListView(act);
		String[] rows = new String[40];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = "row" + i;
		}
		listView.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, rows));
		refreshView.addView(listView);
		act.setContentView(refreshView);
		refreshView.setOnLoadMoreListener(new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		// Runs the tasks queued on the main looper, so work posted during setup is done before any
		// test sends touches.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pullUp() {
		// The finger goes down at y=300 and moves to y=100, a 200-pixel drag toward the top, which
		// is the pull-up gesture.
		refreshView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
		refreshView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
		// 停住再抬手，不产生惯性滑动
		refreshView.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 50, 100, 0));
		refreshView.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 50, 100, 0));
		// Lets work posted by the gesture run before the caller checks loads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void toBottom() {
		// Index 39 is the last of the 40 rows filled in setUp.
		listView.setSelection(39);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullUpAtLastRowLoadsMoreOnceUntilComplete() {
		// The list starts at its first row, so this pull must not load.
		pullUp();
		assertEquals("not at the last row", 0, loads);
		refreshView.setLoadMoreComplete();
		toBottom();
		assertEquals("at the bottom without a pull", 0, loads);

		// Now at the last row: the first pull loads, and a second pull before setLoadMoreComplete
		// is ignored.
		pullUp();
		assertEquals(1, loads);
		pullUp();
		assertEquals("still loading", 1, loads);

		refreshView.setLoadMoreComplete();
		pullUp();
		assertEquals(2, loads);

		refreshView.setLoadMoreComplete();
		// With refreshing on, even a pull at the last row after completion must not load.
		refreshView.setRefreshing(true);
		pullUp();
		assertEquals("no load-more while refreshing", 2, loads);
	}
}
