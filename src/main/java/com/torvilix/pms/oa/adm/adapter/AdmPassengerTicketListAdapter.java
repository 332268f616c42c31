/*
 * Binds AdmPassengerTicket records to list rows. It turns coded trip-type and state strings into
 * labels and colours, and joins the route and dates into single lines. setData stores the caller's
 * list itself, and getCount and getItem read it directly. getView inflates a row only when no
 * recycled view is passed in, caches the child views in a ViewHolder kept in the row tag, and then
 * fills each field from the ticket at that position.
 */
package com.torvilix.pms.oa.adm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.adm.bean.AdmPassengerTicket;

import java.util.ArrayList;

public class AdmPassengerTicketListAdapter extends BaseAdapter {

	private static final String TAG = AdmPassengerTicketListAdapter.class.getSimpleName();

	private Context ctx = null;
	private LayoutInflater inflater = null;
	/**
	 * Set only through setData and must be non-null before the adapter is queried.
	 */
	private ArrayList<AdmPassengerTicket> list = null;

	public AdmPassengerTicketListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Stores the reference without notifying observers, so the caller triggers any redraw.
	 */
	public void setData(ArrayList<AdmPassengerTicket> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AdmPassengerTicket getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adm_passengerticket_list_item, null);
			holder = new ViewHolder();
			holder.proNameTv = (TextView) convertView.findViewById(R.id.proNameTv);
			holder.createTimeTv = (TextView) convertView.findViewById(R.id.createTimeTv);
			holder.tripTypeTv = (TextView) convertView.findViewById(R.id.tripTypeTv);
			holder.addressTv = (TextView) convertView.findViewById(R.id.addressTv);
			holder.dayTv = (TextView) convertView.findViewById(R.id.dayTv);
			holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AdmPassengerTicket item = getItem(position);
		holder.proNameTv.setText(item.getProName());
		holder.createTimeTv.setText(item.getCreateTime());
		// Only "0" (one way) and "1" (round trip) are mapped. Any other code sets no text here.
		if (item.getTripType().equals("0")) {
			holder.tripTypeTv.setText("单程");
		} else if (item.getTripType().equals("1")) {
			holder.tripTypeTv.setText("往返");
		}
		// For example, origin A and destination B give "A ~ B".
		holder.addressTv.setText(item.getOrigin() + " ~ " + item.getDestination());
		// The return date is added only for code "1". A one-way ticket departing D shows "D(出发)",
		// while a round trip returning R shows "D(出发)~R(返回)".
		String day = item.getDepartDay() + "(出发)";
		if (item.getTripType().equals("1")) {
			day += ("~" + item.getRevertDay() + "(返回)");
		}
		holder.dayTv.setText(day);
		String state = item.getState();
		// Each known state sets the label, background and text colour together, with the colour
		// read from the Context's resources. A state outside "0" to "3" changes none of them.
		if (state.equals("0")) {
			holder.stateTv.setText("审批中");
			holder.stateTv.setBackgroundResource(R.color.textBgPrimary);
			holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorPrimary));
		} else if (state.equals("1")) {
			holder.stateTv.setText("驳回");
			holder.stateTv.setBackgroundResource(R.color.textBgDanger);
			holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorDanger));
		} else if (state.equals("2")) {
			holder.stateTv.setText("确认");
			holder.stateTv.setBackgroundResource(R.color.textBgSuccess);
			holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorSuccess));
		} else if (state.equals("3")) {
			holder.stateTv.setText("已撤销");
			holder.stateTv.setBackgroundResource(R.color.textBgInfo);
			holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorInfo));
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView proNameTv;
		public TextView createTimeTv;
		public TextView tripTypeTv;
		public TextView addressTv;
		public TextView dayTv;
		public TextView stateTv;
	}
}
