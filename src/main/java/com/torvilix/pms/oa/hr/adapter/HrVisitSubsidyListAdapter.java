/*
 * Binds a list of visit subsidy records to rows showing the project, applicant, home and travel
 * places, the subsidy period with its day count and amount, and an approval state badge. setData
 * supplies the list, and getView fills a recycled or new row through its tagged holder. Most
 * values get a short Chinese label or unit added before display.
 */
package com.torvilix.pms.oa.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.hr.bean.HrVisitSubsidy;

import java.util.ArrayList;

public class HrVisitSubsidyListAdapter extends BaseAdapter {
	private static final String TAG = HrVisitSubsidyListAdapter.class.getSimpleName();
	private Context ctx = null;
	private LayoutInflater inflater;
	private ArrayList<HrVisitSubsidy> list;

	public HrVisitSubsidyListAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Stores the reference only, without copying it or notifying observers. getCount and getItem
	 * read it directly, so it must be set before the adapter is attached. Later swaps need a
	 * notifyDataSetChanged call from the caller.
	 */
	public void setData(ArrayList<HrVisitSubsidy> list) {
		this.list = list;
	}
	
	public int getCount() {
		return list.size();
	}

	public HrVisitSubsidy getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		public TextView proNameTv;
		public TextView applyUserNameTv;
		public TextView baseAddressTv;
		public TextView travelAddressTv;
		public TextView subsidyStartDayTv;
		public TextView subsidyEndDayTv;
		public TextView subsidyDaysTv;
		public TextView subsidyPriceTv;
		public TextView stateTv;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflation happens only when no row is offered for reuse. The nine text views are
			// found once and cached in the holder kept as the row's tag.
			convertView = inflater.inflate(R.layout.hr_visit_subsidy_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.proNameTv = (TextView) convertView.findViewById(R.id.proNameTv);
			viewHolder.applyUserNameTv = (TextView) convertView.findViewById(R.id.applyUserNameTv);
			viewHolder.baseAddressTv = (TextView) convertView.findViewById(R.id.baseAddressTv);
			viewHolder.travelAddressTv = (TextView) convertView.findViewById(R.id.travelAddressTv);
			viewHolder.subsidyStartDayTv = (TextView) convertView.findViewById(R.id.subsidyStartDayTv);
			viewHolder.subsidyEndDayTv = (TextView) convertView.findViewById(R.id.subsidyEndDayTv);
			viewHolder.subsidyDaysTv = (TextView) convertView.findViewById(R.id.subsidyDaysTv);
			viewHolder.subsidyPriceTv = (TextView) convertView.findViewById(R.id.subsidyPriceTv);
			viewHolder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HrVisitSubsidy obj = this.getItem(position);
		viewHolder.proNameTv.setText(obj.getProName());
		viewHolder.applyUserNameTv.setText(obj.getApplyUserName());
		// Each place and date is followed by a bracketed tag naming it: home location, travel
		// location, subsidy start and subsidy end. This lets rows tell the similar-looking values
		// apart.
		viewHolder.baseAddressTv.setText(obj.getBaseAddress() + "(归属地)");
		viewHolder.travelAddressTv.setText(obj.getTravelAddress() + "(出差地)");
		viewHolder.subsidyStartDayTv.setText(obj.getSubsidyStartDay() + "(补助自)");
		viewHolder.subsidyEndDayTv.setText(obj.getSubsidyEndDay() + "(补助至)");
		// String concatenation formats the numbers: 3 days shows as "3(天)", and an amount of 150
		// shows as "￥:150(元)" with the yuan sign and unit around the value.
		viewHolder.subsidyDaysTv.setText(obj.getSubsidyDays() + "(天)");
		viewHolder.subsidyPriceTv.setText("￥:" + obj.getSubsidyPrice() + "(元)");
		String state = obj.getState();
		// The state code selects the badge label and color pair: "0" is under approval in primary
		// colors, "1" rejected in danger colors, "2" confirmed in success colors and "3" revoked
		// in info colors. Any other code leaves the badge untouched.
		if(state.equals("0")) {
			viewHolder.stateTv.setText("审批中");
			viewHolder.stateTv.setBackgroundResource(R.color.textBgPrimary);
			// The text color is resolved through the context's resources, while the background
			// takes the color resource id directly.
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
