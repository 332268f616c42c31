/*
 * Fills a ListView with RoomListAll bookings, one row each showing the time, the meeting name, the
 * room and the applicant, every value behind a Chinese label. setData hands in the list and must
 * come before the first getCount. Recycled rows keep their four TextViews in a ViewHolder stored
 * in the row tag.
 */
package com.torvilix.pms.oa.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.meeting.bean.RoomListAll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class meetingRoomListAllAdapter extends BaseAdapter {
	private ArrayList<RoomListAll> list;
	private LayoutInflater inflater;
	private Context ctx;
	private Map<String, String> checkItem;

	public meetingRoomListAllAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.checkItem = new HashMap<String, String>();
	}

	public void setData(ArrayList<RoomListAll> targetList) {
		this.list = targetList;
	}

	@Override
	public int getCount() {
		// Calling this before setData throws, because list is still null.
		return list.size();
	}

	@Override
	public RoomListAll getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is the position, so it only identifies a row until the list changes.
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
					R.layout.meeting_person_all_item, null);
			// 实例化viewHolder
			holder = new ViewHolder();

			holder.meeting_time = (TextView) convertView
					.findViewById(R.id.meeting_time);

			holder.meeting_name = (TextView) convertView
					.findViewById(R.id.meeting_name);

			holder.room_name = (TextView) convertView
					.findViewById(R.id.room_name);

			holder.meeting_apply = (TextView) convertView
					.findViewById(R.id.meeting_apply);

			// The tag carries the holder, so a recycled row goes straight to binding through the
			// else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RoomListAll task = getItem(position);
		// The plan day is shown unformatted, followed by a space and the time period. A null part
		// prints as "null" through string concatenation.
		holder.meeting_time.setText("会议时间:"+task.getPlanDay()+" "+task.getTimePeriod());
		holder.meeting_name.setText("会议名称:"+task.getMeetName());
		// The value behind the room-name label is the room id.
		holder.room_name.setText("会议室名称:"+task.getRoomId());
		holder.meeting_apply.setText("申请人:"+task.getCreateUserName());

		return convertView;
	}

	// 自定义控件集合
	private static class ViewHolder {

		public TextView meeting_time;
		public TextView meeting_name;
		public TextView room_name;
		public TextView meeting_apply;
	}
}
