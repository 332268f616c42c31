/*
 * Feeds an expandable list of milestone groups, each with its own list of milestones, into the
 * project detail screen. The host activity supplies two parallel lists through setData, where the
 * child list at index i belongs to group i, plus the project info and a scope value, and the lists
 * must be set before the list view asks for counts. Group rows show a name, a count and, when
 * editing is allowed, an icon that opens milestone creation for that group. Milestone rows show
 * progress, state and dates. Their buttons either start the edit or detail screens or hand a
 * PositionBean back to the host activity for status and publish actions.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.act.MilestoneCreateActivity;
import com.torvilix.pms.oa.protask.act.MilestoneEditActivity;
import com.torvilix.pms.oa.protask.act.ProjectDetailActivity;
import com.torvilix.pms.oa.protask.act.MilestoneDetailActivity;
import com.torvilix.pms.oa.protask.bean.PositionBean;
import com.torvilix.pms.oa.protask.bean.ProItemInfo;
import com.torvilix.pms.oa.protask.bean.ProMilestoneGroupTreeBean;
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;

import java.util.ArrayList;

import org.mitatix.diy.CircularProgressView;

public class ProDetailMilestoneGroupAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private ProjectDetailActivity ctx;
    /**
     * Group rows in display order; index i here matches index i of milestoneTressChild.
     */
    private ArrayList<ProMilestoneGroupTreeBean> milestoneGroupTree;
    /**
     * Per-group milestone lists, parallel to milestoneGroupTree; getChildrenCount and getChild
     * index into it by group position first, then child position.
     */
    private ArrayList<ArrayList<ProMilestoneInfo>> milestoneTressChild;
    /**
     * Project info sent as a Serializable extra when the create screen is opened from a group row;
     * it stays null until setProItemInfo is called.
     */
    private ProItemInfo proItemInfo;
    /**
     * Starts at "0", which hides the group icon and the child edit, state and publish buttons
     * until setScopeAuth supplies another value; any other value lets the kind and state checks
     * decide.
     */
    private String scopeAuth="0";
    public ProDetailMilestoneGroupAdapter(ProjectDetailActivity ctx) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    /**
     * Keeps the caller's list references as given, so rows are bound from whatever those lists
     * hold at bind time.
     */
    public void setData(ArrayList<ProMilestoneGroupTreeBean> milestoneGroupTree, ArrayList<ArrayList<ProMilestoneInfo>> milestoneTressChild) {
        this.milestoneGroupTree = milestoneGroupTree;
        this.milestoneTressChild = milestoneTressChild;
    }
    public ProItemInfo getProItemInfo() {
        return proItemInfo;
    }

    public void setProItemInfo(ProItemInfo proItemInfo) {
        this.proItemInfo = proItemInfo;
    }

    public void setScopeAuth(String scopeAuth){
        this.scopeAuth=scopeAuth;
    }
    @Override
    public int getGroupCount() {
        // Requires setData first, because the group list is read directly and is null until then.
        return milestoneGroupTree.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return milestoneTressChild.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return milestoneGroupTree.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return milestoneTressChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: an id follows the
        // slot, not the group or milestone in it.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

       GroupViewHolder holder = null;
       // Only a fresh row is inflated and its four views looked up; a recycled row reuses the
       // holder stored in its tag.
       if(convertView==null){
           convertView=inflater.inflate(R.layout.pro_detail_milestone_group_item,null);
           holder = new GroupViewHolder();
           holder.groupNameTv=(TextView) convertView.findViewById(R.id.groupNameTv);
           holder.groupCountTv= (TextView) convertView.findViewById(R.id.groupCountTv);
           holder.groupImage=(ImageView) convertView.findViewById(R.id.groupImage);
           holder.groupFlagImage=(ImageView)convertView.findViewById(R.id.groupFlagImage);
           convertView.setTag(holder);
       }else{
           holder = (GroupViewHolder) convertView.getTag();
       }
       final ProMilestoneGroupTreeBean bean = milestoneGroupTree.get(groupPosition);
       // The position is stored on the icon so the click handler looks up the group this row shows
       // at click time rather than when the listener was created.
       holder.groupImage.setTag(groupPosition);
       holder.groupNameTv.setText(bean.getMilestoneTypeAlias());
       holder.groupCountTv.setText(bean.getCnt()+"");
       // With scope "0" the icon is hidden and no listener is attached in this bind; otherwise the
       // group kind decides visibility and the listener is set.
       if (scopeAuth.equals("0")){
           holder.groupImage.setVisibility(View.INVISIBLE);
       }else {
           if(bean.getMilestoneKind().equals("0")){
               holder.groupImage.setVisibility(View.VISIBLE);
           }else {
               holder.groupImage.setVisibility(View.INVISIBLE);
           }
           //检测kind为1时就不出现编辑里程碑组的入口
           holder.groupImage.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Reads the position back from the tag set during binding; the extras carry the
                   // project info and this group's id, key and kind, with the alias sent under
                   // both the name and alias keys.
                   Integer positionId = (Integer) v.getTag();
                   ProMilestoneGroupTreeBean item = milestoneGroupTree.get(positionId);
                   Intent intent = new Intent(ctx, MilestoneCreateActivity.class);
                   Bundle bundle = new Bundle();
                   bundle.putSerializable("ProItemInfo", proItemInfo);
                   bundle.putString("milestoneTypeId",item.getMilestoneTypeId());
                   bundle.putString("milestoneTypeName",item.getMilestoneTypeAlias());
                   bundle.putString("milestoneTypeAlias",item.getMilestoneTypeAlias());
                   bundle.putString("milestoneGroupKey",item.getMilestoneGroupKey());
                   bundle.putString("milestoneKind",item.getMilestoneKind());
                   intent.putExtras(bundle);
                   ctx.startActivity(intent);
               }
           });
       }
        // The arrow is chosen from isExpanded on every bind, because a recycled row may still show
        // the other icon.
        if(isExpanded){
            holder.groupFlagImage.setBackground(ctx.getResources().getDrawable(R.mipmap.gray_down_icn));
        }else{
            holder.groupFlagImage.setBackground(ctx.getResources().getDrawable(R.mipmap.gray_right_icn));
        }
        return convertView;
    }



    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new PositionBean per bind records this row's group and child indices; it is tagged
        // onto all four buttons so their handlers and the activity callbacks know which milestone
        // was tapped.
        final PositionBean bean = new PositionBean();
        bean.groupId=groupPosition;
        bean.childId=childPosition;

        ViewHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.pro_detail_milestone_item, null);
            holder = new ViewHolder();
            holder.proDetailMilestoneNameTv = (TextView) convertView.findViewById(R.id.proDetailMilestoneNameTv);
            holder.proDetailItemStateNameTv = (TextView) convertView.findViewById(R.id.proDetailItemStateNameTv);
            holder.proDetailItemStateTv = (TextView) convertView.findViewById(R.id.proDetailItemStateTv);
            holder.proDetailItemHourValue = (TextView) convertView.findViewById(R.id.proDetailItemHourValue);
            holder.proDetailItemPersionValue = (TextView) convertView.findViewById(R.id.proDetailItemPersionValue);
            holder.proDetailItemLifecycleValue = (TextView) convertView.findViewById(R.id.proDetailItemLifecycleValue);
            holder.proDetailMilestoneItemProgressbar=(CircularProgressView) convertView.findViewById(R.id.proDetailMilestoneItemProgressbar);
            holder.proDetailMilestoneItemProgressbarTv = (TextView) convertView.findViewById(R.id.proDetailMilestoneItemProgressbarTv);
            holder.proDetailMilestoneEditBtn=(TextView) convertView.findViewById(R.id.pro_detail_milestone_edit_btn);
            holder.proDetailMilestoneStateBtn=(TextView) convertView.findViewById(R.id.pro_detail_milestone_state_btn);
            holder.proDetailMilestoneDetailBtn=(TextView) convertView.findViewById(R.id.pro_detail_milestone_detail_btn);
            holder.proDetailMilestonePublicBtn=(TextView) convertView.findViewById(R.id.pro_detail_milestone_public_btn);
            holder.proDetailItemHourName=(TextView) convertView.findViewById(R.id.pro_detail_item_hour_name);
            holder.childItemDownlayout=(ConstraintLayout)convertView.findViewById(R.id.childItemDownlayout);
            holder.childItemUplayout=(ConstraintLayout)convertView.findViewById(R.id.pro_detail_item_top_layout);
            holder.childFlagImage=(ImageView)convertView.findViewById(R.id.childFlagImage);
            // Captured once from the freshly inflated layout and reused as the reset value every
            // time this row is bound again.
            holder.defaultDownVisibility=holder.childItemDownlayout.getVisibility();
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        holder.proDetailMilestoneDetailBtn.setTag(bean);
        holder.proDetailMilestoneEditBtn.setTag(bean);
        holder.proDetailMilestoneStateBtn.setTag(bean);
        holder.proDetailMilestonePublicBtn.setTag(bean);
        // Tapping the label beside the deviation figure shows a toast with a fixed formula text
        // describing how that figure is calculated.
        holder.proDetailItemHourName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ctx.showToast("计算公式："+"（里程碑预估结束时间-项目计划开始时间）/（里程碑计划截止时间-项目计划开始时间)-1");
            }
        });
        final ViewHolder finalHolder = holder;
        // Each bind resets the lower section and its arrow to the inflated default, so an
        // expansion toggled on a recycled row does not carry over to the next milestone shown in
        // it.
        holder.childItemDownlayout.setVisibility(holder.defaultDownVisibility);
        holder.childFlagImage.setBackground(ctx.getResources().getDrawable(holder.defaultDownVisibility==View.VISIBLE?R.mipmap.blue_down_icn:R.mipmap.blue_right_icn));
        // Tapping the top section toggles the lower section between VISIBLE and GONE and swaps the
        // arrow; finalHolder exists so the anonymous listener can capture the holder.
        holder.childItemUplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalHolder.childItemDownlayout.getVisibility()==View.VISIBLE){

                    finalHolder.childItemDownlayout.setVisibility(View.GONE);
                    finalHolder.childFlagImage.setBackground(ctx.getResources().getDrawable(R.mipmap.blue_right_icn));
                }else{
                    finalHolder.childItemDownlayout.setVisibility(View.VISIBLE);
                    finalHolder.childFlagImage.setBackground(ctx.getResources().getDrawable(R.mipmap.blue_down_icn));
                }

            }
        });
        ProMilestoneInfo info = milestoneTressChild.get(groupPosition).get(childPosition);
        holder.proDetailMilestoneNameTv.setText(info.getMilestoneName());
        // The deviation value gets a percent sign appended; the principal count is shown through
        // toString, so getPrincipalUserCnt must return a non-null object.
        holder.proDetailItemHourValue.setText(info.getDeviationValue()+"%");
        holder.proDetailItemPersionValue.setText(info.getPrincipalUserCnt().toString());
        holder.proDetailItemLifecycleValue.setText(info.getMilestoneStartDay()+" - "+info.getMilestoneEndDay());
        // Progress is the integer percentage of completed tasks: 3 of 7 gives 300 / 7 = 42. With
        // no tasks the guard leaves it at 0 instead of dividing by zero.
        int progressCount=0;
        if(info.getTotalTask()>0){
            progressCount=info.getCompleteTask()*100/info.getTotalTask();
        }
        holder.proDetailMilestoneItemProgressbar.setProgress(progressCount);
        holder.proDetailMilestoneItemProgressbarTv.setText(progressCount+"");


        // Each button handler reads the indices from its PositionBean tag and looks the milestone
        // up again at click time.
        holder.proDetailMilestoneEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PositionBean tag = (PositionBean) v.getTag();
                ProMilestoneInfo item = milestoneTressChild.get(tag.groupId).get(tag.childId);

                Intent intent=new Intent(ctx,MilestoneEditActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("proMilestoneInfo",item);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        holder.proDetailMilestoneStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PositionBean tag = (PositionBean) v.getTag();
                // Status changes and publishing are delegated to the host activity, which receives
                // the tapped position.
                ctx.showMilestoneStatus(tag);
            }
        });
        holder.proDetailMilestonePublicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PositionBean tag = (PositionBean) v.getTag();
                ctx.milestonePublic(tag);
            }
        });
        holder.proDetailMilestoneDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PositionBean tag = (PositionBean) v.getTag();
                // The milestone itself is sent as a Serializable extra next to the scope string.
                ProMilestoneInfo info= milestoneTressChild.get(tag.groupId).get(tag.childId);
                Intent intent=new Intent(ctx,MilestoneDetailActivity.class);
                Bundle bundle=new Bundle();
                // Scope is passed on so the detail screen can apply the same restriction.
                bundle.putString("scopeAuth",scopeAuth);

                bundle.putSerializable("proMilestoneInfo",info);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        // States 0 to 4 each set a label text and a badge drawable; a value outside that range
        // sets neither.
        final int state = info.getState();
        if(state==0){
            holder.proDetailItemStateNameTv.setText("未发布");
            holder.proDetailItemStateTv.setBackground(ctx.getDrawable(R.drawable.pro_detail_milestone_unpublished));
        }else if(state==1){
            holder.proDetailItemStateNameTv.setText("进行中");
            holder.proDetailItemStateTv.setBackground(ctx.getDrawable(R.drawable.pro_detail_milestone_progress));
        }else if(state==2){
            holder.proDetailItemStateNameTv.setText("已暂停");
            holder.proDetailItemStateTv.setBackground(ctx.getDrawable(R.drawable.pro_detail_milestone_paused));
        }else if(state==3){
            holder.proDetailItemStateNameTv.setText("已延期");
            holder.proDetailItemStateTv.setBackground(ctx.getDrawable(R.drawable.pro_detail_milestone_extended));
        }else if(state==4){
            holder.proDetailItemStateNameTv.setText("已完成");
            holder.proDetailItemStateTv.setBackground(ctx.getDrawable(R.drawable.pro_detail_milestone_completed));
        }

        // All three action buttons are hidden first so a recycled row never keeps buttons from its
        // previous milestone; the checks below then reveal the ones that apply.
        holder.proDetailMilestonePublicBtn.setVisibility(View.GONE);
        holder.proDetailMilestoneStateBtn.setVisibility(View.GONE);
        holder.proDetailMilestoneEditBtn.setVisibility(View.GONE);
        // Publish appears for states 0 and 2, the state button for every other state, and edit for
        // all but state 4; for example state 2 shows publish and edit, and state 4 shows only the
        // state button.
        if(state==0||state==2){
            holder.proDetailMilestonePublicBtn.setVisibility(View.VISIBLE);
        }
        if(state!=0&&state!=2){
            holder.proDetailMilestoneStateBtn.setVisibility(View.VISIBLE);
        }
        if(state!=4){
            holder.proDetailMilestoneEditBtn.setVisibility(View.VISIBLE);
        }
        // Scope "0" or a kind "1" milestone hides all three again, leaving only the detail button,
        // whose visibility this method never changes.
        if(scopeAuth.equals("0")||info.getMilestoneKind().equals("1")){
            holder.proDetailMilestoneEditBtn.setVisibility(View.GONE);
            holder.proDetailMilestoneStateBtn.setVisibility(View.GONE);
            holder.proDetailMilestonePublicBtn.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a group row's views; it lives in the row's tag.
     */
    private static class GroupViewHolder {
        public TextView groupNameTv;
        public TextView groupCountTv;
        public ImageView groupImage;
        public ImageView groupFlagImage;
    }
    /**
     * Caches a milestone row's views, plus the lower section's visibility as inflated.
     */
    private static class ViewHolder {
        public TextView proDetailMilestoneNameTv;
        public TextView proDetailItemStateNameTv;
        public TextView proDetailItemStateTv;
        public TextView proDetailItemHourValue;
        public CircularProgressView proDetailMilestoneItemProgressbar;
        public TextView proDetailMilestoneItemProgressbarTv;
        public TextView proDetailItemPersionValue;
        public TextView proDetailItemLifecycleValue;
        public TextView proDetailMilestoneEditBtn;
        public TextView proDetailMilestoneStateBtn;
        public TextView proDetailMilestoneDetailBtn;
        public TextView proDetailMilestonePublicBtn;
        public TextView proDetailItemHourName;
        public ConstraintLayout childItemUplayout;
        public ConstraintLayout childItemDownlayout;
        public ImageView childFlagImage;
        public int defaultDownVisibility;
    }
}
