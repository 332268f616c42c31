/*
 * Binds a list of AdmNotice records to list rows and turns each notice's string flags into labels
 * and background colours. setData hands in the list, and the adapter keeps that same list object,
 * so getCount, getItem and remove all read or change the caller's list. getView reuses recycled
 * rows through a ViewHolder kept in each row's tag. remove redraws the attached view by notifying
 * that the data changed.
 */
package com.torvilix.pms.oa.adm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.adm.bean.AdmNotice;

import java.util.ArrayList;

public class AdmNoticeListAdapter extends BaseAdapter {

	private static final String TAG = AdmNoticeListAdapter.class.getSimpleName();

	private Context ctx = null;
	private LayoutInflater inflater = null;
	/**
	 * Null until setData runs. getCount and getItem read it directly, so setData must be called
	 * before the adapter is asked for rows.
	 */
	private ArrayList<AdmNotice> list = null;

	public AdmNoticeListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Keeps the given list object rather than a copy and does not notify observers, so a caller
	 * that swaps data on a visible list must call notifyDataSetChanged itself.
	 */
	public void setData(ArrayList<AdmNotice> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AdmNotice getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not stay with a notice once remove shifts the
		// later items down.
		return position;
	}

	/**
	 * Changes the shared list, then redraws. A null or empty list, or a position at or past the
	 * end, is ignored. With 3 notices, remove(3) does nothing and remove(2) drops the last one.
	 */
	public void remove(int position) {
		if (this.list != null && this.list.size() > 0 && position < this.list.size()) {
			this.list.remove(position);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating the row and looking up its children happens only for a new row. A recycled row
		// gets its holder back from the tag set below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adm_notice_list_item, null);
			holder = new ViewHolder();
			holder.topFlagTv = (TextView) convertView.findViewById(R.id.topFlagTv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			holder.createTimeTv = (TextView) convertView.findViewById(R.id.createTimeTv);
			holder.issueByTv = (TextView) convertView.findViewById(R.id.issueByTv);
			holder.readTagTv = (TextView) convertView.findViewById(R.id.readTagTv);
			holder.secretFlagTv = (TextView) convertView.findViewById(R.id.secretFlagTv);
			holder.accessoryFlagTv = (TextView) convertView.findViewById(R.id.accessoryFlagTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AdmNotice item = getItem(position);
		// Flags are compared as strings, so each flag getter must return a non-null value. Only
		// exactly "1" makes the topFlagTv marker visible, and any other value hides it.
		if (item.getTopFlag().equals("1")) {
			holder.topFlagTv.setVisibility(View.VISIBLE);
		} else {
			holder.topFlagTv.setVisibility(View.GONE);
		}
		holder.titleTv.setText(item.getTitle());
		holder.createTimeTv.setText(item.getCreateTime());
		holder.issueByTv.setText(" by " + item.getIssueBy());
		// Each branch here and below sets both the text and the background, because a recycled row
		// still holds the previous notice's values. "0" gives the unread label and any other value
		// the read label.
		if (item.getReadTag().equals("0")) {
			holder.readTagTv.setText("未读");
			holder.readTagTv.setBackgroundResource(R.color.yellowDark);
		} else {
			holder.readTagTv.setText("已读");
			holder.readTagTv.setBackgroundResource(R.color.gray);
		}
		if (item.getSecretFlag().equals("0")) {
			holder.secretFlagTv.setText("公开");
			holder.secretFlagTv.setBackgroundResource(R.color.gray);
		} else {
			holder.secretFlagTv.setText("保密");
			holder.secretFlagTv.setBackgroundResource(R.color.redDark);
		}
		// "0" shows the no-attachment label in gray, and any other value shows the has-attachment
		// label in green.
		if (item.getAccessoryFlag().equals("0")) {
			holder.accessoryFlagTv.setText("无附件");
			holder.accessoryFlagTv.setBackgroundResource(R.color.gray);
		} else {
			holder.accessoryFlagTv.setText("有附件");
			holder.accessoryFlagTv.setBackgroundResource(R.color.greenDark);
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView topFlagTv;
		public TextView titleTv;
		public TextView createTimeTv;
		public TextView issueByTv;
		public TextView readTagTv;
		public TextView secretFlagTv;
		public TextView accessoryFlagTv;
	}
}
