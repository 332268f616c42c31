/*
 * Renders a group chat as a ListView whose rows are an event line, a message from the current
 * user, or a message from someone else. Each row inflates one layout holding all three variants,
 * and getView shows exactly one of them by visibility. setTalk supplies the current user id that
 * picks the side and a member map keyed by sender id that gives others' avatar text. setData must
 * come before any count or row, and setTalk before another sender's message is drawn, since the
 * map is read without a null check. Titles and contents come from splitting each payload with
 * ImMessageInfoUtils.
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
import com.torvilix.pms.im.bean.ImGroupMember;
import com.torvilix.pms.im.bean.ImMessageInfo;
import com.torvilix.pms.im.config.ImMsgTypeEnum;
import com.torvilix.pms.im.utils.ImMessageInfoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.mitatix.utils.tools.DateTool;

public class ImGroupTalkAdapter extends BaseAdapter {
    private static final String TAG = ImGroupTalkAdapter.class.getSimpleName();

    private Context ctx;
    private LayoutInflater inflater;

    private ArrayList<ImMessageInfo> list;
    private HashMap<String, ImGroupMember> memberMap;
    private String meUserId;

    public ImGroupTalkAdapter(Context context) {
        this.ctx = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setTalk(String meUserId, HashMap<String, ImGroupMember> memberMap) {
        this.meUserId = meUserId;
        this.memberMap = memberMap;
    }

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

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Positions at or past the end, and any call on a null or empty list, are ignored. An actual
     * removal refreshes the list at once, unlike the other adapters' remove methods.
     */
    public void remove(int position) {
        if (list != null && list.size() > 0 && position < list.size()) {
            list.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.im_group_talk_item, null);
            holder = new ViewHolder();
            holder.eventTv = (TextView) convertView.findViewById(R.id.eventTv);

            holder.himLayer = (LinearLayout) convertView.findViewById(R.id.himLayer);
            holder.himAvatarTv = (TextView) convertView.findViewById(R.id.himAvatarTv);
            holder.himTitleTv = (TextView) convertView.findViewById(R.id.himTitleTv);
            holder.himContentTv = (TextView) convertView.findViewById(R.id.himContentTv);
            holder.himImgTv = (ImageView) convertView.findViewById(R.id.himImgTv);
            holder.himTimeTv = (TextView) convertView.findViewById(R.id.himTimeTv);

            holder.meLayer = (LinearLayout) convertView.findViewById(R.id.meLayer);
            holder.meAvatarTv = (TextView) convertView.findViewById(R.id.meAvatarTv);
            holder.meTitleTv = (TextView) convertView.findViewById(R.id.meTitleTv);
            holder.meContentTv = (TextView) convertView.findViewById(R.id.meContentTv);
            holder.meImgTv = (ImageView) convertView.findViewById(R.id.meImgTv);
            holder.meTimeTv = (TextView) convertView.findViewById(R.id.meTimeTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //处理数据
        final ImMessageInfo bean = getItem(position);
        // msgFrom and msgType must be non-null because equals is called on them below.
        final String msgFrom = bean.getMsgFrom();
        String msgType = bean.getMsgType();
        String timeStr = DateTool.friendlyFormat(bean.getCreateTime());

        // Index 0 is taken as the title and index 1 as the content, so the helper must return at
        // least two entries.
        String[] tcArr = ImMessageInfoUtils.getTitleAndContentFromMsgPayload(bean.getMsgPayload());
        String title = tcArr[0];//标题
        String content = tcArr[1];//内容

        //判别消息类型
        if (msgType.equals(ImMsgTypeEnum.event.getCode())) {
            // Event rows hide both message layers and show only the content in eventTv; any title
            // is not shown.
            holder.eventTv.setVisibility(View.VISIBLE);
            holder.himLayer.setVisibility(View.GONE);
            holder.meLayer.setVisibility(View.GONE);

            holder.eventTv.setText(content);
        } else {
            holder.eventTv.setVisibility(View.GONE);

            //判断是否是自身消息
            if (msgFrom.equals(meUserId)) {
                // A sender id equal to meUserId uses the me layer with a fixed avatar text; every
                // other sender goes to the him layer.
                holder.himLayer.setVisibility(View.GONE);
                holder.meLayer.setVisibility(View.VISIBLE);
                String fromAvatarTxt = "我";
                holder.meAvatarTv.setText(fromAvatarTxt);

                //标题
                holder.meTitleTv.setText("");
                // Title visibility, underline, image and content are all reset before the type
                // branch because the row may be recycled from a message of another type. Without
                // this reset a text row could keep a previous picture or an underlined title.
                holder.meTitleTv.setVisibility(View.GONE);
                //取消下划线
                holder.meTitleTv.getPaint().setFlags(holder.meTitleTv.getPaint().getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

                //最优先判断标题是否存在
                if (!TextUtils.isEmpty(title)) {
                    holder.meTitleTv.setText(title);
                    holder.meTitleTv.setVisibility(View.VISIBLE);
                }

                //内容
                holder.meImgTv.setVisibility(View.GONE);
                holder.meImgTv.setImageResource(R.mipmap.no_pic);
                holder.meContentTv.setVisibility(View.GONE);
                holder.meContentTv.setText("");
                // Image rows show only the picture. The title stays hidden even if present,
                // content is handed to ImageLoader as the image address, and no_pic is set just
                // above before the load starts.
                if (msgType.equals(ImMsgTypeEnum.img.getCode())) {
                    holder.meTitleTv.setVisibility(View.GONE);
                    holder.meContentTv.setVisibility(View.GONE);
                    holder.meImgTv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(content, holder.meImgTv);
                } else if (msgType.equals(ImMsgTypeEnum.link.getCode())) {
                    //下划线
                    holder.meTitleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    // setFlags replaces every paint flag with the underline flag alone, which is
                    // why anti-aliasing is switched back on here. A link row shows its title and
                    // leaves the content hidden.
                    holder.meTitleTv.getPaint().setAntiAlias(true);
                } else {
                    // Every other type shows its content as plain text under the optional title.
                    holder.meContentTv.setVisibility(View.VISIBLE);
                    holder.meContentTv.setText(content);
                }
                holder.meTimeTv.setText(timeStr);
            } else {
                holder.himLayer.setVisibility(View.VISIBLE);
                holder.meLayer.setVisibility(View.GONE);

                //头像
                String fromAvatarTxt = "";

                // The avatar text is the sender's member name cut to its last two characters, so
                // "abcd" gives "cd". A sender missing from the map gets an empty avatar.
                if (memberMap.containsKey(msgFrom)) {
                    ImGroupMember groupMember = memberMap.get(msgFrom);
                    fromAvatarTxt = groupMember.getMemberName();
                    if (fromAvatarTxt.length() > 2) {
                        fromAvatarTxt = fromAvatarTxt.substring(fromAvatarTxt.length() - 2);
                    }

                }
                holder.himAvatarTv.setText(fromAvatarTxt);

                //标题
                holder.himTitleTv.setText("");
                holder.himTitleTv.setVisibility(View.GONE);
                //取消下划线
                holder.himTitleTv.getPaint().setFlags(holder.himTitleTv.getPaint().getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

                //最优先判断标题是否存在
                if (!TextUtils.isEmpty(title)) {
                    holder.himTitleTv.setText(title);
                    holder.himTitleTv.setVisibility(View.VISIBLE);
                }

                //内容
                holder.himImgTv.setVisibility(View.GONE);
                holder.himImgTv.setImageResource(R.mipmap.no_pic);
                holder.himContentTv.setVisibility(View.GONE);
                holder.himContentTv.setText("");
                // Same type rules as the own-message branch, applied to the him views.
                if (msgType.equals(ImMsgTypeEnum.img.getCode())) {
                    holder.himTitleTv.setVisibility(View.GONE);
                    holder.himContentTv.setVisibility(View.GONE);
                    holder.himImgTv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(content, holder.himImgTv);
                } else if (msgType.equals(ImMsgTypeEnum.link.getCode())) {
                    //下划线
                    holder.himTitleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    holder.himTitleTv.getPaint().setAntiAlias(true);
                } else {
                    holder.himContentTv.setVisibility(View.VISIBLE);
                    holder.himContentTv.setText(content);
                }
                holder.himTimeTv.setText(timeStr);
            }
        }

        return convertView;
    }

    /**
     * Holds the views of every variant, so any recycled row can switch among event, own and other
     * layouts.
     */
    private static class ViewHolder {
        TextView eventTv;

        public LinearLayout himLayer;
        public TextView himAvatarTv;
        public TextView himTitleTv;
        public TextView himContentTv;
        public ImageView himImgTv;
        public TextView himTimeTv;

        public LinearLayout meLayer;
        public TextView meAvatarTv;
        public TextView meTitleTv;
        public TextView meContentTv;
        public ImageView meImgTv;
        public TextView meTimeTv;
    }
}
