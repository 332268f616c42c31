/*
 * Binds a list of HrMemberJoin records to rows built from hr_member_join_list_item for an Android
 * list view. setData supplies the records, and the list view calls getCount, getItem and getView
 * by position. getView inflates a row or reuses one through a ViewHolder tag. It then shows the
 * member's name, mobile number and the apply reason after a "申请理由:" prefix. Unlike the other HR
 * lists, it shows no state.
 */
package com.torvilix.pms.oa.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.hr.bean.HrMemberJoin;

import java.util.ArrayList;

/**
 * 成员加入申请adapter
 * 
 */
public class HrMemberJoinListAdapter extends BaseAdapter {
	private static final String TAG = HrMemberJoinListAdapter.class
			.getSimpleName();
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Held by reference and read directly by getCount, so setData must be called before the list
	 * is shown.
	 */
	private ArrayList<HrMemberJoin> list;

	public HrMemberJoinListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	public void setData(ArrayList<HrMemberJoin> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HrMemberJoin getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Only new rows are inflated and their three views looked up. Reused rows get them from
		// the tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.hr_member_join_list_item,
					null);

			holder = new ViewHolder();

			holder.memberNameTv = (TextView) convertView
					.findViewById(R.id.memberNameTv);

			holder.mobileTv = (TextView) convertView
					.findViewById(R.id.mobileTv);

			holder.applyReasonTv = (TextView) convertView
					.findViewById(R.id.applyReasonTv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HrMemberJoin item = getItem(position);

		holder.memberNameTv.setText(item.getMemberName());

		holder.mobileTv.setText(item.getMobile());

		// The reason follows a fixed prefix, so a reason "加班" shows as "申请理由:加班". A null reason is
		// joined as the text "null".
		holder.applyReasonTv.setText("申请理由:" + item.getApplyReason());

		return convertView;
	}

	private static class ViewHolder {
		public TextView memberNameTv;
		public TextView mobileTv;
		public TextView applyReasonTv;
	}
}
