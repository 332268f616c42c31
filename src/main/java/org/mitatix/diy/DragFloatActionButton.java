/*
 * Floating action button that can be dragged inside its parent. Touch events move it once the
 * finger passes the touch slop, keeping it within the parent's bounds. On release after a drag it
 * animates to the nearer side edge; on release without a drag it performs a click.
 */
package org.mitatix.diy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.support.design.widget.FloatingActionButton;

/**
 * 可拖动的悬浮按钮：拖动时跟随手指，松手后贴到最近的左右边；没有拖动则算点击
 */
public class DragFloatActionButton extends FloatingActionButton {

	private float lastX, lastY;
	private boolean isDrag;
	private final int touchSlop;

	public DragFloatActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Platform slop distance in pixels; smaller movements still count as a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The parent's size bounds the movement, so the button must sit inside a View parent.
		View parent = (View) getParent();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isDrag = false;
				setPressed(true);
				lastX = event.getRawX();
				lastY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - lastX;
				float dy = event.getRawY() - lastY;
				// lastX and lastY are not updated until dragging starts, so the slop test measures
				// total distance from the press point, not per-event jitter.
				if (!isDrag && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
					break;
				}
				isDrag = true;
				// Clamps x to between 0 and parentWidth − width so the button cannot leave the
				// parent horizontally; the next line does the same vertically.
				setX(Math.max(0, Math.min(getX() + dx, parent.getWidth() - getWidth())));
				setY(Math.max(0, Math.min(getY() + dy, parent.getHeight() - getHeight())));
				lastX = event.getRawX();
				lastY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				setPressed(false);
				if (isDrag) {
					// Compares the button's centre with the parent's centre. With parent width
					// 1080, button 150 and x 400, the centre is 475 < 540, so it snaps to 0.
					float toX = getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
					animate().x(toX).setDuration(200).start();
				} else {
					performClick();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				break;
		}
		// Every event is consumed, so clicks reach listeners only through the performClick call
		// above.
		return true;
	}
}
