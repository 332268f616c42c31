/*
 * Describes one cloud disk file: id, name, creation time, owner name, file type and URL, all as
 * plain strings. Nothing is parsed or checked, and it is Serializable with a fixed id.
 */
package com.torvilix.pms.oa.clouddisk.bean;

import java.io.Serializable;

/**
 * 云盘文件
 */
public class CDFileBean implements Serializable {
	/**
	 * A fixed id keeps older serialized forms loadable.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String createTime;
	private String userName;
	/**
	 * A raw string; its values are not checked here.
	 */
	private String fileType;
	private String url;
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
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
