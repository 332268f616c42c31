/*
 * Shows a read-only list of StaffInfo rows, each with an avatar, the name, and the join address
 * and department wrapped in square brackets. The list comes by reference through setData, which
 * must be called before use because getCount reads its size directly. remove() edits that list,
 * and the caller refreshes the view. Row views are reused through a ViewHolder, so every bind sets
 * each field again.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.mitatix.utils.diy.imagehandle.meg7.widget.CircleImageView;
import org.mitatix.utils.tools.Tools;

public class ContactListAdapter extends BaseAdapter {
    private static final String TAG = ContactListAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<StaffInfo> list;

    public ContactListAdapter(Context ctx) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(this.ctx);
    }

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

    /**
     * Removes from the list given to setData, so the caller's list shrinks as well. The caller
     * must then call notifyDataSetChanged.
     */
    public void remove(int position) {
        this.list.remove(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_list_item, null);
            holder = new ViewHolder();
            holder.avatarImg = (CircleImageView)convertView.findViewById(R.id.avatarImg);
            holder.staffNameTv = (TextView)convertView.findViewById(R.id.staffNameTv);
            holder.joinAddrTv = (TextView)convertView.findViewById(R.id.joinAddrTv);
            holder.deptNameTv = (TextView)convertView.findViewById(R.id.deptNameTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StaffInfo bean = getItem(position);
        holder.staffNameTv.setText(bean.getName());
        // The brackets go around whatever convertObject returns. Example: address "North" shows as
        // "[North]", and the department line works the same way.
        holder.joinAddrTv.setText("[" + Tools.convertObject(bean.getJoinAddr()) + "]");
        holder.deptNameTv.setText("[" + Tools.convertObject(bean.getJoinDeptName()) + "]");
        // Resetting to the default avatar before the optional load keeps a reused row from showing
        // the previous person's photo.
        holder.avatarImg.setImageResource(R.mipmap.me_avatar);
        if (!Tools.convertObject(bean.getPhoto()).equals("")) {
            ImageLoader.getInstance().displayImage(bean.getPhoto(), holder.avatarImg);
        }
        return convertView;
    }

    private static class ViewHolder {
        public CircleImageView avatarImg;
        public TextView staffNameTv;
        public TextView joinAddrTv;
        public TextView deptNameTv;
    }
}
