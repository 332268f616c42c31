/*
 * Keeps a CustomShapeImageView square by making its measured height match its measured width after
 * the parent has measured it.
 */
package org.mitatix.utils.diy.imagehandle.meg7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomShapeSquareImageView extends CustomShapeImageView {

	public CustomShapeSquareImageView(Context context, int resId, int shape, int borderWidth) {
		super(context, resId, shape, borderWidth);
	}

	public CustomShapeSquareImageView(Context context) {
		super(context);
	}

	public CustomShapeSquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomShapeSquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent must measure first so that getMeasuredWidth is valid. Its height is then
		// discarded: a view measured 200 wide and 120 high ends up 200 by 200, whatever the height
		// spec allowed.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 高度与宽度一致，保持正方形
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}

}
