/*
 * Six-digit numeric code field that draws its own boxes and digits instead of the normal text. It
 * inherits the change broadcast from MyEditText. The constructor limits input to six digits and
 * hides the cursor, background and native text. onDraw then paints one box per position,
 * highlights the next position to fill and draws each entered digit centred in its box.
 */
package org.mitatix.diy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * 6位验证码输入框：每位数字画在一个方框里，内容改变时同 MyEditText 发广播
 */
public class MyCodeInputEditText extends MyEditText {

	private static final int CODE_LENGTH = 6;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyCodeInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
		setCursorVisible(false);
		setBackground(null);
		// The real text is made transparent because the digits are painted manually in onDraw.
		setTextColor(Color.TRANSPARENT);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a width of 600, each box slot is 100 and the gap is 12.5, so box 0 spans x 12.5 to
		// 87.5.
		float boxWidth = getWidth() / (float) CODE_LENGTH;
		float gap = boxWidth / 8;
		String code = getText().toString();
		paint.setTextSize(getTextSize());
		// Shifts the baseline by half the ascent+descent so glyphs centre vertically in the view.
		float textY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
		for (int i = 0; i < CODE_LENGTH; i++) {
			float left = i * boxWidth + gap;
			// 下一位要输入的框高亮
			paint.setColor(i == code.length() ? 0xFF3F8EF7 : 0xFFCCCCCC);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(left, gap, left + boxWidth - 2 * gap, getHeight() - gap, paint);
			if (i < code.length()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xFF333333);
				// left + boxWidth/2 − gap is the centre of the drawn rectangle, because the box is
				// boxWidth − 2·gap wide starting at left.
				canvas.drawText(code.substring(i, i + 1), left + boxWidth / 2 - gap, textY, paint);
			}
		}
	}
}
