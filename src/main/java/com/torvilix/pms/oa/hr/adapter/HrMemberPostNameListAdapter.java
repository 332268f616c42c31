/*
 * Feeds a searchable list of post entries, each a map whose "desc" value fills a single text row.
 * setData installs one list as both the shown list and the backup reference. The filter reads the
 * backup, builds the matching subset on a worker thread and swaps it in as the shown list on the
 * UI thread. backList therefore keeps every entry while list follows the last search.
 */
package com.torvilix.pms.oa.hr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torvilix.pms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class HrMemberPostNameListAdapter extends BaseAdapter implements Filterable {
	private static final String TAG = HrMemberPostNameListAdapter.class.getSimpleName();
	private Context ctx = null;
	private LayoutInflater inflater;
	private List<Map<String, String>> list;

	public HrMemberPostNameListAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}
	
	/**
	 * Must be called before the adapter is bound, since list starts null and getCount reads it. It
	 * does not notify observers, so a caller refreshing a bound list must call
	 * notifyDataSetChanged itself.
	 */
	public void setData(List<Map<String, String>> list) {
		this.list = list;
		this.backList = list;
	}
	
	public int getCount() {
		return list.size();
	}

	public Map<String, String> getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		public TextView postNameTv;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with a null parent drops the parent's layout params. The holder tagged on
			// the row lets a recycled row skip the findViewById lookup.
			convertView = inflater.inflate(R.layout.hr_member_post_name_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.postNameTv = (TextView) convertView.findViewById(R.id.postNameTv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> obj = this.getItem(position);
		String code = Tools.convertObject(obj.get("code"));
		String desc = Tools.convertObject(obj.get("desc"));
		viewHolder.postNameTv.setText(desc);
		
		return convertView;
	}
	
	private List<Map<String, String>> backList;

	MyFilter mFilter;

	@Override
	public Filter getFilter() {
		// One filter is created on first request and reused for every later search.
		if(mFilter == null){
			mFilter = new MyFilter();
		}
		return mFilter;
	}

	// 自定义的过滤器
	class MyFilter extends Filter {

		public MyFilter() {
			super();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			MyLog.e(TAG, "performFiltering.charSequence=" + constraint);
			FilterResults filterResults = new FilterResults();

			List<Map<String, String>> newValues = new ArrayList<Map<String, String>>();
			// 执行过滤操作
			try {
				// An empty or null constraint restores the backup list itself rather than a copy,
				// so later searches start again from all entries.
				if(TextUtils.isEmpty(constraint)) {
					newValues = backList;
				} else {
					newValues = new ArrayList<Map<String, String>>();
					Map<String, String> tempNode = new HashMap<String, String>();
					
					if(backList != null && backList.size() > 0) {
						for(Map<String, String> node : backList) {
							String code = Tools.convertObject(node.get("code"));
							String desc = Tools.convertObject(node.get("desc"));
							// Matching is a case-sensitive substring test on desc only. With desc
							// "Project Manager", the constraint "Man" matches and "man" does not.
							if(desc.contains(constraint)) {
								newValues.add(node);
							}
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}

			filterResults.values = newValues;
			filterResults.count = newValues.size();
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			MyLog.e(TAG, "performFiltering.filterResults.count=" + results.count);
			list = (List<Map<String, String>>) results.values;
			// Zero matches invalidate the data set, so the list view drops its old rows. Any match
			// only signals changed contents.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}
}
