/*
 * EditText that sends a broadcast after every content change, carrying only the action string.
 * Receivers must read the field contents themselves.
 */
package org.mitatix.diy;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框：内容改变时发出广播 org.mitatix.self.filter.textChange，页面据此刷新按钮状态
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires for every change, including programmatic setText, and is sent through the
				// view's context.
				getContext().sendBroadcast(new Intent("org.mitatix.self.filter.textChange"));
			}
		});
	}
}
