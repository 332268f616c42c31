/*
 * Wraps an array in a platform ArrayAdapter so a WheelView can show each element's toString as a
 * row.
 */
package org.mitatix.diy.wheel.widget.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 数组数据的滚轮适配器，每项显示 toString()
 */
public class ArrayWheelAdapter<T> extends ArrayAdapter<T> {

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
