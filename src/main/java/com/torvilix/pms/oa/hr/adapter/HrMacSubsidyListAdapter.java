/*
 * Binds a list of HrMacSubsidy records to rows built from hr_mac_subsidy_list_item for an Android
 * list view. setData supplies the records, and the list view then uses getCount, getItem and
 * getView by position. getView inflates a row or reuses one, with its text views held in a
 * ViewHolder tag. It then fills in the project name, creation time, applicant, apply date and
 * apply type. The grant type is resolved through GrantTypeEnum rather than fixed codes. The state
 * code sets a Chinese label and colors, as in the other HR lists.
 */
package com.torvilix.pms.oa.hr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.hr.bean.HrMacSubsidy;
import com.torvilix.pms.oa.hr.enums.GrantTypeEnum;

import java.util.ArrayList;

/**
 * 电脑补贴adapter
 * 
 */
public class HrMacSubsidyListAdapter extends BaseAdapter {
	private static final String TAG = HrMacSubsidyListAdapter.class
			.getSimpleName();
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Held by reference and read directly by getCount, so setData must be called before the list
	 * view asks for rows.
	 */
	private ArrayList<HrMacSubsidy> list;

	public HrMacSubsidyListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	public void setData(ArrayList<HrMacSubsidy> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HrMacSubsidy getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id; the record carries no id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// New rows are inflated and their seven views are looked up once. Recycled rows reuse the
		// ViewHolder stored in their tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.hr_mac_subsidy_list_item,
					null);

			holder = new ViewHolder();

			holder.proNameTv = (TextView) convertView
					.findViewById(R.id.proNameTv);

			holder.createTimeTv = (TextView) convertView
					.findViewById(R.id.createTimeTv);

			holder.applyUserNameTv = (TextView) convertView
					.findViewById(R.id.applyUserNameTv);

			holder.applyDateTv = (TextView) convertView
					.findViewById(R.id.applyDateTv);

			holder.applyTypeTv = (TextView) convertView
					.findViewById(R.id.applyTypeTv);

			holder.grantTypeTv = (TextView) convertView
					.findViewById(R.id.grantTypeTv);

			holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HrMacSubsidy item = getItem(position);

		holder.proNameTv.setText(item.getProName());

		holder.createTimeTv.setText(item.getCreateTime());

		holder.applyUserNameTv.setText(item.getApplyUserName());

		holder.applyDateTv.setText(item.getApplyDate());

		// The apply type is shown as the raw string the record holds, with no lookup, unlike the
		// grant type.
		holder.applyTypeTv.setText(item.getApplyType());

		// Unlike the state column, grant type is looked up through GrantTypeEnum. A null or empty
		// code is skipped, and an unknown code gets a null result, so in both cases the view's
		// text is left empty.
		holder.grantTypeTv.setText("");
		if (!TextUtils.isEmpty(item.getGrantType())) {
			GrantTypeEnum grantTypeEnum = GrantTypeEnum.getEnumByCode(item
					.getGrantType());
			if (grantTypeEnum != null) {
				holder.grantTypeTv.setText(grantTypeEnum.getDesc());
			}
		}

		String state = item.getState();
		// The state must be non-null, since equals is called on it directly. Codes "0" to "3" each
		// set the label, the background color resource and the text color.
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
	 * Holds the text views of one inflated row so that getView can rebind them without searching
	 * again.
	 */
	private static class ViewHolder {
		public TextView proNameTv;
		public TextView createTimeTv;
		public TextView applyUserNameTv;
		public TextView applyDateTv;
		public TextView applyTypeTv;
		public TextView grantTypeTv;
		public TextView stateTv;
	}
}
