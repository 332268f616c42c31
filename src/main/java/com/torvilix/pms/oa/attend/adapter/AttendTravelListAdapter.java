/*
 * Binds business-trip records to list rows showing the project, creation time, trip category,
 * route, task, date range, duration and a coloured approval state. Records come in through setData
 * and are read directly by getCount, getItem and getView, so the list must be set before the
 * adapter is shown. Each row is built once, with its child views cached in a ViewHolder kept in
 * the view tag, and later binds reuse it. The route and task sections are shown or hidden for each
 * record, depending on whether the origin and the task name are empty.
 */
package com.torvilix.pms.oa.attend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.attend.bean.AttendTravel;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * @describe: 出差候选项适配器
 */
public class AttendTravelListAdapter extends BaseAdapter {

    private static final String TAG = AttendTravelListAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater = null;
    /**
     * Shared by reference with the caller; the adapter only reads from it.
     */
    private ArrayList<AttendTravel> list;

    public AttendTravelListAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    public void setData(ArrayList<AttendTravel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AttendTravel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow the current order of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.attend_travel_list_item, null);
            holder = new ViewHolder();
            holder.proNameTv = (TextView) convertView.findViewById(R.id.proNameTv);
            holder.createTimeTv = (TextView) convertView.findViewById(R.id.createTimeTv);
            holder.typeTv = (TextView) convertView.findViewById(R.id.typeTv);
            // These two LinearLayouts are switched on and off as whole sections further down,
            // unlike the single text views.
            holder.tripLayer = (LinearLayout) convertView.findViewById(R.id.tripLayer);
            holder.tripTv = (TextView) convertView.findViewById(R.id.tripTv);
            holder.taskLayer = (LinearLayout) convertView.findViewById(R.id.taskLayer);
            holder.taskNameTv = (TextView) convertView.findViewById(R.id.taskNameTv);
            holder.periodTv = (TextView) convertView.findViewById(R.id.periodTv);
            holder.durationTv = (TextView) convertView.findViewById(R.id.durationTv);
            holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AttendTravel data = getItem(position);
        holder.proNameTv.setText(data.getProName());
        holder.createTimeTv.setText(data.getCreateTime());
        // The text is set even when the section will be hidden below; for example, origin "A" and
        // destination "B" give "A ~ B".
        holder.tripTv.setText(data.getOrigin() + " ~ " + data.getDestination());
        holder.taskNameTv.setText(data.getTaskName());
        // The start and end day are joined with the same " ~ " separator, and the duration is
        // shown as the record supplies it.
        holder.periodTv.setText(data.getStartDay() + " ~ " + data.getEndDay());
        holder.durationTv.setText(data.getDuration());
        String state = data.getState();
        // The four codes map to 审批中 (pending approval), 驳回 (rejected), 确认 (confirmed) and 已撤销
        // (withdrawn), each with its own background and text colour; any other code leaves the
        // row's previous state display.
        if(state.equals("0")){
            holder.stateTv.setText("审批中");
            holder.stateTv.setBackgroundResource(R.color.textBgPrimary);
            holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorPrimary));
        }else if(state.equals("1")){
            holder.stateTv.setText("驳回");
            holder.stateTv.setBackgroundResource(R.color.textBgDanger);
            holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorDanger));
        }else if(state.equals("2")){
            holder.stateTv.setText("确认");
            holder.stateTv.setBackgroundResource(R.color.textBgSuccess);
            holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorSuccess));
        }else if(state.equals("3")){
            holder.stateTv.setText("已撤销");
            holder.stateTv.setBackgroundResource(R.color.textBgInfo);
            holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorInfo));
        }
        String type = data.getType();
        // Codes "0", "1" and "2" map to market sales, project support and other; any other code
        // leaves the existing text.
        if(type.equals("0")){
            holder.typeTv.setText("市场销售");
        }else if(type.equals("1")){
            holder.typeTv.setText("项目支持");
        }else if(type.equals("2")){
            holder.typeTv.setText("其它");
        }
        // StringUtils.isEmpty treats both null and "" as empty, so a record with no origin hides
        // the route section. The explicit VISIBLE branch is needed because a recycled row may have
        // been hidden for an earlier record.
        if(StringUtils.isEmpty(data.getOrigin())){
            holder.tripLayer.setVisibility(View.GONE);
        }else{
            holder.tripLayer.setVisibility(View.VISIBLE);
        }
        // The task section follows the same rule, keyed on the task name.
        if(StringUtils.isEmpty(data.getTaskName())){
            holder.taskLayer.setVisibility(View.GONE);
        }else{
            holder.taskLayer.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView proNameTv;
        public TextView typeTv;
        public TextView createTimeTv;
        public TextView stateTv;
        public LinearLayout tripLayer;
        public TextView tripTv;
        public LinearLayout taskLayer;
        public TextView taskNameTv;
        public TextView periodTv;
        public TextView durationTv;
    }

}
