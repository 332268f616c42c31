/*
 * Shows a task's operation log in a list view. Each log entry becomes a row with its explanation
 * text, an operation-type label after the prefix "操作类型:", and the formatted operation time.
 * setData supplies the entries, and rows reuse their views through a holder stored in the tag.
 */
package com.torvilix.pms.oa.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.project.bean.ProTaskLogs;

import java.util.ArrayList;

import org.mitatix.utils.tools.DateTool;

public class ProTaskLogAdapter extends BaseAdapter {
	private static final String TAG = ProTaskLogAdapter.class.getSimpleName();
    private Context ctx;  
    private LayoutInflater inflater;  
    private ArrayList<ProTaskLogs> list;   
    String[] priority = { "最低", "较低", "普通", "较高", "最高" };
	String[] progressStatus = { "正常", "提前完成", "即将超时", "已超时" };
	String[] executeStatus = { "待处理", "处理中", "挂起", "完成", "废弃" };
	/**
	 * Looked up by a log entry's operate type in getView. Type 0 maps to the first label, and the
	 * nine labels cover types 0 through 8.
	 */
	String[] taskStatus = { "创建", "领取(开始)", "完成", "改派", "状态变化", "挂起", "解除挂起",
			"评审", "废弃" };
    public ProTaskLogAdapter(Context context) {  
    	ctx = context;  
        inflater = LayoutInflater.from(context);  
    }  
    
    public void setData(ArrayList<ProTaskLogs> list){
    	this.list=list;
    }

    @Override  
    public int getCount() {  
        return list.size();  
    }  
  
    @Override  
    public ProTaskLogs getItem(int position) {  
        return list.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    } 
    
    /**
     * Removes by position, not by any id field of the entry. notifyDataSetChanged is still needed
     * for the row to disappear from the view.
     */
    public void remove(int id) {  
    	list.remove(id);
    } 
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pro_task_log_item, null);
			holder = new ViewHolder();
			holder.proNameTv= (TextView) convertView.findViewById(R.id.proNameTv);
			holder.proDeptNameTv= (TextView) convertView.findViewById(R.id.proDeptNameTv);
			holder.proPeriodTv= (TextView) convertView.findViewById(R.id.proPeriodTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProTaskLogs entity = getItem(position);
		holder.proNameTv.setText(entity.getOperateExplain());
		// Operate type 3 gives the prefix followed by the fourth label. Any type outside 0 to 8 is
		// outside the array.
		holder.proDeptNameTv.setText("操作类型:"+taskStatus[entity.getOperateType()]);
		holder.proPeriodTv.setText(DateTool.format(entity.getOperateTime()));
		return convertView;
	}

	private static class ViewHolder {
		public TextView proNameTv;
		public TextView proDeptNameTv;
		public TextView proPeriodTv;
	}
    

}
