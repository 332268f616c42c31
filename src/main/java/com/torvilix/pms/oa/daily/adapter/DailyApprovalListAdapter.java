/*
 * Binds daily report entries to rows showing applicant, hours, task, project, day and content,
 * each with a checkbox whose state comes from a caller-supplied map of id to Boolean. Ticking a
 * box does not change that map. It only reports the new state and the entry through
 * IDailyApprovalChoice, so the caller must update the map and refresh for the choice to survive
 * row reuse. Both setData and setChoiceDailyMap must be called before the list is shown.
 */
package com.torvilix.pms.oa.daily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.daily.bean.DailyEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class DailyApprovalListAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<DailyEntity> list;
    HashMap<String, Boolean> choiceDailyMap;
    IDailyApprovalChoice interfaces;

    private static final String TAG = DailyApprovalListAdapter.class
            .getSimpleName();

    public DailyApprovalListAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(this.ctx);
    }

    public void setData(ArrayList<DailyEntity> list) {
        this.list = list;
    }

    public void setChoiceDailyMap(HashMap<String, Boolean> choiceDailyMap) {
        this.choiceDailyMap = choiceDailyMap;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DailyEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the entry from the same list object given to setData, so the caller's list changes
     * too. Nothing is notified; the caller must call notifyDataSetChanged afterwards.
     */
    public void remove(int position) {
        list.remove(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.daily_approval_list_item,
                    null);
            holder = new ViewHolder();
            holder.staffNameTv = (TextView) view.findViewById(R.id.staffNameTv);
            holder.hoursApplyTv = (TextView) view.findViewById(R.id.hoursApplyTv);
            holder.taskNameTv = (TextView) view.findViewById(R.id.taskNameTv);
            holder.proNameTv = (TextView) view.findViewById(R.id.proNameTv);
            holder.dayTv = (TextView) view.findViewById(R.id.dayTv);
            holder.jobContentTv = (TextView) view.findViewById(R.id.jobContentTv);
            holder.checkCbx = (CheckBox) view.findViewById(R.id.checkCbx);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final DailyEntity bean = getItem(position);
        holder.staffNameTv.setText(bean.getApplyUserName());
        holder.hoursApplyTv.setText(bean.getHoursApply());
        holder.taskNameTv.setText(bean.getTaskName());
        holder.proNameTv.setText(bean.getProName());
        holder.dayTv.setText(bean.getDailyDay());
        holder.jobContentTv.setText(bean.getJobContent());

        // An OnClickListener fires only for a user tap, so the setChecked call below does not
        // report a choice while a row is rebound. By the time isChecked is read, the box has
        // already toggled.
        holder.checkCbx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interfaces != null) {
                    CheckBox cbx = (CheckBox) v;
                    boolean isCheck = cbx.isChecked();
                    interfaces.choice(isCheck, bean);
                }
            }
        });

        // A missing id means unchecked. For example, if the map holds only id A mapped to true,
        // row A is checked and every other row is cleared, which also resets the checkbox of a
        // recycled view.
        boolean isChecked = choiceDailyMap.containsKey(bean.getId()) ?
                choiceDailyMap.get(bean.getId()) : false;
        holder.checkCbx.setChecked(isChecked);

        return view;
    }

    private static class ViewHolder {
        public TextView staffNameTv;
        public TextView hoursApplyTv;
        public TextView taskNameTv;
        public TextView proNameTv;
        public TextView dayTv;
        public TextView jobContentTv;
        public CheckBox checkCbx;
    }

    public void setInterfaces(IDailyApprovalChoice interfaces) {
        this.interfaces = interfaces;
    }

    public interface IDailyApprovalChoice {
        public void choice(boolean isCheck,DailyEntity bean);
    }
}
