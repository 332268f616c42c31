/*
 * Supplies the rows of a customer list: the caller hands over a list with setData and an optional
 * click handler with setInterfaces, and the list view then asks getCount, getItem and getView for
 * each visible row. getView inflates a row layout only when no recycled view is passed in, and
 * keeps that row's child views in a ViewHolder stored as the view's tag. It then fills the texts
 * from the customer at that position and turns the region and category codes into Chinese names.
 * Taps on the confirm label call confirm, while taps on the next label or the content area call
 * detail, each with that row's customer.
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
import com.torvilix.pms.oa.crm.bean.CrmCustomerInfo;

import java.util.ArrayList;

/**
 * 重要客户列表页面的 数据适配器
 * 
 */
public class CrmCustomerListAdapter extends BaseAdapter {

    private static final String TAG = CrmCustomerListAdapter.class.getSimpleName();

    /**
     * Holds the caller's list object itself, not a copy. setData must be called before the adapter
     * is attached, because getCount reads the size of this field directly.
     */
    private ArrayList<CrmCustomerInfo> list; // 适配器数据源，这里使用集合类型

    private LayoutInflater inflater; // 布局转换器，用于将不同的xml布局转换为view

    private Context ctx;// 上下文

    /**
     * Stays null until setInterfaces is called, and while it is null every row tap does nothing.
     */
    ICustomerItemClickHandler interfaces; // item的回调接口

    /**
     * 点击item的按钮的回调接口
     */
    public interface ICustomerItemClickHandler {
        void detail(CrmCustomerInfo bean);// 明细

        void confirm(CrmCustomerInfo bean);// 确认
    }

    /**
     * 通过构造器将上下文传进来，并获取到上下文的布局转换器
     *
     * @param context
     *            上下文对象
     */
    public CrmCustomerListAdapter(Context context) {
        this.ctx = context;
        this.inflater = LayoutInflater.from(this.ctx);
    }

    /**
     * Only replaces the reference and does not call notifyDataSetChanged, so a list view already
     * showing the old data needs that call before it redraws.
     */
    public void setData(ArrayList<CrmCustomerInfo> li) {
        this.list = li;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public CrmCustomerInfo getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows a row's place in the list rather than
        // the customer in it.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // 如果convertView为空，系统没有提供可以复用Item的View
        if (view == null) {
            view = this.inflater.inflate(R.layout.crm_customer_list_item, null);// 获取布局xml对应的View对象
            holder = new ViewHolder();
            // 通过基础布局对象的findViewById组件
            holder.confirmTv = (TextView) view.findViewById(R.id.confirmTv);
            holder.contentLayer = (LinearLayout) view.findViewById(R.id.contentLayer);

            holder.custFullNameTv = (TextView) view.findViewById(R.id.custFullNameTv);
            holder.custSnTv = (TextView) view.findViewById(R.id.custSnTv);
            holder.custProvinceTv = (TextView) view.findViewById(R.id.custProvinceTv);
            holder.custRegionTv = (TextView) view.findViewById(R.id.custRegionTv);
            holder.custCategoryTv = (TextView) view.findViewById(R.id.custCategoryTv);
            holder.custAssetsTv = (TextView) view.findViewById(R.id.custAssetsTv);
            holder.nextTv = (TextView) view.findViewById(R.id.nextTv);
            view.setTag(holder);// 相当于给每个view布局对象设置一个容器，方便放置组件！！
        } else {
            // 取出保存的数据
            holder = (ViewHolder) view.getTag();
        }

        // The bean is final so the click listeners below can capture this row's customer.
        final CrmCustomerInfo bean = this.getItem(position);// 获取每个项，然后对各组件赋值
        holder.custFullNameTv.setText(bean.getCustFullName());
        holder.custSnTv.setText(bean.getCustSn());
        holder.custProvinceTv.setText(bean.getCustProvince());

        // custRegion must not be null, since equals is called on it. Only the codes "0" to "3" have
        // a name; any other code clears the text.
        String custRegion = bean.getCustRegion(); // 片区:0东区1西区2南区3北区
        if(custRegion.equals("0")) {
            holder.custRegionTv.setText("东区");
        } else if(custRegion.equals("1")) {
            holder.custRegionTv.setText("西区");
        } else if(custRegion.equals("2")) {
            holder.custRegionTv.setText("南区");
        } else if(custRegion.equals("3")) {
            holder.custRegionTv.setText("北区");
        } else {
            holder.custRegionTv.setText("");
        }

        // custCategory must not be null. Only the codes "0" to "8" have a name; any other code clears the text.
        String custCategory = bean.getCustCategory(); // 客户类目:0城商行1农商行2民营银行3股份制银行4外资银行5消金公司6省联社7国有银行8村镇银行
        // For example, a category of "5" shows 消金公司, while "9" or an empty string clears the text.
        if(custCategory.equals("0")) {
            holder.custCategoryTv.setText("城商行");
        } else if(custCategory.equals("1")) {
            holder.custCategoryTv.setText("农商行");
        } else if(custCategory.equals("2")) {
            holder.custCategoryTv.setText("民营银行");
        } else if(custCategory.equals("3")) {
            holder.custCategoryTv.setText("股份制银行");
        } else if(custCategory.equals("4")) {
            holder.custCategoryTv.setText("外资银行");
        } else if(custCategory.equals("5")) {
            holder.custCategoryTv.setText("消金公司");
        } else if(custCategory.equals("6")) {
            holder.custCategoryTv.setText("省联社");
        } else if(custCategory.equals("7")) {
            holder.custCategoryTv.setText("国有银行");
        } else if(custCategory.equals("8")) {
            holder.custCategoryTv.setText("村镇银行");
        } else {
            holder.custCategoryTv.setText("");
        }

        holder.custAssetsTv.setText(bean.getCustAssets());

        // 处理点击事件
        holder.confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is read when the tap happens, not when the row is bound, so a null
                // handler makes the tap do nothing instead of throwing.
                if (CrmCustomerListAdapter.this.interfaces != null) {
                    CrmCustomerListAdapter.this.interfaces.confirm(bean);
                }
            }
        });
        // Listeners are set again on every bind and replace those of whatever customer this
        // recycled view showed before, so a tap always reports the customer now displayed.
        holder.nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CrmCustomerListAdapter.this.interfaces != null) {
                    CrmCustomerListAdapter.this.interfaces.detail(bean);
                }
            }
        });
        // The whole content area acts like the next label and calls detail, not confirm.
        holder.contentLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CrmCustomerListAdapter.this.interfaces != null) {
                    CrmCustomerListAdapter.this.interfaces.detail(bean);
                }
            }
        });
        // 返回view对象给外部显示
        return view;
    }

    /**
     * Keeps the child views that are looked up once per inflated row, so rebinding a recycled row
     * skips findViewById.
     */
    private static class ViewHolder {
        public LinearLayout contentLayer;
        public TextView confirmTv, nextTv;

        /** 客户全称 */
        public TextView custFullNameTv;
        /** 客户编码 */
        public TextView custSnTv;
        /** 客户所属省区 */
        public TextView custProvinceTv;
        /** 客户所属片区 */
        public TextView custRegionTv;
        /** 客户类目 */
        public TextView custCategoryTv;
        /** 资产规模 */
        public TextView custAssetsTv;

    }

    /**
     * 设置item的点击回调接口
     * @param interfaces
     */
    public void setInterfaces(ICustomerItemClickHandler interfaces) {
        // Can be called at any time, because the listeners read the field only when tapped, so the
        // new handler also applies to rows already on screen.
        this.interfaces = interfaces;
    }

}
