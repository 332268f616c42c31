/*
 * Shows a user's meetings as ListView rows: a time range, a status word, the meeting and room
 * names, and a readable meeting period. getView turns raw fields into Chinese display text. The
 * state code becomes one of five labels, and the comma-separated period codes become day names
 * joined by commas. setData must supply the list before rows are requested, and recycled rows keep
 * their TextViews in a ViewHolder tag.
 */
package com.torvilix.pms.oa.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.meeting.bean.PersonalList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.mitatix.utils.tools.DateTool;

public class meetingPersonalListAdapter extends BaseAdapter {
	private ArrayList<PersonalList> list;
	private LayoutInflater inflater;
	private Context ctx;
	private Map<String, String> checkItem;

	public meetingPersonalListAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.checkItem = new HashMap<String, String>();
	}

	public void setData(ArrayList<PersonalList> targetList) {
		this.list = targetList;
	}

	@Override
	public int getCount() {
		// list is null before setData, so this throws if called earlier.
		return list.size();
	}

	@Override
	public PersonalList getItem(int arg0) {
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
					R.layout.meeting_person_item, null);
			// 实例化viewHolder
			holder = new ViewHolder();

			holder.meeting_time = (TextView) convertView
					.findViewById(R.id.meeting_time);

			holder.meeting_status = (TextView) convertView
					.findViewById(R.id.meeting_status);

			holder.meeting_name = (TextView) convertView
					.findViewById(R.id.meeting_name);

			holder.room_name = (TextView) convertView
					.findViewById(R.id.room_name);

			holder.meeting_period = (TextView) convertView
					.findViewById(R.id.meeting_period);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PersonalList task = getItem(position);
		// The begin and end days each go through DateTool.dateTime and are joined by "至" to form a
		// single range.
		holder.meeting_time.setText(DateTool.dateTime(task.getMeetBeginDay())+"至"+DateTool.dateTime(task.getMeetEndDay()));
		// State codes map as 0 not started, 1 started, 2 ended and 3 cancelled. Any other value
		// shows "其他".
		holder.meeting_status.setText(task.getMeetState()==0?"未开始":(task.getMeetState()==1?"已开始":(task.getMeetState()==2?"已结束":(task.getMeetState()==3?"已取消":"其他"))));
		holder.meeting_name.setText("会议名称:"+task.getMeetName());
		holder.room_name.setText("会议室名称:"+task.getRoomName());
		String rawMeetingPeriodWeek = task.getMeetPeriod();
		// For "1,3,,8" the split gives "1", "3", "" and "8". split also drops trailing empty
		// pieces. The period must not be null.
		String[] meetingPeriodArray = rawMeetingPeriodWeek.split(",");
		StringBuilder sb = new StringBuilder();
		for(String w : meetingPeriodArray){
			// Empty pieces, such as those from ",," or an empty period string, add neither a label
			// nor a comma.
			if(!w.equalsIgnoreCase("")){
				// Each break s1 leaves the labelled block after one label, so exactly one label is
				// appended per piece. Codes 0 to 8 are known, and anything else, such as "9" or "
				// 1" with a space, appends "未知".
				s1:{
				if(w.equalsIgnoreCase("0")){
					sb.append("每天");
					break s1;
				}
				if(w.equalsIgnoreCase("1")){
					sb.append("周一");
					break s1;
				}
				if(w.equalsIgnoreCase("2")){
					sb.append("周二");
					break s1;
				}
				if(w.equalsIgnoreCase("3")){
					sb.append("周三");
					break s1;
				}
				if(w.equalsIgnoreCase("4")){
					sb.append("周四");
					break s1;
				}
				if(w.equalsIgnoreCase("5")){
					sb.append("周五");
					break s1;
				}
				if(w.equalsIgnoreCase("6")){
					sb.append("周六");
					break s1;
				}
				if(w.equalsIgnoreCase("7")){
					sb.append("周日");
					break s1;
				}
				if(w.equalsIgnoreCase("8")){
					sb.append("临时");
					break s1;
				}
				else
					sb.append("未知");
				}
				// A comma follows every label, including the last one.
				sb.append(",");
			}
		}
		// 去掉末尾的逗号
		String ss = sb.length() > 0 ? sb.toString().substring(0,sb.toString().length()-1) : "";
		// With an empty ss the row still shows the "会议周期:" prefix alone.
		holder.meeting_period.setText("会议周期:"+ss);
		return convertView;
	}

	// 自定义控件集合
	private static class ViewHolder {

		public TextView meeting_time;
		public TextView meeting_status;
		public TextView meeting_name;
		public TextView room_name;
		public TextView meeting_period;	}
}
