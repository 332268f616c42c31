/*
 * Builds the rows of a presale support request list, showing the record number, draft or formal
 * state, customer, planned execution period and place, project type, contact level and approval
 * state. getView reuses a recycled row through the ViewHolder in its tag, or inflates a new one,
 * and then turns each coded field into Chinese text. For the record type and the approval state it
 * also picks a background. The list comes from setData and must be set before the adapter is used,
 * because getCount reads its size.
 */
package com.torvilix.pms.oa.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.crm.bean.CrmPresaleSupportInfo;

import java.util.ArrayList;

/**
 * 重要售前支持申请列表页面的 数据适配器
 * 
 */
public class CrmPresaleSupportInfoListAdapter extends BaseAdapter {

    private static final String TAG = CrmPresaleSupportInfoListAdapter.class.getSimpleName();

    /**
     * Holds the caller's list by reference, and setData neither copies it nor triggers a redraw.
     */
    private ArrayList<CrmPresaleSupportInfo> list; // 适配器数据源，这里使用集合类型

    private LayoutInflater inflater; // 布局转换器，用于将不同的xml布局转换为view

    private Context ctx;// 上下文

    /**
     * 通过构造器将上下文传进来，并获取到上下文的布局转换器
     *
     * @param context
     *            上下文对象
     */
    public CrmPresaleSupportInfoListAdapter(Context context) {
        this.ctx = context;
        this.inflater = LayoutInflater.from(this.ctx);
    }

    public void setData(ArrayList<CrmPresaleSupportInfo> li) {
        this.list = li;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public CrmPresaleSupportInfo getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a request when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // 如果convertView为空，系统没有提供可以复用Item的View
        if (view == null) {
            view = this.inflater.inflate(R.layout.crm_presale_support_info_list_item, null);// 获取布局xml对应的View对象
            holder = new ViewHolder();
            // 通过基础布局对象的findViewById组件
            holder.recordSnTv = (TextView) view.findViewById(R.id.recordSnTv);
            holder.recordTypeTv = (TextView) view.findViewById(R.id.recordTypeTv);
            holder.customerNameTv = (TextView) view.findViewById(R.id.customerNameTv);
            holder.executeDayTv = (TextView) view.findViewById(R.id.executeDayTv);
            holder.executeAddrTv = (TextView) view.findViewById(R.id.executeAddrTv);
            holder.projectTypeTv = (TextView) view.findViewById(R.id.projectTypeTv);
            holder.linkStateTv = (TextView) view.findViewById(R.id.linkStateTv);
            holder.approveStateTv = (TextView) view.findViewById(R.id.approveStateTv);
            view.setTag(holder);// 相当于给每个view布局对象设置一个容器，方便放置组件！！
        } else {
            // 取出保存的数据
            holder = (ViewHolder) view.getTag();
        }

        final CrmPresaleSupportInfo bean = this.getItem(position);// 获取每个项，然后对各组件赋值
        holder.recordSnTv.setText(bean.getRecordSn());
        // getRecordType must not be null, since equals is called on it. "0" gives the red 草稿
        // badge, and any other value, "1" included, gives the green 正式 badge.
        if(bean.getRecordType().equals("0")) { // 单据状态:0草稿1正式
            holder.recordTypeTv.setText("草稿");
            holder.recordTypeTv.setBackgroundResource(R.drawable.yck_bg_red_rounded);
        } else {
            holder.recordTypeTv.setText("正式");
            holder.recordTypeTv.setBackgroundResource(R.drawable.yck_shape_rectangle_round_green_focus);
        }
        holder.customerNameTv.setText(bean.getCustomerName());
        // Joins the start and end day with a tilde, so a start of A and an end of B reads A~B.
        // Each day is shown exactly as the bean returns it.
        holder.executeDayTv.setText(bean.getExecuteBeginDay() + "~" + bean.getExecuteEndDay());
        holder.executeAddrTv.setText(bean.getExecuteAddr());
        // Must not be null, since equals is called on it. Only the codes "1" to "3" are matched to
        // a name.
        String projectType = bean.getProjectType(); // 项目类型:1联合运营2系统建设3咨询服务
        if(projectType.equals("1")) {
            holder.projectTypeTv.setText("联合运营");
        } else if(projectType.equals("2")) {
            holder.projectTypeTv.setText("系统建设");
        } else if(projectType.equals("3")) {
            holder.projectTypeTv.setText("咨询服务");
        }
        // Must not be null. The codes "0" to "2" are matched to the three contact levels.
        String linkState = bean.getLinkState(); // 客户所属接触级别：0初次接触1深入交流2投标
        if(linkState.equals("0")) {
            holder.linkStateTv.setText("初次接触");
        } else if(linkState.equals("1")) {
            holder.linkStateTv.setText("深入交流");
        } else if(linkState.equals("2")) {
            holder.linkStateTv.setText("投标");
        }
        // Must not be null. Each matched state sets both a label and a colour resource as the
        // background; for example, "1" shows 被驳回 on red and "4" shows 营销总监已确认 on dark blue.
        String approveState = bean.getApproveState(); // 审批状态:0待审批1被驳回2销售总监已确认3部门经理已确认4营销总监已确认
        if(approveState.equals("0")) {
            holder.approveStateTv.setText("待审批");
            holder.approveStateTv.setBackgroundResource(R.color.gray);
        } else if(approveState.equals("1")) {
            holder.approveStateTv.setText("被驳回");
            holder.approveStateTv.setBackgroundResource(R.color.red);
        } else if(approveState.equals("2")) {
            holder.approveStateTv.setText("销售总监已确认");
            holder.approveStateTv.setBackgroundResource(R.color.green);
        } else if(approveState.equals("3")) {
            holder.approveStateTv.setText("部门经理已确认");
            holder.approveStateTv.setBackgroundResource(R.color.orange);
        } else if(approveState.equals("4")) {
            holder.approveStateTv.setText("营销总监已确认");
            holder.approveStateTv.setBackgroundResource(R.color.blueDark);
        }

        return view;
    }

    /**
     * Holds the eight text views of one row, looked up once when the row is first inflated.
     */
    private static class ViewHolder {
        /** 流水号 */
        public TextView recordSnTv;
        /** 单据状态 */
        public TextView recordTypeTv;
        /** 客户名称 */
        public TextView customerNameTv;
        /** 预计执行日期 */
        public TextView executeDayTv;
        /** 执行地 */
        public TextView executeAddrTv;
        /** 项目类型 */
        public TextView projectTypeTv;
        /** 接触级别 */
        public TextView linkStateTv;
        /** 申请单状态 */
        public TextView approveStateTv;

    }

}
