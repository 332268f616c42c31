/*
 * Binds AttendLeave items to list rows, showing project name, creation time, leave type,
 * start-to-end span, duration and an approval-state badge. The caller owns the list passed to
 * setData, and every adapter call reads it directly, so setData must come before the list view
 * queries the adapter. Rows reuse recycled views through a ViewHolder in the view's tag. Numeric
 * codes for state and leave type are turned into fixed labels as each row is bound.
 */
package com.torvilix.pms.oa.attend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.attend.bean.AttendLeave;

import java.util.ArrayList;

public class AttendLeaveListAdapter extends BaseAdapter {
	private static final String TAG = AttendLeaveListAdapter.class.getSimpleName();
	
	private Context ctx;
	private LayoutInflater inflater;
	private ArrayList<AttendLeave> list;
	
	/**
	 * Only caches the inflater; the list comes later through setData.
	 */
	public AttendLeaveListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}
	/**
	 * Stores the caller's list by reference, so after changing it the caller calls
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<AttendLeave> datas) {
		this.list = datas;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AttendLeave getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order, not the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Looks up the six TextViews once per new row view; recycled views take them from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.attend_leave_list_item, null);
			holder = new ViewHolder();
			holder.proNameTv = (TextView) convertView.findViewById(R.id.proNameTv);
			holder.createTimeTv = (TextView) convertView.findViewById(R.id.createTimeTv);
			holder.leaveTypeTv = (TextView) convertView.findViewById(R.id.leaveTypeTv);
			holder.leavePeriodTv = (TextView) convertView.findViewById(R.id.leavePeriodTv);
			holder.leaveDurationTv = (TextView) convertView.findViewById(R.id.leaveDurationTv);
			holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AttendLeave  item = this.getItem(position);
		
		holder.proNameTv.setText(item.getProName());
		holder.createTimeTv.setText(item.getCreateTime());
		// Start and end are joined as "start ~ end".
		holder.leavePeriodTv.setText(item.getStartTime() + " ~ " + item.getEndTime());
		holder.leaveDurationTv.setText(item.getDuration());
		
		//审批状态
		String state = item.getState();
		//0审批中1驳回2确认3已撤销
		if(state.equals("0")){
			holder.stateTv.setText("审批中");
			holder.stateTv.setBackgroundResource(R.color.textBgPrimary);
			holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorPrimary));
		}else if(state.equals("1")){
			holder.stateTv.setText("驳回");
			holder.stateTv.setBackgroundResource(R.color.textBgDanger);
			holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorDanger));
		}else if(state.equals("2")){
			holder.stateTv.setText("确认");
			holder.stateTv.setBackgroundResource(R.color.textBgSuccess);
			holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorSuccess));
		}else if(state.equals("3")){
			holder.stateTv.setText("已撤销");
			holder.stateTv.setBackgroundResource(R.color.textBgInfo);
			holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorInfo));
		}
		
		//请假类型：0事假1病假2调休3年假4婚假5丧假6产假7陪产假8产检假9其它
		String leaveType = item.getLeaveType();
		// getLeaveType must not be null. Codes 0 to 9 map to fixed labels, for example "3" shows
		// 年假, and any other value leaves leaveTypeTv unchanged.
		if(leaveType.equals("0")){
			holder.leaveTypeTv.setText("事假");
		}else if(leaveType.equals("1")){
			holder.leaveTypeTv.setText("病假");
		}else if(leaveType.equals("2")){
			holder.leaveTypeTv.setText("调休");
		}else if(leaveType.equals("3")){
			holder.leaveTypeTv.setText("年假");
		}else if(leaveType.equals("4")){
			holder.leaveTypeTv.setText("婚假");
		}else if(leaveType.equals("5")){
			holder.leaveTypeTv.setText("丧假");
		}else if(leaveType.equals("6")){
			holder.leaveTypeTv.setText("产假");
		}else if(leaveType.equals("7")){
			holder.leaveTypeTv.setText("陪产假");
		}else if(leaveType.equals("8")){
			holder.leaveTypeTv.setText("产检假");
		}else if(leaveType.equals("9")){
			holder.leaveTypeTv.setText("其它");
		}
		
		
		return convertView;
	}

	/**
	 * Holds a row's TextViews so getView skips findViewById on recycled views.
	 */
	private static class ViewHolder {
		public TextView proNameTv;//项目名称
		public TextView createTimeTv;//申请日期
		public TextView leaveTypeTv;//请假类型
		public TextView leavePeriodTv;//开始日期 ~ 结束日期
		public TextView leaveDurationTv;//请假时长
		public TextView stateTv;//状态，需要根据获取的状态，再特殊处理
	}
}
