/*
 * Lists a meeting's PersonalDetailPlan entries in a ListView, each row showing the plan day with
 * its time period and the room id. setData provides the list and must be called before getCount.
 * Rows are recycled with a two-field ViewHolder kept in the row's tag.
 */
package com.torvilix.pms.oa.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.meeting.bean.PersonalDetailPlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.mitatix.utils.tools.DateTool;

public class meetingPersonalPlanAdapter extends BaseAdapter {
	private ArrayList<PersonalDetailPlan> list;
	private LayoutInflater inflater;
	private Context ctx;
	private Map<String, String> checkItem;

	public meetingPersonalPlanAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.checkItem = new HashMap<String, String>();
	}

	public void setData(ArrayList<PersonalDetailPlan> targetList) {
		this.list = targetList;
	}

	@Override
	public int getCount() {
		// Throws if the list has not been set yet.
		return list.size();
	}

	@Override
	public PersonalDetailPlan getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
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
					R.layout.meeting_person_detail_item, null);
			// 实例化viewHolder
			holder = new ViewHolder();

			holder.meeting_time = (TextView) convertView
					.findViewById(R.id.meeting_time);

			holder.room_name = (TextView) convertView
					.findViewById(R.id.room_name);

			// Keeping the holder in the tag means the else branch only casts it back instead of
			// searching the layout again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PersonalDetailPlan task = getItem(position);
		// The day goes through DateTool.dateTime and is followed by a space and the time period
		// string as given.
		holder.meeting_time.setText(DateTool.dateTime(task.getPlanDay())+" "+task.getTimePeriod());
		// The room id is shown directly as text, in the view field named room_name.
		holder.room_name.setText(task.getRoomId());
		return convertView;
	}

	// 自定义控件集合
	private static class ViewHolder {

		public TextView meeting_time;
		public TextView room_name;
		}
}
