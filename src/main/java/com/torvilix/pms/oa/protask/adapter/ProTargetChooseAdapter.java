/*
 * Supplies a list widget with one row per ProTargetInfo, showing only each target's name in the
 * pro_task_type_choose_item layout. The list handed to setData is read directly by getCount,
 * getItem and getView, so setData must run before the widget asks for rows. Rows are recycled
 * through a ViewHolder stored in the view tag.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTargetInfo;

import java.util.ArrayList;

public class ProTargetChooseAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context ctx;
    private ArrayList<ProTargetInfo> list;
    private static final String TAG = "ProTargetChooseAdapter";

    public ProTargetChooseAdapter(Context context) {
        this.ctx = context;
        inflater = LayoutInflater.from(this.ctx);
    }

    /**
     * Keeps the caller's list itself rather than a copy, and the widget only redraws once
     * notifyDataSetChanged is called.
     */
    public void setData(ArrayList<ProTargetInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public ProTargetInfo getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever an item is removed.
        return position;
    }

    /**
     * Does not notify the widget, so the caller must call notifyDataSetChanged after removing for
     * the rows to redraw.
     */
    public void remove(int index) {
        this.list.remove(index);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProTargetChooseAdapter.ViewHolder holder = null;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.pro_task_type_choose_item, null);
            holder = new ProTargetChooseAdapter.ViewHolder();

            holder.taskTypeNameTv = (TextView) convertView.findViewById(R.id.taskTypeNameTv);

            // Storing the holder in the tag lets a recycled row skip the findViewById lookup on
            // later binds.
            convertView.setTag(holder);
        } else {
            holder = (ProTargetChooseAdapter.ViewHolder) convertView.getTag();
        }

        ProTargetInfo data = this.getItem(position);
        holder.taskTypeNameTv.setText(data.getTargetName());

        return convertView;
    }

    private static class ViewHolder {
        public TextView taskTypeNameTv;
    }
}
