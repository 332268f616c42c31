/*
 * Supplies rows for an Android list of projects. The caller passes in a list of project beans
 * through setData, and the list view then calls getCount, getItem and getView to build one row per
 * bean. Each row shows the project name, department, three person names and a period formatted by
 * DateTool. Rows are recycled through a holder kept in the view's tag, so findViewById runs only
 * when a new row is inflated.
 */
package com.torvilix.pms.oa.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.project.bean.ProBaseEntity;

import java.util.ArrayList;

import org.mitatix.utils.tools.DateTool;

public class ProListAdapter extends BaseAdapter {
	private static final String TAG = ProListAdapter.class.getSimpleName();
    private Context ctx;  
    private LayoutInflater inflater;  
    private ArrayList<ProBaseEntity> list;   
    public ProListAdapter(Context context) {  
    	ctx = context;  
        inflater = LayoutInflater.from(context);  
    }  
    
    /**
     * Keeps the caller's list itself, not a copy, so later edits to it appear in the rows. It must
     * be called before the list view first asks for getCount.
     */
    public void setData(ArrayList<ProBaseEntity> list){
    	this.list=list;
    }

    @Override  
    public int getCount() {  
        return list.size();  
    }  
  
    @Override  
    public ProBaseEntity getItem(int position) {  
        return list.get(position);  
    }  
  
    /**
     * The id is just the position, so after remove(0) the item that was at position 1 reports id
     * 0.
     */
    @Override  
    public long getItemId(int position) {  
        return position;  
    } 
    
    /**
     * Removes by position through ArrayList.remove(int), which shifts later rows up by one. The
     * caller must call notifyDataSetChanged for the view to redraw.
     */
    public void remove(int id) {  
    	list.remove(id);
    } 
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pro_list_item, null);
			holder = new ViewHolder();
			holder.proNameTv= (TextView) convertView.findViewById(R.id.proNameTv);
			holder.proDeptNameTv= (TextView) convertView.findViewById(R.id.proDeptNameTv);
			holder.proManagerTv= (TextView) convertView.findViewById(R.id.proManagerTv);
			holder.proChiefTv= (TextView) convertView.findViewById(R.id.proChiefTv);
			holder.proLeaderTv= (TextView) convertView.findViewById(R.id.proLeaderTv);
			holder.proPeriodTv= (TextView) convertView.findViewById(R.id.proPeriodTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProBaseEntity entity = getItem(position);
		holder.proNameTv.setText(entity.getProName());
		holder.proDeptNameTv.setText(entity.getProDepartName());
		holder.proManagerTv.setText(entity.getProManagerName());
		holder.proChiefTv.setText(entity.getProChiefName());
		holder.proLeaderTv.setText(entity.getProLeadName());
		// Builds "start ~ end" from the creation day on the left and the planned end day on the
		// right.
		holder.proPeriodTv.setText(DateTool.format(entity.getProCreateDay())+" ~ "+DateTool.format(entity.getProEndDay()));
		return convertView;
	}

	private static class ViewHolder {
		public TextView proNameTv;
		public TextView proDeptNameTv;
		public TextView proManagerTv;
		public TextView proChiefTv;
		public TextView proLeaderTv;
		public TextView proPeriodTv;
	}
    

}
