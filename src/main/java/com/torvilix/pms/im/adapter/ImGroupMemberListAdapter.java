/*
 * Lists group members in a ListView with name, role label and coloured state badge, and narrows
 * the rows by a name search through its Filter. list holds the rows currently shown and backList
 * the full set that searches run against. The filter replaces list on the UI thread, and the
 * getters and getView read whatever list holds at that moment. setData must come before getCount,
 * getView or any filtering, since none of them checks for a null list.
 */
package com.torvilix.pms.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.im.bean.ImGroupMember;
import com.torvilix.pms.im.config.ImMemberStateEnum;
import com.torvilix.pms.im.config.ImMemberTypeEnum;

import java.util.ArrayList;

import org.mitatix.utils.tools.MyLog;

public class ImGroupMemberListAdapter extends BaseAdapter implements Filterable {
    private static final String TAG = ImGroupMemberListAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater;

    private ArrayList<ImGroupMember> list;
    private ArrayList<ImGroupMember> backList;

    public ImGroupMemberListAdapter(Context context) {
        this.ctx = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Both fields point to the same list object until a non-empty query runs. remove() also takes
     * the member out of the set the filter searches.
     */
    public void setData(ArrayList<ImGroupMember> list) {
        this.list = list;
        this.backList = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ImGroupMember getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The member is taken from the shown list by position, then from the full set by equals only
     * when a search has made the two lists differ, so an unfiltered removal happens once. The
     * caller has to call notifyDataSetChanged afterwards.
     */
    public void remove(int position) {
        ImGroupMember removed = list.remove(position);
        if (backList != list) {
            backList.remove(removed);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in; otherwise the holder kept in
        // the tag is reused, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.im_group_member_list_item, null);
            holder = new ViewHolder();
            holder.memberAvatarImg = (ImageView) convertView.findViewById(R.id.memberAvatarImg);
            holder.memberNameTv = (TextView) convertView.findViewById(R.id.memberNameTv);
            holder.memberStateTv = (TextView) convertView.findViewById(R.id.memberStateTv);
            holder.memberTypeTv = (TextView) convertView.findViewById(R.id.memberTypeTv);
            holder.moreTv = (TextView) convertView.findViewById(R.id.moreTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImGroupMember bean = getItem(position);

        String memberTypeDesc = "";
        // Only the create and master codes get a role label; any other type gets an empty label,
        // which also clears text left from a recycled row. getMemberType and getMemberState must
        // be non-null because equals is called on them.
        if (bean.getMemberType().equals(ImMemberTypeEnum.create.getCode())) {
            memberTypeDesc = "群主";
        } else if (bean.getMemberType().equals(ImMemberTypeEnum.master.getCode())) {
            memberTypeDesc = "管理员";
        }

        holder.memberNameTv.setText(bean.getMemberName());
        holder.memberTypeTv.setText(memberTypeDesc);

        String memberState = bean.getMemberState();
        // Each of the three known states sets text, background and text colour together.
        if (memberState.equals(ImMemberStateEnum.normal.getCode())) {
            holder.memberStateTv.setText("正常");
            holder.memberStateTv.setBackgroundResource(R.color.textBgPrimary);
            holder.memberStateTv.setTextColor(ctx.getResources().getColor(R.color.textColorPrimary));
        } else if (memberState.equals(ImMemberStateEnum.banned.getCode())) {
            holder.memberStateTv.setText("禁言");
            holder.memberStateTv.setBackgroundResource(R.color.textBgWarning);
            holder.memberStateTv.setTextColor(ctx.getResources().getColor(R.color.textColorWarning));
        } else if (memberState.equals(ImMemberStateEnum.exit.getCode())) {
            holder.memberStateTv.setText("退群");
            holder.memberStateTv.setBackgroundResource(R.color.textBgDanger);
            holder.memberStateTv.setTextColor(ctx.getResources().getColor(R.color.textColorDanger));
        }

        return convertView;
    }

    MyFilter mFilter;

    @Override
    public Filter getFilter() {
        // The filter is created on first use and kept, so repeated searches share one instance.
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    private static class ViewHolder {
        ImageView memberAvatarImg;
        TextView memberNameTv;
        TextView memberStateTv;
        TextView memberTypeTv;
        TextView moreTv;
    }

    class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            MyLog.e(TAG,"performFiltering.charSequence=" + charSequence.toString());
            FilterResults filterResults = new FilterResults();
            ArrayList<ImGroupMember> tempList;
            if (TextUtils.isEmpty(charSequence)) {
                tempList = backList;
            } else {
                tempList = new ArrayList<ImGroupMember>();
                if (backList != null && backList.size() > 0) {
                    for (ImGroupMember bean : backList) {
                        if (bean.getMemberName().contains(charSequence)) {
                            tempList.add(bean);
                        }
                    }
                }
            }
            filterResults.values = tempList;
            filterResults.count = tempList.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            MyLog.e(TAG,"performFiltering.filterResults.count=" + filterResults.count);
            // Runs on the UI thread and swaps the shown list; after a non-empty query list and
            // backList are different objects. Any match refreshes the rows, while zero matches
            // invalidates the data set.
            list = (ArrayList<ImGroupMember>) filterResults.values;
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
