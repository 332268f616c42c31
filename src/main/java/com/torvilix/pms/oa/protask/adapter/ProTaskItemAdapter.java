/*
 * Binds ProTaskInfo rows for ProjectMilestoneTaskActivity, showing each task's name, state label,
 * principal count and name, date range and workload, plus five action buttons. Which of the edit,
 * state and publish buttons appear is worked out per row from several inputs: the task state, the
 * milestone set through setMilestoneInfo, the task's own milestone state and kind, and the scope
 * string set through setScopeAuth. The edit, log and child-task buttons open other activities with
 * the task as a serializable extra. The state and publish buttons call back into the owning
 * activity with the row index. setData and setMilestoneInfo must both be called before rows are
 * drawn, since getView reads both.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.act.ProMainTaskEditActivity;
import com.torvilix.pms.oa.protask.act.ProTaskLogActivity;
import com.torvilix.pms.oa.protask.act.ProjectFatherSonTaskActivity;
import com.torvilix.pms.oa.protask.act.ProjectMilestoneTaskActivity;
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;

import java.util.ArrayList;

public class ProTaskItemAdapter extends BaseAdapter {

    /**
     * Held as the concrete activity type rather than a plain Context, because the state and
     * publish handlers call its showTaskStatus and taskPublic methods.
     */
    private ProjectMilestoneTaskActivity ctx;
    private LayoutInflater inflater;
    private ArrayList<ProTaskInfo> list;
    private static final String TAG = ProTaskItemAdapter.class.getSimpleName();
    private ProMilestoneInfo milestoneInfo;
    /**
     * Starts at "0", which hides the edit, state and publish buttons on every row until
     * setScopeAuth supplies another value. The value must not be null, since getView calls equals
     * on it.
     */
    private String scopeAuth = "0";

    public ProTaskItemAdapter(ProjectMilestoneTaskActivity context) {
        this.ctx = context;
        inflater = LayoutInflater.from(this.ctx);
    }

    public void setData(ArrayList<ProTaskInfo> list) {
        this.list = list;
    }

    public void setScopeAuth(String scope) {
        this.scopeAuth = scope;
    }

    public ProMilestoneInfo getMilestoneInfo() {
        return milestoneInfo;
    }

    public void setMilestoneInfo(ProMilestoneInfo milestoneInfo) {
        this.milestoneInfo = milestoneInfo;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public ProTaskInfo getItem(int position) {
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
            convertView = inflater.inflate(R.layout.pro_detail_task_item, null);
            holder = new ViewHolder();

            holder.proDetailMilestoneNameTv = (TextView) convertView.findViewById(R.id.proDetailMilestoneNameTv);
            holder.proDetailItemStateNameTv = (TextView) convertView.findViewById(R.id.proDetailItemStateNameTv);
            holder.proDetailItemPersionValue = (TextView) convertView.findViewById(R.id.proDetailItemPersionValue);
            holder.proDetailItemLifecycleValue = (TextView) convertView.findViewById(R.id.proDetailItemLifecycleValue);
            holder.proTaskFuzerenValue = (TextView) convertView.findViewById(R.id.proTaskFuzerenValue);
            holder.proTaskHourValue = (TextView) convertView.findViewById(R.id.proTaskHourValue);
            holder.proDetailTaskEditBtn = (TextView) convertView.findViewById(R.id.pro_detail_milestone_edit_btn);
            holder.proDetailTaskStateBtn = (TextView)convertView.findViewById(R.id.pro_detail_milestone_state_btn);
            holder.proDetailTaskDetailBtn = (TextView)convertView.findViewById(R.id.pro_detail_milestone_detail_btn);
            holder.proDetailTaskPublicBtn = (TextView)convertView.findViewById(R.id.pro_detail_milestone_public_btn);
            holder.proDetailChildTaskBtn = (TextView)convertView.findViewById(R.id.pro_detail_child_task_btn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each button stores the row's current position so the click handlers find the right task
        // after the row has been recycled.
        holder.proDetailTaskEditBtn.setTag(position);
        holder.proDetailTaskStateBtn.setTag(position);
        holder.proDetailTaskDetailBtn.setTag(position);
        holder.proDetailTaskPublicBtn.setTag(position);
        holder.proDetailChildTaskBtn.setTag(position);


        ProTaskInfo data = this.getItem(position);
        int state = data.getState();
        // States 0 to 4 each get a fixed label; any other value matches no case and leaves the
        // label from the row's previous use.
        switch (state) {
            case 0:
                holder.proDetailItemStateNameTv.setText("未发布");
                break;
            case 1:
                holder.proDetailItemStateNameTv.setText("进行中");
                break;
            case 2:
                holder.proDetailItemStateNameTv.setText("已暂停");
                break;
            case 3:
                holder.proDetailItemStateNameTv.setText("已延期");
                break;
            case 4:
                holder.proDetailItemStateNameTv.setText("已完成");
                break;
        }
        holder.proDetailMilestoneNameTv.setText(data.getTaskName());
        // getPrincipalUserCnt must return an object, since toString is called on it.
        holder.proDetailItemPersionValue.setText(data.getPrincipalUserCnt().toString());
        holder.proDetailItemLifecycleValue.setText(data.getTaskStartDay() + " - " + data.getTaskEndDay());
        holder.proTaskFuzerenValue.setText(data.getPrincipalUserName());
        // Shows the actual workload, then the planned workload, separated by a slash, for example
        // 3/8.
        holder.proTaskHourValue.setText(data.getActualWorkload() + "/" + data.getTaskWorkload());


        // All three buttons start hidden on every bind, so settings from a recycled row never
        // carry over. The rules below then switch them on and off in order, with later rules
        // overriding earlier ones.
        holder.proDetailTaskEditBtn.setVisibility(View.GONE);
        holder.proDetailTaskStateBtn.setVisibility(View.GONE);
        holder.proDetailTaskPublicBtn.setVisibility(View.GONE);

        if(state != 4) {
            holder.proDetailTaskEditBtn.setVisibility(View.VISIBLE);
        }
        // A milestone in state 4 hides edit and publish and shows the state button, but the two
        // task-state checks below can still change the state button.
        if(milestoneInfo.getState() == 4) {
            holder.proDetailTaskEditBtn.setVisibility(View.GONE);
            holder.proDetailTaskStateBtn.setVisibility(View.VISIBLE);
            holder.proDetailTaskPublicBtn.setVisibility(View.GONE);
        }
        if (state == 1 || state == 3) {
            holder.proDetailTaskStateBtn.setVisibility(View.VISIBLE);
        }
        // Tasks in state 0 or 2 are offered publish instead of the state button. For example, task
        // state 1, milestone state 2, scope "1", task milestone state 1 and kind 0 leave edit and
        // state visible and publish hidden. Task state 4 under a milestone not in state 4 leaves
        // all three hidden.
        if (state == 0 || state == 2) {
            holder.proDetailTaskPublicBtn.setVisibility(View.VISIBLE);
            holder.proDetailTaskStateBtn.setVisibility(View.GONE);
        }
        int milestoneState = data.getMilestoneState();
        // This check runs last, so a scope of "0", a task milestone state of 0 or a task kind of 1
        // hides all three buttons whatever the earlier rules decided. The detail and child-task
        // buttons never have their visibility changed here.
        if(scopeAuth.equals("0") || milestoneState == 0 || data.getTaskKind() == 1) {
            holder.proDetailTaskEditBtn.setVisibility(View.GONE);
            holder.proDetailTaskStateBtn.setVisibility(View.GONE);
            holder.proDetailTaskPublicBtn.setVisibility(View.GONE);
        }


        // A new listener is set on every bind and replaces the previous one, and the index comes
        // from the tag rather than the captured position.
        holder.proDetailTaskEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                ProTaskInfo info = ProTaskItemAdapter.this.getItem(index);
                Intent intent = new Intent(ctx, ProMainTaskEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProTaskInfo", info);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });

        // The state change is left to the activity, which receives only the row index.
        holder.proDetailTaskStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                ctx.showTaskStatus(index);
            }
        });

        // Follows the same hand-off as the state button, passing the index to the activity's
        // taskPublic.
        holder.proDetailTaskPublicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                ctx.taskPublic(index);
            }
        });

        holder.proDetailTaskDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                ProTaskInfo info = ProTaskItemAdapter.this.getItem(index);
                // The log activity receives the whole task under the "ProTaskInfo" key, the same
                // key the edit and child-task buttons use.
                Intent intent = new Intent(ctx, ProTaskLogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProTaskInfo", info);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });

        holder.proDetailChildTaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                ProTaskInfo info = ProTaskItemAdapter.this.getItem(index);
                Intent intent = new Intent(ctx, ProjectFatherSonTaskActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProTaskInfo", info);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        public TextView proDetailMilestoneNameTv;
        public TextView proDetailItemStateNameTv;
        public TextView proDetailItemPersionValue;
        public TextView proDetailItemLifecycleValue;
        public TextView proTaskFuzerenValue;
        public TextView proTaskHourValue;
        public TextView proDetailTaskEditBtn;
        public TextView proDetailTaskStateBtn;
        public TextView proDetailTaskDetailBtn;
        public TextView proDetailTaskPublicBtn;
        public TextView proDetailChildTaskBtn;
    }


}
