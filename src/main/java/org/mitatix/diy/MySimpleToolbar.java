/*
 * Title bar with left, centre and right text views inflated from a layout. The constructor fills
 * their text from XML attributes; the public methods change the centre title, attach click
 * listeners to the side texts and toggle the right text's visibility.
 */
package org.mitatix.diy;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvilix.pms.R;

/**
 * 简单标题栏：左标题(leftBtn)、主标题、右标题(rightBtn)
 * 布局属性 app:leftTitle、app:mainTitle、app:rightTitle
 */
public class MySimpleToolbar extends RelativeLayout {

	/**
	 * Package-private and assigned only in the constructor, so the setters below rely on the
	 * inflated layout containing all three ids.
	 */
	TextView leftBtn, mainTitle, rightBtn;

	public MySimpleToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true makes the inflated views direct content of this RelativeLayout.
		LayoutInflater.from(context).inflate(R.layout.yck_diy_simple_toolbar, this, true);
		leftBtn = (TextView) findViewById(R.id.leftBtn);
		mainTitle = (TextView) findViewById(R.id.mainTitle);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MySimpleToolbar);
		// An attribute missing from the XML yields null, which the TextView shows as empty text.
		leftBtn.setText(a.getString(R.styleable.MySimpleToolbar_leftTitle));
		mainTitle.setText(a.getString(R.styleable.MySimpleToolbar_mainTitle));
		rightBtn.setText(a.getString(R.styleable.MySimpleToolbar_rightTitle));
		// The TypedArray is recycled after the last read; reading from it afterwards is not
		// allowed.
		a.recycle();
	}

	public void setMainTitle(String title) {
		mainTitle.setText(title);
	}

	public void setLeftTitleClickListener(View.OnClickListener listener) {
		leftBtn.setOnClickListener(listener);
	}

	public void setRightTitleClickListener(View.OnClickListener listener) {
		rightBtn.setOnClickListener(listener);
	}

	public void setRightTitleVisibility(int visibility) {
		rightBtn.setVisibility(visibility);
	}
}
