/*
 * Shows read-only rows for ProTaskRequire items: a 1-based 关键结果 label, the target result name and
 * the item text. setData must be called before the list is displayed, because getCount reads the
 * list directly. Rows reuse their inflated view through a ViewHolder stored in the view's tag.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTaskRequire;

import java.util.ArrayList;

public class ProTaskRequireItemAdapter extends BaseAdapter {

	private static final String TAG = "ProTaskRequireItemAdapter";
	private LayoutInflater inflater;
	private Context ctx;
	private ArrayList<ProTaskRequire> list;

	public ProTaskRequireItemAdapter(Context context) {
		this.ctx = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<ProTaskRequire> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ProTaskRequire getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ViewHolder holder;

		// A null view means there is no row to recycle, so the layout is inflated and its
		// TextViews are looked up once and cached in the holder.
		if (null == view) {

			view = inflater.inflate(R.layout.pro_task_require_item, null);

			holder = new ViewHolder();
			holder.taskLinkTargetName = (TextView) view
					.findViewById(R.id.taskLinkTargetName);
			holder.taskLinkTargetRequireName = (TextView) view
					.findViewById(R.id.taskLinkTargetRequireName);
			holder.targetResultName = (TextView) view
					.findViewById(R.id.targetResultName);
			holder.targetResultValue = (TextView) view
					.findViewById(R.id.targetResultValue);
			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}
		ProTaskRequire item = getItem(position);
		// Position 0 is labelled 关键结果1.
		holder.targetResultName.setText("关键结果" + (position + 1));
		holder.targetResultValue.setText(item.getTargetResultName());
		// Every shown field is set on every bind, so a recycled row never keeps text from the row
		// it showed before.
		holder.taskLinkTargetName.setText(item.getItem());
		return view;
	}

	private static class ViewHolder {
		public TextView taskLinkTargetName;
		public TextView taskLinkTargetRequireName;
		public TextView targetResultName;
		public TextView targetResultValue;
	}
}
