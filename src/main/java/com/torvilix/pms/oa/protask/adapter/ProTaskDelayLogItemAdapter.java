/*
 * Shows a list of ProTaskDelay records, one row per delay request. Each row gives the request
 * time, memo, two day values, the delayed workload, and a state icon and label. setData supplies
 * the list read by getCount, getItem and getView. Each bind maps the record's integer state to an
 * icon, a fixed label and a text colour taken from the Context's resources, then fills the text
 * fields from the record's getters.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTaskDelay;

import java.util.ArrayList;

public class ProTaskDelayLogItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context ctx;
    private ArrayList<ProTaskDelay> list;
    private static final String TAG = "ProTaskDelayLogItemAdapter";

    /**
     * The Context is kept to look up drawables and colours while binding rows, not only to build
     * the inflater.
     */
    public ProTaskDelayLogItemAdapter(Context context) {
        this.ctx = context;
        inflater = LayoutInflater.from(this.ctx);
    }

    /**
     * Stores the caller's list by reference; it must be set before the widget asks for a count.
     */
    public void setData(ArrayList<ProTaskDelay> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public ProTaskDelay getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to reuse, and its seven child views are
        // looked up once and kept in the holder.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.pro_task_log_item_delay, null);
            holder = new ViewHolder();

            holder.taskApplyTimeValueTv = (TextView) convertView.findViewById(R.id.taskApplyTimeValueTv);
            holder.taskDelayStateTv = (TextView) convertView.findViewById(R.id.taskDelayStateTv);
            holder.taskDelayStateImg = (ImageView) convertView.findViewById(R.id.taskDelayStateImg);
            holder.popTaskDelayTv = (TextView) convertView.findViewById(R.id.popTaskDelayTv);
            holder.popStartTimeTv = (TextView) convertView.findViewById(R.id.popStartTimeTv);
            holder.popTaskEndTimeTv = (TextView) convertView.findViewById(R.id.popTaskEndTimeTv);
            holder.popTaskWorkhourTv = (TextView) convertView.findViewById(R.id.popTaskWorkhourTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProTaskDelay data = this.getItem(position);
        // States 0 and 1 share the same icon and colour and differ only in label, while state 2
        // uses another icon and colour. Any other state matches no case, so a recycled row keeps
        // the icon, label and colour it last showed.
        switch (data.getState()) {
            case 0:
                holder.taskDelayStateImg.setBackground(ctx.getResources().getDrawable(R.mipmap.shenpi_icn));
                holder.taskDelayStateTv.setText("审批中");
                holder.taskDelayStateTv.setTextColor(ctx.getResources().getColor(R.color.task_delay_log_approval_4592E6));
                break;
            case 1:
                holder.taskDelayStateImg.setBackground(ctx.getResources().getDrawable(R.mipmap.shenpi_icn));
                holder.taskDelayStateTv.setText("驳回");
                holder.taskDelayStateTv.setTextColor(ctx.getResources().getColor(R.color.task_delay_log_approval_4592E6));
                break;
            case 2:
                holder.taskDelayStateImg.setBackground(ctx.getResources().getDrawable(R.mipmap.tongguo_icn));
                holder.taskDelayStateTv.setText("已通过");
                holder.taskDelayStateTv.setTextColor(ctx.getResources().getColor(R.color.task_delay_log_pass_2AB7A9));
                break;
        }
        holder.taskApplyTimeValueTv.setText(data.getCreateTime());
        holder.popTaskDelayTv.setText(data.getMemo());
        // popStartTimeTv receives the task's end day, while popTaskEndTimeTv receives the delay
        // end day.
        holder.popStartTimeTv.setText(data.getTaskEndDay());
        holder.popTaskEndTimeTv.setText(data.getDelayEndDay());
        // toString needs getDelayWorkload to return an object, so a record without a workload
        // value throws here.
        holder.popTaskWorkhourTv.setText(data.getDelayWorkload().toString());

        return convertView;
    }

    private static class ViewHolder {
        public TextView taskApplyTimeValueTv;
        public TextView taskDelayStateTv;
        public ImageView taskDelayStateImg;
        public TextView popTaskDelayTv;
        public TextView popStartTimeTv;
        public TextView popTaskEndTimeTv;
        public TextView popTaskWorkhourTv;
    }
}
