/*
 * Lists milestone types for selection, one row per TaskTypeMilestone showing its milestone name,
 * with recycled rows reusing a single cached TextView. setData must run before the list view
 * queries getCount, since the list field is null until then.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.TaskTypeMilestone;

import java.util.ArrayList;

public class ProMilestoneTypeChooseAdapter extends BaseAdapter {
    private static final String TAG = "ProMilestoneTypeChooseAdapter";
    private ArrayList<TaskTypeMilestone> list;

    private LayoutInflater inflater;
    private Context ctx;


    public ProMilestoneTypeChooseAdapter(Context c){
        this.ctx=c;
        inflater=LayoutInflater.from(c);
    }

    public void setData(ArrayList<TaskTypeMilestone> list){
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TaskTypeMilestone getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only removes the item from the held list and does not call notifyDataSetChanged, so the rows
     * on screen change after the caller notifies the adapter.
     */
    public void remove(int position){
        list.remove(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.pro_task_type_choose_item,null);
            holder=new ViewHolder();
            holder.taskTypeNameTv=convertView.findViewById(R.id.taskTypeNameTv);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        TaskTypeMilestone model=getItem(position);


        holder.taskTypeNameTv.setText(model.getMilestoneName());



        return convertView;
    }


    private static class ViewHolder{
        public TextView taskTypeNameTv;
    }
}
