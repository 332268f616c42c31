/*
 * Shows DeptMenuBean entries as rows with a department name and a count, reusing row views through
 * a ViewHolder. setData passes the list by reference and must come before the adapter is used,
 * since getCount reads its size directly. remove() edits that same list and leaves the refresh to
 * the caller.
 */
package com.torvilix.pms.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.contact.bean.DeptMenuBean;

import java.util.ArrayList;

public class ContactDeptMenuAdapter extends BaseAdapter {
    private static final String TAG = ContactDeptMenuAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<DeptMenuBean> list;

    public ContactDeptMenuAdapter(Context ctx) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(this.ctx);
    }

    public void setData(ArrayList<DeptMenuBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public DeptMenuBean getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the entry at position from the shared list; the view changes only after the caller
     * calls notifyDataSetChanged.
     */
    public void remove(int position) {
        this.list.remove(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_dept_menu_item, null);
            holder = new ViewHolder();
            holder.deptNameTv = (TextView)convertView.findViewById(R.id.deptNameTv);
            holder.deptCntTv = (TextView)convertView.findViewById(R.id.deptCntTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeptMenuBean bean = getItem(position);
        holder.deptNameTv.setText(bean.getDeptName());
        // Appending "" makes sure the String overload of setText is used, so the count shows as
        // text. A plain int would be taken as a resource id.
        holder.deptCntTv.setText(bean.getCnt() + "");
        return convertView;
    }

    private static class ViewHolder {
        public TextView deptNameTv;
        public TextView deptCntTv;
    }
}
