/*
 * Shows message search results as a ListView whose rows hold the sender name, a two-character
 * avatar text, a full timestamp and the message text. The text is read from the "ctt" field of
 * each JSON payload. setData must be called before the list is displayed, since getCount reads the
 * list without a null check.
 */
package com.torvilix.pms.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.im.bean.ImMessageInfo;

import java.util.ArrayList;

import org.json.JSONObject;
import org.mitatix.utils.tools.DateTool;

public class ImMessageSearchListAdapter extends BaseAdapter {
    private static final String TAG = ImMessageSearchListAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater;

    private ArrayList<ImMessageInfo> list;

    public ImMessageSearchListAdapter(Context context) {
        this.ctx = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<ImMessageInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ImMessageInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes without notifying; the caller must call notifyDataSetChanged.
     */
    public void remove(int position) {
        list.remove(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.im_message_search_list_item, null);
            holder = new ViewHolder();
            holder.avatarTv = (TextView) convertView.findViewById(R.id.avatarTv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImMessageInfo bean = getItem(position);
        String fromName = bean.getFromName();
        String msgPayload = bean.getMsgPayload();
        String msgBody = "";
        // The body stays empty when the payload is empty, lacks a "ctt" field, holds JSON null
        // there, or cannot be parsed. A parse failure is printed and the row still renders with
        // its name and time.
        if (!TextUtils.isEmpty(msgPayload)) {
            try {
                JSONObject msgPayload_obj = new JSONObject(msgPayload);
                if (!msgPayload_obj.isNull("ctt")) {
                    msgBody = msgPayload_obj.getString("ctt");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.nameTv.setText(bean.getFromName());
        // Uses the fixed full date-time pattern rather than the friendly format used for chat
        // rows.
        holder.timeTv.setText(DateTool.dateToStr(DateTool.YYYY_MM_DD_HH_MM_SS, bean.getCreateTime()));
        holder.contentTv.setText(msgBody);

        // Names longer than two characters show their last two, so "abcd" shows "cd", and shorter
        // names are shown whole. fromName must be non-null because length() is called on it.
        if (fromName.length() > 2) {
            holder.avatarTv.setText(fromName.substring(fromName.length() - 2));
        } else {
            holder.avatarTv.setText(fromName);
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView avatarTv;
        public TextView nameTv;
        public TextView timeTv;
        public TextView contentTv;
    }
}
