/*
 * Process-wide single holder for one popup window. init closes any showing popup and creates a new
 * full-width one around the given content. The setters and showAtLocation then act on that current
 * popup, so init must be called first.
 */
package org.mitatix.diy;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 全局唯一的弹出窗管理：init 换上新内容(关掉上一个)，close 关闭当前窗
 */
public class PopupWindowManager {

	private static PopupWindowManager instance;
	private PopupWindow popupWindow;

	/**
	 * Lazily created under the class lock, so concurrent first calls share one instance.
	 */
	public static synchronized PopupWindowManager getInstance() {
		if (instance == null) {
			instance = new PopupWindowManager();
		}
		return instance;
	}

	public PopupWindowManager init(View contentView) {
		close();
		// Width matches the parent and height wraps the content.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public void setFocusable(boolean focusable) {
		// This and the following setters dereference popupWindow, which stays null until the first
		// init.
		popupWindow.setFocusable(focusable);
	}

	/** 背景色，设了背景点外部才可关闭 */
	public void setBackgroundDrawable(int color) {
		popupWindow.setBackgroundDrawable(new ColorDrawable(color));
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void close() {
		// Only a showing popup is dismissed, and the reference is kept, so a later init replaces
		// it.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
