/*
 * Describes one cloud disk directory: id, name, type, creation time, owner name and parent id, all
 * as plain strings. The parent id links a directory to the one above it; nothing here checks that
 * link.
 */
package com.torvilix.pms.oa.clouddisk.bean;

import java.io.Serializable;

/**
 * 云盘目录
 */
public class CDDirectoryBean implements Serializable {
	/**
	 * A fixed id keeps older serialized forms loadable.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String type;
	private String createTime;
	private String userName;
	/**
	 * Stored as given; no check is made that it differs from id.
	 */
	private String parentId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
