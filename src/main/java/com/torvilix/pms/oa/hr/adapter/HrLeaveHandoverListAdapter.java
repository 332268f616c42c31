/*
 * Binds a list of HrLeaveHandover records to rows built from hr_leave_handover_list_item for an
 * Android list view. The records come in through setData. The list view then asks getCount,
 * getItem and getView for each position, and setData does not refresh the view itself. getView
 * inflates a row or reuses one, with the row's text views cached in a ViewHolder tag. It then
 * fills in the project name, creation time, applicant, join date, last work date and handover
 * user. The state code becomes a Chinese label with matching background and text colors.
 */
package com.torvilix.pms.oa.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.hr.bean.HrLeaveHandover;

import java.util.ArrayList;

/**
 * 离场工作交接adapter
 * 
 */
public class HrLeaveHandoverListAdapter extends BaseAdapter {
	private static final String TAG = HrLeaveHandoverListAdapter.class
			.getSimpleName();
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Kept by reference and read directly by getCount and getItem, so it has to be set before the
	 * list view first asks for rows.
	 */
	private ArrayList<HrLeaveHandover> list;

	public HrLeaveHandoverListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	public void setData(ArrayList<HrLeaveHandover> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HrLeaveHandover getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id is tied to the slot and not to a particular
		// handover record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Inflating and looking up views happens only for a new row. A recycled row gets its views
		// back from the ViewHolder tag.
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.hr_leave_handover_list_item, null);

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

			holder.handoverUserNameTv = (TextView) convertView
					.findViewById(R.id.handoverUserNameTv);

			holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HrLeaveHandover item = getItem(position);

		holder.proNameTv.setText(item.getProName());

		holder.createTimeTv.setText(item.getCreateTime());

		holder.applyUserNameTv.setText(item.getApplyUserName());

		// The join date and last work date are shown as the strings the record holds, with no
		// formatting.
		holder.joinDateTv.setText(item.getJoinDate());

		holder.lastWorkDateTv.setText(item.getLastWorkDate());

		holder.handoverUserNameTv.setText(item.getHandoverUserName());

		String state = item.getState();
		// The state must be non-null, since equals is called on it. Codes "0" to "3" map to in
		// approval, rejected, confirmed and revoked, and each sets a label, a background color and
		// a text color.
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
	 * One holder per inflated row caches its seven text views for reuse.
	 */
	private static class ViewHolder {
		public TextView proNameTv;
		public TextView createTimeTv;
		public TextView applyUserNameTv;
		public TextView joinDateTv;
		public TextView lastWorkDateTv;
		public TextView handoverUserNameTv;
		public TextView stateTv;
	}
}
