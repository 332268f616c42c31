/*
 * Records one interview round linked to a notice by noticeId: how it was held, its state, the
 * result, whether the interview took place, free-text remarks, its time and the interviewer's
 * name. Mode, state, result and the took-place flag hold the string codes listed in
 * OaInterviewConstant. The class does not check them, so turning them into display text goes
 * through that class's getEnumDesc.
 */
package com.torvilix.pms.oa.daily.bean;

import java.io.Serializable;

/**
 * 一轮面试的记录
 */
public class OaInterviewNoticeSub implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String noticeId;
	private String interviewMode;
	private String interviewState;
	/**
	 * isPass is a result code rather than a boolean. It takes five values from "0" to "4"; for
	 * example, "1" shows as 约复试 via interviewIsPassEnum.getEnumDesc.
	 */
	private String isPass;
	private String interviewMessage;
	private String isInterview;
	private String interviewTime;
	private String interviewOfficerName;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	public String getInterviewMode() {
		return interviewMode;
	}
	public void setInterviewMode(String interviewMode) {
		this.interviewMode = interviewMode;
	}
	public String getInterviewState() {
		return interviewState;
	}
	public void setInterviewState(String interviewState) {
		this.interviewState = interviewState;
	}
	public String getIsPass() {
		return isPass;
	}
	public void setIsPass(String isPass) {
		this.isPass = isPass;
	}
	public String getInterviewMessage() {
		return interviewMessage;
	}
	public void setInterviewMessage(String interviewMessage) {
		this.interviewMessage = interviewMessage;
	}
	public String getIsInterview() {
		return isInterview;
	}
	public void setIsInterview(String isInterview) {
		this.isInterview = isInterview;
	}
	public String getInterviewTime() {
		return interviewTime;
	}
	public void setInterviewTime(String interviewTime) {
		this.interviewTime = interviewTime;
	}
	public String getInterviewOfficerName() {
		return interviewOfficerName;
	}
	public void setInterviewOfficerName(String interviewOfficerName) {
		this.interviewOfficerName = interviewOfficerName;
	}
}
