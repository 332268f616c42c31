/*
 * Feeds a two-line list: each row fills one text view from the map's "title" value and a second
 * one from its "subject" value. setData keeps the caller's list object as is and does not notify
 * the view, so the caller must trigger a refresh after changing data.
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
import java.util.Map;

/**
 * 两行菜单：每项是一个Map，显示 "title" 与其下的 "subject"
 */
public class StringMenuSubListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Map<String, String>> list;

    public StringMenuSubListAdapter(Context ctx) {
        this.inflater = LayoutInflater.from(ctx);
    }

    public void setData(List<Map<String, String>> listData) {
        list = listData;
    }

    @Override
    public int getCount() {
        // Before setData runs the count is zero, so the view requests no rows.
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
        // A recycled row is reused; both text views are overwritten below, so no text from an
        // earlier item stays on it.
        if (convertView == null) {
            // With a null parent, the layout's root layout parameters are not applied.
            convertView = inflater.inflate(R.layout.yck_diy_dialog_menu_sub_item, null);
        }
        Map<String, String> map = getItem(pos);
        ((TextView) convertView.findViewById(R.id.titleTv)).setText(map.get("title"));
        ((TextView) convertView.findViewById(R.id.subjectTv)).setText(map.get("subject"));
        return convertView;
    }
}
