/*
 * Shows one editable row per ProTargetResult, labelled with its 1-based position and the result
 * name, and copies non-empty text the user types back into that item's result value. setData must
 * run before the list is shown, because getCount and getItem read the list with no null check.
 * Rows are recycled through a ViewHolder. Each bind retags the EditText with the current position,
 * detaches the previous watcher, sets the stored text and attaches a fresh watcher.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTargetResult;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ProTaskRequireEditItemAdapter extends BaseAdapter {

	private static final String TAG = "ProTaskRequireEditItemAdapter";
	private LayoutInflater inflater;
	private Context ctx;
	private ArrayList<ProTargetResult> list;

	public ProTaskRequireEditItemAdapter(Context context) {
		this.ctx = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<ProTargetResult> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ProTargetResult getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ViewHolder holder;

		if (null == view) {

			view = inflater.inflate(R.layout.pro_task_require_edit_item, null);

			holder = new ViewHolder();
			holder.taskLinkTargetName = (EditText) view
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
		// the tag tells the watcher which row the recycled EditText currently shows
		holder.taskLinkTargetName.setTag(Integer.valueOf(position));
		ProTargetResult item = getItem(position);
		// Position 0 shows 关键结果1 and position 2 shows 关键结果3.
		holder.targetResultName.setText("关键结果" + (position + 1));
		holder.targetResultValue.setText(item.getResultName());
		// Each bind creates a new watcher. Without detaching the last one, a recycled EditText
		// would gather one watcher per bind, and all of them would fire on every edit.
		if (holder.textWatcher != null) {
			holder.taskLinkTargetName.removeTextChangedListener(holder.textWatcher);
		}
		// A null or empty value clears the field, so a recycled row does not keep the text of the
		// row it showed before.
		if (StringUtils.isNotEmpty(item.getResultValue())) {
			holder.taskLinkTargetName.setText(item.getResultValue());
		} else {
			holder.taskLinkTargetName.setText("");
		}
		holder.textWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// The position is read from the tag at edit time instead of being captured. The
				// tag is rewritten on every bind, so it always names the row the EditText now
				// shows.
				Integer position = (Integer) holder.taskLinkTargetName.getTag();
				ProTargetResult itema = list.get(position);
				// Empty text is not written back, so clearing the field leaves the item's last
				// non-empty value in place.
				if (!TextUtils.isEmpty(s)) {
					itema.setResultValue(s.toString());
					list.set(position, itema);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
		holder.taskLinkTargetName.addTextChangedListener(holder.textWatcher);

		return view;
	}

	private static class ViewHolder {
		public EditText taskLinkTargetName;
		public TextView taskLinkTargetRequireName;
		public TextView targetResultName;
		public TextView targetResultValue;
		/**
		 * The watcher now attached to taskLinkTargetName, kept so the next bind of this row can
		 * detach it.
		 */
		public TextWatcher textWatcher;
	}
}
