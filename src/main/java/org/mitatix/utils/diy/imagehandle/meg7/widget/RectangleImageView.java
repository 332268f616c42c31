/*
 * Builds a bitmap of the given size, filled entirely with opaque black, to serve as the
 * rectangular shape for a BaseImageView. The getBitmap override sizes it to the view's current
 * width and height.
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
 * 矩形imageview
 */
public class RectangleImageView extends BaseImageView {

	public RectangleImageView(Context context) {
		super(context);
	}

	public RectangleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RectangleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The rectangle covers the whole bitmap, so every pixel is opaque, unlike the oval and rounded
	 * variants, which leave transparent corners.
	 */
	public static Bitmap getBitmap(int width, int height) {
		Bitmap oldbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(oldbmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		canvas.drawRect(new RectF(0, 0, width, height), paint);
		return oldbmp;
	}

	@Override
	public Bitmap getBitmap() {
		// Width and height are 0 before layout, and createBitmap throws on a zero size, so this
		// needs a laid-out view.
		return getBitmap(getWidth(), getHeight());
	}
}
