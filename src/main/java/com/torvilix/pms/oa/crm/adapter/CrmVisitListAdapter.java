/*
 * Binds a list of CrmCustomerVisit records to list rows. setData must be called with a list before
 * the widget asks for getCount, because the list field starts unset. The adapter keeps a reference
 * to the caller's list, not a copy. getView inflates a row once and caches its text views in a
 * ViewHolder stored as the row's tag. On each bind it copies the text fields and turns numeric
 * string codes into labels or visibility.
 */
package com.torvilix.pms.oa.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.crm.bean.CrmCustomerVisit;

import java.util.ArrayList;

public class CrmVisitListAdapter extends BaseAdapter{
	private static final String TAG = CrmVisitListAdapter.class.getSimpleName();
	private Context ctx;
	private LayoutInflater inflater;
	private ArrayList<CrmCustomerVisit> list;
	
	public CrmVisitListAdapter(Context ctx){
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}
	
	public void setData(ArrayList<CrmCustomerVisit> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CrmCustomerVisit getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so an id names a slot, not a visit record, and it shifts when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available. Otherwise the holder attached by
		// setTag is reused, which skips the findViewById lookups.
		if(convertView == null){
			convertView = this.inflater.inflate(R.layout.crm_visit_list_item, null);
			holder = new ViewHolder();
			holder.custFullNameTv = (TextView)convertView.findViewById(R.id.custFullNameTv);
			holder.holderNameTv = (TextView)convertView.findViewById(R.id.holderNameTv);
			holder.visitTimeTv = (TextView)convertView.findViewById(R.id.visitTimeTv);
			holder.visitBriefTv = (TextView)convertView.findViewById(R.id.visitBriefTv);
			holder.createNameTv = (TextView)convertView.findViewById(R.id.createNameTv);
			holder.weekNewCustTv = (TextView)convertView.findViewById(R.id.weekNewCustTv);
			holder.visitStateTv = (TextView)convertView.findViewById(R.id.visitStateTv);
			holder.visitModeTv = (TextView)convertView.findViewById(R.id.visitModeTv);
			holder.sellStatusTv = (TextView)convertView.findViewById(R.id.sellStatusTv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		CrmCustomerVisit item = this.getItem(position);		
		holder.custFullNameTv.setText(item.getCustFullName());
		holder.holderNameTv.setText(item.getHolderName());
		holder.visitTimeTv.setText(item.getVisitTime());
		holder.visitBriefTv.setText(item.getVisitBrief());
		holder.createNameTv.setText(item.getCreateName());
		// Rows are recycled, so visibility is reset to GONE before the check; without this, a row
		// that once showed the marker would keep it for a record whose flag is not "0".
		holder.weekNewCustTv.setVisibility(View.GONE);
		// Codes are compared by calling equals on the record's string, so weekNewCust, visitState,
		// visitMode and sellStatus must be non-null for every record shown.
		if(item.getWeekNewCust().equals("0")){
			holder.weekNewCustTv.setVisibility(View.VISIBLE);
		}
		if(item.getVisitState().equals("0")){
			holder.visitStateTv.setVisibility(View.VISIBLE);
		}else{
			holder.visitStateTv.setVisibility(View.GONE);
		}
		String visitMode = item.getVisitMode();
		// Codes "0", "1" and "2" get fixed labels, following the visitMode field comment in
		// CrmCustomerVisit.
		if(visitMode.equals("0")){
			holder.visitModeTv.setText("上门");
		}else if(visitMode.equals("1")){
			holder.visitModeTv.setText("微信");
		}else if(visitMode.equals("2")){
			holder.visitModeTv.setText("电话");
		}
		String sellStatus = item.getSellStatus();
		// The labels match SellStatusEnum's desc for the same code; for example, sellStatus "4"
		// shows the same text as sell_state_4.
		if(sellStatus.equals("0")){
			holder.sellStatusTv.setText("潜在客户");
		}else if(sellStatus.equals("1")){
			holder.sellStatusTv.setText("销售初期");
		}else if(sellStatus.equals("2")){
			holder.sellStatusTv.setText("方案阶段");
		}else if(sellStatus.equals("3")){
			holder.sellStatusTv.setText("合同阶段");
		}else if(sellStatus.equals("4")){
			holder.sellStatusTv.setText("成交");
		}else if(sellStatus.equals("5")){
			holder.sellStatusTv.setText("合同实施");
		}else if(sellStatus.equals("6")){
			holder.sellStatusTv.setText("搁置");
		}
		return convertView;
	}

	/**
	 * Holds the row's text views, found once at inflation and kept as the row view's tag.
	 */
	private static class ViewHolder {
		public TextView custFullNameTv;
		public TextView holderNameTv;
		public TextView visitTimeTv;
		public TextView visitBriefTv;
		public TextView createNameTv;
		public TextView weekNewCustTv;
		public TextView visitStateTv;
		public TextView visitModeTv;
		public TextView sellStatusTv;
	}
}
