/*
 * Reads and writes local chat messages through the message provider's collection URI. Rows are
 * selected either by msgId or by a conversation filter built from a topic's type and code. Unread
 * counts first list a member's topics through MyImTopicDBHelper, then count the msgReadTag '0'
 * rows for each topic. Marking a topic read applies the same filter as an update. Each insert
 * first looks up its msgId to skip duplicates. Exceptions from updates, inserts and deletes are
 * caught and printed, so callers receive no error signal.
 */
package com.mitatix.sys.db.im;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.torvilix.pms.im.bean.ImMessageInfo;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.im.config.ImMsgCateEnum;
import com.mitatix.sys.db.im.MyImMessageColumns.Columns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.Tools;

/**
 * 通过消息提供者读写本地消息。一条消息由 msgId 标识；会话(topicCode)是一对一的对方、群ID或推送来源。
 */
public class MyImMessageDBHelper {
	private static final String TAG = MyImMessageDBHelper.class.getSimpleName();

	/**
	 * Kept so that MyImTopicDBHelper can be created on demand. CR is the resolver that every
	 * provider call goes through.
	 */
	Context ctx;
	ContentResolver CR;

	public MyImMessageDBHelper(Context ctx) {
		this.ctx = ctx;
		this.CR = ctx.getContentResolver();
	}

	/**
	 * 未读消息数：每个会话(topicCode)一项，另有合计 unReadMessageTotalCount。只统计 companyId 下 memberId 的会话。
	 */
	public Map<String, Integer> searchUnReadCountMap(String companyId, String memberId) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		if (TextUtils.isEmpty(memberId)) {
			return map;
		}
		int total = 0;
		// Runs one provider query per topic, so the cost grows with the number of topics. Each
		// query fetches only _id and uses the cursor's row count.
		for (ImTopicBean topic : new MyImTopicDBHelper(ctx).searchAll(companyId, memberId)) {
			int count = 0;
			Cursor cur = CR.query(Columns.CONTENT_URI, new String[]{Columns._ID}, Columns.msgReadTag + " = '0' and " + TOPIC_WHERE,
					topicArgs(topic), null);
			if (cur != null) {
				count = cur.getCount();
				cur.close();
			}
			// A later topic with the same topicCode replaces the earlier entry, while total still
			// adds both counts.
			map.put(topic.getTopicCode(), count);
			total += count;
		}
		// Written after the loop, so this key overwrites any topic entry whose code happens to
		// equal it.
		map.put("unReadMessageTotalCount", total);
		return map;
	}

	/**
	 * 会话的消息全部标为已读
	 */
	public void updateHasRead(ImTopicBean topic) {
		ContentValues values = new ContentValues();
		values.put(Columns.msgReadTag, "1");
		try {
			// Only rows still at '0' match, so the number of rows changed equals the number of
			// messages that became read.
			CR.update(Columns.CONTENT_URI, values, Columns.msgReadTag + " = '0' and " + TOPIC_WHERE, topicArgs(topic));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 会话的消息: 同一类别, 由会话编码(一对一的对方、推送来源)发出或发给它(一对一的对方、群) */
	private static final String TOPIC_WHERE = Columns.msgCate + " = ? and ( " + Columns.msgFrom + " = ? or " + Columns.msgTo + " = ? ) ";

	/**
	 * The order must match the three placeholders in TOPIC_WHERE: the topic type for msgCate, then
	 * the topic code twice, for msgFrom and msgTo. For type T and code C this selects messages of
	 * category T that C sent or received.
	 */
	private static String[] topicArgs(ImTopicBean topic) {
		return new String[]{topic.getTopicType(), topic.getTopicCode(), topic.getTopicCode()};
	}

	/**
	 * 已有同一 msgId 的消息时不再保存。memberId 自己发出的消息(经网关回传)保存为已读。
	 */
	public void insertEntity(ImMessageInfo entity, String memberId) {
		// The duplicate check costs one extra query per insert. A null entity or an empty msgId is
		// never stored.
		if (entity == null || TextUtils.isEmpty(entity.getMsgId()) || searchEntity(entity.getMsgId()) != null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(Columns.msgId, entity.getMsgId());
		values.put(Columns.msgFrom, entity.getMsgFrom());
		values.put(Columns.msgTo, entity.getMsgTo());
		values.put(Columns.msgCate, entity.getMsgCate());
		values.put(Columns.msgType, entity.getMsgType());
		values.put(Columns.msgPayload, entity.getMsgPayload());
		values.put(Columns.msgState, entity.getMsgState());
		// equals(null) is false, so when memberId is null, as batchInsertData passes it, the
		// entity's own read tag is stored.
		values.put(Columns.msgReadTag, Tools.convertObject(entity.getMsgFrom()).equals(memberId) ? "1" : entity.getMsgReadTag());
		// Stored as text in the same pattern that buildBean uses to parse the value back into a
		// date.
		values.put(Columns.createTime, DateTool.dateToStr(DateTool.YYYY_MM_DD_HH_MM_SS, entity.getCreateTime()));
		try {
			CR.insert(Columns.CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes a null memberId, so no message is forced to read. Each entity still goes through the
	 * msgId duplicate check, and null entries are skipped by insertEntity.
	 */
	public void batchInsertData(ArrayList<ImMessageInfo> datas) {
		if (datas != null) {
			for (ImMessageInfo entity : datas) {
				insertEntity(entity, null);
			}
		}
	}

	/**
	 * Returns the first row with that msgId, or null if there is none. The cursor is closed on
	 * both paths.
	 */
	private ImMessageInfo searchEntity(String msgId) {
		ImMessageInfo entity = null;
		Cursor cur = CR.query(Columns.CONTENT_URI, Columns.columns, Columns.msgId + " = ? ", new String[]{msgId}, null);
		if (cur != null && cur.moveToFirst()) {
			entity = buildBean(cur);
		}
		if (cur != null)
			cur.close();
		return entity;
	}

	public void deleteEntityByMsgId(String msgId) {
		try {
			CR.delete(Columns.CONTENT_URI, Columns.msgId + " = ? ", new String[]{msgId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空会话：msgFrom 发给 msgTo 的消息；msgFrom 为空时 msgTo 是会话，删除发给它的(群消息、发给对方的)和对方发来的一对一消息
	 */
	public void deleteEntity(String msgFrom, String msgTo) {
		try {
			if (TextUtils.isEmpty(msgFrom)) {
				// The brackets make msgCate apply only to the msgFrom test. The result is every
				// message to msgTo in any category, plus p2p messages from msgTo.
				CR.delete(Columns.CONTENT_URI, Columns.msgTo + " = ? or ( " + Columns.msgFrom + " = ? and " + Columns.msgCate + " = ? ) ",
						new String[]{msgTo, msgTo, ImMsgCateEnum.p2p.getCode()});
			} else {
				// Deletes one direction only, so messages from msgTo back to msgFrom are kept.
				CR.delete(Columns.CONTENT_URI, Columns.msgFrom + " = ? and " + Columns.msgTo + " = ? ", new String[]{msgFrom, msgTo});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游标须在一行上并含 Columns.columns 的各列
	 */
	public ImMessageInfo buildBean(Cursor cur) {
		ImMessageInfo temp = new ImMessageInfo();
		temp.setMsgId(Tools.convertObject(cur.getString(cur.getColumnIndex(Columns.msgId))));
		temp.setMsgFrom(Tools.convertObject(cur.getString(cur.getColumnIndex(Columns.msgFrom))));
		temp.setMsgTo(Tools.convertObject(cur.getString(cur.getColumnIndex(Columns.msgTo))));
		temp.setMsgCate(Tools.convertObject(cur.getString(cur.getColumnIndex(Columns.msgCate))));
		temp.setMsgType(Tools.convertObject(cur.getString(cur.getColumnIndex(Columns.msgType))));
		temp.setMsgPayload(Tools.convertObject(cur.getString(cur.getColumnIndex(Columns.msgPayload))));
		temp.setMsgState(Tools.convertObject(cur.getString(cur.getColumnIndex(Columns.msgState))));
		temp.setMsgReadTag(Tools.convertObject(cur.getString(cur.getColumnIndex(Columns.msgReadTag))));
		// Parses the text that insertEntity wrote, using the same pattern constant.
		temp.setCreateTime(DateTool.strToDate(DateTool.YYYY_MM_DD_HH_MM_SS,
				Tools.convertObject(cur.getString(cur.getColumnIndex(Columns.createTime)))));
		return temp;
	}
}
