package org.mitatix.diy.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * 自定义的ViewHolder必须实现该接口
 */
public interface Holder<T> {
	/**
	 * 创建View
	 * 
	 * @param theContext
	 */
	View createView(Context theContext);

	/**
	 * 更新UI
	 * 
	 * @param theContext
	 * @param position
	 * @param data
	 */
	void UpdateUI(Context theContext, int position, T data);
}
