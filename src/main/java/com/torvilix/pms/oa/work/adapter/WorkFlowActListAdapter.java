/*
 * Binds workflow activity records to list rows, showing staff name, start time, a memo split onto
 * lines, a business-type label and a colored approval state. A caller passes the list in with
 * setData, and the ListView then drives getCount, getItem and getView. Each inflated row keeps its
 * text views in a ViewHolder tag, so the lookups run only once per row. The list is held by
 * reference, so remove and any changes made by the caller act on the same ArrayList.
 */
package com.torvilix.pms.oa.work.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.work.bean.ActivitiActListBean;

import java.util.ArrayList;

import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class WorkFlowActListAdapter extends BaseAdapter {
	
	private static final String TAG = WorkFlowActListAdapter.class.getSimpleName();
	
	private LayoutInflater inflater;
	private Context ctx;
	private ArrayList<ActivitiActListBean> list;

	public WorkFlowActListAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(this.ctx);
	}

	/**
	 * Stores the caller's list itself, not a copy; it must be set before the adapter is queried,
	 * since getCount reads it directly.
	 */
	public void setData(ArrayList<ActivitiActListBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ActivitiActListBean getItem(int position) {
		return list.get(position);
	}

	/**
	 * Removes from the shared list without notifying; the caller must call notifyDataSetChanged
	 * for the rows to redraw.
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
		// A new view is inflated, and its views looked up, only when no recycled row is passed in;
		// recycled rows reuse the holder stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.work_flow_act_list_item, null);
			holder = new ViewHolder();
			holder.staffNameTv = (TextView) convertView.findViewById(R.id.staffNameTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
			holder.businessMemoTv = (TextView) convertView.findViewById(R.id.businessMemoTv);
			holder.businessTypeTv = (TextView) convertView.findViewById(R.id.businessTypeTv);
			holder.businessStateTv = (TextView) convertView.findViewById(R.id.businessStateTv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ActivitiActListBean bean = getItem(position);
		holder.staffNameTv.setText(bean.getStaffName());
		holder.timeTv.setText(bean.getStartTime());
		// This layout's state field is hidden on every bind, since this list shows no state there.
		holder.stateTv.setVisibility(View.GONE);
		// Each comma in the memo becomes a line break, so "a,b" shows as two lines; the memo must
		// not be null.
		holder.businessMemoTv.setText(bean.getBusinessMemo().replaceAll(",", "\n"));
		holder.businessTypeTv.setText(Constants.getBusinessTypeMap().get(bean.getBusinessType()));
		String opinion = "";
		// The opinion is read only once the record has an end activity id; otherwise it stays
		// empty and the row shows as in progress.
		if (!TextUtils.isEmpty(bean.getEndActId())) {
			opinion = Tools.convertObject(bean.getOpinion());
		}
		// Every branch sets text, background and color, so a recycled row never keeps the previous
		// item's look: "0" is approved, "1" is rejected, and anything else, including empty, is in
		// progress.
		if (opinion.equals("0")) {
			holder.businessStateTv.setText("通过");
			holder.businessStateTv.setBackgroundResource(R.color.textBgSuccess);
			holder.businessStateTv.setTextColor(ctx.getResources().getColor(R.color.textColorSuccess));
		} else if (opinion.equals("1")) {
			holder.businessStateTv.setText("驳回");
			holder.businessStateTv.setBackgroundResource(R.color.textBgDanger);
			holder.businessStateTv.setTextColor(ctx.getResources().getColor(R.color.textColorDanger));
		} else {
			holder.businessStateTv.setText("处理中");
			holder.businessStateTv.setBackgroundResource(R.color.textBgWarning);
			holder.businessStateTv.setTextColor(ctx.getResources().getColor(R.color.textColorWarning));
		}
		// Logged on every bind, so scrolling produces one entry per row shown.
		MyLog.e(TAG, "name="+bean.getStaffName()+",opinion="+opinion);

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
