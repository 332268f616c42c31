/*
 * Renders system push messages in a list. Each payload is decoded by
 * ImMessageInfoUtils.analysisMsgPayload into JSON with title, ctt and data keys. The message type
 * decides whether the title and the action footer are visible: workflow rows show both, and event
 * and all other rows show only the content and time. Any exception while binding is caught and
 * printed, so views not yet set on a recycled row keep their previous text.
 */
package com.torvilix.pms.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.im.bean.ImMessageInfo;
import com.torvilix.pms.im.config.ImMsgEventEnum;
import com.torvilix.pms.im.config.ImMsgTypeEnum;
import com.torvilix.pms.im.utils.ImMessageInfoUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;

/**
 * 即时通讯——系统推送列表
 */
public class ImPushListAdapter extends BaseAdapter {
	private static final String TAG = ImPushListAdapter.class.getSimpleName();
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Stored by reference from setData; remove edits this same list object.
	 */
	private ArrayList<ImMessageInfo> list;

	public ImPushListAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}

	/** 设置数据 */
	public void setData(ArrayList<ImMessageInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ImMessageInfo getItem(int position) {
		return list.get(position);
	}
	
	/**
	 * Ignores an unset or empty list and any position at or past the end; otherwise it removes the
	 * row and refreshes.
	 */
	public void remove(int position) {
		if(null != list && list.size() > 0){
			if(position<list.size()){
				list.remove(position);
				this.notifyDataSetChanged();
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder pattern caches child views on first inflation, so every bind must reset the
		// visibility of both the title and the footer.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_push_list_item, null);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			holder.footLayer = (LinearLayout) convertView.findViewById(R.id.footLayer);
			holder.footTv = (TextView) convertView.findViewById(R.id.footTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImMessageInfo bean = this.getItem(position);
		try {
			String msgPayload = bean.getMsgPayload();
			JSONObject object = ImMessageInfoUtils.analysisMsgPayload(msgPayload);
			String title;
			// isNull is true for both an absent key and a JSON null, so either one yields an empty
			// title.
			title=object.isNull("title")?"":object.getString("title");
			String content;
			content=object.isNull("ctt")?"":object.getString("ctt");
			JSONObject dataJo;
			// A missing data object becomes an empty one, so the later lookups on dataJo return ""
			// instead of throwing.
			dataJo=object.isNull("data")?new JSONObject():object.getJSONObject("data");
			
			MyLog.e(TAG, "bean.getMsgCate()="+bean.getMsgCate());
			MyLog.e(TAG, "bean.getMsgType()="+bean.getMsgType());
			MyLog.e(TAG, "content="+content);
			MyLog.e(TAG, "title="+title);
			MyLog.e(TAG, "dataJo="+dataJo);
			// Event rows show no title and no footer, whichever eventCode branch runs.
			if(bean.getMsgType().equals(ImMsgTypeEnum.event.getCode())){
				String eventCode;
				eventCode=dataJo.isNull("eventCode")?"":dataJo.getString("eventCode");
				if(eventCode.equals(ImMsgEventEnum.pipeCreate.getCode())){//构建自定义管道
					String topicCode;
					topicCode=dataJo.isNull("topicCode")?"":dataJo.getString("topicCode");
					String topicName;
					topicName=dataJo.isNull("topicName")?"":dataJo.getString("topicName");
					String topicType;
					topicType=dataJo.isNull("topicType")?"":dataJo.getString("topicType");
				}else{
					String groupId;
					groupId=dataJo.isNull("groupId")?"":dataJo.getString("groupId");
				}
				holder.titleTv.setVisibility(View.GONE);
				holder.footLayer.setVisibility(View.GONE);
			}else if(bean.getMsgType().equals(ImMsgTypeEnum.workflow.getCode())){
				String businessType;
				businessType=dataJo.isNull("businessType")?"":dataJo.getString("businessType");
				String businessId;
				businessId=dataJo.isNull("businessId")?"":dataJo.getString("businessId");
				String uri;
				uri=dataJo.isNull("uri")?"":dataJo.getString("uri");
				String target;
				target=dataJo.isNull("target")?"":dataJo.getString("target");
				
				// Both branches set the title text and visibility because the view may still hold
				// a previous row's title.
				if(!TextUtils.isEmpty(title)){
					holder.titleTv.setVisibility(View.VISIBLE);
					holder.titleTv.setText(title);
				}else{
					holder.titleTv.setVisibility(View.GONE);
					holder.titleTv.setText("");
				}
				// Footer text is set for these two uri values and cleared otherwise.
				if(uri.equals("PROCESS_COMPLETED")){
					holder.footTv.setText("查看详情");
				}else if(uri.equals("TASK_CREATED")){
					holder.footTv.setText("去处理");
				}else{
					holder.footTv.setText("");
				}
				// The footer is visible for every workflow row, even when its text was cleared for
				// an unrecognised uri.
				holder.footLayer.setVisibility(View.VISIBLE);
			}else{
				holder.titleTv.setVisibility(View.GONE);
				holder.footLayer.setVisibility(View.GONE);
			}
			// Every comma becomes a line break, so content "a,b,c" is displayed on three lines.
			holder.contentTv.setText(content.replaceAll(",", "\n"));
			// createTime is shown in DateTool's friendly format.
			holder.timeTv.setText(DateTool.friendlyFormat(bean.getCreateTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/** 显示信息记录 */
	private static class ViewHolder {
		public TextView titleTv;//标题
		public TextView contentTv;//内容
		public TextView timeTv;//时间线
		public LinearLayout footLayer;
		public TextView footTv;
	}

}
