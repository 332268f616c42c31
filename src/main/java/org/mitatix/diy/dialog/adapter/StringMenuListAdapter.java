/*
 * List adapter that shows one string per row using a single-TextView row layout.
 */
package org.mitatix.diy.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;

import java.util.List;

/**
 * 字符串菜单，每行一项
 */
public class StringMenuListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> list;

    public StringMenuListAdapter(Context ctx) {
        this.inflater = LayoutInflater.from(ctx);
    }

    /**
     * Only stores the reference; rows change when the list view next queries the adapter, for
     * example after notifyDataSetChanged.
     */
    public void setData(List<String> listData) {
        list = listData;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a new row only when no recycled view is offered. The null parent means the
            // row's root layout params are not applied from the list.
            convertView = inflater.inflate(R.layout.yck_diy_dialog_menu_item, null);
        }
        TextView menuItemTv = (TextView) convertView.findViewById(R.id.menuItemTv);
        // Recycled rows are always re-bound, so a reused view never shows an old item's text.
        menuItemTv.setText(getItem(pos));
        return convertView;
    }
}
