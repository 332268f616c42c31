/*
 * Binds ActivitiCcListBean records to rows, reusing the activity-list row layout but showing a
 * read or unread label in place of an approval state. The list given to setData is shared with the
 * caller, and the ListView pulls rows through getCount, getItem and getView. A ViewHolder tag
 * spares repeated view lookups on recycled rows.
 */
package com.torvilix.pms.oa.work.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.work.bean.ActivitiCcListBean;

import java.util.ArrayList;

import org.mitatix.utils.tools.Constants;

public class WorkFlowCcListAdapter extends BaseAdapter {
	
	private static final String TAG = WorkFlowCcListAdapter.class.getSimpleName();
	
	private LayoutInflater inflater;
	private Context ctx;
	private ArrayList<ActivitiCcListBean> list;

	public WorkFlowCcListAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(this.ctx);
	}

	/**
	 * Holds the caller's list by reference; it must be set before any getCount call.
	 */
	public void setData(ArrayList<ActivitiCcListBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ActivitiCcListBean getItem(int position) {
		return list.get(position);
	}

	/**
	 * Edits the shared list without notifying the view; the caller must refresh it.
	 */
	public void remove(int position) {
		list.remove(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 在给View绑定显示的数据时，我们通常需要给View绑定一个Holder
		ViewHolder holder;
		if (convertView == null) {
			// Uses the same row layout as the activity list; the field this adapter does not use
			// is hidden further down.
			convertView = inflater.inflate(R.layout.work_flow_act_list_item, null);
			holder = new ViewHolder();
			holder.staffNameTv = (TextView) convertView.findViewById(R.id.staffNameTv);
			holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			holder.businessMemoTv = (TextView) convertView.findViewById(R.id.businessMemoTv);
			holder.businessTypeTv = (TextView) convertView.findViewById(R.id.businessTypeTv);
			holder.businessStateTv = (TextView) convertView.findViewById(R.id.businessStateTv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ActivitiCcListBean bean = getItem(position);
		holder.staffNameTv.setText(bean.getStaffName());
		// State 1 shows the read label in gray, and any other value shows unread in red. Both
		// branches set the color, so recycled rows don't keep the old one.
		if (bean.getState() == 1) {
			holder.stateTv.setText("已读");
			holder.stateTv.setTextColor(Color.parseColor("#6c6c6c"));
		} else {
			holder.stateTv.setText("未读");
			holder.stateTv.setTextColor(Color.parseColor("#ff0000"));
		}
		holder.timeTv.setText(bean.getCreateTime());
		// The business title, not a memo, fills the memo field, with each comma turned into a line
		// break.
		holder.businessMemoTv.setText(bean.getBusinessTitle().replaceAll(",", "\n"));
		// The label is looked up by business key in the shared business-type map.
		holder.businessTypeTv.setText(Constants.getBusinessTypeMap().get(bean.getBusinessKey()));
		// Hidden on every bind, since this list has no approval state.
		holder.businessStateTv.setVisibility(View.GONE);

		return convertView;
	}

	private static class ViewHolder {
		public TextView staffNameTv;
		public TextView businessMemoTv;
		public TextView timeTv;
		public TextView stateTv;
		public TextView businessTypeTv;
		public TextView businessStateTv;
	}
}
