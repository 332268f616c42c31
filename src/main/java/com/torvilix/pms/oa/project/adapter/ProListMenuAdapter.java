/*
 * Feeds a menu list from a list of string maps, showing each map's "proName" value in the menu
 * item layout. setData only swaps the reference and does not call notifyDataSetChanged, so the
 * caller must refresh the view after setting data.
 */
package com.torvilix.pms.oa.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;

import java.util.List;
import java.util.Map;

/**
 * 项目选择菜单，每行显示一个项目的 proName
 */
public class ProListMenuAdapter extends BaseAdapter {
    private static final String TAG = ProListMenuAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied; null is allowed and reads as zero rows.
     */
    private List<Map<String, String>> list;

    public ProListMenuAdapter(Context ctx) {
        this.inflater = LayoutInflater.from(ctx);
    }

    public void setData(List<Map<String, String>> listData) {
        list = listData;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is passed in; inflating with a null parent ignores the
        // root's layout params.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yck_diy_dialog_menu_item, null);
        }
        TextView menuItemTv = (TextView) convertView.findViewById(R.id.menuItemTv);
        menuItemTv.setText(getItem(pos).get("proName"));
        return convertView;
    }
}
