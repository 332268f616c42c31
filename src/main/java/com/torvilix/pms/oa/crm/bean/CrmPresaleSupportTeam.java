/*
 * Carries one presales support team member: a type, the member's user id and name, and a state,
 * all as Strings with plain accessors and no checks. The id and the name are set separately, so
 * nothing keeps them matched.
 */
package com.torvilix.pms.oa.crm.bean;

import java.io.Serializable;

/**
 * 售前支持团队成员
 */
public class CrmPresaleSupportTeam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String userId;
	private String userName;
	private String state;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
