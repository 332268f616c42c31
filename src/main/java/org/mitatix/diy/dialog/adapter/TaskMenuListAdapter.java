/*
 * Adapts a list of ProTaskInfo into two-line rows showing a task name and its project name,
 * recycling row views through a ViewHolder kept in each view's tag.
 */
package org.mitatix.diy.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;

import java.util.ArrayList;

import org.mitatix.utils.tools.Tools;

public class TaskMenuListAdapter extends BaseAdapter {
    private static final String TAG = TaskMenuListAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<ProTaskInfo> list;

    public TaskMenuListAdapter(Context ctx) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    /**
     * Keeps the caller's list itself; setData must come before display because getCount reads
     * list.size() unguarded, and remove changes that same list without notifying.
     */
    public void setData(ArrayList<ProTaskInfo> listData) {
        list = listData;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProTaskInfo getItem(int position) {
        return list.get(position);
    }

    public void remove(int position) {
        list.remove(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after remove.
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated only when no recycled view is offered; otherwise the holder in
        // its tag is reused, and both text views are set again for every row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yck_diy_dialog_menu_task_item, null);
            holder = new ViewHolder();
            holder.taskNameTv = (TextView) convertView.findViewById(R.id.taskNameTv);
            holder.proNameTv = (TextView) convertView.findViewById(R.id.proNameTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProTaskInfo proTaskInfo = getItem(pos);
        String taskName = Tools.convertObject(proTaskInfo.getTaskName());
        String proName = Tools.convertObject(proTaskInfo.getProName());

        holder.taskNameTv.setText(taskName);
        holder.proNameTv.setText(proName);
        return convertView;
    }

    private static class ViewHolder {
        public TextView taskNameTv;
        public TextView proNameTv;
    }
}
