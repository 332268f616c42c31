/*
 * Adapts a list of string maps into checkbox rows for a multi-choice menu. Each map gives a row
 * its "label" text and its "code", and a row shows the pressed checkbox when that code is a key of
 * the change map. Both collections are held by reference, so changes the caller makes to them
 * appear on the next getView.
 */
package org.mitatix.diy.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuMultiListAdapter extends BaseAdapter {

    private static final String TAG = MenuMultiListAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater;
    private List<Map<String, String>> list;
    HashMap<String, String> changeMap;

    public MenuMultiListAdapter(Context ctx) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    /**
     * setData and setChangeMap must both be called before the list asks for rows, since getCount
     * and getView dereference them unguarded.
     */
    public void setData(List<Map<String, String>> listData) {
        list = listData;
    }

    public void setChangeMap(HashMap<String, String> map) {
        changeMap = map;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    /**
     * Removes straight from the caller's list and does not notify observers.
     */
    public void remove(int position) {
        list.remove(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yck_diy_dialog_menu_multi_item, null);
            holder = new ViewHolder();
            holder.chooseTv = (TextView) convertView.findViewById(R.id.chooseTv);
            holder.menuItemTv = (TextView) convertView.findViewById(R.id.menuItemTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = getItem(pos);
        String code = map.get("code");
        String label = map.get("label");
        holder.menuItemTv.setText(label);
        // Only key presence counts, not the mapped value: with code "7" and a change map holding
        // key "7", the row gets checkbox_select_pressed.
        if (changeMap.containsKey(code)) {
            holder.chooseTv.setBackgroundResource(R.mipmap.checkbox_select_pressed);
        } else {
            holder.chooseTv.setBackgroundResource(R.mipmap.checkbox_select_normal);
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView chooseTv;
        public TextView menuItemTv;
    }
}
