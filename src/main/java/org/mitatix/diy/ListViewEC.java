/*
 * ListView that measures tall enough to show every row, for use inside a scrolling page.
 */
package org.mitatix.diy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度随内容展开的ListView(用于滚动页面中的提交材料列表)
 */
public class ListViewEC extends ListView {

	public ListViewEC(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size lets the list report the full height of all rows.
		// The shift keeps the size within the bits MeasureSpec reserves for size.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
