/*
 * Binds a list of HrLeaveApply records to rows built from hr_leave_apply_list_item for an Android
 * list view. The caller passes the records through setData, and the list view then pulls rows
 * through getCount, getItem and getView. getView inflates a row or reuses one, keeping its text
 * views in a ViewHolder tag. It then fills in the project name, creation time, applicant, join
 * date, last work date and leave reason. The state code sets a Chinese label and its colors.
 */
package com.torvilix.pms.oa.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.hr.bean.HrLeaveApply;

import java.util.ArrayList;

/**
 * 离场申请adapter
 * 
 */
public class HrLeaveListAdapter extends BaseAdapter {
	private static final String TAG = HrLeaveListAdapter.class.getSimpleName();
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Stored by reference and read directly by getCount, so setData is needed before the adapter
	 * is attached or asked for its count.
	 */
	private ArrayList<HrLeaveApply> list;

	public HrLeaveListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	public void setData(ArrayList<HrLeaveApply> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HrLeaveApply getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so it changes whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Only a fresh row is inflated and searched for its views. A reused row takes the cached
		// views from its tag.
		if (convertView == null) {

			convertView = inflater
					.inflate(R.layout.hr_leave_apply_list_item, null);

			holder = new ViewHolder();

			holder.proNameTv = (TextView) convertView
					.findViewById(R.id.proNameTv);

			holder.createTimeTv = (TextView) convertView
					.findViewById(R.id.createTimeTv);

			holder.applyUserNameTv = (TextView) convertView
					.findViewById(R.id.applyUserNameTv);

			holder.joinDateTv = (TextView) convertView
					.findViewById(R.id.joinDateTv);

			holder.lastWorkDateTv = (TextView) convertView
					.findViewById(R.id.lastWorkDateTv);

			holder.leaveReasonTv = (TextView) convertView
					.findViewById(R.id.leaveReasonTv);

			holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HrLeaveApply item = getItem(position);

		holder.proNameTv.setText(item.getProName());

		holder.createTimeTv.setText(item.getCreateTime());

		holder.applyUserNameTv.setText(item.getApplyUserName());

		holder.joinDateTv.setText(item.getJoinDate());

		holder.lastWorkDateTv.setText(item.getLastWorkDate());

		// The leave reason is shown as given, with no prefix, unlike the reason in the member join
		// list.
		holder.leaveReasonTv.setText(item.getLeaveReason());

		String state = item.getState();
		// The state must be non-null. Each of the codes "0" to "3" sets the label, the background
		// color resource and the text color resolved through ctx.
		if (state.equals("0")) {
			// 审批中
			holder.stateTv.setText("审批中");
			holder.stateTv.setBackgroundResource(R.color.textBgPrimary);
			holder.stateTv.setTextColor(ctx.getResources().getColor(
					R.color.textColorPrimary));
		} else if (state.equals("1")) {
			// 驳回
			holder.stateTv.setText("驳回");
			holder.stateTv.setBackgroundResource(R.color.textBgDanger);
			holder.stateTv.setTextColor(ctx.getResources().getColor(
					R.color.textColorDanger));
		} else if (state.equals("2")) {
			// 确认
			holder.stateTv.setText("确认");
			holder.stateTv.setBackgroundResource(R.color.textBgSuccess);
			holder.stateTv.setTextColor(ctx.getResources().getColor(
					R.color.textColorSuccess));
		} else if (state.equals("3")) {
			// 已撤销
			holder.stateTv.setText("已撤销");
			holder.stateTv.setBackgroundResource(R.color.textBgInfo);
			holder.stateTv.setTextColor(ctx.getResources().getColor(
					R.color.textColorInfo));
		}

		return convertView;
	}

	/**
	 * Caches one row's seven text views so findViewById runs only once per inflated row.
	 */
	private static class ViewHolder {
		public TextView proNameTv;
		public TextView createTimeTv;
		public TextView applyUserNameTv;
		public TextView joinDateTv;
		public TextView lastWorkDateTv;
		public TextView leaveReasonTv;
		public TextView stateTv;
	}
}
