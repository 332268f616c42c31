/*
 * Binds a flat list of project targets to rows showing name, category, description and a nested
 * list of key results. The results arrive as a JSON array string on each target and are parsed
 * into extra child rows every time a row is bound. An edit button, shown only when the scope value
 * set through setScopeAuth is not "0", opens the target edit screen with the target as a
 * Serializable extra. setData must be called before the adapter is used, because getCount reads
 * the list directly.
 */
package com.torvilix.pms.oa.protask.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.act.ProTargetEditActivity;
import com.torvilix.pms.oa.protask.bean.ProTargetInfo;
import com.torvilix.pms.oa.protask.bean.ProTargetResult;
import com.mitatix.sys.net.JSONAnalysis;

import java.util.ArrayList;

import org.json.JSONArray;

public class ProDetailTargetAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<ProTargetInfo> list;
    private static final String TAG=ProDetailTargetAdapter.class.getSimpleName();
    /**
     * Defaults to "0", which hides every edit button until setScopeAuth supplies another value.
     */
    private String scopeAuth="0";
    public ProDetailTargetAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    public void setData(ArrayList<ProTargetInfo> list) {
        this.list = list;
    }
    public void setScopeAuth(String scopeAuth){
        this.scopeAuth=scopeAuth;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProTargetInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.pro_detail_target_item,null);
            holder=new ViewHolder();
            holder.targetNameTv=(TextView) convertView.findViewById(R.id.targetNameTv);
            holder.targetCateTv=(TextView) convertView.findViewById(R.id.targetCateTv);
            holder.targetDescTv=(TextView) convertView.findViewById(R.id.targetDescTv);
            holder.proTargetItemLinearLayout=(LinearLayout) convertView.findViewById(R.id.proTargetItemLinearLayout);
            holder.editBtn=(TextView)convertView.findViewById(R.id.editBtn);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // The position tag lets the click handler fetch the target this row currently shows when
        // tapped.
        holder.editBtn.setTag(position);
        // Clears result rows left from the previously bound target, since the container comes back
        // with recycled rows.
        holder.proTargetItemLinearLayout.removeAllViews();

        final ProTargetInfo info = getItem(position);
        try{
            // A null or empty string adds no result rows; each array object becomes one row
            // labelled with a fixed prefix and its 1-based index, so the third entry gets 3.
            if(!TextUtils.isEmpty(info.getResultItemJArr())){
                JSONArray jsonArray = new JSONArray(info.getResultItemJArr());
                for (int i = 0; i < jsonArray.length(); i++) {
                    ProTargetResult proTargetResult = JSONAnalysis.analysisProTargetResult(jsonArray.getJSONObject(i));
                    View view = inflater.inflate(R.layout.pro_detail_target_item_linear, null);
                    TextView targetResultItemName = (TextView) view.findViewById(R.id.targetResultItemName);
                    TextView targetResultItemValue = (TextView) view.findViewById(R.id.targetResultItemValue);
                    targetResultItemName.setText("关键结果"+(i+1));
                    targetResultItemValue.setText(proTargetResult.getResultName());
                    holder.proTargetItemLinearLayout.addView(view);
                }
            }

        }catch (Exception e){
            // A parse failure is only printed: rows added before the failing entry stay, and the
            // name, category and edit button below are still bound.
            e.printStackTrace();
        }
        holder.targetNameTv.setText(info.getTargetName());
        holder.targetDescTv.setText(info.getTargetDesc());

        String cate="项目目标";
        // Category 1 selects the second label; any other value keeps the default.
        if(info.getTargetCate()==1){
            cate="培训目标";
        }
        holder.targetCateTv.setText(cate);
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer tag = (Integer) v.getTag();
                ProTargetInfo proTargetInfo = getItem(tag);
                Intent intent=new Intent(ctx, ProTargetEditActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("ProTargetInfo", proTargetInfo);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        if(scopeAuth.equals("0")){
            holder.editBtn.setVisibility(View.GONE);
        }else{
            holder.editBtn.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    private static class ViewHolder {
        public TextView targetNameTv;
        public TextView targetCateTv;
        public TextView targetDescTv;
        public LinearLayout proTargetItemLinearLayout;
        public TextView editBtn;
    }

}
