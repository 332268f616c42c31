/*
 * GridView that expands to its full content height when placed inside a ScrollView.
 */
package org.mitatix.diy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在ScrollView里的GridView：高度展开到全部行
 */
public class MyScrollGridView extends GridView {

	public MyScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring height with AT_MOST and a huge bound makes the grid report the height of all
		// its rows instead of a scrolling window.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
