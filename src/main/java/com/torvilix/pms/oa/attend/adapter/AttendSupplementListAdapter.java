/*
 * Turns a list of attendance supplement records into list rows. Each row shows the project name,
 * the supplement time, a start- or end-of-work label and a coloured approval state. Records come
 * in through setData, and getCount, getItem and getView all read that same list, so setData must
 * run before the adapter is attached. Rows are recycled through a ViewHolder stored as the view's
 * tag, so each row looks up its child views only once.
 */
package com.torvilix.pms.oa.attend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.attend.bean.AttendSupplement;

import java.util.ArrayList;

/**
 * @describe: 考勤补签候选项适配器
 */
public class AttendSupplementListAdapter extends BaseAdapter {

    private static final String TAG = AttendSupplementListAdapter.class.getSimpleName();

    /**
     * Kept so the state label's colour resources can be resolved on every bind.
     */
    private Context ctx;
    private LayoutInflater inflater = null;
    /**
     * Held by reference rather than copied, so changes the caller makes to this list appear on the
     * next redraw.
     */
    private ArrayList<AttendSupplement> list;

    public AttendSupplementListAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    public void setData(ArrayList<AttendSupplement> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reads the list from setData directly, with no empty fallback for a list that was never
        // set.
        return list.size();
    }

    @Override
    public AttendSupplement getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.attend_supplement_list_item, null);
            holder = new ViewHolder();
            holder.proNameTv = (TextView) convertView.findViewById(R.id.proNameTv);
            holder.supplementTimeTv = (TextView) convertView.findViewById(R.id.supplementTimeTv);
            holder.supplementTypeTv = (TextView) convertView.findViewById(R.id.supplementTypeTv);
            holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AttendSupplement data = getItem(position);
        holder.proNameTv.setText(data.getProName());
        holder.supplementTimeTv.setText(data.getSupplementTime());
        // Code "0" becomes 上班 (start of work) and "1" becomes 下班 (end of work); any other code
        // leaves whatever text the recycled row already had.
        String supplementType = data.getSupplementType();
        if(supplementType.equals("0")){
            holder.supplementTypeTv.setText("上班");
        }else if(supplementType.equals("1")){
            holder.supplementTypeTv.setText("下班");
        }
        String state = data.getState();
        // Each of the four state codes sets the text, background and text colour together, so a
        // recycled row never pairs one state's label with another state's colours; codes outside
        // "0" to "3" change none of them.
        if(state.equals("0")){
            holder.stateTv.setText("审批中");
            holder.stateTv.setBackgroundResource(R.color.textBgPrimary);
            holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorPrimary));
        }else if(state.equals("1")){
            holder.stateTv.setText("驳回");
            holder.stateTv.setBackgroundResource(R.color.textBgDanger);
            holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorDanger));
        }else if(state.equals("2")){
            holder.stateTv.setText("确认");
            holder.stateTv.setBackgroundResource(R.color.textBgSuccess);
            holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorSuccess));
        }else if(state.equals("3")){
            holder.stateTv.setText("已撤销");
            holder.stateTv.setBackgroundResource(R.color.textBgInfo);
            holder.stateTv.setTextColor(ctx.getResources().getColor(R.color.textColorInfo));
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView proNameTv;
        public TextView supplementTimeTv;
        public TextView supplementTypeTv;
        public TextView stateTv;
    }

}
