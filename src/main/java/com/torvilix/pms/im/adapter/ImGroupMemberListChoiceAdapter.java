/*
 * Lists group members with role labels and, depending on constructor flags, a remove link and a
 * selection checkbox on each row. Selection state lives outside the adapter: getView ticks a
 * checkbox when the member id is a key in the map given to setChangeStateMap, and clicks are
 * passed as member ids to the IGroupMemberChoice listener. The adapter itself never writes to that
 * map. setData and setChangeStateMap must both be called before rows are drawn, because getView
 * reads the list and the map without null checks.
 */
package com.torvilix.pms.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.im.bean.ImGroupMember;
import com.torvilix.pms.im.config.ImMemberTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;

public class ImGroupMemberListChoiceAdapter extends BaseAdapter {
    private static final String TAG = ImGroupMemberListChoiceAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater;

    /**
     * Fixed at construction and read on every bind. They only show or hide the views; the click
     * handlers are attached either way.
     */
    private boolean isShowCancel;
    private boolean isShowChoice;

    private ArrayList<ImGroupMember> list;

    public ImGroupMemberListChoiceAdapter(Context context, boolean isShowCancel, boolean isShowChoice) {
        this.ctx = context;
        this.inflater = LayoutInflater.from(context);
        this.isShowCancel = isShowCancel;
        this.isShowChoice = isShowChoice;
    }

    public void setData(ArrayList<ImGroupMember> list) {
        this.list = list;
    }

    /**
     * Only key presence is read, so a key mapped to false still ticks the box.
     */
    HashMap<String,Boolean> changeStateMap;
    public void setChangeStateMap(HashMap<String, Boolean> changeStateMap) {
        this.changeStateMap = changeStateMap;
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
     * Removes without notifying; the caller must call notifyDataSetChanged.
     */
    public void remove(int position) {
        list.remove(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.im_group_member_list_choice_item, null);
            holder = new ViewHolder();
            holder.memberAvatarImg = (ImageView) convertView.findViewById(R.id.memberAvatarImg);
            holder.memberNameTv = (TextView) convertView.findViewById(R.id.memberNameTv);
            holder.memberTypeTv = (TextView) convertView.findViewById(R.id.memberTypeTv);
            holder.cancelTv = (TextView) convertView.findViewById(R.id.cancelTv);
            holder.memberCbx = (CheckBox) convertView.findViewById(R.id.memberCbx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ImGroupMember bean = getItem(position);

        String memberTypeDesc = "";
        // Only the create and master codes get a role label; the empty default clears a label left
        // on a recycled row.
        if (bean.getMemberType().equals(ImMemberTypeEnum.create.getCode())) {
            memberTypeDesc = "群主";
        } else if (bean.getMemberType().equals(ImMemberTypeEnum.master.getCode())) {
            memberTypeDesc = "管理员";
        }

        holder.memberNameTv.setText(bean.getMemberName());
        holder.memberTypeTv.setText(memberTypeDesc);

        if (isShowCancel) {
            holder.cancelTv.setVisibility(View.VISIBLE);
        } else {
            holder.cancelTv.setVisibility(View.GONE);
        }

        // The listeners are set again on every bind so that a recycled row reports the member it
        // now shows, not the one it was created for. With no listener set, clicks do nothing.
        holder.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interfaces != null) {
                    interfaces.deleteMember(bean.getMemberId());
                }
            }
        });

        if (isShowChoice) {
            holder.memberCbx.setVisibility(View.VISIBLE);
        } else {
            holder.memberCbx.setVisibility(View.GONE);
        }

        holder.memberCbx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interfaces != null) {
                    // Read inside the click handler, after the box has already toggled, so this is
                    // the new state.
                    boolean isChecked = ((CheckBox) v).isChecked();
                    interfaces.choiceMember(isChecked,bean.getMemberId());
                }
            }
        });
        // Applied after the listener is attached; setChecked does not fire an OnClickListener, so
        // restoring the state never reports a choice back.
        boolean isCheak = changeStateMap.containsKey(bean.getMemberId());
        holder.memberCbx.setChecked(isCheak);

        return convertView;
    }

    IGroupMemberChoice interfaces;

    public void setInterfaces(IGroupMemberChoice interfaces) {
        this.interfaces = interfaces;
    }

    public interface IGroupMemberChoice{
        void choiceMember(boolean isChecked ,String memberId);
        void deleteMember(String memberId);
    }

    private static class ViewHolder {
        public ImageView memberAvatarImg;
        public TextView memberNameTv;
        public TextView memberTypeTv;

        public TextView cancelTv;

        public CheckBox memberCbx;
    }
}
