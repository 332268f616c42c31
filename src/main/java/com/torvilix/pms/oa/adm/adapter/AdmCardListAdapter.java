/*
 * Binds card applications to text rows. Print period codes become a print label with an optional
 * box quantity. State codes become a status label with matching background and text colours. Rows
 * are recycled through a ViewHolder kept in the view tag.
 */
package com.torvilix.pms.oa.adm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.adm.bean.AdmCardApply;

import java.util.ArrayList;

public class AdmCardListAdapter extends BaseAdapter {

    private static final String TAG = AdmCardListAdapter.class.getSimpleName();
    private ArrayList<AdmCardApply> list;
    private Context ctx;
    private LayoutInflater inflater;

    public AdmCardListAdapter(Context ctx){
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Keeps the caller's list by reference. getCount reads its size, so it must be set before the
     * adapter is attached.
     */
    public void setData(ArrayList<AdmCardApply> list){
        this.list = list;
    }



    @Override
    public int getCount() {
       return list.size();
    }

    @Override
    public AdmCardApply getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The layout is inflated only for a new row, and later binds reuse the cached holder.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.adm_card_list_item, null);
            holder = new ViewHolder();
            holder.cardNameTv = (TextView) convertView.findViewById(R.id.cardNameTv);
            holder.phoneTv = (TextView) convertView.findViewById(R.id.phoneTv);
            holder.deptNameTv = (TextView) convertView.findViewById(R.id.deptNameTv);
            holder.postNameTv = (TextView) convertView.findViewById(R.id.postNameTv);

            holder.applyDateTv = (TextView) convertView.findViewById(R.id.applyDateTv);
            holder.printQuantityTv = (TextView) convertView.findViewById(R.id.printQuantityTv);
            holder.printPeriodTv = (TextView) convertView.findViewById(R.id.printPeriodTv);

            holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        AdmCardApply bean = getItem(position);
        String cardNameCn = bean.getCardNameCn();
        holder.cardNameTv.setText(cardNameCn);
        holder.phoneTv.setText(bean.getPhone());
        holder.deptNameTv.setText(bean.getDeptName());
        holder.postNameTv.setText(bean.getPostName());
        holder.applyDateTv.setText(bean.getApplyDate());

        // "0" is normal printing (4-6 days) and "1" is express (1-2 days), each showing the
        // quantity in boxes, for example "3(盒)". Any other value means an electronic card that
        // needs no printing, and the quantity is hidden.
        if(bean.getPrintPeriod().equals("0")){
            holder.printPeriodTv.setText("印制(4-6天)");
            holder.printQuantityTv.setText(bean.getPrintQuantity()+"(盒)");
            // Visibility is set in every branch because a recycled row may have been hidden by the
            // electronic-card branch.
            holder.printQuantityTv.setVisibility(View.VISIBLE);
        } else if(bean.getPrintPeriod().equals("1")){
            holder.printPeriodTv.setText("加急(1-2天)");
            holder.printQuantityTv.setText(bean.getPrintQuantity()+"(盒)");
            holder.printQuantityTv.setVisibility(View.VISIBLE);
        } else {
            holder.printPeriodTv.setText("电子名片(无需印制)");
            holder.printQuantityTv.setText("");
            holder.printQuantityTv.setVisibility(View.GONE);
        }

        // "0" in approval, "1" rejected, "2" confirmed and "3" revoked, each with its own
        // background and text colour. Any other state leaves the label as it was.
        String state = bean.getState();
        if(state.equals("0")){
            holder.stateTv.setText("审批中");
            holder.stateTv.setBackgroundResource(R.color.textBgPrimary);
            holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorPrimary));
        } else if(state.equals("1")){
            holder.stateTv.setText("驳回");
            holder.stateTv.setBackgroundResource(R.color.textBgDanger);
            holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorDanger));
        } else if(state.equals("2")){
            holder.stateTv.setText("确认");
            holder.stateTv.setBackgroundResource(R.color.textBgSuccess);
            holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorSuccess));
        } else if(state.equals("3")){
            holder.stateTv.setText("已撤销");
            holder.stateTv.setBackgroundResource(R.color.textBgInfo);
            holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorInfo));
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView cardNameTv;
        public TextView phoneTv;
        public TextView deptNameTv;
        public TextView postNameTv;
        public TextView printPeriodTv;
        public TextView printQuantityTv;
        public TextView applyDateTv;
        public TextView stateTv;
    }
}
