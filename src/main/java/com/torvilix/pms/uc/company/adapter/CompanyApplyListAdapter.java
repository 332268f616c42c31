/*
 * Feeds a list view with the user's company applications, one row per record showing the platform
 * company's logo, name and registered address plus a coloured application-state label. setData
 * must be called before the list is shown, because getCount reads the list directly. Changes made
 * through remove, or to the supplied list, appear only after the caller notifies the adapter. Rows
 * are recycled through a ViewHolder kept as the view's tag, so getView rebinds the row's content
 * on each call.
 */
package com.torvilix.pms.uc.company.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.uc.company.bean.CompanyInfo;
import com.torvilix.pms.uc.company.bean.MemberCompanyInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CompanyApplyListAdapter extends BaseAdapter {
	
	private static final String TAG = CompanyApplyListAdapter.class.getSimpleName();

	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * The caller's list is held by reference, so remove also edits the caller's list. It stays
	 * null until setData runs.
	 */
	private ArrayList<MemberCompanyInfo> list;
	
	public CompanyApplyListAdapter(Context context) {
		this.ctx = context;
		inflater = LayoutInflater.from(ctx);
	}

	public void setData(ArrayList<MemberCompanyInfo> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// Throws NullPointerException if setData has not been called yet.
		return list.size();
	}

	@Override
	public MemberCompanyInfo getItem(int position) {
		return list.get(position);
	}

	/**
	 * Later items shift down one position, and the screen does not change until
	 * notifyDataSetChanged is called. An out-of-range position throws IndexOutOfBoundsException.
	 */
	public void remove(int position) {
		list.remove(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids of later rows change after a remove.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when the list has no recycled view to hand back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.company_apply_list_item, null);
			// 创建一个ViewHolder
			holder = new ViewHolder();
			// 初始化
			holder.logoIcon = (ImageView) convertView.findViewById(R.id.logoIcon);
			holder.companyNameTv = (TextView) convertView.findViewById(R.id.companyNameTv);
			holder.companyAddrTv = (TextView) convertView.findViewById(R.id.companyAddrTv);
			holder.applyStateTv = (TextView) convertView.findViewById(R.id.applyStateTv);
			// 设置标记
			convertView.setTag(holder);
		} else {
			// 得到ViewHolder
			holder = (ViewHolder) convertView.getTag();
		}

		MemberCompanyInfo item = getItem(position);
		// The displayed details come from the nested company record, not from the membership
		// record itself.
		CompanyInfo platCompany = item.getPlatCompany();
		// logo图片
		if (!TextUtils.isEmpty(platCompany.getLogoIcon())) {
			ImageLoader.getInstance().displayImage(platCompany.getLogoIcon(), holder.logoIcon);
		} else {
			// Cancelling any pending load on this recycled ImageView stops an earlier row's image
			// from arriving after the default logo is set.
			ImageLoader.getInstance().cancelDisplayTask(holder.logoIcon);
			holder.logoIcon.setImageResource(R.mipmap.img_company_logo);
		}
		// 名称
		holder.companyNameTv.setText(platCompany.getCompanyName());
		// 地址
		holder.companyAddrTv.setText(platCompany.getRegisterAddr());
		// 申请状态
		int state = item.getState();
		// State 0 shows "under approval" in blue, 1 "my company" in grey, 2 "rejected" in red and
		// 3 "left" in amber. Any other value leaves the label's text and colour as they were.
		if(state == 0) {
			holder.applyStateTv.setText("审批中");
			holder.applyStateTv.setTextColor(Color.parseColor("#4297e6"));
		} else if(state == 1) {
			holder.applyStateTv.setText("我的企业");
			holder.applyStateTv.setTextColor(Color.parseColor("#b0b0b0"));
		} else if(state == 2) {
			holder.applyStateTv.setText("拒绝");
			holder.applyStateTv.setTextColor(Color.parseColor("#ff0000"));
		} else if(state == 3) {
			holder.applyStateTv.setText("离职");
			holder.applyStateTv.setTextColor(Color.parseColor("#FFC257"));
		}
		
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter. One instance is created per inflated row.
	 */
	private static class ViewHolder {
		public ImageView logoIcon;
		public TextView companyNameTv;
		public TextView companyAddrTv;
		public TextView applyStateTv;
	}

}
