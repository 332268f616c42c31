/*
 * Supplies an oval or rectangle mask for BaseImageView, inset by a border width, and offers a
 * constructor that sets the shape, border and image together.
 */
package org.mitatix.utils.diy.imagehandle.meg7.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 自定义形状imageview：shape 为 1 时圆形，其余为矩形；遮罩四周留出 borderWidth 像素的边
 */
public class CustomShapeImageView extends BaseImageView {

	/**
	 * Only the four-argument constructor changes these; the other constructors keep shape 1 and no
	 * border.
	 */
	private int shape = 1;
	private int borderWidth = 0;

	public CustomShapeImageView(Context context, int resId, int shape, int borderWidth) {
		super(context);
		this.shape = shape;
		this.borderWidth = borderWidth;
		setImageResource(resId);
	}

	public CustomShapeImageView(Context context) {
		super(context);
	}

	public CustomShapeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomShapeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Bitmap getBitmap() {
		// ARGB_8888 provides the alpha channel that DST_IN reads; everything outside the shape
		// stays fully transparent.
		Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		// E.g. a 100 by 100 view with border 5 gets a shape spanning 5 to 95, leaving a 5 px
		// transparent margin; the black color itself never shows.
		RectF rect = new RectF(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth);
		if (shape == 1) {
			new Canvas(mask).drawOval(rect, paint);
		} else {
			new Canvas(mask).drawRect(rect, paint);
		}
		return mask;
	}
}
