/*
 * Shows cloud-disk entries as rows with an icon, name, creation time and "by" plus user name. The
 * caller supplies the list through setData before the adapter is used, because getCount and
 * getItem read it directly. getView reuses recycled rows through a ViewHolder kept in the view
 * tag, fills each row from the entry at its position, and picks the icon from the entry's type
 * string.
 */
package com.torvilix.pms.oa.clouddisk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.clouddisk.bean.CDListBean;

import java.util.ArrayList;

public class CloudDiskListAdapter extends BaseAdapter {

    /** log 标签 */
    private static final String TAG = CloudDiskListAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater;

    /**
     * Backing list, shared with the caller by reference; it stays null until setData runs.
     */
    private ArrayList<CDListBean> list;

    public CloudDiskListAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Stores the given list itself, so the caller's later changes and those made by remove both
     * appear on the next redraw.
     */
    public void setData(ArrayList<CDListBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CDListBean getItem(int position) {
        return list.get(position);
    }

    /**
     * Removes the entry at index i from the shared list; rows redraw only after the caller calls
     * notifyDataSetChanged.
     */
    public void remove(int i) {
        list.remove(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so the layout is inflated and its four
        // child views are looked up once and cached.
        if (view == null) {
            view = inflater.inflate(R.layout.clouddisk_list_item, null);
            holder = new ViewHolder();
            holder.itemImg = (ImageView) view.findViewById(R.id.itemImg);
            holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
            holder.timeTv = (TextView) view.findViewById(R.id.timeTv);
            holder.createByTv = (TextView) view.findViewById(R.id.createByTv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CDListBean cd = getItem(position);
        holder.nameTv.setText(cd.getName());
        holder.timeTv.setText(cd.getCreateTime());
        holder.createByTv.setText("by " + cd.getUserName());
        // Each of the six known type codes selects one background resource; any other code sets
        // none, and a null type throws on equals.
        String type = cd.getType();
        if (type.equals("dirp")) {
            holder.itemImg.setBackgroundResource(R.mipmap.img_dir_public);
        } else if (type.equals("dirs")) {
            holder.itemImg.setBackgroundResource(R.mipmap.img_dir_private);
        } else if (type.equals("img")) {
            holder.itemImg.setBackgroundResource(R.mipmap.img_file_pic);
        } else if (type.equals("video")) {
            holder.itemImg.setBackgroundResource(R.mipmap.img_file_video);
        } else if (type.equals("audio")) {
            holder.itemImg.setBackgroundResource(R.mipmap.img_file_audio);
        } else if (type.equals("file")) {
            holder.itemImg.setBackgroundResource(R.mipmap.img_file_file);
        }
        return view;
    }

    private static class ViewHolder {
        public ImageView itemImg;
        public TextView nameTv;
        public TextView timeTv;
        public TextView createByTv;
    }
}
