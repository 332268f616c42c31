/*
 * Base for custom dialogs built from a theme, a window animation and a gravity. Dialog calls
 * onCreate the first time the dialog is shown, and only then does the subclass's initView supply
 * the content and the window settings get applied.
 */
package org.mitatix.utils.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import org.mitatix.utils.tools.ContinuationClickUtils;

/**
 * 自定义对话框的基类: 子类在initView中生成内容, 首次show时装入窗口
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	/**
	 * Kept for subclasses and for looking up the input method service.
	 */
	protected Context context;
	/** 窗口动画样式 */
	private int animStyle;
	/** 窗口位置, 如Gravity.BOTTOM */
	private int gravity;

	/**
	 * @param context                 context
	 * @param theme                   对话框主题, 如R.style.myCommonDimDialog
	 * @param animStyle               进出动画样式, 如R.style.dialog_bottom_anim
	 * @param gravity                 窗口位置
	 * @param canceledOnTouchOutside  点击空白区域是否关闭
	 */
	public BaseDialog(Context context, int theme, int animStyle, int gravity, boolean canceledOnTouchOutside) {
		super(context, theme);
		this.context = context;
		this.animStyle = animStyle;
		this.gravity = gravity;
		setCanceledOnTouchOutside(canceledOnTouchOutside);
	}

	/** 生成对话框内容 */
	protected abstract View initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called here rather than in the constructor, so fields the subclass sets after super()
		// are already in place.
		setContentView(initView());
		Window window = getWindow();
		window.setGravity(gravity);
		window.setWindowAnimations(animStyle);
		WindowManager.LayoutParams lp = window.getAttributes();
		// 底部菜单占满屏宽
		lp.width = gravity == Gravity.BOTTOM ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	/**
	 * 点击过滤: 隐藏键盘, 500ms内的连续点击返回false(不处理)
	 */
	public boolean filterClick(View v) {
		// Uses the stored context, and hides the keyboard even when the click is filtered.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && v != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		return !ContinuationClickUtils.isFastDoubleClick();
	}
}
