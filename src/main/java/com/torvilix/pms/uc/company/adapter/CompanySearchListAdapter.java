/*
 * Feeds a list view with company search results, one row per company showing its logo, name and
 * registered address. It works like the application list adapter without the state label: setData
 * must come first, rows are recycled through a ViewHolder kept in the view tag, and a missing logo
 * URL falls back to a bundled image.
 */
package com.torvilix.pms.uc.company.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.uc.company.bean.CompanyInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CompanySearchListAdapter extends BaseAdapter {
	
	private static final String TAG = CompanySearchListAdapter.class.getSimpleName();

	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * The caller's list is held by reference and stays null until setData runs.
	 */
	private ArrayList<CompanyInfo> list;
	
	public CompanySearchListAdapter(Context context) {
		this.ctx = context;
		inflater = LayoutInflater.from(ctx);
	}

	public void setData(ArrayList<CompanyInfo> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// Throws NullPointerException if setData has not been called yet.
		return list.size();
	}

	@Override
	public CompanyInfo getItem(int position) {
		return list.get(position);
	}

	/**
	 * Later items shift down one position, and nothing redraws until the adapter is notified. A
	 * bad position throws IndexOutOfBoundsException.
	 */
	public void remove(int position) {
		list.remove(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift after a remove.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new layout is inflated only when no recycled row is offered.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.company_search_list_item, null);
			// 创建一个ViewHolder
			holder = new ViewHolder();
			// 初始化
			holder.logoIcon = (ImageView) convertView.findViewById(R.id.logoIcon);
			holder.companyNameTv = (TextView) convertView.findViewById(R.id.companyNameTv);
			holder.companyAddrTv = (TextView) convertView.findViewById(R.id.companyAddrTv);
			// 设置标记
			convertView.setTag(holder);
		} else {
			// 得到ViewHolder
			holder = (ViewHolder) convertView.getTag();
		}

		CompanyInfo item = getItem(position);
		// logo图片
		if (!TextUtils.isEmpty(item.getLogoIcon())) {
			ImageLoader.getInstance().displayImage(item.getLogoIcon(), holder.logoIcon);
		} else {
			// Cancelling stops a load started for the view's previous row from overwriting the
			// default image.
			ImageLoader.getInstance().cancelDisplayTask(holder.logoIcon);
			holder.logoIcon.setImageResource(R.mipmap.img_company_logo);
		}
		// 名称
		holder.companyNameTv.setText(item.getCompanyName());
		// 地址
		holder.companyAddrTv.setText(item.getRegisterAddr());
		
		return convertView;
	}

	private static class ViewHolder {
		public ImageView logoIcon;
		public TextView companyNameTv;
		public TextView companyAddrTv;
	}

}
