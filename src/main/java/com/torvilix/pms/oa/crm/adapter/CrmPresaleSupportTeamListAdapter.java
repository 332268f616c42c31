/*
 * Shows the members of a presale support team, each with a name, a role badge and a sign-off
 * badge. getView recycles rows through a ViewHolder tag and sets the name. It then shows or hides
 * the two badges depending on the member's type and state values. remove deletes a member from the
 * caller's list and refreshes the view.
 */
package com.torvilix.pms.oa.crm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.crm.bean.CrmPresaleSupportTeam;

import java.util.ArrayList;

import org.mitatix.utils.diy.imagehandle.meg7.widget.CircleImageView;
import org.mitatix.utils.tools.Tools;

/**
 * 重要支持团队列表页面的 数据适配器
 * 
 */
public class CrmPresaleSupportTeamListAdapter extends BaseAdapter {

    private static final String TAG = CrmPresaleSupportTeamListAdapter.class.getSimpleName();

    /**
     * Held by reference, so both setData and remove act on the caller's own list, and setData must
     * come before the adapter is used.
     */
    private ArrayList<CrmPresaleSupportTeam> list; // 适配器数据源，这里使用集合类型

    private LayoutInflater inflater; // 布局转换器，用于将不同的xml布局转换为view

    private Context ctx;// 上下文

    /**
     * 通过构造器将上下文传进来，并获取到上下文的布局转换器
     *
     * @param context
     *            上下文对象
     */
    public CrmPresaleSupportTeamListAdapter(Context context) {
        this.ctx = context;
        this.inflater = LayoutInflater.from(this.ctx);
    }

    public void setData(ArrayList<CrmPresaleSupportTeam> li) {
        this.list = li;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public CrmPresaleSupportTeam getItem(int position) {
        return this.list.get(position);
    }

    /**
     * Valid positions run from 0 to getCount() - 1, and the rows after the removed one move up one
     * place before the refresh.
     */
    public void remove(int position) {
        this.list.remove(position);
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // 如果convertView为空，系统没有提供可以复用Item的View
        if (view == null) {
            view = this.inflater.inflate(R.layout.crm_presale_support_more_team_list_item, null);// 获取布局xml对应的View对象
            holder = new ViewHolder();
            // 通过基础布局对象的findViewById组件
            holder.avatarImg = (CircleImageView) view.findViewById(R.id.avatarImg);
            holder.staffNameTv = (TextView) view.findViewById(R.id.staffNameTv);
            holder.typeTv = (TextView) view.findViewById(R.id.typeTv);
            holder.stateTv = (TextView) view.findViewById(R.id.stateTv);
            view.setTag(holder);// 相当于给每个view布局对象设置一个容器，方便放置组件！！
        } else {
            // 取出保存的数据
            holder = (ViewHolder) view.getTag();
        }

        final CrmPresaleSupportTeam bean = this.getItem(position);// 获取每个项，然后对各组件赋值
        holder.staffNameTv.setText(bean.getUserName());

        String type = bean.getType();
        // A null or empty type hides the role badge, since TextUtils.isEmpty covers both cases.
        if(TextUtils.isEmpty(type)) {
            holder.typeTv.setVisibility(View.GONE);
        } else {
            // The badge is made visible before the type is matched, because a recycled row may
            // still be GONE from an earlier member.
            holder.typeTv.setVisibility(View.VISIBLE);
            if(type.equals("1")) {
                holder.typeTv.setText("支持人员");
                holder.typeTv.setBackgroundResource(R.drawable.yck_bg_red_rounded);
            } else if(type.equals("2")) {
                holder.typeTv.setText("抄送人员");
                holder.typeTv.setBackgroundResource(R.drawable.yck_shape_rectangle_round_green_normal);
            } else {
                // Any type other than "1" or "2", such as "3", hides the badge again, even though
                // it was just made visible.
                holder.typeTv.setVisibility(View.GONE);
            }
        }

        // The state goes through Tools.convertObject before it is checked, and an empty result
        // hides the sign-off badge.
        String s = Tools.convertObject(bean.getState());
        if(TextUtils.isEmpty(s)) {
            holder.stateTv.setVisibility(View.GONE);
        } else {
            holder.stateTv.setVisibility(View.VISIBLE);
            if(s.equals("0")) { // 状态:0未签收1已签收
                holder.stateTv.setText("未签收");
                holder.stateTv.setBackgroundResource(R.drawable.yck_bg_red_rounded);
            } else {
                // Every non-empty state other than "0" shows 已签收 on green.
                holder.stateTv.setText("已签收");
                holder.stateTv.setBackgroundResource(R.drawable.yck_shape_rectangle_round_green_normal);
            }
        }
        return view;
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated and reused on every
     * rebind.
     */
    private static class ViewHolder {
        /** 头像 */
        public CircleImageView avatarImg;
        /** 员工名 */
        public TextView staffNameTv;
        /** 人员类型 */
        public TextView typeTv;
        /** 状态 */
        public TextView stateTv;
    }

}
