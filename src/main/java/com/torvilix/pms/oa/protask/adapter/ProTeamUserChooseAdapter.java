/*
 * Lists ProTeamInfo entries by username, reusing the task-type choice row layout and its
 * taskTypeNameTv view for each row, with rows recycled through a ViewHolder. setData keeps the
 * caller's list itself, so remove deletes from that same list.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTeamInfo;

import java.util.ArrayList;

public class ProTeamUserChooseAdapter extends BaseAdapter {

	private static final String TAG = "ProTeamUserChooseAdapter";
	private LayoutInflater inflater;
	private Context ctx;
	private ArrayList<ProTeamInfo> list;

	public ProTeamUserChooseAdapter(Context context) {
		this.ctx = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<ProTeamInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ProTeamInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ViewHolder holder;

		if (null == view) {

			view = inflater.inflate(R.layout.pro_task_type_choose_item, null);

			holder = new ViewHolder();
			holder.taskTypeNameTv = (TextView) view
					.findViewById(R.id.taskTypeNameTv);
			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}
		ProTeamInfo item = getItem(position);
		holder.taskTypeNameTv.setText(item.getUsername());
		return view;
	}

	/**
	 * 删除数据
	 * 
	 * @param position
	 */
	public void remove(int position) {
		// Only the list changes here; the shown rows update once notifyDataSetChanged is called. A
		// position outside 0 to size-1 throws IndexOutOfBoundsException from ArrayList.
		list.remove(position);
	}

	private static class ViewHolder {
		public TextView taskTypeNameTv;
	}
}
