/*
 * Shows SysOss entries as images, loading each URL through the global Universal Image Loader
 * instance. setData shares the caller's list, and remove refreshes the view after deleting. Each
 * recycled row keeps its ImageView in a ViewHolder tag.
 */
package com.torvilix.pms.oa.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvilix.pms.R;
import com.torvilix.pms.uc.member.bean.SysOss;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.mitatix.utils.tools.Tools;

public class WorkFlowOssPicListAdapter extends BaseAdapter {
	
	private static final String TAG = WorkFlowOssPicListAdapter.class.getSimpleName();
	
	private LayoutInflater inflater;
	private Context ctx;
	private ArrayList<SysOss> list;

	public WorkFlowOssPicListAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(this.ctx);
	}

	/**
	 * Keeps the caller's list reference; set it before the adapter is queried.
	 */
	public void setData(ArrayList<SysOss> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SysOss getItem(int position) {
		return list.get(position);
	}

	/**
	 * Deletes from the shared list, then notifies so the view redraws without the removed image.
	 */
	public void remove(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 在给View绑定显示的数据时，我们通常需要给View绑定一个Holder
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.work_flow_oss_pic_list_item, null);
			holder = new ViewHolder();
			holder.ossUrlImg = (ImageView) convertView.findViewById(R.id.ossUrlImg);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SysOss bean = getItem(position);
		// The placeholder is set first on every bind, so a recycled row never shows the previous
		// item's picture while loading or when the URL is empty.
		holder.ossUrlImg.setImageResource(R.mipmap.no_pic);
		// Loading starts only for a non-empty URL; otherwise the placeholder stays.
		if (!Tools.convertObject(bean.getUrl()).equals("")) {
			ImageLoader.getInstance().displayImage(bean.getUrl(), holder.ossUrlImg);
		}

		return convertView;
	}

	private static class ViewHolder {
		public ImageView ossUrlImg;
	}
}
