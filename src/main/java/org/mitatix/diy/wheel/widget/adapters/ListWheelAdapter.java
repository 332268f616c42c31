/*
 * Wraps a string list in a platform ArrayAdapter so a WheelView can show each string as a row.
 */
package org.mitatix.diy.wheel.widget.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 字符串列表的滚轮适配器
 */
public class ListWheelAdapter extends ArrayAdapter<String> {

	public ListWheelAdapter(Context context, List<String> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
