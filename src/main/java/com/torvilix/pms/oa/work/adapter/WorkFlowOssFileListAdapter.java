/*
 * Lists SysOss entries by file name, one text row per entry. setData shares the caller's list, and
 * unlike the workflow record adapters, remove here refreshes the list view itself. Rows are
 * recycled through a ViewHolder tag that holds the single name view.
 */
package com.torvilix.pms.oa.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.uc.member.bean.SysOss;

import java.util.ArrayList;

public class WorkFlowOssFileListAdapter extends BaseAdapter {
	
	private static final String TAG = WorkFlowOssFileListAdapter.class.getSimpleName();
	
	private LayoutInflater inflater;
	private Context ctx;
	private ArrayList<SysOss> list;

	public WorkFlowOssFileListAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(this.ctx);
	}

	/**
	 * Stores the list reference; it must be set before getCount runs.
	 */
	public void setData(ArrayList<SysOss> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SysOss getItem(int position) {
		return list.get(position);
	}

	/**
	 * Removes the entry from the shared list and then triggers a redraw, so the row disappears at
	 * once; a position out of range throws before the refresh.
	 */
	public void remove(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 在给View绑定显示的数据时，我们通常需要给View绑定一个Holder
		ViewHolder holder;
		// Inflates the row and looks up the name view only for a fresh row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.work_flow_oss_file_list_item, null);
			holder = new ViewHolder();
			holder.ossFileName = (TextView) convertView.findViewById(R.id.ossFileName);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SysOss bean = getItem(position);
		holder.ossFileName.setText(bean.getFileName());

		return convertView;
	}

	private static class ViewHolder {
		public TextView ossFileName;
	}
}
