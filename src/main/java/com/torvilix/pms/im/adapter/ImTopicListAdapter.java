/*
 * Lists conversations (topics) and supports search through a Filter. setData keeps the full data
 * set as backList, while list holds what the rows show and is replaced by each filter result. A
 * search combines topics whose names match with synthetic entries built from the staff and group
 * lists. getView turns each topic's last message payload into a preview, replaces a URL with a
 * bracketed label, picks an icon by topic type, and shows an unread badge from the map given to
 * setUnReadMessageCountMap. That map must be set before rows bind, because getView reads it
 * directly.
 */
package com.torvilix.pms.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.im.bean.ImGroupMember;
import com.torvilix.pms.im.bean.ImGroupOrganize;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.im.config.ImMsgCateEnum;
import com.torvilix.pms.im.utils.ImMessageInfoUtils;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.mitatix.download.MyMimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.mitatix.utils.encrypt.MyBase64;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.MySharedPreferences;
import org.mitatix.utils.tools.file.FileType;

/**
 * 即时通讯——会话列表
 */
public class ImTopicListAdapter extends BaseAdapter implements Filterable {
	private static final String TAG = ImTopicListAdapter.class.getSimpleName();
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * list feeds the rows and may be a filter result; backList keeps the full set that the filter
	 * searches.
	 */
	private ArrayList<ImTopicBean> list,backList;
	private ArrayList<StaffInfo> staffList;
	private ArrayList<ImGroupOrganize> groupList;
	private Map<String, Integer> unReadMessageCountMap;
	/**
	 * Supplies the current user's member id, which the staff search uses to leave the user out of
	 * the results.
	 */
	MySharedPreferences prefs;

	public ImTopicListAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		prefs = new MySharedPreferences(ctx);
	}

	/** 设置数据 */
	public void setData(ArrayList<ImTopicBean> list) {
		// Both fields point to the same list object until a filter publishes a different one. An
		// empty query later restores this same object.
		this.list = list;
		this.backList = list;
	}
	
	/** 设置「未读消息」数据 */
	public void setUnReadMessageCountMap(Map<String, Integer> unReadMessageCountMap) {
		this.unReadMessageCountMap = unReadMessageCountMap;
	}
	
	/** 设置「联系人列表」数据 */
	public void setStaffInfoListData(ArrayList<StaffInfo> staffList) {
		this.staffList = staffList;
	}
	/** 设置「群列表」数据 */
	public void setGroupListData(ArrayList<ImGroupOrganize> groupList) {
		this.groupList = groupList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ImTopicBean getItem(int position) {
		return list.get(position);
	}
	
	/**
	 * Removes from whichever list is currently shown, which is also backList while unfiltered. No
	 * refresh happens here, so the caller has to notify the view.
	 */
	public void remove(int position) {
		list.remove(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_topic_list_item, null);
			holder = new ViewHolder();
			holder.avatarImg = (ImageView) convertView.findViewById(R.id.avatarImg);
			holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
			holder.countTv = (TextView) convertView.findViewById(R.id.countTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImTopicBean bean = this.getItem(position);
		
		// The topic's last message goes through the same title/content split as a chat payload.
		String[] titleAndContentArray = ImMessageInfoUtils.getTitleAndContentFromMsgPayload(bean.getLastMsgContent());
		String title = titleAndContentArray[0];
		String content = titleAndContentArray[1];
		//判断是不是URL
		if(content.startsWith("http")){//是URL
			String type = FileType.fileType(content);
			// When FileType does not report "img", the MIME type guessed from the URL's extension
			// decides the label. For example, an "audio/" type gives [语音]. A missing or unmatched
			// MIME type leaves the raw URL as the preview.
			if(!type.equals("img")){//文件格式非图片
				String suffix = MyMimeUtils.getFileExtensionFromUrl(content);
				String mimeType = MyMimeUtils.guessMimeTypeFromExtension(suffix);
				if(!TextUtils.isEmpty(mimeType)){
					if(mimeType.startsWith("application/")){//文件
						content = "[文件]";
					}else if(mimeType.startsWith("audio/")){//音频
						content = "[语音]";
					}else if(mimeType.startsWith("image/")){//图片
						content = "[图片]";
					}else if(mimeType.startsWith("video/")){//视频
						content = "[视频]";
					}
				}
			}else{//图片
				content = "[图片]";
			}
		}
		
		// lastMsgTime is parsed with the YYYY_MM_DD_HH_MM_SS pattern before being formatted;
		// entries created by the filter carry an empty time string.
		String time = DateTool.friendlyFormat(DateTool.strToDate(DateTool.YYYY_MM_DD_HH_MM_SS, bean.getLastMsgTime()));
		
		holder.nameTv.setText(bean.getTopicName());
		holder.timeTv.setText(time);
		holder.contentTv.setText(content);
		// Only push and group topics get their own icons; every other type, p2p included, gets the
		// p2p icon.
		if(bean.getTopicType().equals(ImMsgCateEnum.push.getCode())){
			holder.avatarImg.setBackgroundResource(R.mipmap.talk_icon_push);
		}else if(bean.getTopicType().equals(ImMsgCateEnum.group.getCode())){
			holder.avatarImg.setBackgroundResource(R.mipmap.talk_icon_group);
		}else{
			holder.avatarImg.setBackgroundResource(R.mipmap.talk_icon_p2p);
		}

		// The badge is hidden first so that a recycled row never shows another topic's count.
		holder.countTv.setText("0");
		holder.countTv.setVisibility(View.GONE);
		if((!unReadMessageCountMap.isEmpty()) && (unReadMessageCountMap.containsKey(bean.getTopicCode()))){
			int unReadCount = unReadMessageCountMap.get(bean.getTopicCode());
			if(unReadCount<=0){
				holder.countTv.setText("0");
				holder.countTv.setVisibility(View.GONE);
			}else{
				// Counts of 100 or more show "99+", so 150 shows "99+" while 42 shows "42"; zero
				// or negative counts keep the badge hidden.
				if(unReadCount>=100){
					holder.countTv.setText("99+");
					holder.countTv.setVisibility(View.VISIBLE);
				}else{
					holder.countTv.setText(unReadCount + "");
					holder.countTv.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

	/** 显示信息记录 */
	private static class ViewHolder {
		public ImageView avatarImg;
		public TextView nameTv;
		public TextView timeTv;
		public TextView contentTv;
		public TextView countTv;
	}
	
	MyFilter mFilter;
	@Override
	public Filter getFilter() {
		// Created lazily on first use and reused for every later query.
		if (mFilter == null) {
			mFilter = new MyFilter();
		}
		return mFilter;
	}
	class MyFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			MyLog.e(TAG, "performFiltering.charSequence="+charSequence.toString());
			FilterResults filterResults = new FilterResults();
			ArrayList<ImTopicBean> mList = new ArrayList<ImTopicBean>();//返回list
			try{
				// A null or empty query returns backList itself, which restores the full
				// unfiltered list.
				if (!TextUtils.isEmpty(charSequence)) {
					mList = new ArrayList<ImTopicBean>();
					Map<String, String> mapTmp = new HashMap<String, String>();
					//1、构建「会话列表」数据
					if(null!=backList && backList.size()>0){
						for (ImTopicBean b : backList) {
							if (b.getTopicName().contains(charSequence)) {//如果含有筛选条件则置入「返回list」
								mList.add(b);
								mapTmp.put(b.getTopicCode(), b.getTopicName());
							}
						}
					}
					//2、构建「联系人列表」数据
					if(null!=staffList && staffList.size()>0){
						for (StaffInfo s : staffList) {
							if (s.getAccount().contains(charSequence) || s.getName().contains(charSequence)) {//如果含有筛选条件
								// A staff member is skipped when their member id is already a
								// topic code in the results, or when it is the current user.
								// Otherwise they appear as a p2p topic keyed by member id, with an
								// empty last message and time.
								if(!mapTmp.containsKey(s.getMemberId()) && (!s.getMemberId().equals(prefs.getQytMemberId()))){
									ImTopicBean bean = new ImTopicBean();
									bean.setTopicCode(s.getMemberId());
									bean.setTopicName(s.getName());
									bean.setTopicType(ImMsgCateEnum.p2p.getCode());
									bean.setLastMsgContent("");
									bean.setLastMsgTime("");
									mList.add(bean);
									mapTmp.put(bean.getTopicCode(), bean.getTopicName());
								}
							}
						}
					}
					//3、构建「群列表」数据
					if(null!=groupList && groupList.size()>0){
						for (ImGroupOrganize g : groupList) {
							List<ImGroupMember> memberList = g.getMemberList();
							if(null!=memberList && memberList.size()>0){
								for (ImGroupMember m : memberList) {
									// A group is added once, for its first matching member, and
									// mapTmp then blocks the same group for any later matching
									// members. Its preview names that first matching member.
									if (m.getMemberName().contains(charSequence)) {//如果含有筛选条件
										if(!mapTmp.containsKey(g.getId())){
											// The member hint is built with ctt and title keys and
											// Base64-encoded. lastMsgContent then goes through the
											// same getTitleAndContentFromMsgPayload path as real
											// topics.
											JSONObject object = new JSONObject();
											object.put("ctt", "包含:"+m.getMemberName());
											object.put("title", "");
											String encodedPayload = MyBase64.baseEncoder(object.toString());
											ImTopicBean bean = new ImTopicBean();
											bean.setTopicCode(g.getId());
											bean.setTopicName(g.getGroupName());
											bean.setTopicType(ImMsgCateEnum.group.getCode());
											bean.setLastMsgContent(encodedPayload);
											bean.setLastMsgTime("");
											mList.add(bean);
											mapTmp.put(bean.getTopicCode(), bean.getTopicName());
										}
									}
								}
							}
						}
					}
				} else {//如果筛选条件为空值，则直接使用备份list
					mList = backList;
				}
			}catch(Exception e){
				// An exception during the search keeps the entries already gathered in mList, so a
				// partial result is still published.
				e.printStackTrace();
			}
			filterResults.values = mList;
			filterResults.count = mList.size();
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
			MyLog.e(TAG, "performFiltering.filterResults.count="+filterResults.count);
			// publishResults runs on the UI thread and swaps in the new list. A result of zero
			// entries invalidates the view, and any other count refreshes it.
			list = (ArrayList<ImTopicBean>) filterResults.values;
			if (filterResults.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
