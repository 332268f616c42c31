/*
 * Binds workflow application records to list rows showing staff name, creation time, title and a
 * memo split onto lines. setData supplies the list by reference, and the ListView calls getCount,
 * getItem and getView. Each inflated row keeps its text views in a ViewHolder tag, so later binds
 * skip the lookups.
 */
package com.torvilix.pms.oa.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.work.bean.ActivitiApplyListBean;

import java.util.ArrayList;

public class WorkFlowApplyListAdapter extends BaseAdapter {
	
	private static final String TAG = WorkFlowApplyListAdapter.class.getSimpleName();
	
	private LayoutInflater inflater;
	private Context ctx;
	private ArrayList<ActivitiApplyListBean> list;

	public WorkFlowApplyListAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(this.ctx);
	}

	/**
	 * Keeps the caller's list without copying; call this before the adapter is queried, as
	 * getCount reads it directly.
	 */
	public void setData(ArrayList<ActivitiApplyListBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ActivitiApplyListBean getItem(int position) {
		return list.get(position);
	}

	/**
	 * Changes the shared list only; calling notifyDataSetChanged is left to the caller.
	 */
	public void remove(int position) {
		list.remove(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they are not stable across removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 在给View绑定显示的数据时，我们通常需要给View绑定一个Holder
		ViewHolder holder;
		// Only a row with no recycled view is inflated and has its views looked up; recycled rows
		// reuse the tagged holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.work_flow_approval_list_item, null);
			holder = new ViewHolder();
			holder.staffNameTv = (TextView) convertView.findViewById(R.id.staffNameTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			holder.businessMemoTv = (TextView) convertView.findViewById(R.id.businessMemoTv);
			holder.businessTitleTv = (TextView) convertView.findViewById(R.id.businessTitleTv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ActivitiApplyListBean bean = getItem(position);
		holder.staffNameTv.setText(bean.getStaffName());
		holder.timeTv.setText(bean.getCreateTime());
		// Commas become line breaks, so "x,y" shows on two lines; the memo must be non-null.
		holder.businessMemoTv.setText(bean.getBusinessMemo().replaceAll(",", "\n"));
		holder.businessTitleTv.setText(bean.getTitle());

		return convertView;
	}

	private static class ViewHolder {
		public TextView staffNameTv;
		public TextView businessMemoTv;
		public TextView timeTv;
		public TextView businessTitleTv;
	}
}
