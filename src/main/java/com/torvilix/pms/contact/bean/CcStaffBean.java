/*
 * Serializable record for an approver or copied person: five string fields with getters and
 * setters and no logic, so it can be passed in a Bundle or Intent extra.
 */
package com.torvilix.pms.contact.bean;

import java.io.Serializable;

/**
 * 审批人/抄送人
 */
public class CcStaffBean implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;// 用户ID
	private String userName;// 姓名
	private String account;// 账号
	private String photo;// 头像
	private String type;// 类型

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

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
