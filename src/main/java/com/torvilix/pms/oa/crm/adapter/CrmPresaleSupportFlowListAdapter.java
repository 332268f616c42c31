/*
 * Shows the approval steps of a presale support request, one row per step with the approver name,
 * the approval time, an opinion badge and the memo. Each row is inflated once and then reused
 * through a ViewHolder kept in the view's tag. remove deletes a step from the shared list and
 * redraws at once.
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
import com.torvilix.pms.oa.crm.bean.CrmPresaleSupportFlow;

import java.util.ArrayList;

import org.mitatix.utils.tools.Tools;

/**
 * 重要售前支持申请流水列表页面的 数据适配器
 * 
 */
public class CrmPresaleSupportFlowListAdapter extends BaseAdapter {

    private static final String TAG = CrmPresaleSupportFlowListAdapter.class.getSimpleName();

    /**
     * This is the same list object the caller passed to setData, so the deletions made by remove
     * also change the caller's list.
     */
    private ArrayList<CrmPresaleSupportFlow> list; // 适配器数据源，这里使用集合类型

    private LayoutInflater inflater; // 布局转换器，用于将不同的xml布局转换为view

    private Context ctx;// 上下文

    /**
     * 通过构造器将上下文传进来，并获取到上下文的布局转换器
     *
     * @param context
     *            上下文对象
     */
    public CrmPresaleSupportFlowListAdapter(Context context) {
        this.ctx = context;
        this.inflater = LayoutInflater.from(this.ctx);
    }

    public void setData(ArrayList<CrmPresaleSupportFlow> li) {
        this.list = li;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public CrmPresaleSupportFlow getItem(int position) {
        return this.list.get(position);
    }

    /**
     * The position must lie between 0 and getCount() - 1, or ArrayList.remove throws
     * IndexOutOfBoundsException. Later rows move up one place, and because ids are positions, the
     * redraw that follows rebinds them.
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
            view = this.inflater.inflate(R.layout.crm_presale_support_more_flow_list_item, null);// 获取布局xml对应的View对象
            holder = new ViewHolder();
            // 通过基础布局对象的findViewById组件
            holder.staffNameTv = (TextView) view.findViewById(R.id.staffNameTv);
            holder.timeTv = (TextView) view.findViewById(R.id.timeTv);
            holder.opinionTv = (TextView) view.findViewById(R.id.opinionTv);
            holder.memoTv = (TextView) view.findViewById(R.id.memoTv);
            view.setTag(holder);// 相当于给每个view布局对象设置一个容器，方便放置组件！！
        } else {
            // 取出保存的数据
            holder = (ViewHolder) view.getTag();
        }

        final CrmPresaleSupportFlow bean = this.getItem(position);// 获取每个项，然后对各组件赋值
        holder.staffNameTv.setText(bean.getApproveUserName());
        holder.timeTv.setText(bean.getApproveTime());

        // TextUtils.isEmpty treats null and "" alike, so either result hides the opinion badge.
        String s = Tools.convertObject(bean.getApproveOpinion());
        if(TextUtils.isEmpty(s)) {
            holder.opinionTv.setVisibility(View.GONE);
        } else {
            // The badge is set back to VISIBLE here because a recycled row may have had it hidden
            // for an earlier step.
            holder.opinionTv.setVisibility(View.VISIBLE);
            if(s.equals("0")) { // 审批意见:0同意1驳回
                holder.opinionTv.setText("同意");
                holder.opinionTv.setBackgroundResource(R.drawable.yck_shape_rectangle_round_green_normal);
            } else {
                // Every value other than "0" counts as a rejection, so "1", and also any other
                // code such as "7", shows 驳回 on the red background.
                holder.opinionTv.setText("驳回");
                holder.opinionTv.setBackgroundResource(R.drawable.yck_bg_red_rounded);
            }
        }

        holder.memoTv.setText("审批意见:" + bean.getApproveMemo());

        return view;
    }

    private static class ViewHolder {
        /** 员工名 */
        public TextView staffNameTv;
        /** 审批时间 */
        public TextView timeTv;
        /** 审批意见 */
        public TextView opinionTv;
        /** 审批说明 */
        public TextView memoTv;

    }

}
