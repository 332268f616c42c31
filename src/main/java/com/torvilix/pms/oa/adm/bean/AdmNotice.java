/*
 * Holds one notice for display as string fields with getters and setters. The flag and tag fields
 * keep whatever strings they are given; their allowed values are not checked here. Being
 * Serializable with a fixed id, it can be written and read back by Java serialization.
 */
package com.torvilix.pms.oa.adm.bean;

import java.io.Serializable;

/**
 * 公告
 */
public class AdmNotice implements Serializable {
	/**
	 * A fixed id keeps the serialized form stable when fields change; missing fields deserialize
	 * as null.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String topFlag;
	private String secretFlag;
	private String accessoryFlag;
	private String title;
	/**
	 * A string, not a date type; sorting by it compares text, not time.
	 */
	private String createTime;
	private String content;
	private String issueBy;
	/**
	 * Kept as a raw string like the three flags above.
	 */
	private String readTag;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTopFlag() {
		return topFlag;
	}
	public void setTopFlag(String topFlag) {
		this.topFlag = topFlag;
	}
	public String getSecretFlag() {
		return secretFlag;
	}
	public void setSecretFlag(String secretFlag) {
		this.secretFlag = secretFlag;
	}
	public String getAccessoryFlag() {
		return accessoryFlag;
	}
	public void setAccessoryFlag(String accessoryFlag) {
		this.accessoryFlag = accessoryFlag;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIssueBy() {
		return issueBy;
	}
	public void setIssueBy(String issueBy) {
		this.issueBy = issueBy;
	}
	public String getReadTag() {
		return readTag;
	}
	public void setReadTag(String readTag) {
		this.readTag = readTag;
	}
}
