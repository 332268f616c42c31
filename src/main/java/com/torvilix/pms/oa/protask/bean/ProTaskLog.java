/*
 * One log entry of a task: who wrote it, when, and what it says. All three are strings that stay
 * null until set.
 */
package com.torvilix.pms.oa.protask.bean;

import java.io.Serializable;

/**
 * 任务日志
 */
public class ProTaskLog implements Serializable {
	private static final long serialVersionUID = 1L;
	private String createUserName;
	private String createTime;
	private String logDesc;
	public String getCreateUserName() {
		return createUserName;
	}
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getLogDesc() {
		return logDesc;
	}
	public void setLogDesc(String logDesc) {
		this.logDesc = logDesc;
	}
}
