/*
 * Shows a read-only list of ProTargetResult rows, each with a numbered label and the result name
 * in a plain TextView. setData supplies the list that getCount, getItem and getView read. Rows are
 * recycled through a ViewHolder kept in the view tag, and remove drops an entry and redraws at
 * once.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTargetResult;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ProTargetRequireItemDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context ctx;
    private ArrayList<ProTargetResult> list;
    private static final String TAG = "ProTargetRequireItemDetailAdapter";

    public ProTargetRequireItemDetailAdapter(Context context) {
        this.ctx = context;
        inflater = LayoutInflater.from(this.ctx);
    }

    /**
     * Keeps the caller's list by reference, so it must be set before the widget first calls
     * getCount.
     */
    public void setData(ArrayList<ProTargetResult> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public ProTargetResult getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Notifying after the removal makes every later row renumber, since the labels come from the
     * position.
     */
    public void remove(int index) {
        this.list.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.pro_target_require_detail_item, null);
            holder = new ViewHolder();

            holder.milestoneItemLineTv = (TextView) convertView.findViewById(R.id.milestone_item_line_tv);
            holder.proTargetResultName = (TextView)convertView.findViewById(R.id.proTargetResultName);
            holder.proTargetResultValue = (TextView)convertView.findViewById(R.id.proTargetResultValue);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.proTargetResultValue.setTag(position);
        ProTargetResult data = this.getItem(position);
        // Writing an empty string for a null or empty name matters because a recycled row would
        // otherwise keep the text of the entry it showed before.
        if(StringUtils.isNotEmpty(data.getResultName())) {
            holder.proTargetResultValue.setText(data.getResultName());
        } else {
            holder.proTargetResultValue.setText("");
        }
        // The number is position + 1, so the first row shows 1 and the third shows 3.
        holder.proTargetResultName.setText("关键结果" + (position + 1));

        return convertView;
    }

    private static class ViewHolder {
        public TextView milestoneItemLineTv;
        public TextView proTargetResultName;
        public TextView proTargetResultValue;
    }
}
