/*
 * Serializable pair of a user id and user name for a project team member; both are null until set.
 */
package com.torvilix.pms.oa.protask.bean;

import java.io.Serializable;

/**
 * 项目团队成员
 */
public class ProTeamInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String username;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
