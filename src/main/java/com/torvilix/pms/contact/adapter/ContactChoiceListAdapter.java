/*
 * Shows a checkable, searchable list of StaffInfo rows and reports each checkbox tap to an
 * IStaffChoice callback. The rows do not hold the checked state: it comes from changeStaffMap,
 * keyed by user id, which the caller owns and updates from the callback. The Filter switches the
 * shown list between the full list in backList and the entries whose names contain the query, then
 * notifies the view. Both setData and setChangeStaffMap must be called before the list is shown.
 */
package com.torvilix.pms.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.mitatix.utils.diy.imagehandle.meg7.widget.CircleImageView;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class ContactChoiceListAdapter extends BaseAdapter implements Filterable {
    private static final String TAG = ContactChoiceListAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<StaffInfo> list;
    /**
     * Selection state keyed by StaffInfo user id. This adapter only calls containsKey on it and
     * never reads the values.
     */
    HashMap<String, StaffInfo> changeStaffMap;
    /**
     * The full, unfiltered list. The filter searches it and restores it when the query is empty.
     */
    private ArrayList<StaffInfo> backList;

    public ContactChoiceListAdapter(Context ctx) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(this.ctx);
    }

    public void setData(ArrayList<StaffInfo> list) {
        this.list = list;
        // list and backList start as the same object. So remove() also shrinks the source that an
        // empty query restores, until a filter run replaces list with a new subset.
        this.backList = this.list;
    }

    public void setChangeStaffMap(HashMap<String, StaffInfo> changeStaffMap) {
        this.changeStaffMap = changeStaffMap;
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
     * Removes from whichever list is shown at the moment, filtered or not. The caller must call
     * notifyDataSetChanged afterwards.
     */
    public void remove(int position) {
        this.list.remove(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_choice_list_item, null);
            holder = new ViewHolder();
            holder.avatarImg = (CircleImageView)convertView.findViewById(R.id.avatarImg);
            holder.staffNameTv = (TextView)convertView.findViewById(R.id.staffNameTv);
            holder.staffStateTv = (TextView)convertView.findViewById(R.id.staffStateTv);
            holder.joinAddrTv = (TextView)convertView.findViewById(R.id.joinAddrTv);
            holder.deptNameTv = (TextView)convertView.findViewById(R.id.deptNameTv);
            holder.contactCbx = (CheckBox)convertView.findViewById(R.id.contactCbx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final StaffInfo bean = getItem(position);
        holder.staffNameTv.setText(bean.getName());
        holder.joinAddrTv.setText("[" + Tools.convertObject(bean.getJoinAddr()) + "]");
        holder.deptNameTv.setText("[" + Tools.convertObject(bean.getJoinDeptName()) + "]");
        holder.staffStateTv.setVisibility(View.GONE);
        // The state label is hidden on every bind and shown only for status 0, so reused rows do
        // not keep a stale label.
        if (bean.getStatus() == 0) {
            holder.staffStateTv.setVisibility(View.VISIBLE);
        }
        holder.avatarImg.setImageResource(R.mipmap.me_avatar);
        if (!Tools.convertObject(bean.getPhoto()).equals("")) {
            ImageLoader.getInstance().displayImage(bean.getPhoto(), holder.avatarImg);
        }
        // A new listener is attached on every bind so a reused checkbox reports the bean of its
        // current row. isChecked is read after the click has already toggled the box, so the
        // callback gets the new state.
        holder.contactCbx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interfaces != null) {
                    CheckBox cbx = (CheckBox)v;
                    boolean checked = cbx.isChecked();
                    interfaces.choice(checked, bean);
                }
            }
        });
        // setChecked does not fire the OnClickListener, so restoring the state from the map never
        // calls interfaces.choice.
        boolean checked = changeStaffMap.containsKey(bean.getUserId());
        holder.contactCbx.setChecked(checked);

        return convertView;
    }

    private static class ViewHolder {
        public CircleImageView avatarImg;
        public TextView staffNameTv;
        public TextView staffStateTv;
        public TextView joinAddrTv;
        public TextView deptNameTv;
        public CheckBox contactCbx;
    }

    IStaffChoice interfaces;
    public interface IStaffChoice {
        public void choice(boolean isChecked, StaffInfo ent);
    }
    public void setInterfaces(IStaffChoice interfaces) {
        this.interfaces = interfaces;
    }

    MyFilter mFilter;
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Runs on the Filter's worker thread. charSequence is dereferenced here, so a null
            // query would throw.
            MyLog.e(TAG, "performFiltering.charSequence=" + charSequence.toString());

            FilterResults filterResults = new FilterResults();
            ArrayList<StaffInfo> temp;
            // 如果搜索框内容为空，就恢复原始数据
            if (TextUtils.isEmpty(charSequence)) {
                temp = backList;
            } else {
                //过滤出新数据
                temp = new ArrayList<>();
                if (backList != null && backList.size() > 0) {
                    for (StaffInfo staff : backList) {
                        // This is String.contains, so the match is a case-sensitive substring.
                        // Example: the query "an" matches "Jan" but not "Andy". Every name in
                        // backList must be non-null.
                        if (staff.getName().contains(charSequence)) {
                            temp.add(staff);
                        }
                    }
                }
            }
            filterResults.values = temp;
            filterResults.count = temp.size();
            return filterResults;
        }
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            MyLog.e(TAG, "performFiltering.filterResults.count=" + filterResults.count);
            // Runs on the UI thread. The shown list becomes either backList itself or the new
            // subset. With no matches it becomes an empty list, and the view is invalidated
            // instead of just being told it changed.
            list = (ArrayList<StaffInfo>)filterResults.values;
            if (filterResults.count > 0) {
                notifyDataSetChanged(); //通知数据发生了改变
            } else {
                notifyDataSetInvalidated(); //通知数据失效
            }
        }
    }
}
