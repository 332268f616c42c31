/*
 * Binds daily-report tasks to editable list rows that show each task's status, project,
 * description, proof, workload and hours, and let the user edit three text fields. Row order comes
 * from the list given to setData, but the entity drawn for a row is looked up in the map given to
 * setDataMap by that list item's getId, so both setters must run before the list is drawn. Text
 * edits are written into that same entity and put back into the map under its getTaskId. Remove
 * and hours taps go to the IDailyOperate listener registered with setInterfaces.
 */
package com.torvilix.pms.oa.daily.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.daily.bean.DailyEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class DailyOperateTaskListAdapter extends BaseAdapter{

	private static final String TAG = DailyOperateTaskListAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * Supplies row count and order only; getCount and getItem read it directly, so setData must be
     * called before the adapter is attached.
     */
    private ArrayList<DailyEntity> list;
    private Context ctx;
    
    /**
     * Shared with the caller: it supplies the entity rendered for each row and receives every text
     * edit, so the caller can read edited values back from it.
     */
    HashMap<String, DailyEntity> dataMap;
    
    /**
     * Receives remove and hours-apply taps; the remove handler checks it for null, the hours
     * handler calls it directly.
     */
    IDailyOperate interfaces;

    public DailyOperateTaskListAdapter(Context context) {
        this.ctx = context;
        inflater = LayoutInflater.from(ctx);
    }

    public void setData(ArrayList<DailyEntity> list) {
        this.list = list;
    }

    public void setDataMap(HashMap<String, DailyEntity> dataMap) {
        this.dataMap = dataMap;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public DailyEntity getItem(int position) {
        return list.get(position);
    }

    /**
     * Holds the row's child views in the convert view's tag so a recycled row skips the
     * findViewById lookups.
     */
    public class ViewHolder{
        public TextView taskNameTv;
        public TextView statusTv;
        public TextView removeBtn;
        public TextView proNameTv;
        public TextView taskDescTv;
        public TextView taskProveTv;
        public EditText jobContentEdt;
        public TextView hoursApplyTv;
        public LinearLayout workloadLayer;
        public TextView workloadJdTv;
        public TextView workloadQkTv;
        public EditText taskExeProgressEdt;
        public EditText taskExeConditionEdt;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.daily_operate_task_item, null);
            holder = new ViewHolder();
            holder.taskNameTv = (TextView) convertView.findViewById(R.id.taskNameTv);
            holder.statusTv = (TextView) convertView.findViewById(R.id.statusTv);
            holder.removeBtn = (TextView) convertView.findViewById(R.id.removeBtn);
            holder.proNameTv = (TextView) convertView.findViewById(R.id.proNameTv);
            holder.taskDescTv = (TextView) convertView.findViewById(R.id.taskDescTv);
            holder.taskProveTv = (TextView) convertView.findViewById(R.id.taskProveTv);
            holder.jobContentEdt = (EditText) convertView.findViewById(R.id.jobContentEdt);
            holder.hoursApplyTv = (TextView) convertView.findViewById(R.id.hoursApplyTv);
            holder.workloadLayer = (LinearLayout) convertView.findViewById(R.id.workloadLayer);
            holder.workloadJdTv = (TextView) convertView.findViewById(R.id.workloadJdTv);
            holder.workloadQkTv = (TextView) convertView.findViewById(R.id.workloadQkTv);
            holder.taskExeProgressEdt = (EditText) convertView.findViewById(R.id.taskExeProgressEdt);
            holder.taskExeConditionEdt = (EditText) convertView.findViewById(R.id.taskExeConditionEdt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        // Every list item's id must have an entry in dataMap, because the bound entity comes from
        // the map rather than from the list.
        final DailyEntity bean = this.dataMap.get(getItem(position).getId());
        String status = bean.getStatus();
        
        // Daily source "3" shows a fixed leave label in place of the task name.
        if(bean.getDailySource().equals("3")){
            holder.taskNameTv.setText("请假");
        } else {
            holder.taskNameTv.setText(bean.getTaskName());
        }
        
        // 开始对任务状态进行处理
        if(status.equals("-1")){
            // Status -1 shows white, 0 yellow, 1 red and 2 green; any other value sets neither
            // text nor color, so a recycled row keeps whatever the previous binding left.
            holder.statusTv.setText("未报工");
            holder.statusTv.setTextColor(ctx.getResources().getColor(R.color.white));
        } else if(status.equals("0")){
            holder.statusTv.setText("待确认");
            holder.statusTv.setTextColor(ctx.getResources().getColor(R.color.yellow));
        } else if(status.equals("1")){
            holder.statusTv.setText("被驳回");
            holder.statusTv.setTextColor(ctx.getResources().getColor(R.color.red));
        } else if(status.equals("2")){
            holder.statusTv.setText("已确认");
            holder.statusTv.setTextColor(ctx.getResources().getColor(R.color.green));
        }
        
        // 对移除按钮进行处理
        if(bean.getStatus().equals("2")){
            // 已确认了
            holder.removeBtn.setVisibility(View.GONE);
        } else {
            holder.removeBtn.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on each bind so it captures this row's bean; status 2 is
        // checked again at click time because the bean's status can change after binding.
        holder.removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interfaces != null && !bean.getStatus().equals("2")){
                    interfaces.removeClick(bean);
                }
            }
        });
        
        holder.proNameTv.setText(bean.getProName());          // 项目名称
        holder.taskDescTv.setText(bean.getTaskDesc());        // 任务描述
        holder.taskProveTv.setText(bean.getTaskProve());      // 任务证明
        
        // The watcher stored in the tag by the previous bind is removed first; otherwise setText
        // on a recycled row would fire it and copy this row's text into the previously bound
        // entity.
        holder.jobContentEdt.clearFocus();
        if (holder.jobContentEdt.getTag() instanceof TextWatcher) {
            holder.jobContentEdt.removeTextChangedListener((TextWatcher) holder.jobContentEdt.getTag());
        }
        // Text is loaded while no watcher is attached, so filling the field does not write back
        // into the map.
        holder.jobContentEdt.setText(bean.getJobContent());
        
        // 工作内容
        TextWatcher jobContentWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Both branches change the same bean instance and put it under getTaskId; an
                // emptied field is stored as "" rather than keeping the old text.
                if (TextUtils.isEmpty(s)) {
                    DailyEntity taskBean = bean;
                    taskBean.setJobContent("");
                    dataMap.put(bean.getTaskId(), taskBean);
                } else {
                    DailyEntity taskBean = bean;
                    taskBean.setJobContent(String.valueOf(s));
                    dataMap.put(bean.getTaskId(), taskBean);
                }
            }
        };
        holder.jobContentEdt.addTextChangedListener(jobContentWatcher);
        // The tag keeps a reference to this watcher so the next bind of this recycled view can
        // find and detach it.
        holder.jobContentEdt.setTag(jobContentWatcher);
        
        /**
         * 对时间进行申请的处理
         */
        holder.hoursApplyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmed tasks (status 2) do not forward the tap; because interfaces is not
                // null-checked here, setInterfaces must run before the user can tap.
                if(!bean.getStatus().equals("2")){
                    interfaces.hoursApplyClick(bean);
                }
            }
        });
        holder.hoursApplyTv.setText(bean.getHoursApply());
        
        // Scale is shown as a percentage and quantity as actual over planned, e.g. scale 40,
        // actual 3 and task 8 render "40%" and "3/8".
        holder.workloadJdTv.setText(bean.getScaleWorkload()+"%");
        holder.workloadQkTv.setText(bean.getActualWorkload()+"/"+bean.getTaskWorkload());
        
        // The workload block is shown only for status -1 and hidden for every other status.
        if(status.equals("-1")){
	            holder.workloadLayer.setVisibility(View.VISIBLE);
	        } else {
	            holder.workloadLayer.setVisibility(View.GONE);
	    }
        
        // 任务执行过程
        holder.taskExeProgressEdt.clearFocus();
        // Same detach, load and reattach order as the job content field, here applied to the
        // execution progress text.
        if (holder.taskExeProgressEdt.getTag() instanceof TextWatcher) {
            holder.taskExeProgressEdt.removeTextChangedListener((TextWatcher) holder.taskExeProgressEdt.getTag());
        }
        holder.taskExeProgressEdt.setText(bean.getTaskExeProgress());
        TextWatcher taskExeProgressWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    DailyEntity taskBean = bean;
                    taskBean.setTaskExeProgress("");
                    dataMap.put(bean.getTaskId(), taskBean);
                } else {
                    DailyEntity taskBean = bean;
                    taskBean.setTaskExeProgress(String.valueOf(s));
                    dataMap.put(bean.getTaskId(), taskBean);
                }
            }
        };
        holder.taskExeProgressEdt.addTextChangedListener(taskExeProgressWatcher);
        holder.taskExeProgressEdt.setTag(taskExeProgressWatcher);
        
        // 任务执行情况
        holder.taskExeConditionEdt.clearFocus();
        // Same detach, load and reattach order again, here for the execution condition text.
        if (holder.taskExeConditionEdt.getTag() instanceof TextWatcher) {
            holder.taskExeConditionEdt.removeTextChangedListener((TextWatcher) holder.taskExeConditionEdt.getTag());
        }
        holder.taskExeConditionEdt.setText(bean.getTaskExeCondition());
        TextWatcher taskExeConditionWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    DailyEntity taskBean = bean;
                    taskBean.setTaskExeCondition("");
                    dataMap.put(bean.getTaskId(), taskBean);
                } else {
                    DailyEntity taskBean = bean;
                    taskBean.setTaskExeCondition(String.valueOf(s));
                    dataMap.put(bean.getTaskId(), taskBean);
                }
            }
        };
        holder.taskExeConditionEdt.addTextChangedListener(taskExeConditionWatcher);
        holder.taskExeConditionEdt.setTag(taskExeConditionWatcher);
        
        return convertView;
    }

    /**
     * Stubs out the two TextWatcher callbacks the row watchers do not use, so each watcher
     * overrides only afterTextChanged.
     */
    public abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }

    public void setInterfaces(IDailyOperate interfaces) {
        this.interfaces = interfaces;
    }

    /**
     * Host callbacks; each receives the entity taken from dataMap for the tapped row.
     */
    public interface IDailyOperate{
        
        public void hoursApplyClick(DailyEntity bean);
        
        public void removeClick(DailyEntity bean);
    }

}
