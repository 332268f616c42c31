/*
 * Draws a vertical picker that shows the adapter's items as centered text, with the current item
 * darker between two divider lines, and lets a vertical drag change the current item. A drag adds
 * up a pixel offset. Each time the offset passes half an item height, the current item moves by
 * one through setCurrentItem, which calls every registered listener. Lifting the finger snaps the
 * offset back to zero with no animation.
 */
package org.mitatix.diy.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动切换当前项，当前项改变时通知监听
 */
public class WheelView extends View {

	private ListAdapter viewAdapter;
	private int currentItem = 0;
	/**
	 * onMeasure requests this many item heights.
	 */
	private int visibleItems = 5;
	/** 拖动中的偏移(像素)，向下为正 */
	private float offset = 0;
	/**
	 * Y of the previous touch event, so each move adds only the distance since the last one.
	 */
	private float lastY;
	/**
	 * 40 dp converted to pixels, e.g. 80 px at density 2; layout, drawing and the drag thresholds
	 * all use it.
	 */
	private final int itemHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
	}

	public void setViewAdapter(ListAdapter adapter) {
		this.viewAdapter = adapter;
		// 新数据比原来短时，当前项落到最后一项
		int count = getItemsCount();
		// E.g. current item 7 with a new 5-item adapter becomes 4, and with an empty adapter it
		// becomes 0. Listeners are not told about this change.
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项，超出范围时取最近的一项；有改变时通知监听
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// With no items the call is ignored and the current item keeps its value.
		if (count == 0) {
			return;
		}
		// E.g. with 10 items, -3 becomes 0 and 20 becomes 9.
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners run in the order they were added, after currentItem already holds the new
			// index.
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		// Read on every call, so a change in the adapter's count is seen without calling
		// setViewAdapter again.
		return viewAdapter == null ? 0 : viewAdapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// E.g. 5 items at 80 px plus 10 px padding top and bottom asks for 420 px, which
		// resolveSize then fits to the parent's limit.
		int h = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// 中间选中区的上下两条线
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, paint);
		canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, paint);
		// One extra row on each side is painted so rows that slide in during a drag are already
		// drawn; 5 visible items gives rows -3 to 3.
		int half = visibleItems / 2 + 1;
		// ascent is negative, so this is minus half the glyph height; subtracting it moves the
		// baseline down so the text centers on the row's middle.
		float textOffset = (paint.descent() + paint.ascent()) / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
			// String.valueOf shows the item's toString.
			canvas.drawText(String.valueOf(viewAdapter.getItem(index)), cx, cy + i * itemHeight + offset - textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the gesture go to the parent.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				// Stops an enclosing scroll container from taking over the vertical drag for the
				// rest of this gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// E.g. item height 80 and offset 130 after a downward drag: 130 > 40 leaves 50 and
				// moves up one item, 50 > 40 leaves -30 and moves up one more. At the first or
				// last item the loops stop early.
				offset += event.getY() - lastY;
				lastY = event.getY();
				// 拖过半项即切换：向下拖显示前面的项，向上拖显示后面的项
				while (offset > itemHeight / 2f && currentItem > 0) {
					offset -= itemHeight;
					setCurrentItem(currentItem - 1);
				}
				while (offset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
					offset += itemHeight;
					setCurrentItem(currentItem + 1);
				}
				// At either end the offset can stay past half an item, so it is clamped to half an
				// item height in each direction.
				offset = Math.max(-itemHeight / 2f, Math.min(offset, itemHeight / 2f));
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Any partial drag is discarded; the current item was already set during the
				// moves.
				offset = 0;
				invalidate();
				break;
		}
		return true;
	}
}
