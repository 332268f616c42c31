/*
 * Binds a list of HrJoinApply records to rows built from hr_join_apply_list_item for an Android
 * list view. setData supplies the records, and the list view then drives getCount, getItem and
 * getView by position. getView inflates a row or reuses one, caching its text views in a
 * ViewHolder set as the row's tag. It then fills in the project name, creation time, applicant and
 * official date. Finally it maps the state code to a Chinese label, a background color and a text
 * color.
 */
package com.torvilix.pms.oa.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.hr.bean.HrJoinApply;

import java.util.ArrayList;

/**
 * 入场申请adapter
 * 
 */
public class HrJoinListAdapter extends BaseAdapter {
	private static final String TAG = HrJoinListAdapter.class.getSimpleName();
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Held by reference and read directly by getCount, so setData must run before the adapter is
	 * used.
	 */
	private ArrayList<HrJoinApply> list;

	public HrJoinListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	public void setData(ArrayList<HrJoinApply> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HrJoinApply getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, not a value taken from the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A null convertView means a new row must be inflated and its views found. Otherwise the
		// holder kept in the tag is reused.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.hr_join_apply_list_item,
					null);

			holder = new ViewHolder();

			holder.proNameTv = (TextView) convertView
					.findViewById(R.id.proNameTv);

			holder.createTimeTv = (TextView) convertView
					.findViewById(R.id.createTimeTv);

			holder.applyUserNameTv = (TextView) convertView
					.findViewById(R.id.applyUserNameTv);

			holder.positiveDateTv = (TextView) convertView
					.findViewById(R.id.positiveDateTv);

			holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HrJoinApply item = getItem(position);

		holder.proNameTv.setText(item.getProName());

		holder.createTimeTv.setText(item.getCreateTime());

		holder.applyUserNameTv.setText(item.getApplyUserName());

		// The view named for a positive date is filled from the record's official date.
		holder.positiveDateTv.setText(item.getOfficialDate());

		String state = item.getState();
		// The state must be non-null. Codes "0" to "3" each choose a label, a background color
		// resource and a text color resolved through ctx.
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
	 * Caches the row's text views so getView can skip findViewById for a reused row.
	 */
	private static class ViewHolder {
		public TextView proNameTv;
		public TextView createTimeTv;
		public TextView applyUserNameTv;
		public TextView positiveDateTv;
		public TextView stateTv;
	}
}
