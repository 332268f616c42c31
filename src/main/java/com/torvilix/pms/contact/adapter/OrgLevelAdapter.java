/*
 * Builds a RecyclerView breadcrumb from a chain of OrgLevelBean entries. Every entry except the
 * last gets a " >> " separator and one text colour, and the last entry is shown plain in another
 * colour. A tap on any entry reports its position through OnItemClickListener, so the caller can
 * jump back to that level. setData must be called before binding, since getItemCount reads
 * deptList.size() directly.
 */
package com.torvilix.pms.contact.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.contact.bean.OrgLevelBean;

import java.util.ArrayList;

public class OrgLevelAdapter extends RecyclerView.Adapter<OrgLevelAdapter.ViewHolder> {
    private Context mContext = null;
    private LayoutInflater mInflater;
    private ArrayList<OrgLevelBean> deptList;
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView deptNameTv;
        public ViewHolder(View view) {
            super(view);
            deptNameTv = (TextView)view.findViewById(R.id.deptNameTv);
        }
    }

    public OrgLevelAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }
    public void setData(ArrayList<OrgLevelBean> deptList) {
        this.deptList = deptList;
    }
    //加载对应的布局
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The view is inflated against the parent to get the right layout params but is not
        // attached, because RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.organization_level_item, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        OrgLevelBean bean = deptList.get(position);
        // Example: for levels [A, B, C], positions 0 and 1 show "A >> " and "B >> ", and position
        // 2 shows just "C".
        if (position == (deptList.size() - 1)) {
            holder.deptNameTv.setText(bean.getDeptName());
            holder.deptNameTv.setTextColor(Color.parseColor("#6c6c6c"));
        } else {
            holder.deptNameTv.setText(bean.getDeptName() + " >> ");
            holder.deptNameTv.setTextColor(Color.parseColor("#4297e6"));
        }
        //添加点击的监听
        holder.deptNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return deptList.size();
    }

        //自定义监听事件
        public OnItemClickListener mOnItemClickListener;
        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener){
            this.mOnItemClickListener = onItemClickListener;
        }

}
