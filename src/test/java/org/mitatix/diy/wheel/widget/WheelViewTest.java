/*
 * A Robolectric test drags a WheelView with raw touch events and checks its current item and the
 * change events it fires. It also checks how the item is clamped when the adapter shrinks or an
 * index is out of range.
 */
package org.mitatix.diy.wheel.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.diy.wheel.widget.adapters.ArrayWheelAdapter;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void dragMovesItemByItemAndStopsAtEnds() {
		Activity act = Robolectric.setupActivity(Activity.class);
		WheelView wheel = new WheelView(act, null);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(act, new String[]{"a", "b", "c", "d"}));
		act.setContentView(wheel);
		// Idling the main looper runs layout, so the wheel has a size before touches are sent.
		shadowOf(Looper.getMainLooper()).idle();
		final List<String> changes = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		// Treats each item as 40 dp tall, so a drag of 2 * item moves exactly two items.
		float item = 40 * act.getResources().getDisplayMetrics().density;

		// 上拉两项
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// Moving up two item heights from y 300 and releasing lands on index 2, with one change
		// event per item passed.
		wheel.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300 - 2 * item, 0));
		wheel.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300 - 2 * item, 0));
		assertEquals(2, wheel.getCurrentItem());
		assertEquals("[0>1, 1>2]", changes.toString());

		// 拉过头停在最后一项
		wheel.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// Dragging up six items from index 2 would reach 8, but the wheel stops at the last index,
		// 3, even before any UP event.
		wheel.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 10, 300 - 6 * item, 0));
		assertEquals(3, wheel.getCurrentItem());

		// 换成更短的数据，当前项落到末项且不越界
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(act, new String[]{"x", "y"}));
		// The two-item adapter moves the current item from 3 to the last valid index, 1, and
		// setCurrentItem(9) is clamped to 1 as well.
		assertEquals(1, wheel.getCurrentItem());
		wheel.setCurrentItem(9);
		assertEquals(1, wheel.getCurrentItem());
	}
}
