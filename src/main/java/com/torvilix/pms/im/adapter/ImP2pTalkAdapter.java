/*
 * Shows a two-party chat as a list of ImMessageInfo rows. Each row inflates one layout that holds
 * a block for the local user and a block for the other party, and getView shows exactly one of
 * them by comparing the message sender with meUserId. Call setTalk and setData before the list is
 * displayed, because getCount reads the list and getView reads both talk fields. Each payload is
 * split into a title and a content string, and the message type then chooses an image display, an
 * underlined title for links, or plain content text.
 */
package com.torvilix.pms.im.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.im.bean.ImMessageInfo;
import com.torvilix.pms.im.config.ImMsgTypeEnum;
import com.torvilix.pms.im.utils.ImMessageInfoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.mitatix.utils.tools.DateTool;

/**
 * 即时通讯——点对点对话窗口列表
 */
public class ImP2pTalkAdapter extends BaseAdapter {
	private static final String TAG = ImP2pTalkAdapter.class.getSimpleName();
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Held by reference as passed to setData, so remove also shortens the caller's list.
	 */
	private ArrayList<ImMessageInfo> list;
	
	/**
	 * Compared against each message's sender to pick the row's side; talkName is shown as the
	 * other party's avatar text.
	 */
	private String meUserId;
	private String talkName;

	public ImP2pTalkAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}
	
	/** 设置对话方信息 */
	public void setTalk(String meUserId, String talkName){
		this.meUserId = meUserId;
		this.talkName = talkName;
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
	 * Does nothing when the list is unset or empty, or when position is at or past the end;
	 * otherwise it removes the row and asks the view to redraw.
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
		// The id is the position, so ids shift after a remove.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled. The first bind inflates the layout and caches its child views in a
		// holder stored as the tag. Later binds reuse that holder, which is why every visibility
		// and text below is reset on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_p2p_talk_item, null);
			holder = new ViewHolder();
			//他方信息容器
			holder.himLayer = (LinearLayout) convertView.findViewById(R.id.himLayer);
			holder.himAvatarTv =(TextView) convertView.findViewById(R.id.himAvatarTv);
			holder.himTitleTv = (TextView) convertView.findViewById(R.id.himTitleTv);
			holder.himContentTv = (TextView) convertView.findViewById(R.id.himContentTv);
			holder.himImgTv = (ImageView) convertView.findViewById(R.id.himImgTv);
			holder.himTimeTv = (TextView) convertView.findViewById(R.id.himTimeTv);
			//我方信息容器
			holder.meLayer = (LinearLayout) convertView.findViewById(R.id.meLayer);
			holder.meAvatarTv =(TextView) convertView.findViewById(R.id.meAvatarTv);
			holder.meTitleTv = (TextView) convertView.findViewById(R.id.meTitleTv);
			holder.meContentTv = (TextView) convertView.findViewById(R.id.meContentTv);
			holder.meImgTv = (ImageView) convertView.findViewById(R.id.meImgTv);
			holder.meTimeTv = (TextView) convertView.findViewById(R.id.meTimeTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImMessageInfo bean = this.getItem(position);
		
		//信息发送人
		String msgFrom = bean.getMsgFrom();
		//信息格式类型
		String msgType = bean.getMsgType();
		//信息创建时间
		String dateStr = DateTool.friendlyFormat(bean.getCreateTime());
		//解析信息主体内容
		String[] titleAndContentArray = ImMessageInfoUtils.getTitleAndContentFromMsgPayload(bean.getMsgPayload());
		// Index 0 of the parsed payload is the title and index 1 is the content.
		String title = titleAndContentArray[0];
		String content = titleAndContentArray[1];
		
		// Messages whose sender equals meUserId use the local-user block; every other sender,
		// including a null meUserId, uses the other party's block.
		if(msgFrom.equals(this.meUserId)){
			holder.meLayer.setVisibility(View.VISIBLE);
			holder.himLayer.setVisibility(View.GONE);
			
			//1、我方头像
			holder.meAvatarTv.setText("我");
			//2、我方标题
			holder.meTitleTv.setText("");
			// The title starts hidden without underline and comes back only when the payload has
			// one. Clearing the underline flag drops an underline left over from a link row.
			holder.meTitleTv.setVisibility(View.GONE);
			holder.meTitleTv.getPaint().setUnderlineText(false);
			if(!TextUtils.isEmpty(title)){
				holder.meTitleTv.setText(title);
				holder.meTitleTv.setVisibility(View.VISIBLE);
			}
			//3、我方图片内容
			holder.meImgTv.setVisibility(View.GONE);
			// The placeholder replaces the image left by the previous row before ImageLoader
			// starts loading the new one.
			holder.meImgTv.setImageResource(R.mipmap.no_pic);
			//4、我方文字内容
			holder.meContentTv.setVisibility(View.GONE);
			holder.meContentTv.setText("");
			
			// For image messages the content string is used as the image URI, and the title stays
			// hidden even when the payload carries one.
			if(msgType.equals(ImMsgTypeEnum.img.getCode())){//图片内容
				holder.meTitleTv.setVisibility(View.GONE);
				
				holder.meContentTv.setVisibility(View.GONE);
				
				holder.meImgTv.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(content, holder.meImgTv);
			}else if(msgType.equals(ImMsgTypeEnum.link.getCode())){
				// setFlags replaces every paint flag with the underline flag alone, so
				// anti-aliasing is switched back on right after. Content text stays hidden for
				// links.
				holder.meTitleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.meTitleTv.getPaint().setAntiAlias(true);
			}else{
				// Any type other than image or link shows the content as text.
				holder.meContentTv.setVisibility(View.VISIBLE);
				holder.meContentTv.setText(content);
			}
			//5、我方时间线
			holder.meTimeTv.setText(dateStr);
		}else{
			// This branch mirrors the local-user branch step for step, using the other party's
			// views.
			holder.meLayer.setVisibility(View.GONE);
			holder.himLayer.setVisibility(View.VISIBLE);
			
			//1、他方头像
			holder.himAvatarTv.setText(this.talkName);
			//2、他方标题
			holder.himTitleTv.setText("");
			holder.himTitleTv.setVisibility(View.GONE);
			holder.himTitleTv.getPaint().setUnderlineText(false);
			if(!TextUtils.isEmpty(title)){
				holder.himTitleTv.setText(title);
				holder.himTitleTv.setVisibility(View.VISIBLE);
			}
			//3、他方图片内容
			holder.himImgTv.setVisibility(View.GONE);
			// Clears an image left on the recycled view before the new load.
			holder.himImgTv.setImageResource(R.mipmap.no_pic);
			//4、他方文字内容
			holder.himContentTv.setVisibility(View.GONE);
			holder.himContentTv.setText("");
			if(msgType.equals(ImMsgTypeEnum.img.getCode())){
				holder.himTitleTv.setVisibility(View.GONE);
				
				holder.himContentTv.setVisibility(View.GONE);
				
				holder.himImgTv.setVisibility(View.VISIBLE);
				// Loads the other party's image from the content URI into the reset image view.
				ImageLoader.getInstance().displayImage(content, holder.himImgTv);
			}else if(msgType.equals(ImMsgTypeEnum.link.getCode())){
				holder.himTitleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.himTitleTv.getPaint().setAntiAlias(true);
			}else{
				holder.himContentTv.setVisibility(View.VISIBLE);
				holder.himContentTv.setText(content);
			}
			//5、他方时间线
			holder.himTimeTv.setText(dateStr);
		}
		return convertView;
	}

	/** 显示信息记录 */
	private static class ViewHolder {
		//他方信息容器
		public LinearLayout himLayer;
		public TextView himAvatarTv;//他方头像
		public TextView himTitleTv;//他方标题
		public TextView himContentTv;//他方内容
		public ImageView himImgTv;//他方图片
		public TextView himTimeTv;//他方时间线
		//我方信息容器
		public LinearLayout meLayer;
		public TextView meAvatarTv;//我方头像
		public TextView meTitleTv;//我方标题
		public TextView meContentTv;//我方内容
		public ImageView meImgTv;//我方图片
		public TextView meTimeTv;//我方时间线
	}

}
