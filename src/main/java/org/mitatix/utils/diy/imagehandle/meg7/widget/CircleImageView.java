/*
 * Draws a black anti-aliased oval that fills a bitmap of the given size. The getBitmap override
 * builds that bitmap at the view's current width and height, giving BaseImageView its circular
 * shape.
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
 * 圆形imageview
 */
public class CircleImageView extends BaseImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * A new ARGB_8888 bitmap starts fully transparent, so only the oval is opaque and the corners
	 * stay clear. Equal sides give a circle: 100 by 100 yields radius 50.
	 */
	public static Bitmap getBitmap(int width, int height){
		Bitmap oldbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
	    Canvas canvas = new Canvas(oldbmp); 
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
	    paint.setColor(Color.BLACK); 
	    canvas.drawOval(new RectF(0, 0, width,height), paint);
	    return oldbmp;
	}

	@Override
	public Bitmap getBitmap() {
		// Before layout, getWidth and getHeight are 0, and Bitmap.createBitmap rejects a zero
		// size, so only call this once the view has been laid out.
		return getBitmap(getWidth(), getHeight());
	}
}
