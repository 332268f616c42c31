/*
 * onDraw renders the image into an offscreen layer, then draws the subclass's mask over it so the
 * image is kept only where the mask has alpha. getBitmap is called once and its result is reused
 * until the view's size changes.
 */
package org.mitatix.utils.diy.imagehandle.meg7.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按形状裁剪的imageview：子类由 getBitmap() 给出与控件同大小的遮罩，不透明处显示图片
 */
public abstract class BaseImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap maskBitmap;

	public BaseImageView(Context context) {
		super(context);
		// DST_IN keeps the destination pixels scaled by the mask's alpha and ignores the mask's
		// color.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 尺寸变了遮罩要重建
		maskBitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// At zero size there is nothing to draw, and a mask bitmap cannot be created with a zero
		// dimension.
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// The layer isolates the blending, so the mask cuts only this view's pixels and not what
		// is already drawn behind it.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		if (maskBitmap == null) {
			maskBitmap = getBitmap();
		}
		canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
		// Restoring composites the masked layer onto the real canvas.
		canvas.restoreToCount(layer);
	}

	public abstract Bitmap getBitmap();
}
