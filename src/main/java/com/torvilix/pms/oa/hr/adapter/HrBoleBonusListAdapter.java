/*
 * Binds a list of HrBoleBonus records to rows built from hr_bole_bonus_list_item for an Android
 * list view. The caller hands over the records with setData; the list view then calls getCount,
 * getItem and getView for each visible position. setData does not refresh the view by itself.
 * getView inflates a row or reuses one and keeps its text views in a ViewHolder tag. It then fills
 * in the joined user's name, post, positive date and bonus, and turns the grant type and state
 * codes into Chinese labels; the state also sets the label's background and text colors.
 */
package com.torvilix.pms.oa.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.hr.bean.HrBoleBonus;

import java.util.ArrayList;

/**
 * 伯乐奖金发放adapter
 * 
 */
public class HrBoleBonusListAdapter extends BaseAdapter {
	private static final String TAG = HrBoleBonusListAdapter.class
			.getSimpleName();
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, and must be set through setData before the list view calls
	 * getCount, which reads its size directly.
	 */
	private ArrayList<HrBoleBonus> list;

	public HrBoleBonusListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	public void setData(ArrayList<HrBoleBonus> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HrBoleBonus getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row slot rather than a particular
		// record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Only a newly inflated row pays for the findViewById lookups; the holder stored as its
		// tag lets a recycled row reuse those views.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.hr_bole_bonus_list_item,
					null);

			holder = new ViewHolder();

			holder.joinUserNameTv = (TextView) convertView
					.findViewById(R.id.joinUserNameTv);

			holder.postNameTv = (TextView) convertView
					.findViewById(R.id.postNameTv);

			holder.positiveDateTv = (TextView) convertView
					.findViewById(R.id.positiveDateTv);

			holder.bonusTv = (TextView) convertView.findViewById(R.id.bonusTv);

			holder.grantTypeTv = (TextView) convertView
					.findViewById(R.id.grantTypeTv);

			holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HrBoleBonus item = getItem(position);

		holder.joinUserNameTv.setText(item.getJoinUserName());

		holder.postNameTv.setText(item.getPostName());

		holder.positiveDateTv.setText(item.getPositiveDate());

		// The amount is shown after a "￥:" prefix, so a bonus of 500 reads "￥:500".
		holder.bonusTv.setText("￥:" + item.getBonus());

		String grantType = item.getGrantType();
		// Cleared first so that a recycled row shows nothing when the code is neither "1" nor "2".
		// The grant type must be non-null, since equals is called on it.
		holder.grantTypeTv.setText("");
		if (grantType.equals("1")) {
			holder.grantTypeTv.setText("报销发放");
		} else if (grantType.equals("2")) {
			holder.grantTypeTv.setText("随工资发放");
		}

		String state = item.getState();
		// Each of the codes "0" to "3" sets the label, the background color resource and the text
		// color together. The state must be non-null.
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
	 * Holds one row's text views so that they are looked up only once per inflated row.
	 */
	private static class ViewHolder {
		public TextView joinUserNameTv;
		public TextView postNameTv;
		public TextView positiveDateTv;
		public TextView bonusTv;
		public TextView grantTypeTv;
		public TextView stateTv;
	}
}
