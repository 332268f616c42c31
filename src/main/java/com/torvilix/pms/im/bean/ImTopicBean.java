/*
 * Serializable conversation entry shown in the message home list and passed to each chat screen
 * under the key "topicBean". topicType selects the screen: the push and group codes of
 * ImMsgCateEnum open those screens, and any other value opens the one-to-one screen. The
 * last-message fields are display strings.
 */
package com.torvilix.pms.im.bean;

import java.io.Serializable;

/**
 * 会话
 */
public class ImTopicBean implements Serializable {

	/**
	 * Fixed, so topics passed between screens stay readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String topicCode;// 会话编码（对方ID或群ID）
	private String topicName;// 会话名称
	/**
	 * Must not be null when the topic is opened from the home list, because forwardTopic calls
	 * equals on it.
	 */
	private String topicType;// 会话类型，见ImMsgCateEnum
	private String lastMsgContent;// 最后一条消息内容
	/**
	 * Held as text, not a Date, so it is shown as given without parsing.
	 */
	private String lastMsgTime;// 最后一条消息时间
	private String owner;// 所属会员ID
	private String companyId;// 所属企业ID

	public String getTopicCode() {
		return topicCode;
	}

	public void setTopicCode(String topicCode) {
		this.topicCode = topicCode;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getTopicType() {
		return topicType;
	}

	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}

	public String getLastMsgContent() {
		return lastMsgContent;
	}

	public void setLastMsgContent(String lastMsgContent) {
		this.lastMsgContent = lastMsgContent;
	}

	public String getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(String lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
}
