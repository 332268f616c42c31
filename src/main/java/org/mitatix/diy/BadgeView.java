/*
 * Draws a numeric badge over a target view. The constructor wraps the target in a new FrameLayout
 * inserted where the target was, and adds the badge as that frame's second child. show places the
 * badge in a corner chosen by badgePosition and makes it visible; hide makes it GONE again.
 */
package org.mitatix.diy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：把目标控件包进一个FrameLayout，数字盖在目标的一角
 */
public class BadgeView extends TextView {

	/** 位置 1左上 2右上 3左下 4右下 5居中 */
	private static final int[] GRAVITIES = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER};
	/**
	 * Defaults to 2, which maps to GRAVITIES[1], the top-right corner.
	 */
	private int badgePosition = 2;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// 5dp converted to pixels; the same value also drives the corner radius below.
		int pad = (int) (5 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		// Eight times the padding (about 40dp) is larger than a single text line, so the
		// background's ends round into a pill.
		bg.setCornerRadius(8 * pad);
		setBackground(bg);
		// The badge starts GONE and becomes visible only through show.
		setVisibility(View.GONE);

		// 目标在原父布局中的位置改由容器占据
		ViewGroup parent = (ViewGroup) target.getParent();
		// The index and layout params are captured before the removal so the container can take
		// exactly the target's slot and size. The target must already have a ViewGroup parent when
		// this runs.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The target must leave its old parent before it can be added to the container, because a
		// view can have only one parent.
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, lp);
		container.addView(target);
		// Added after the target, so the badge is drawn on top of it.
		container.addView(this);
	}

	/**
	 * Valid positions are 1 to 5; show subtracts 1 to index GRAVITIES, so other values fall
	 * outside the array.
	 */
	public void setBadgePosition(int position) {
		badgePosition = position;
	}

	public void show() {
		// Layout params are rebuilt on every call, so a position change takes effect at the next
		// show.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, GRAVITIES[badgePosition - 1]));
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
