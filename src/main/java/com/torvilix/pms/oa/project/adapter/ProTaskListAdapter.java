/*
 * Feeds a list view with project tasks, one row per task bean passed in through setData. Each row
 * shows the task name, a priority label looked up in the priority array, and the expected
 * start-to-end period. Rows reuse their views through a holder stored in the view's tag.
 */
package com.torvilix.pms.oa.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.project.bean.ProTaskEntity;

import java.util.ArrayList;

import org.mitatix.utils.tools.DateTool;

/**
 * 
 *  项目管理-项目任务listip适配器
 */
public class ProTaskListAdapter extends BaseAdapter {
	private static final String TAG = ProTaskListAdapter.class.getSimpleName();
    private Context ctx;  
    private LayoutInflater inflater;  
    private ArrayList<ProTaskEntity> list;   
    /**
     * Indexed by task priority in getView. Priority 0 gives the first label and 4 the last, so any
     * stored priority must be within 0 to 4.
     */
    String[] priority = { "最低", "较低", "普通", "较高", "最高" };
	String[] progressStatus = { "正常", "提前完成", "即将超时", "已超时" };
	String[] executeStatus = { "待处理", "处理中", "挂起", "完成", "废弃" };
	String[] taskStatus = { "创建", "领取", "完成", "改派", "状态变化", "挂起", "解除挂起",
			"评审", "废弃" };
    public ProTaskListAdapter(Context context) {  
    	ctx = context;  
        inflater = LayoutInflater.from(context);  
    }  
    
    public void setData(ArrayList<ProTaskEntity> list){
    	this.list=list;
    }

    @Override  
    public int getCount() {  
        return list.size();  
    }  
  
    @Override  
    public ProTaskEntity getItem(int position) {  
        return list.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    } 
    
    public void remove(int id) {  
    	list.remove(id);
    } 
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows already hold their three TextViews in the tag, so only newly inflated rows
		// pay for the lookups.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pro_task_item, null);
			holder = new ViewHolder();
			holder.proNameTv= (TextView) convertView.findViewById(R.id.proNameTv);
			holder.proDeptNameTv= (TextView) convertView.findViewById(R.id.proDeptNameTv);
			holder.proPeriodTv= (TextView) convertView.findViewById(R.id.proPeriodTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProTaskEntity entity = getItem(position);
		holder.proNameTv.setText(entity.getTaskName());
		// The Integer priority is unboxed to an array index. A null priority throws
		// NullPointerException, and a value above 4 throws ArrayIndexOutOfBoundsException.
		// Priority 3 shows the fourth label.
		holder.proDeptNameTv.setText(priority[entity.getTaskPriority()]);
		holder.proPeriodTv.setText(DateTool.format(entity.getTaskExpectStartData())+" ~ "+DateTool.format(entity.getTaskExpectEndData()));
		return convertView;
	}

	private static class ViewHolder {
		public TextView proNameTv;
		public TextView proDeptNameTv;
		public TextView proPeriodTv;
	}
    

}
