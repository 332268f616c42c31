/*
 * Binds AttendOvertime items to list rows, showing project name, creation time, overtime type,
 * start-to-end span, duration and an approval-state badge. setData hands over the caller's list by
 * reference; getCount and getItem read it directly, so it must be set before use. Recycled row
 * views keep their TextViews in a ViewHolder tag. Numeric state and type codes become fixed labels
 * during binding.
 */
package com.torvilix.pms.oa.attend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.attend.bean.AttendOvertime;

import java.util.ArrayList;

public class AttendOverTimeListAdapter extends BaseAdapter {
	private static final String TAG = AttendOverTimeListAdapter.class.getSimpleName();
	
	private Context ctx;
	private LayoutInflater inflater;
	private ArrayList<AttendOvertime> list;
	
	/**
	 * Only caches the inflater; the list comes later through setData.
	 */
	public AttendOverTimeListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Stores the caller's list by reference, so after changing it the caller calls
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<AttendOvertime> datas) {
		this.list = datas;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AttendOvertime getItem(int position) {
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
			convertView = inflater.inflate(R.layout.attend_overtime_list_item, null);
			holder = new ViewHolder();
			holder.proNameTv = (TextView) convertView.findViewById(R.id.proNameTv);
			holder.createTimeTv = (TextView) convertView.findViewById(R.id.createTimeTv);
			holder.typeTv = (TextView) convertView.findViewById(R.id.typeTv);
			holder.periodTv = (TextView) convertView.findViewById(R.id.periodTv);
			holder.durationTv = (TextView) convertView.findViewById(R.id.durationTv);
			holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AttendOvertime  item = this.getItem(position);
		holder.proNameTv.setText(item.getProName());
		holder.createTimeTv.setText(item.getCreateTime());
		// Start and end are joined as "start ~ end".
		holder.periodTv.setText(item.getStartTime() + " ~ " + item.getEndTime());
		holder.durationTv.setText(item.getDuration());
		
		//审批状态
		String state = item.getState();
		//0审批中,1驳回,2确认,3已撤销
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
		
		//加班类型：0部门要求1客户要求2个人申请
		String type = item.getType();
		// getType must not be null. Only codes 0, 1 and 2 set a label, for example "1" shows 客户要求;
		// any other value leaves typeTv unchanged.
		if(type.equals("0")){
			holder.typeTv.setText("部门要求");
		}else if(type.equals("1")){
			holder.typeTv.setText("客户要求");
		}else if(type.equals("2")){
			holder.typeTv.setText("个人申请");
		}
		
		return convertView;
	}

	/**
	 * Holds a row's TextViews so getView skips findViewById on recycled views.
	 */
	private static class ViewHolder {
		public TextView proNameTv;//项目名称 
		public TextView createTimeTv;//申请日期
		public TextView typeTv;//加班类型
		public TextView periodTv;//开始日期 ~ 结束日期
		public TextView durationTv;//加班时长
		public TextView stateTv;//状态，需要根据获取的状态，再特殊处理
	}
}
