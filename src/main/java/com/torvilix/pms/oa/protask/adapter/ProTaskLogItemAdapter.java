/*
 * Shows ProTaskLog entries as a vertical timeline, each row giving the author name, time and
 * description from the entry. setData supplies the list read by getCount, getItem and getView, and
 * rows are recycled through a ViewHolder kept in the view tag. The top and bottom connector views
 * are switched per row from the position and the list size. This way the line joins consecutive
 * entries without reaching past either end.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTaskLog;

import java.util.ArrayList;

public class ProTaskLogItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context ctx;
    private ArrayList<ProTaskLog> list;
    private static final String TAG = "ProTaskLogItemAdapter";

    public ProTaskLogItemAdapter(Context context) {
        this.ctx = context;
        inflater = LayoutInflater.from(this.ctx);
    }

    /**
     * Keeps the caller's list by reference; getView reads its size on every bind to decide the
     * connectors.
     */
    public void setData(ArrayList<ProTaskLog> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public ProTaskLog getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.pro_task_delay_log_item, null);
            holder = new ViewHolder();

            holder.taskLogUsername = (TextView) convertView.findViewById(R.id.taskLogUsername);
            holder.taskLogTime = (TextView) convertView.findViewById(R.id.taskLogTime);
            holder.tasklogContextTv = (TextView) convertView.findViewById(R.id.tasklogContextTv);
            holder.topView = (TextView) convertView.findViewById(R.id.top_view);
            holder.bottomView = (TextView) convertView.findViewById(R.id.bottom_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProTaskLog data = this.getItem(position);

        holder.taskLogUsername.setText(data.getCreateUserName());
        holder.taskLogTime.setText(data.getCreateTime());
        holder.tasklogContextTv.setText(data.getLogDesc());

        // timeline connectors: hidden above the first entry and below the last one
        if(position == 0) {
            // A one-entry list only reaches this branch, so its bottom connector is hidden here too.
            holder.topView.setVisibility(View.INVISIBLE);
            holder.bottomView.setVisibility(this.list.size() == 1 ? View.INVISIBLE : View.VISIBLE);
        } else if(position == (this.list.size() -1)) {
            holder.topView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the connector's space, so the end rows keep the
            // same height as the middle rows.
            holder.bottomView.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set on every branch, so a recycled row never keeps the connectors of
            // the row it showed before.
            holder.topView.setVisibility(View.VISIBLE);
            holder.bottomView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView taskLogUsername;
        public TextView taskLogTime;
        public TextView tasklogContextTv;
        public TextView topView;
        public TextView bottomView;
    }
}
