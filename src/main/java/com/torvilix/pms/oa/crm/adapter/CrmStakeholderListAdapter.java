/*
 * Supplies the rows of a customer stakeholder list, each showing a name, phone number, post and
 * department. setData hands over the list, and getView recycles rows through a ViewHolder tag and
 * fills the four texts. setInterfaces registers a handler: its confirm is called from the confirm
 * label, and its detail from the next label and the content area. Each call passes that row's
 * stakeholder.
 */
package com.torvilix.pms.oa.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.crm.bean.CrmCustomerStakeholder;

import java.util.ArrayList;

/**
 * 重要客户干系人列表页面的 数据适配器
 * 
 */
public class CrmStakeholderListAdapter extends BaseAdapter {

    private static final String TAG = CrmStakeholderListAdapter.class.getSimpleName();

    /**
     * Holds the caller's list itself, not a copy. setData must run before the adapter is attached,
     * because getCount reads this field's size directly.
     */
    private ArrayList<CrmCustomerStakeholder> list; // 适配器数据源，这里使用集合类型

    private LayoutInflater inflater; // 布局转换器，用于将不同的xml布局转换为view

    private Context ctx;// 上下文

    /**
     * Null until setInterfaces is called, and until then every tap on a row is ignored.
     */
    IStakeholderItemClickHandler interfaces; // item的回调接口

    /**
     * 点击item的按钮的回调接口
     */
    public interface IStakeholderItemClickHandler {
        void detail(CrmCustomerStakeholder bean); // 明细

        void confirm(CrmCustomerStakeholder bean); // 确认
    }

    /**
     * 通过构造器将上下文传进来，并获取到上下文的布局转换器
     *
     * @param context
     *            上下文对象
     */
    public CrmStakeholderListAdapter(Context context) {
        this.ctx = context;
        this.inflater = LayoutInflater.from(this.ctx);
    }

    /**
     * Swaps the reference without calling notifyDataSetChanged, so a list view already showing
     * data needs that call before it redraws.
     */
    public void setData(ArrayList<CrmCustomerStakeholder> li) {
        this.list = li;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public CrmCustomerStakeholder getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the id belongs to a place in the list rather than to
        // a stakeholder.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // 如果convertView为空，系统没有提供可以复用Item的View
        if (view == null) {
            view = this.inflater.inflate(R.layout.crm_stakeholder_list_item, null);// 获取布局xml对应的View对象
            holder = new ViewHolder();
            // 通过基础布局对象的findViewById组件
            holder.confirmTv = (TextView) view.findViewById(R.id.confirmTv);
            holder.contentLayer = (LinearLayout) view.findViewById(R.id.contentLayer);

            /** 姓名 */
            holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
            /** 手机号 */
            holder.phonenumberTv = (TextView) view.findViewById(R.id.phonenumberTv);
            /** 岗位名称 */
            holder.postNameTv = (TextView) view.findViewById(R.id.postNameTv);
            /** 部门名称 */
            holder.deptNameTv = (TextView) view.findViewById(R.id.deptNameTv);
            holder.nextTv = (TextView) view.findViewById(R.id.nextTv);
            view.setTag(holder);// 相当于给每个view布局对象设置一个容器，方便放置组件！！
        } else {
            // 取出保存的数据
            holder = (ViewHolder) view.getTag();
        }

        // The bean is final so the click listeners below can capture this row's stakeholder.
        final CrmCustomerStakeholder bean = this.getItem(position);// 获取每个项，然后对各组件赋值
        holder.nameTv.setText(bean.getName());
        holder.phonenumberTv.setText(bean.getPhonenumber());
        holder.postNameTv.setText(bean.getPostName());
        holder.deptNameTv.setText(bean.getDeptName());

        // 处理点击事件
        holder.confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is checked when the tap happens, so one set after the rows are drawn
                // still receives the tap, and a null handler simply does nothing.
                if (CrmStakeholderListAdapter.this.interfaces != null) {
                    CrmStakeholderListAdapter.this.interfaces.confirm(bean);
                }
            }
        });
        // Listeners are reset on every bind and replace those left from the stakeholder this
        // recycled view showed before, so a tap reports the one now displayed.
        holder.nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CrmStakeholderListAdapter.this.interfaces != null) {
                    CrmStakeholderListAdapter.this.interfaces.detail(bean);
                }
            }
        });
        // A tap anywhere on the content area goes to detail, the same as the next label.
        holder.contentLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CrmStakeholderListAdapter.this.interfaces != null) {
                    CrmStakeholderListAdapter.this.interfaces.detail(bean);
                }
            }
        });
        // 返回view对象给外部显示
        return view;
    }

    /**
     * Keeps the child views looked up once per inflated row, so rebinding a recycled row needs no
     * findViewById calls.
     */
    private static class ViewHolder {
        public LinearLayout contentLayer;
        public TextView confirmTv, nextTv;

        /** 姓名 */
        public TextView nameTv;
        /** 手机号 */
        public TextView phonenumberTv;
        /** 岗位信息 */
        public TextView postNameTv;
        /** 部门名称 */
        public TextView deptNameTv;

    }

    /**
     * 设置item的点击回调接口
     * @param interfaces
     */
    public void setInterfaces(IStakeholderItemClickHandler interfaces) {
        // The listeners read this field at tap time, so a new handler takes effect on rows already
        // on screen.
        this.interfaces = interfaces;
    }

}
