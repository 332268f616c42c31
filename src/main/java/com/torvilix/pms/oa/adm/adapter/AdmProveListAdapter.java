/*
 * Binds AdmProveApply records to list rows, one row per application. Names and creation time are
 * shown as they are, while the category, modality, template type and approval state arrive as
 * digit strings and are mapped to fixed labels. setData stores the caller's list itself, and
 * getCount, getItem and getView all index into it. A ViewHolder kept in each row's tag lets
 * getView skip the view lookups when a recycled row is reused.
 */
package com.torvilix.pms.oa.adm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.adm.bean.AdmProveApply;

import java.util.ArrayList;

public class AdmProveListAdapter extends BaseAdapter {

	private static final String TAG = AdmProveListAdapter.class.getSimpleName();

	private Context ctx = null;
	private LayoutInflater inflater = null;
	/**
	 * Null until setData is called, so the adapter must not be attached to a list view before
	 * then.
	 */
	private ArrayList<AdmProveApply> list = null;

	public AdmProveListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Takes the list object itself rather than a copy and does not notify observers, so later
	 * changes to that list show up only after the caller calls notifyDataSetChanged.
	 */
	public void setData(ArrayList<AdmProveApply> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AdmProveApply getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position as the id, so ids are tied to list order rather than to an
		// application.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The views are looked up only when a row is first inflated. On reuse the cached holder is
		// taken from the tag, so the tag must always hold this ViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adm_prove_list_item, null);
			holder = new ViewHolder();
			holder.applyUserNameTv = (TextView) convertView.findViewById(R.id.applyUserNameTv);
			holder.createTimeTv = (TextView) convertView.findViewById(R.id.createTimeTv);
			holder.useUserNameTv = (TextView) convertView.findViewById(R.id.useUserNameTv);
			holder.proveCategoryTv = (TextView) convertView.findViewById(R.id.proveCategoryTv);
			holder.proveModalityTv = (TextView) convertView.findViewById(R.id.proveModalityTv);
			holder.templateTypeTv = (TextView) convertView.findViewById(R.id.templateTypeTv);
			holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AdmProveApply item = getItem(position);
		holder.applyUserNameTv.setText(item.getApplyUserName());
		holder.createTimeTv.setText(item.getCreateTime());
		holder.useUserNameTv.setText(item.getUseUserName());
		// Each getter must return non-null, since equals is called on the result. Category codes
		// "0" to "2" map to employment, income and other proof. Codes outside that range set no
		// text.
		if (item.getProveCategory().equals("0")) {
			holder.proveCategoryTv.setText("在职证明");
		} else if (item.getProveCategory().equals("1")) {
			holder.proveCategoryTv.setText("收入证明");
		} else if (item.getProveCategory().equals("2")) {
			holder.proveCategoryTv.setText("其它");
		}
		// "0" is electronic and "1" is paper. Template type "0" is company and "1" is personal.
		if (item.getProveModality().equals("0")) {
			holder.proveModalityTv.setText("电子");
		} else if (item.getProveModality().equals("1")) {
			holder.proveModalityTv.setText("纸质");
		}
		if (item.getTemplateType().equals("0")) {
			holder.templateTypeTv.setText("公司");
		} else if (item.getTemplateType().equals("1")) {
			holder.templateTypeTv.setText("个人");
		}
		String state = item.getState();
		// States "0" to "3" each set label, background and text colour at once: pending, rejected,
		// confirmed and withdrawn. For example, "1" gives the rejected label on the danger
		// background with danger text colour.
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
		public TextView applyUserNameTv;
		public TextView createTimeTv;
		public TextView useUserNameTv;
		public TextView proveCategoryTv;
		public TextView proveModalityTv;
		public TextView templateTypeTv;
		public TextView stateTv;
	}

}
