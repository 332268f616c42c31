/*
 * Renders a project's milestones as list rows for ProjectDetailActivity. Each row shows name,
 * deviation percent, principal count, date range, a completion ring, a state badge and action
 * buttons gated by state and scopeAuth. setData must be called before the list asks for its count.
 * Buttons carry their row position as a tag. The detail button opens the milestone's task screen
 * with scopeAuth and the milestone, and the edit button opens the edit screen with the milestone.
 * Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.act.MilestoneEditActivity;
import com.torvilix.pms.oa.protask.act.ProjectDetailActivity;
import com.torvilix.pms.oa.protask.act.ProjectMilestoneTaskActivity;
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;

import java.util.ArrayList;

import org.mitatix.diy.CircularProgressView;

/**
 * @description 项目详情里程碑列表子项
 */
public class ProDetailMilestoneAdapter extends BaseAdapter {

    //操作权限，"0" 时隐藏操作按钮
    private String scopeAuth = "0";
    private static final String TAG = ProDetailMilestoneAdapter.class.getSimpleName();
    /**
     * The host supplies the toast, drawables and activity launches used by the rows.
     */
    private ProjectDetailActivity ctx;
    private LayoutInflater inflater;
    private ArrayList<ProMilestoneInfo> list;

    public ProDetailMilestoneAdapter(ProjectDetailActivity ctx){
        this.ctx = ctx;
        inflater = LayoutInflater.from(this.ctx);
    }
    /**
     * Keeps the caller's list itself without notifying, so the caller must trigger the redraw
     * after changing it.
     */
    public void setData(ArrayList<ProMilestoneInfo> list){
        this.list = list;
    }
    /**
     * Only the exact string "0" hides all action buttons; any other value leaves the state rules
     * in charge, and null would throw in getView.
     */
    public void setScopeAuth(String scopeAuth) {
        this.scopeAuth = scopeAuth;
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public ProMilestoneInfo getItem(int i) {
        return list.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null){
            view = inflater.inflate(R.layout.pro_detail_milestone_item, null);
            holder = new ViewHolder();
            holder.proDetailMilestoneNameTv = (TextView)view.findViewById(R.id.proDetailMilestoneNameTv);//名称
            holder.proDetailItemStateNameTv = (TextView)view.findViewById(R.id.proDetailItemStateNameTv);//状态名称
            holder.proDetailItemStateTv = (TextView)view.findViewById(R.id.proDetailItemStateTv);//状态
            holder.proDetailItemHourValue = (TextView)view.findViewById(R.id.proDetailItemHourValue);//工时
            holder.proDetailItemPersionValue = (TextView)view.findViewById(R.id.proDetailItemPersionValue);//人员
            holder.proDetailItemLifecycleValue = (TextView)view.findViewById(R.id.proDetailItemLifecycleValue);//周期
            holder.proDetailMilestoneItemProgressbar = (CircularProgressView) view.findViewById(R.id.proDetailMilestoneItemProgressbar);
            holder.proDetailMilestoneItemProgressbarTv = (TextView)view.findViewById(R.id.proDetailMilestoneItemProgressbarTv);//百分比
            holder.proDetailMilestoneEditBtn = (TextView)view.findViewById(R.id.pro_detail_milestone_edit_btn);//编辑
            holder.proDetailMilestoneStateBtn = (TextView)view.findViewById(R.id.pro_detail_milestone_state_btn);//修改状态
            holder.proDetailMilestoneDetailBtn = (TextView)view.findViewById(R.id.pro_detail_milestone_detail_btn);//详细
            holder.proDetailMilestonePublicBtn = (TextView)view.findViewById(R.id.pro_detail_milestone_public_btn);//发布
            holder.proDetailItemHourName = (TextView)view.findViewById(R.id.pro_detail_item_hour_name);//工时详情
            view.setTag(holder) ;
        }else{
            holder = (ViewHolder)view.getTag();
        }
        // Positions are re-tagged on each bind since a recycled row may have held another
        // milestone.
        holder.proDetailMilestoneDetailBtn.setTag(i);
        holder.proDetailMilestoneEditBtn.setTag(i);
        holder.proDetailMilestoneStateBtn.setTag(i);
        holder.proDetailMilestonePublicBtn.setTag(i);
        //工时详情
        holder.proDetailItemHourName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only explains the formula; the row shows getDeviationValue as received, with "%"
                // appended.
                ctx.showToast("计算公式："+"（里程碑预估结束时间-项目计划开始时间）/（里程碑计划截止时间-项目计划开始时间)-1");
            }
        });
        //赋值
        ProMilestoneInfo pi = this.getItem(i);
        holder.proDetailMilestoneNameTv.setText(pi.getMilestoneName());//标题
        holder.proDetailItemHourValue.setText(pi.getDeviationValue() + "%");//偏差
        // The principal count must be non-null, since toString is called on it.
        holder.proDetailItemPersionValue.setText(pi.getPrincipalUserCnt().toString());//负责人数量
        holder.proDetailItemLifecycleValue.setText(pi.getMilestoneStartDay() + " - " + pi.getMilestoneEndDay());//日期
        //圆形进度条  接口 setProgress(0~100)
        int value = 0;
        // Integer percent, truncated: 7 of 9 tasks gives 700 / 9 = 77. A total of 0 leaves the
        // value at 0 rather than dividing by zero.
        if(pi.getTotalTask() > 0){//总任务数大于0
            value = pi.getCompleteTask() * 100 / pi.getTotalTask();
        }
        holder.proDetailMilestoneItemProgressbar.setProgress(value);
        // Concatenation turns the number into text; setText with a bare int would treat it as a
        // string resource id.
        holder.proDetailMilestoneItemProgressbarTv.setText("" + value);//百分比
        holder.proDetailMilestoneEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //修改里程碑
                Integer tag = (Integer) view.getTag();
                // Looks the milestone up in the list by the position tag, as getItem does.
                ProMilestoneInfo proMilestoneInfo = list.get(tag);
                Intent intent = new Intent(ctx,MilestoneEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("proMilestoneInfo", proMilestoneInfo);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        holder.proDetailMilestoneStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer tag = (Integer) view.getTag();
            }
        });
        holder.proDetailMilestonePublicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer tag = (Integer) view.getTag();
            }
        });
        holder.proDetailMilestoneDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看里程碑任务
                Integer tag = (Integer) view.getTag();
                ProMilestoneInfo proMilestoneInfo = list.get(tag);
                Intent intent = new Intent(ctx,ProjectMilestoneTaskActivity.class);
                Bundle bundle = new Bundle();
                // scopeAuth is forwarded so the milestone task screen applies the same permission.
                bundle.putString("scopeAuth",scopeAuth);
                bundle.putSerializable("proMilestoneInfo", proMilestoneInfo);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        //(0,未发布;1,进行中;2,已暂停;3,已延期;4,已完成)
        int state = pi.getState();
        // A state outside 0 to 4 sets nothing, so a recycled row keeps the previous row's state
        // name and badge.
        if(state == 0){
            holder.proDetailItemStateNameTv.setText("未发布");
            Drawable milestoneTaskDrawable =ctx.getDrawable(R.drawable.pro_detail_milestone_unpublished);
            holder.proDetailItemStateTv.setBackground(milestoneTaskDrawable);
        }else if(state == 1){
            holder.proDetailItemStateNameTv.setText("进行中");
            Drawable milestoneTaskDrawable =ctx.getDrawable(R.drawable.pro_detail_milestone_progress);
            holder.proDetailItemStateTv.setBackground(milestoneTaskDrawable);
        }else if(state == 2){
            holder.proDetailItemStateNameTv.setText("已暂停");
            Drawable milestoneTaskDrawable =ctx.getDrawable(R.drawable.pro_detail_milestone_paused);
            holder.proDetailItemStateTv.setBackground(milestoneTaskDrawable);
        }else if(state == 3){
            holder.proDetailItemStateNameTv.setText("已延期");
            Drawable milestoneTaskDrawable =ctx.getDrawable(R.drawable.pro_detail_milestone_extended);
            holder.proDetailItemStateTv.setBackground(milestoneTaskDrawable);
        }else if(state == 4){
            holder.proDetailItemStateNameTv.setText("已完成");
            Drawable milestoneTaskDrawable =ctx.getDrawable(R.drawable.pro_detail_milestone_completed);
            holder.proDetailItemStateTv.setBackground(milestoneTaskDrawable);
        }
        //判断状态
        holder.proDetailMilestonePublicBtn.setVisibility(View.GONE);
        // Buttons are reset to hidden first, then shown by state: publish for 0 or 2, state change
        // for anything but 0, edit for anything but 4. For example, state 2 shows all three and
        // state 4 shows only state change.
        holder.proDetailMilestoneStateBtn.setVisibility(View.GONE);
        holder.proDetailMilestoneEditBtn.setVisibility(View.GONE);
        if((state == 0 || state == 2) ){
            holder.proDetailMilestonePublicBtn.setVisibility(View.VISIBLE);
        }
        if(state != 0){
            holder.proDetailMilestoneStateBtn.setVisibility(View.VISIBLE);
        }
        if(state != 4){
            holder.proDetailMilestoneEditBtn.setVisibility(View.VISIBLE);
        }
        // This check runs last so that it overrides the state rules above.
        if(scopeAuth.equals("0")){
            holder.proDetailMilestoneEditBtn.setVisibility(View.GONE);
            holder.proDetailMilestoneStateBtn.setVisibility(View.GONE);
            holder.proDetailMilestonePublicBtn.setVisibility(View.GONE);
        }
        return view;
    }




    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    private static class ViewHolder{
        public TextView proDetailMilestoneNameTv;//名称
        public TextView proDetailItemStateNameTv;//状态名称
        public TextView proDetailItemStateTv;//状态
        public TextView proDetailItemHourValue;//工时
        public TextView proDetailItemPersionValue;//人员
        public TextView proDetailItemLifecycleValue;//周期
        public CircularProgressView proDetailMilestoneItemProgressbar;
        public TextView proDetailMilestoneItemProgressbarTv;
        public TextView proDetailMilestoneEditBtn;//编辑
        public TextView proDetailMilestoneStateBtn;//修改状态
        public TextView proDetailMilestoneDetailBtn;//详细
        public TextView proDetailMilestonePublicBtn;//发布
        public TextView proDetailItemHourName; //工时显示
    }
}
