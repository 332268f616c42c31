/*
 * Lists RoomLongList entries in a ListView, one row per room showing only its room name. setData
 * supplies the list, which must be set before getCount is called. Rows are recycled through a
 * single-field ViewHolder stored in each row's tag.
 */
package com.torvilix.pms.oa.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.meeting.bean.RoomLongList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class meetingLongAdapter extends BaseAdapter {
	private ArrayList<RoomLongList> list;
	private LayoutInflater inflater;
	private Context ctx;
	private Map<String, String> checkItem;

	public meetingLongAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.checkItem = new HashMap<String, String>();
	}

	public void setData(ArrayList<RoomLongList> targetList) {
		this.list = targetList;
	}

	@Override
	public int getCount() {
		// Throws until setData has provided a list.
		return list.size();
	}

	@Override
	public RoomLongList getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position is the id, so ids are not tied to a particular room.
		return arg0;
	}

	// 重写getView，自行构造出view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 定义一个ViewHolder存放项里面的控件
		ViewHolder holder = null;

		if (convertView == null) {
			// 导入listView里面的一项布局
			convertView = inflater.inflate(
					R.layout.meeting_long_item, null);
			// 实例化viewHolder
			holder = new ViewHolder();

			holder.room_name = (TextView) convertView
					.findViewById(R.id.room_name);

			// The holder travels with the row, so a recycled row skips the lookup in the else
			// branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RoomLongList task = getItem(position);
		// The name is set on every bind, overwriting whatever room the recycled row showed before.
		holder.room_name.setText(task.getRoomName());

		return convertView;
	}

	// 自定义控件集合
	private static class ViewHolder {

		public TextView room_name;
	}
}
