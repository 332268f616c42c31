/*
 * Binds a list of milestone day-log records to list rows, one row per record, and reuses recycled
 * row views through a ViewHolder kept in each view's tag. The caller hands over the list with
 * setData before the list view first asks for getCount, because the list field starts null and is
 * read directly. getView fills every date text, then decides for each field whether its layout and
 * separator show. Predicted and actual start and end show only when non-empty, while the milestone
 * start and end rows are always hidden. Header backgrounds alternate with the row's parity.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProMilestoneDaylog;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ProMilestoneDaylogAdapter extends BaseAdapter {
    private static final String TAG = "ProMilestoneDaylogAdapter";
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear on the next
     * redraw. setData itself does not call notifyDataSetChanged.
     */
    private ArrayList<ProMilestoneDaylog> list;

    private LayoutInflater inflater;
    private Context ctx;

    public ProMilestoneDaylogAdapter(Context c){
        this.ctx=c;
        inflater=LayoutInflater.from(c);
    }

    public void setData(ArrayList<ProMilestoneDaylog> list){
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProMilestoneDaylog getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so an item's id changes whenever items before it
        // are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On a row view's first use, inflate the item layout once and cache every child lookup in
        // a ViewHolder, so later rebinds of the recycled view skip findViewById.
        if (convertView==null){
            // Inflated without a parent, so the item root's layout attributes are not resolved
            // against the list.
            convertView=inflater.inflate(R.layout.pro_milestone_day_log_item,null);
            holder=new ViewHolder();
            holder.headTv=convertView.findViewById(R.id.headTv);
            holder.createTimeTv=convertView.findViewById(R.id.createTimeTv);
            holder.milestoneStartDayLayout=convertView.findViewById(R.id.milestoneStartDayLayout);
            holder.milestoneStartDayTv=convertView.findViewById(R.id.milestoneStartDayTv);
            holder.milestoneStartDaySplitTv=convertView.findViewById(R.id.milestoneStartDaySplitTv);
            holder.milestoneEndDayLayout=convertView.findViewById(R.id.milestoneEndDayLayout);
            holder.milestoneEndDayTv=convertView.findViewById(R.id.milestoneEndDayTv);
            holder.milestoneEndDaySplitTv=convertView.findViewById(R.id.milestoneEndDaySplitTv);
            holder.predictStartDayLayout=convertView.findViewById(R.id.predictStartDayLayout);
            holder.predictStartDayTv=convertView.findViewById(R.id.predictStartDayTv);
            holder.predictStartDaySplitTv=convertView.findViewById(R.id.predictStartDaySplitTv);
            holder.predictEndDayLayout=convertView.findViewById(R.id.predictEndDayLayout);
            holder.predictEndDayTv=convertView.findViewById(R.id.predictEndDayTv);
            holder.predictEndDaySplitTv=convertView.findViewById(R.id.predictEndDaySplitTv);
            holder.actualStartDayLayout=convertView.findViewById(R.id.actualStartDayLayout);
            holder.actualStartDayTv=convertView.findViewById(R.id.actualStartDayTv);
            holder.actualStartDaySplitTv=convertView.findViewById(R.id.actualStartDaySplitTv);
            holder.actualEndDayLayout=convertView.findViewById(R.id.actualEndDayLayout);
            holder.actualEndDayTv=convertView.findViewById(R.id.actualEndDayTv);
            holder.actualEndDaySplitTv=convertView.findViewById(R.id.actualEndDaySplitTv);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        ProMilestoneDaylog model=getItem(position);

        // All texts are set on every bind, including those whose layouts end up hidden, so a
        // recycled view never shows an earlier record's value.
        holder.createTimeTv.setText(model.getCreateTime());
        holder.milestoneStartDayTv.setText(model.getMilestoneStartDay());
        holder.milestoneEndDayTv.setText(model.getMilestoneStartDay());
        holder.predictStartDayTv.setText(model.getPredictStartDay());
        holder.predictEndDayTv.setText(model.getPredictEndDay());
        holder.actualStartDayTv.setText(model.getActualStartDay());
        holder.actualEndDayTv.setText(model.getActualEndDay());

        // The milestone start and end layouts and their separators are hidden for every record,
        // whatever those fields hold.
        holder.milestoneStartDayLayout.setVisibility(View.GONE);
        holder.milestoneStartDaySplitTv.setVisibility(View.GONE);
        holder.milestoneEndDayLayout.setVisibility(View.GONE);
        holder.milestoneEndDaySplitTv.setVisibility(View.GONE);

        // StringUtils.isEmpty treats null and an empty string alike, so a missing date hides both
        // its layout and its separator. The else branch has to set VISIBLE explicitly, because a
        // recycled view may still carry GONE from an earlier record whose date was empty.
        if (StringUtils.isEmpty(model.getPredictStartDay())){
            holder.predictStartDayLayout.setVisibility(View.GONE);
            holder.predictStartDaySplitTv.setVisibility(View.GONE);
        }else {
            holder.predictStartDayLayout.setVisibility(View.VISIBLE);
            holder.predictStartDaySplitTv.setVisibility(View.VISIBLE);
        }
        if (StringUtils.isEmpty(model.getPredictEndDay())){
            holder.predictEndDayLayout.setVisibility(View.GONE);
            holder.predictEndDaySplitTv.setVisibility(View.GONE);
        }else {
            holder.predictEndDayLayout.setVisibility(View.VISIBLE);
            holder.predictEndDaySplitTv.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(model.getActualStartDay())){
            holder.actualStartDayLayout.setVisibility(View.GONE);
            holder.actualStartDaySplitTv.setVisibility(View.GONE);
        }else {
            holder.actualStartDayLayout.setVisibility(View.VISIBLE);
            holder.actualStartDaySplitTv.setVisibility(View.VISIBLE);
        }
        if (StringUtils.isEmpty(model.getActualEndDay())){
            holder.actualEndDayLayout.setVisibility(View.GONE);
            holder.actualEndDaySplitTv.setVisibility(View.GONE);
        }else {
            holder.actualEndDayLayout.setVisibility(View.VISIBLE);
            holder.actualEndDaySplitTv.setVisibility(View.VISIBLE);
        }

        // Alternates header backgrounds: positions 0, 2 and 4 get the first drawable, and 1, 3 and
        // 5 get the second. Both branches set a background, so whatever a recycled view showed
        // before is always overwritten.
        if(position%2 == 0){
            holder.headTv.setBackgroundResource(R.drawable.pop_milestone_adjust_first_title_bg);
        }else {
            holder.headTv.setBackgroundResource(R.drawable.pop_milestone_adjust_second_title_bg);
        }
        return convertView;
    }


    /**
     * Caches the header and creation-time views and, for each of the six date fields, its
     * container layout, value text and separator text.
     */
    private static class ViewHolder{
        public TextView headTv;
        public TextView createTimeTv;

        public LinearLayout milestoneStartDayLayout;
        public TextView milestoneStartDayTv;
        public TextView milestoneStartDaySplitTv;

        public LinearLayout milestoneEndDayLayout;
        public TextView milestoneEndDayTv;
        public TextView milestoneEndDaySplitTv;

        public LinearLayout predictStartDayLayout;
        public TextView predictStartDayTv;
        public TextView predictStartDaySplitTv;

        public LinearLayout predictEndDayLayout;
        public TextView predictEndDayTv;
        public TextView predictEndDaySplitTv;

        public LinearLayout actualStartDayLayout;
        public TextView actualStartDayTv;
        public TextView actualStartDaySplitTv;

        public LinearLayout actualEndDayLayout;
        public TextView actualEndDayTv;
        public TextView actualEndDaySplitTv;

    }
}
