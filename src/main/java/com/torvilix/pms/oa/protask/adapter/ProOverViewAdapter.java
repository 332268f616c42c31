/*
 * Shows one row per project summary: the name, a lifecycle state label with a matching colored
 * marker, the manager name, four counts and the date span. getView inflates or reuses a row, looks
 * up the ProOverViewInfo for its position, and maps the integer lifecycle code to a label and a
 * drawable through a switch. The list comes from setData and is read on every getCount, getItem
 * and getView call, so it must be set before the adapter is attached.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProOverViewInfo;

import java.util.ArrayList;

public class ProOverViewAdapter extends BaseAdapter {
    private static final String TAG=ProOverViewAdapter.class.getSimpleName();
    private ArrayList<ProOverViewInfo> list;
    private Context ctx;
    private LayoutInflater inflater;

    public ProOverViewAdapter(Context c){
        this.ctx=c;
        inflater=LayoutInflater.from(c);
    }

    public void setData(ArrayList<ProOverViewInfo> list){
        this.list=list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProOverViewInfo getItem(int position) {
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
            convertView=inflater.inflate(R.layout.pro_over_view_list_item,null);
            holder=new ViewHolder();
            holder.proNameTv=convertView.findViewById(R.id.proNameTv);
            holder.proItemStateColor=convertView.findViewById(R.id.proItemStateColor);
            holder.proStateTv=convertView.findViewById(R.id.proStateTv);
            holder.proManagerTv=convertView.findViewById(R.id.proManagerTv);
            holder.milestoneCountTv=convertView.findViewById(R.id.milestoneCountTv);
            holder.targetCountTv=convertView.findViewById(R.id.targetCountTv);
            holder.taskCountTv=convertView.findViewById(R.id.taskCountTv);
            holder.teamCountTv=convertView.findViewById(R.id.teamCountTv);
            holder.proDayTv=convertView.findViewById(R.id.proDayTv);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        ProOverViewInfo proModel=getItem(position);
        holder.proNameTv.setText(proModel.getProName());
        // Codes 0 to 5 each set both the label and the marker background. Any other code matches
        // no case, so a recycled row keeps the label and color of the record it showed before.
        switch(proModel.getProLifeCycle()){
            case 0:
                holder.proStateTv.setText("立项");
                // Context.getDrawable needs API level 21 or later.
                holder.proItemStateColor.setBackground(ctx.getDrawable(R.drawable.pro_state_color_initiation));
                break;
            case 1:
                holder.proStateTv.setText("指派");
                holder.proItemStateColor.setBackground(ctx.getDrawable(R.drawable.pro_state_color_assign));
                break;
            case 2:
                holder.proStateTv.setText("领取");
                holder.proItemStateColor.setBackground(ctx.getDrawable(R.drawable.pro_state_color_receive));
                break;
            case 3:
                holder.proStateTv.setText("执行中");
                holder.proItemStateColor.setBackground(ctx.getDrawable(R.drawable.pro_state_color_progress));
                break;
            case 4:
                holder.proStateTv.setText("完成");
                holder.proItemStateColor.setBackground(ctx.getDrawable(R.drawable.pro_state_color_complete));
                break;
            case 5:
                holder.proStateTv.setText("终止");
                holder.proItemStateColor.setBackground(ctx.getDrawable(R.drawable.pro_state_color_stop));
                break;
        }

        // toString is called on each of these values, so every one of these getters has to return
        // a non-null object for the row to bind.
        holder.proManagerTv.setText(proModel.getProManagerName().toString());
        holder.milestoneCountTv.setText(proModel.getMilestoneCnt().toString());
        holder.targetCountTv.setText(proModel.getTargetCnt().toString());
        holder.taskCountTv.setText(proModel.getTaskCnt().toString());
        holder.teamCountTv.setText(proModel.getParticipantCnt().toString());
        // Joins the two days with " ~ ", so values A and B give "A ~ B". Through string
        // concatenation, a null on either side prints as "null".
        holder.proDayTv.setText(proModel.getProCreateDay() + " ~ " +proModel.getProEndDay());
        return convertView;
    }


    /**
     * One cached reference per child view, filled once when the row is first inflated.
     */
    private static class ViewHolder{
        public TextView proNameTv;
        public TextView proItemStateColor;
        public TextView proStateTv;
        public TextView proManagerTv;
        public TextView milestoneCountTv;
        public TextView targetCountTv;
        public TextView taskCountTv;
        public TextView teamCountTv;
        public TextView proDayTv;
    }

}
