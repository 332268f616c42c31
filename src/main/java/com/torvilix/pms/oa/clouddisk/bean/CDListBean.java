/*
 * Wraps a cloud disk entry so directories and files can share one list. It copies name, type,
 * creation time and owner name to the top level and keeps the full directory or file object in
 * dBean or fBean. The type value tells which of the two the entry is.
 */
package com.torvilix.pms.oa.clouddisk.bean;

import java.io.Serializable;

/**
 * 云盘列表项：目录（dBean）或文件（fBean）
 */
public class CDListBean implements Serializable {
	/**
	 * Held at 1L; the nested beans also implement Serializable, so the whole entry serializes.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String type;//dirp、dirs为目录，img、video、audio、file为文件
	private String createTime;
	private String userName;
	/**
	 * Nothing here ties type to which of dBean and fBean is set, so readers should check type and
	 * null before use.
	 */
	private CDDirectoryBean dBean;
	private CDFileBean fBean;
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
	public CDDirectoryBean getdBean() {
		return dBean;
	}
	public void setdBean(CDDirectoryBean dBean) {
		this.dBean = dBean;
	}
	public CDFileBean getfBean() {
		return fBean;
	}
	public void setfBean(CDFileBean fBean) {
		this.fBean = fBean;
	}
}
