/*
 * Serializable attendance group holding an id, a name and three clock times kept as HH:mm strings.
 */
package com.torvilix.pms.oa.work.bean;

import java.io.Serializable;

/**
 * 考勤组
 */
public class AttendGroupBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;// 考勤组ID
	private String name;// 考勤组名称
	/**
	 * The three times are not parsed or checked here, so a malformed value is stored as given, and
	 * comparing times is left to the caller.
	 */
	private String signNormalTime;// 上班时间（HH:mm）
	private String signElasticTime;// 弹性上班时间（HH:mm）
	private String outTime;// 下班时间（HH:mm）

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSignNormalTime() {
		return signNormalTime;
	}

	public void setSignNormalTime(String signNormalTime) {
		this.signNormalTime = signNormalTime;
	}

	public String getSignElasticTime() {
		return signElasticTime;
	}

	public void setSignElasticTime(String signElasticTime) {
		this.signElasticTime = signElasticTime;
	}

	public String getOutTime() {
		return outTime;
	}

	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}
}
