/*
 * Binds a list of post adjustment records to rows showing the company, department and post at
 * joining next to those after the adjustment. Each row also shows the adjustment date and an
 * approval state badge. setData hands in the list, and getView recycles rows through a tagged
 * holder and fills each one from the record at that position.
 */
package com.torvilix.pms.oa.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.hr.bean.HrPostAdjustment;

import java.util.ArrayList;

public class HrPostAdjustmentListAdapter extends BaseAdapter {
	private static final String TAG = HrPostAdjustmentListAdapter.class.getSimpleName();
	private Context ctx = null;
	private LayoutInflater inflater;
	private ArrayList<HrPostAdjustment> list;

	public HrPostAdjustmentListAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Stores the reference only, without copying it or notifying observers. getCount and getItem
	 * read it directly, so it must be set before the adapter is attached. A caller that swaps data
	 * later must call notifyDataSetChanged.
	 */
	public void setData(ArrayList<HrPostAdjustment> list) {
		this.list = list;
	}
		
	public int getCount() {
		return list.size();
	}

	public HrPostAdjustment getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		public TextView joinCompanyNameTv;
		public TextView joinDeptNameTv;
		public TextView joinPostNameTv;
		public TextView adjustmentDateTv;
		public TextView adjustmentCompanyNameTv;
		public TextView adjustmentDeptNameTv;
		public TextView adjustmentPostNameTv;
		public TextView stateTv;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			// A new row is inflated only when none is offered for reuse. Its eight text views are
			// looked up once and kept in the holder set as the row's tag.
			convertView = inflater.inflate(R.layout.hr_adjustment_post_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.joinCompanyNameTv = (TextView) convertView.findViewById(R.id.joinCompanyNameTv);
			viewHolder.joinDeptNameTv = (TextView) convertView.findViewById(R.id.joinDeptNameTv);
			viewHolder.joinPostNameTv = (TextView) convertView.findViewById(R.id.joinPostNameTv);
			viewHolder.adjustmentDateTv = (TextView) convertView.findViewById(R.id.adjustmentDateTv);
			viewHolder.adjustmentCompanyNameTv = (TextView) convertView.findViewById(R.id.adjustmentCompanyNameTv);
			viewHolder.adjustmentDeptNameTv = (TextView) convertView.findViewById(R.id.adjustmentDeptNameTv);
			viewHolder.adjustmentPostNameTv = (TextView) convertView.findViewById(R.id.adjustmentPostNameTv);
			viewHolder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The position indexes straight into the list set by setData, matching getCount and
		// getItemId.
		HrPostAdjustment obj = this.getItem(position);
		viewHolder.joinCompanyNameTv.setText(obj.getJoinCompanyName());
		viewHolder.joinDeptNameTv.setText(obj.getJoinDeptName());
		viewHolder.joinPostNameTv.setText(obj.getJoinPostName());
		viewHolder.adjustmentDateTv.setText(obj.getAdjustmentDate());
		viewHolder.adjustmentCompanyNameTv.setText(obj.getAdjustmentCompanyName());
		viewHolder.adjustmentDeptNameTv.setText(obj.getAdjustmentDeptName());
		viewHolder.adjustmentPostNameTv.setText(obj.getAdjustmentPostName());
		String state = obj.getState();
		// The state code picks the badge label, background and text color: "0" is under approval
		// in primary colors, "1" rejected in danger colors, "2" confirmed in success colors and
		// "3" revoked in info colors. Any other code sets nothing on the badge.
		if(state.equals("0")) {
			viewHolder.stateTv.setText("审批中");
			viewHolder.stateTv.setBackgroundResource(R.color.textBgPrimary);
			// getColor resolves the color resource to a color int for setTextColor, while
			// setBackgroundResource takes the resource id directly.
			viewHolder.stateTv.setTextColor(this.ctx.getResources().getColor(R.color.textColorPrimary));
		} else if(state.equals("1")) {
			viewHolder.stateTv.setText("驳回");
			viewHolder.stateTv.setBackgroundResource(R.color.textBgDanger);
			viewHolder.stateTv.setTextColor(this.ctx.getResources().getColor(R.color.textColorDanger));
		} else if(state.equals("2")) {
			viewHolder.stateTv.setText("确认");
			viewHolder.stateTv.setBackgroundResource(R.color.textBgSuccess);
			viewHolder.stateTv.setTextColor(this.ctx.getResources().getColor(R.color.textColorSuccess));
		} else if(state.equals("3")) {
			viewHolder.stateTv.setText("已撤销");
			viewHolder.stateTv.setBackgroundResource(R.color.textBgInfo);
			viewHolder.stateTv.setTextColor(this.ctx.getResources().getColor(R.color.textColorInfo));
		}
		return convertView;
	}
}
