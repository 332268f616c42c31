/*
 * Shows a list of notice attachments, one row per item with only its name. The list is given
 * through setData, and rows are recycled through a ViewHolder stored in the view tag.
 */
package com.torvilix.pms.oa.adm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.adm.bean.AdmNoticeAttachment;

import java.util.ArrayList;

public class AdmNoticeAttachmentListAdapter extends BaseAdapter {

    private static final String TAG = AdmNoticeAttachmentListAdapter.class.getSimpleName();
    private ArrayList<AdmNoticeAttachment> list;
    private Context ctx;
    private LayoutInflater inflater;

    public AdmNoticeAttachmentListAdapter(Context ctx){
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Keeps the caller's list by reference. Later changes appear after notifyDataSetChanged, and
     * the list must be set before the adapter is attached.
     */
    public void setData(ArrayList<AdmNoticeAttachment> list){
        this.list = list;
    }

    @Override
    public int getCount() {
       return list.size();
    }

    @Override
    public AdmNoticeAttachment getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflated only when no recycled view is given, and later binds only reset the file name.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.adm_notice_attachment_item, null);
            holder = new ViewHolder();
            holder.fileNameTv = (TextView)convertView.findViewById(R.id.fileNameTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        AdmNoticeAttachment item = getItem(position);
        holder.fileNameTv.setText(item.getName());

        return convertView;
    }

    private static class ViewHolder {
        public TextView fileNameTv;
    }
}
