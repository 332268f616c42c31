/*
 * Lists the attachment file names of a presale support request, one text row per SysOss entry.
 * Each row is inflated once and then recycled through a ViewHolder in its tag. remove deletes an
 * entry from the caller's list and redraws at once.
 */
package com.torvilix.pms.oa.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.uc.member.bean.SysOss;

import java.util.ArrayList;

/**
 * 重要附件列表页面的 数据适配器
 * 
 */
public class CrmPresaleSupportOssListAdapter extends BaseAdapter {

    private static final String TAG = CrmPresaleSupportOssListAdapter.class.getSimpleName();

    /**
     * Held by reference, so remove also shortens the list the caller passed to setData. That call
     * must come before the adapter is used.
     */
    private ArrayList<SysOss> list; // 适配器数据源，这里使用集合类型

    private LayoutInflater inflater; // 布局转换器，用于将不同的xml布局转换为view

    private Context ctx;// 上下文

    /**
     * 通过构造器将上下文传进来，并获取到上下文的布局转换器
     *
     * @param context
     *            上下文对象
     */
    public CrmPresaleSupportOssListAdapter(Context context) {
        this.ctx = context;
        this.inflater = LayoutInflater.from(this.ctx);
    }

    public void setData(ArrayList<SysOss> li) {
        this.list = li;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public SysOss getItem(int position) {
        return this.list.get(position);
    }

    /**
     * Valid positions run from 0 to getCount() - 1. notifyDataSetChanged must follow, because ids
     * are positions and every later row shifts up one place.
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
            view = this.inflater.inflate(R.layout.crm_presale_support_more_oss_list_item, null);// 获取布局xml对应的View对象
            holder = new ViewHolder();
            // 通过基础布局对象的findViewById组件
            holder.ossFileName = (TextView) view.findViewById(R.id.ossFileName);
            view.setTag(holder);// 相当于给每个view布局对象设置一个容器，方便放置组件！！
        } else {
            // 取出保存的数据
            holder = (ViewHolder) view.getTag();
        }

        final SysOss bean = this.getItem(position);// 获取每个项，然后对各组件赋值
        // Only the file name is read from each entry.
        holder.ossFileName.setText(bean.getFileName());

        return view;
    }

    private static class ViewHolder {
        /** 文件名称 */
        public TextView ossFileName;

    }

}
