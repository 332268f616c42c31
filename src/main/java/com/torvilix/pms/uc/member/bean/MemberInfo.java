/*
 * Serializable member profile with a mobile number, an email address and a nickname, stored as
 * given.
 */
package com.torvilix.pms.uc.member.bean;

import java.io.Serializable;

/**
 * 平台会员信息
 */
public class MemberInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mobile;// 手机号
	private String email;// 邮箱
	private String nickName;// 昵称

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
