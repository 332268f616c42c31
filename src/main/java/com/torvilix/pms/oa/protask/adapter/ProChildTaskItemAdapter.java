/*
 * Renders each child task of a parent task as one list row for ProjectFatherSonTaskActivity,
 * filling its text fields from a ProTaskInfo and showing action buttons only when permission and
 * the task states allow. setData must be called before the list asks for its count, and
 * setFatherTaskInfo before any row is drawn, because getCount and getView use them without null
 * checks. Every button carries its row position as a tag. At click time that position is turned
 * back into a task, which is either sent to another screen in a Bundle or handed to the host
 * activity's showTaskStatus, publicTask or taskStateChange. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.act.ProChildTaskDetailActivity;
import com.torvilix.pms.oa.protask.act.ProChildTaskEditActivity;
import com.torvilix.pms.oa.protask.act.ProTaskLogActivity;
import com.torvilix.pms.oa.protask.act.ProjectFatherSonTaskActivity;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;

import java.util.ArrayList;

/**
 * @description 子任务列表子项
 */
public class ProChildTaskItemAdapter extends BaseAdapter {

    //操作权限，"1" 时显示操作按钮
    private String scopeAuth = "0";
    private static final String TAG = ProChildTaskItemAdapter.class.getSimpleName();
    private ProjectFatherSonTaskActivity ctx;
    private LayoutInflater inflater;
    private ArrayList<ProTaskInfo> list;
    /**
     * Parent task; its state 4 hides every action button in getView, and it is sent with each task
     * to the edit and detail screens.
     */
    private ProTaskInfo fatherTaskInfo;
    //当前登录用户今日工时
    private Integer userHours;

    public Integer getUserHours() {
        return userHours;
    }

    /**
     * Sent as the "userHours" int extra when edit is clicked, so it must be set to a non-null
     * value first: Bundle.putInt takes an int and unboxing null throws.
     */
    public void setUserHours(Integer userHours) {
        this.userHours = userHours;
    }

    public void setFatherTaskInfo(ProTaskInfo fatherTaskInfo) {
        this.fatherTaskInfo = fatherTaskInfo;
    }
    public ProChildTaskItemAdapter(ProjectFatherSonTaskActivity ctx){
        this.ctx = ctx;
        inflater = LayoutInflater.from(this.ctx);
    }
    /**
     * Keeps the caller's list itself and does not call notifyDataSetChanged, so the caller must
     * trigger the redraw.
     */
    public void setData(ArrayList<ProTaskInfo> list){
        this.list = list;
    }
    /**
     * Only the exact string "1" enables action buttons; a null value would throw in getView, where
     * equals is called on it.
     */
    public void setScopeAuth(String scopeAuth) {
        this.scopeAuth = scopeAuth;
    }
    public ProTaskInfo getFatherTaskInfo() {
        return fatherTaskInfo;
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public ProTaskInfo getItem(int i) {
        return list.get(i);
    }
    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A row is inflated and its views looked up once; recycled rows get the same holder back
        // from the tag.
        if(view == null){
            view = inflater.inflate(R.layout.pro_detail_child_task_item, null);
            holder = new ViewHolder();
            holder.taskName = (TextView)view.findViewById(R.id.taskName);//任务名称
            holder.tripFlagImg = (ImageView) view.findViewById(R.id.tripFlagImg);//行程任务标志
            holder.taskStateFlag = (TextView)view.findViewById(R.id.taskStateFlag);//任务状态标志
            holder.taskStateName = (TextView) view.findViewById(R.id.taskStateName);//任务状态名称
            holder.taskTypeTv = (TextView) view.findViewById(R.id.taskTypeTv);//任务类型
            holder.principalUserNameTv = (TextView)view.findViewById(R.id.principalUserNameTv);//负责人
            holder.workloadLayer = (LinearLayout)view.findViewById(R.id.workloadLayer);//工作量区域
            holder.workloadTv = (TextView)view.findViewById(R.id.workloadTv);//工作量
            holder.taskScoreTv = (TextView)view.findViewById(R.id.taskScoreTv);//得分
            holder.taskDayValue = (TextView)view.findViewById(R.id.taskDayValue);//任务周期
            holder.taskDetailBtn = (TextView)view.findViewById(R.id.taskDetailBtn);//查看
            holder.taskEditBtn = (TextView)view.findViewById(R.id.taskEditBtn);//编辑
            holder.taskStateBtn = (TextView)view.findViewById(R.id.taskStateBtn);//任务状态修改
            holder.taskPublicBtn = (TextView)view.findViewById(R.id.taskPublicBtn);//任务发布
            holder.taskCompleteBtn = (TextView)view.findViewById(R.id.taskCompleteBtn);//完成方式
            holder.taskLogBtn = (TextView)view.findViewById(R.id.taskLogBtn);//日志
            view.setTag(holder) ;
        }else{
            holder = (ViewHolder)view.getTag();
        }
        // Tags are reset on every bind because a recycled row may have shown another position; the
        // listeners read the tag only when clicked.
        holder.taskDetailBtn.setTag(i);
        holder.taskEditBtn.setTag(i);
        holder.taskStateBtn.setTag(i);
        holder.taskPublicBtn.setTag(i);
        holder.taskCompleteBtn.setTag(i);
        holder.taskLogBtn.setTag(i);
        //赋值
        final ProTaskInfo pi = this.getItem(i);
        holder.taskName.setText(pi.getTaskName());//标题
        // Trip type 0 hides the trip icon; any other value shows it.
        if(pi.getTaskTripType() == 0){//0:普通,1:行程
            holder.tripFlagImg.setVisibility(View.GONE);
        }else{
            holder.tripFlagImg.setVisibility(View.VISIBLE);
        }
        //(0,未发布;1,进行中;2,已暂停;3,已延期;4,已完成)
        switch (pi.getState()){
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
        // A state outside 0 to 4 matches no case, so a recycled row keeps the previous row's state
        // name and badge. The badge text is the type name, drawn over the state-coloured
        // background.
        holder.taskStateFlag.setText(pi.getTypeName());//类型标志
        holder.taskTypeTv.setText(pi.getTypeName());//任务类型
        holder.principalUserNameTv.setText(pi.getPrincipalUserName());//负责人
        // Shown as actual over planned, e.g. actual 3 and planned 8 give "3/8".
        holder.workloadTv.setText(pi.getActualWorkload()+ "/" + pi.getTaskWorkload());//工作量
        // The score must be non-null, since toString is called on it.
        holder.taskScoreTv.setText(pi.getScore().toString());//分值
        holder.taskDayValue.setText(pi.getTaskStartDay() + "~" + pi.getTaskEndDay());//周期
        // Trip tasks (1) hide the workload area; every other trip type shows it.
        if(pi.getTaskTripType() == 1){
            holder.workloadLayer.setVisibility(View.GONE);
        }else{
            holder.workloadLayer.setVisibility(View.VISIBLE);
        }
        //编辑
        holder.taskEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the edit screen with the tapped task, the parent task and the user's hours
                // under the keys the edit screen reads.
                Integer tag = (Integer) view.getTag();
                ProTaskInfo proTaskInfo = getItem(tag);
                Intent intent = new Intent(ctx, ProChildTaskEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProTaskInfo", proTaskInfo);
                bundle.putSerializable("fatherTaskInfo",fatherTaskInfo);
                bundle.putInt("userHours",userHours);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        //查看
        holder.taskDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets the task and parent, with "showButton" set to "no".
                Integer tag = (Integer) view.getTag();
                ProTaskInfo proTaskInfo = getItem(tag);
                Intent intent = new Intent(ctx, ProChildTaskDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProTaskInfo", proTaskInfo);
                bundle.putSerializable("fatherTaskInfo",fatherTaskInfo);
                bundle.putString("showButton","no");
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        //状态修改
        holder.taskStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer tag = (Integer) view.getTag();
                // Only the position is passed, so the host resolves the task from its own copy of
                // the data.
                ctx.showTaskStatus(tag);
            }
        });
        //发布任务
        holder.taskPublicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer tag = (Integer) view.getTag();
                ctx.publicTask(tag);
            }
        });
        //完成方式
        holder.taskCompleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Used for trip tasks, which complete through this button rather than the state
                // button.
                Integer tag = (Integer) view.getTag();
                // State 4 and score 10 are set on a copy of the list item, so a refused request
                // leaves the adapter's own data as it was.
                ProTaskInfo pi = JSON.parseObject(JSON.toJSONString(getItem(tag)), ProTaskInfo.class);
                //设置完成状态
                pi.setState(4);
                //设置分值
                pi.setScore(10);
                //目标标记等于1时同步设置目标
                if(pi.getTargetFlag() == 1){
                    pi.setTargetState(4);
                    //设置分值等于  任务分值
                    pi.setTargetScore(10);
                }
                // The host gets the whole copied task: state 4 and score 10, plus target state 4
                // and target score 10 when targetFlag is 1.
                ctx.taskStateChange(pi);
            }
        });
        //查看日志
        holder.taskLogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer tag = (Integer) v.getTag();
                // The log screen receives only the task, not the parent.
                ProTaskInfo pi = getItem(tag);
                Intent intent = new Intent(ctx, ProTaskLogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProTaskInfo", pi);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        //先隐藏操作按钮
        holder.taskEditBtn.setVisibility(View.GONE);
        // All four buttons are hidden on every bind because a recycled row may still show buttons
        // from the position it held before.
        holder.taskStateBtn.setVisibility(View.GONE);
        holder.taskPublicBtn.setVisibility(View.GONE);
        holder.taskCompleteBtn.setVisibility(View.GONE);
        //有权限且父任务、子任务均未完成时可编辑
        if(scopeAuth.equals("1") && fatherTaskInfo.getState() != 4 && pi.getTaskKind() == 0
                && pi.getState() != 4){
            holder.taskEditBtn.setVisibility(View.VISIBLE);
        }
        // Publish is offered only for unpublished (0) or paused (2) tasks. Like every other gate
        // here, it also needs scopeAuth "1", a parent that is not completed and taskKind 0.
        if(scopeAuth.equals("1") && fatherTaskInfo.getState() != 4 && pi.getTaskKind() == 0
                && pi.getState() != 4 && (pi.getState() == 0 || pi.getState()==2)){
            holder.taskPublicBtn.setVisibility(View.VISIBLE);
        }
        // The state button is for ordinary tasks (trip type 0) that are running (1) or delayed
        // (3).
        if(scopeAuth.equals("1") && fatherTaskInfo.getState() != 4 && pi.getTaskKind() == 0
                && pi.getState() != 4 && pi.getTaskTripType() == 0
                && (pi.getState() == 1 || pi.getState()==3)){
            holder.taskStateBtn.setVisibility(View.VISIBLE);
        }
        // Completion is for trip tasks in state 1, 2 or 3. For example, scopeAuth "1", parent
        // state 1, taskKind 0, trip type 1 and state 2 show edit, publish and complete, and hide
        // the state button.
        if(scopeAuth.equals("1") && fatherTaskInfo.getState() != 4 && pi.getTaskKind() == 0
                && pi.getState() != 4 && pi.getTaskTripType() == 1
                && (pi.getState() == 1 || pi.getState()==2 || pi.getState()==3)){
            holder.taskCompleteBtn.setVisibility(View.VISIBLE);
        }
        return view;
    }




    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    private static class ViewHolder{
        public TextView taskName;//任务名称
        public ImageView tripFlagImg;//行程任务标志
        public TextView taskStateFlag;//任务状态标志
        public TextView taskStateName;//任务状态名称
        public TextView taskTypeTv;//任务类型
        public TextView principalUserNameTv;//负责人
        public LinearLayout workloadLayer;//工作量区域
        public TextView workloadTv;//工作量
        public TextView taskScoreTv;//得分
        public TextView taskDayValue;//任务周期
        public TextView taskDetailBtn;//查看
        public TextView taskEditBtn;//编辑
        public TextView taskStateBtn;//任务状态修改
        public TextView taskPublicBtn;//任务发布
        public TextView taskCompleteBtn;//完成方式
        public TextView taskLogBtn;//日志
    }
}
