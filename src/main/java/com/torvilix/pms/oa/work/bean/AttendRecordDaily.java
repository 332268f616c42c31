/*
 * Serializable record of one day's attendance: the sign-in time plus sign-in and sign-out type
 * values, all kept as strings.
 */
package com.torvilix.pms.oa.work.bean;

import java.io.Serializable;

/**
 * 当日考勤记录
 */
public class AttendRecordDaily implements Serializable {

	private static final long serialVersionUID = 1L;

	private String signInTime;// 签到时间
	private String signInType;// 签到类型
	private String signOutType;// 签退类型

	public String getSignInTime() {
		return signInTime;
	}

	public void setSignInTime(String signInTime) {
		this.signInTime = signInTime;
	}

	public String getSignInType() {
		return signInType;
	}

	public void setSignInType(String signInType) {
		this.signInType = signInType;
	}

	public String getSignOutType() {
		return signOutType;
	}

	public void setSignOutType(String signOutType) {
		this.signOutType = signOutType;
	}
}
