/*
 * Ring-shaped progress view. setProgress clamps the value to 0–100 and requests a redraw. onDraw
 * paints a full grey track and then a blue arc whose sweep is proportional to progress, both sized
 * from the view's smaller side.
 */
package org.mitatix.diy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条，进度 0~100
 */
public class CircularProgressView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress = 0;

	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setProgress(int progress) {
		// Clamps out-of-range input, for example 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(progress, 100));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no size constraint the view asks for 48dp square; resolveSize still honours exact
		// or at-most specs from the parent.
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Stroke width is a tenth of the smaller side. For a 100px square the stroke is 10 and r
		// is 40, so the oval spans 10 to 90 and the stroke's outer edge stops at 95, inside the
		// bounds.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		paint.setStrokeWidth(stroke);
		paint.setColor(0xFFE5E5E5);
		canvas.drawArc(oval, 0, 360, false, paint);
		// 从12点方向顺时针画已完成部分
		paint.setColor(0xFF3F8EF7);
		// The sweep is computed in float; 360f avoids integer truncation. Progress 25 gives 90
		// degrees, running from -90 (12 o'clock) to 0.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
	}
}
