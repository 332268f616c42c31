/*
 * Serializable instant-message record: sender and receiver, category and type codes, the encoded
 * payload, state, read flag and send time. Category and type are plain strings holding codes from
 * ImMsgCateEnum and ImMsgTypeEnum; the read flag is a string, not a boolean. There is only field
 * access, no decoding or checks.
 */
package com.torvilix.pms.im.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 即时消息
 */
public class ImMessageInfo implements Serializable {

	/**
	 * Fixed, so messages serialized into extras stay readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String msgId;// 消息ID
	private String msgFrom;// 发送者
	private String fromName;// 发送者姓名
	private String msgTo;// 接收者
	/**
	 * ImHomeActivity matches the push and group codes of this enum to choose a screen for a topic.
	 */
	private String msgCate;// 消息类别，见ImMsgCateEnum
	private String msgType;// 消息类型，见ImMsgTypeEnum
	private String msgPayload;// 消息内容（Base64）
	private String msgState;// 消息状态
	/**
	 * Compare as the strings "0" and "1"; null means the flag was never set.
	 */
	private String msgReadTag;// 已读标识：0未读，1已读
	/**
	 * A java.util.Date, serialized along with the message.
	 */
	private Date createTime;// 发送时间

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgFrom() {
		return msgFrom;
	}

	public void setMsgFrom(String msgFrom) {
		this.msgFrom = msgFrom;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getMsgTo() {
		return msgTo;
	}

	public void setMsgTo(String msgTo) {
		this.msgTo = msgTo;
	}

	public String getMsgCate() {
		return msgCate;
	}

	public void setMsgCate(String msgCate) {
		this.msgCate = msgCate;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgPayload() {
		return msgPayload;
	}

	public void setMsgPayload(String msgPayload) {
		this.msgPayload = msgPayload;
	}

	public String getMsgState() {
		return msgState;
	}

	public void setMsgState(String msgState) {
		this.msgState = msgState;
	}

	public String getMsgReadTag() {
		return msgReadTag;
	}

	public void setMsgReadTag(String msgReadTag) {
		this.msgReadTag = msgReadTag;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
