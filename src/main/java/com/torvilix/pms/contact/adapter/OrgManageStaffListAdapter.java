/*
 * Shows StaffInfo rows as a placeholder avatar and a name. The avatar is always the default image,
 * because this adapter never loads a photo. The list comes by reference through setData and must
 * be set before use, since getCount reads its size directly. Row views are reused through a
 * ViewHolder.
 */
package com.torvilix.pms.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.uc.staff.bean.StaffInfo;

import java.util.ArrayList;

import org.mitatix.utils.diy.imagehandle.meg7.widget.CircleImageView;

public class OrgManageStaffListAdapter extends BaseAdapter {
    private static final String TAG = OrgManageStaffListAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<StaffInfo> list;

    public OrgManageStaffListAdapter(Context ctx) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(this.ctx);
    }

    /**
     * Stores the caller's list reference without notifying the view; call notifyDataSetChanged
     * after replacing data on an attached adapter.
     */
    public void setData(ArrayList<StaffInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public StaffInfo getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.organization_manage_staff_list_item, null);
            holder = new ViewHolder();
            holder.avatarImg = (CircleImageView)convertView.findViewById(R.id.avatarImg);
            holder.staffNameTv = (TextView)convertView.findViewById(R.id.staffNameTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StaffInfo bean = getItem(position);
        // Set on every bind so the avatar of a reused row always stays the default.
        holder.avatarImg.setImageResource(R.mipmap.me_avatar);
        holder.staffNameTv.setText(bean.getName());

        return convertView;
    }

    private static class ViewHolder {
        public CircleImageView avatarImg;
        public TextView staffNameTv;
    }
}
