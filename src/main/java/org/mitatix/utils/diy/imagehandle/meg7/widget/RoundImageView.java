/*
 * Draws an opaque rounded rectangle, with fixed corner radii, over a transparent bitmap of the
 * requested size. The getBitmap override uses the view's current width and height, giving
 * BaseImageView a rounded-corner shape.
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
 * 圆角矩形imageview
 */
public class RoundImageView extends BaseImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static Bitmap getBitmap(int width, int height) {
		// 底图
		Bitmap base = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(base);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);// 任意色即可

		// base.getWidth() and base.getHeight() equal the width and height arguments, so the
		// rectangle spans the whole bitmap.
		RectF rectf = new RectF(0, 0, base.getWidth(), base.getHeight());
		// 圆角的弧度 越大越接近圆形
		float roundPx = 30;
		float ovalRPx = 20;
		// drawRoundRect takes the x radius first, then the y radius. Each corner is therefore an
		// elliptical arc 20 px wide and 30 px tall. Both radii are fixed pixel values and do not
		// scale with the bitmap size.
		canvas.drawRoundRect(rectf, ovalRPx, roundPx, paint);
		return base;
	}

	@Override
	public Bitmap getBitmap() {
		// Needs a laid-out view, because a zero width or height makes createBitmap throw.
		return getBitmap(getWidth(), getHeight());
	}
}
