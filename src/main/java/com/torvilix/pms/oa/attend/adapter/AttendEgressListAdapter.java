/*
 * Binds AttendEgress items to list rows, showing project name, creation time, start-to-end span,
 * duration and an approval-state badge. The caller owns the list passed to setData, and the
 * adapter reads it on every call, so changes appear after notifyDataSetChanged. getView reuses
 * recycled row views through a ViewHolder kept in the view's tag.
 */
package com.torvilix.pms.oa.attend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.attend.bean.AttendEgress;

import java.util.ArrayList;

public class AttendEgressListAdapter extends BaseAdapter {
	private static final String TAG = AttendEgressListAdapter.class.getSimpleName();
	
	private Context ctx;
	private LayoutInflater inflater;
	private ArrayList<AttendEgress> list;
	
	/**
	 * Only caches the inflater. setData must still be called before the adapter is used, since
	 * getCount reads the list directly.
	 */
	public AttendEgressListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}
	/**
	 * Keeps the caller's list by reference; after changing or replacing it the caller calls
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<AttendEgress> datas) {
		this.list = datas;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AttendEgress getItem(int position) {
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
		// Inflates and looks up the five TextViews once per new row view, then takes them from the
		// tag when the list recycles a view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.attend_egress_list_item, null);
			holder = new ViewHolder();
			holder.proNameTv = (TextView) convertView.findViewById(R.id.proNameTv);
			holder.createTimeTv = (TextView) convertView.findViewById(R.id.createTimeTv);
			holder.periodTv = (TextView) convertView.findViewById(R.id.periodTv);
			holder.durationTv = (TextView) convertView.findViewById(R.id.durationTv);
			holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AttendEgress  item = this.getItem(position);
		
		holder.proNameTv.setText(item.getProName());
		holder.createTimeTv.setText(item.getCreateTime());
		// Start and end are joined as "start ~ end".
		holder.periodTv.setText(item.getStartTime() + " ~ " + item.getEndTime());
		holder.durationTv.setText(item.getDuration());
		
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
		
		return convertView;
	}

	/**
	 * Holds a row's TextViews so getView skips findViewById on recycled views.
	 */
	private static class ViewHolder {
		public TextView proNameTv;//项目名称
		public TextView createTimeTv;//申请日期
		public TextView periodTv;//开始日期 ~ 结束日期
		public TextView durationTv;//时长
		public TextView stateTv;//状态，需要根据获取的状态，再特殊处理
	}
}
