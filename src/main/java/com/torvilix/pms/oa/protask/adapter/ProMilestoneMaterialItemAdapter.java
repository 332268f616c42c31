/*
 * Read-only counterpart for materials: each row shows a material name in a TextView inside a
 * detail item layout. The list is supplied by setData and held by reference. Rows are recycled
 * through a ViewHolder, and remove deletes an item and calls notifyDataSetChanged so the list
 * rebinds.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProMilestoneMaterial;

import java.util.ArrayList;

public class ProMilestoneMaterialItemAdapter extends BaseAdapter {
    private static final String TAG = "ProMilestoneMaterialItemAdapter";
    private ArrayList<ProMilestoneMaterial> list;

    private LayoutInflater inflater;
    private Context ctx;
    public ProMilestoneMaterialItemAdapter(Context c){
        this.ctx=c;
        inflater=LayoutInflater.from(c);
    }

    public void setData(ArrayList<ProMilestoneMaterial> list){
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProMilestoneMaterial getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A position outside 0 to size minus one throws IndexOutOfBoundsException, as ArrayList.remove
     * does.
     */
    public void remove(int position){
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.pro_milestone_submit_detail_item,null);
            holder=new ViewHolder();
            holder.proMilestoneUploadLayout=convertView.findViewById(R.id.proMilestoneUploadLayout);
            holder.milestoneSubmitDelete=convertView.findViewById(R.id.milestoneSubmitDelete);
            holder.milestoneItemSubmitName=convertView.findViewById(R.id.milestoneItemSubmitName);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }

        // Tags the name view with the row index it now shows. Because views are recycled, the tag
        // is rewritten on every bind, so it matches the current row rather than the row the view
        // was created for.
        holder.milestoneItemSubmitName.setTag(position);
        ProMilestoneMaterial model=getItem(position);
        holder.milestoneItemSubmitName.setText(model.getMaterialName());


        return convertView;
    }

    /**
     * Holds the upload layout and delete icon alongside the name view. getView here writes only
     * the name text and the position tag.
     */
    private static class ViewHolder{
        public ConstraintLayout proMilestoneUploadLayout;

        public TextView milestoneItemSubmitName;

        public ImageView milestoneSubmitDelete;
    }


}
