/*
 * Renders one row per project task, showing the task name, project, milestone, parent task,
 * workload, date span, creation time and a state label with its marker. A nonzero trip type shows
 * both the trip flag icon and the workload block, and zero hides them. The integer state picks one
 * of five label and drawable pairs. Rows are recycled through a ViewHolder in the view tag, and
 * the list from setData is read directly, so setData has to come first.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;

import java.util.ArrayList;

public class ProOverViewTaskAdapter extends BaseAdapter {
    private static final String TAG=ProOverViewTaskAdapter.class.getSimpleName();
    private ArrayList<ProTaskInfo> list;
    private Context ctx;
    private LayoutInflater inflater;

    public ProOverViewTaskAdapter(Context c){
        this.ctx=c;
        inflater=LayoutInflater.from(c);
    }

    public void setData(ArrayList<ProTaskInfo> list){
        this.list=list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProTaskInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            // Inflated without a parent, so the item root's layout attributes are not resolved
            // against the list.
            convertView=inflater.inflate(R.layout.pro_over_view_task_list_item,null);
            holder=new ViewHolder();
            holder.taskName=convertView.findViewById(R.id.taskName);
            holder.tripFlagImg=convertView.findViewById(R.id.tripFlagImg);
            holder.taskStateFlag=convertView.findViewById(R.id.taskStateFlag);
            holder.taskStateName=convertView.findViewById(R.id.taskStateName);
            holder.proItemNameValue=convertView.findViewById(R.id.proItemNameValue);
            holder.proItemMilestoneValue=convertView.findViewById(R.id.proItemMilestoneValue);
            holder.proItemMyMainTaskValue=convertView.findViewById(R.id.proItemMyMainTaskValue);
            holder.workloadLayer=convertView.findViewById(R.id.workloadLayer);
            holder.proItemWorkloadValue=convertView.findViewById(R.id.proItemWorkloadValue);
            holder.proItemDayValue=convertView.findViewById(R.id.proItemDayValue);
            holder.taskCreateTime=convertView.findViewById(R.id.taskCreateTime);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        ProTaskInfo taskModel=getItem(position);
        holder.taskName.setText(taskModel.getTaskName());
        holder.proItemNameValue.setText(taskModel.getProName());
        holder.proItemMilestoneValue.setText(taskModel.getMilestoneName());
        holder.proItemMyMainTaskValue.setText(taskModel.getParentTaskName());
        // Shows actual over planned workload, so actual 3 and planned 8 give "3/8".
        holder.proItemWorkloadValue.setText(taskModel.getActualWorkload()+"/"+taskModel.getTaskWorkload());
        // Joins the start and end day with "~" and no spaces, unlike the " ~ " in the project
        // overview row.
        holder.proItemDayValue.setText(taskModel.getTaskStartDay()+"~"+taskModel.getTaskEndDay());
        holder.taskCreateTime.setText(taskModel.getCreateTime());

        // Zero hides the trip flag and the workload block together, and any other value shows
        // both. Both branches set visibility, so a recycled row never keeps its previous task's
        // state.
        if (taskModel.getTaskTripType() == 0){
            holder.tripFlagImg.setVisibility(View.GONE);
            holder.workloadLayer.setVisibility(View.GONE);
        }else {
            holder.tripFlagImg.setVisibility(View.VISIBLE);
            holder.workloadLayer.setVisibility(View.VISIBLE);
        }

        // States 0 to 4 each set the label and the background. Any other value leaves the recycled
        // row's previous label and marker in place.
        switch(taskModel.getState()){
            case 0:
                holder.taskStateName.setText("未发布");
                holder.taskStateFlag.setBackground(ctx.getResources().getDrawable(R.drawable.pro_detail_milestone_unpublished));
                break;
            case 1:
                holder.taskStateName.setText("进行中");
                holder.taskStateFlag.setBackground(ctx.getResources().getDrawable(R.drawable.pro_detail_milestone_progress));
                break;
            case 2:
                holder.taskStateName.setText("已暂停");
                holder.taskStateFlag.setBackground(ctx.getResources().getDrawable(R.drawable.pro_detail_milestone_paused));
                break;
            case 3:
                holder.taskStateName.setText("已延期");
                holder.taskStateFlag.setBackground(ctx.getResources().getDrawable(R.drawable.pro_detail_milestone_extended));
                break;
            case 4:
                holder.taskStateName.setText("已完成");
                holder.taskStateFlag.setBackground(ctx.getResources().getDrawable(R.drawable.pro_detail_milestone_completed));
                break;
        }

        return convertView;
    }


    /**
     * Holds the eleven child views of a task row. workloadLayer is the container shown and hidden
     * together with tripFlagImg.
     */
    private static class ViewHolder{
        public TextView taskName;
        public ImageView tripFlagImg;
        public TextView taskStateFlag;
        public TextView taskStateName;

        public TextView proItemNameValue;
        public TextView proItemMilestoneValue;
        public TextView proItemMyMainTaskValue;
        public LinearLayout workloadLayer;
        public TextView proItemWorkloadValue;
        public TextView proItemDayValue;
        public TextView taskCreateTime;
    }
}
