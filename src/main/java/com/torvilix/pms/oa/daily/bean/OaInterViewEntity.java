/*
 * Groups one candidate's interview notice: who the candidate is, which department and post they
 * applied for, when and how the interview runs, who interviews, and a progress code. The
 * first-round and second-round records are separate OaInterviewNoticeSub objects held by
 * reference. Either reads null until set, and changes made through a returned round show through
 * this entity. Both this class and OaInterviewNoticeSub implement Serializable, so the rounds
 * serialize along with the entity.
 */
package com.torvilix.pms.oa.daily.bean;

import java.io.Serializable;

/**
 * 面试通知（含初试、复试）
 */
public class OaInterViewEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String progress;//进度：-1未面试，0初试，1复试
	private OaInterviewNoticeSub oaInterviewNoticeFirst;
	private OaInterviewNoticeSub oaInterviewNoticeSecond;
	/**
	 * interviewTime and interviewMode also exist on each round. This class copies nothing between
	 * its own values and those of the rounds, so a caller who wants them to agree must update
	 * both.
	 */
	private String interviewTime;
	private String interviewMode;
	private String candidateName;
	private String candidateMobile;
	private String applyDeptName;
	private String applyPostName;
	private String interviewUserName;
	private String interViewUserdeptName;
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public OaInterviewNoticeSub getOaInterviewNoticeFirst() {
		return oaInterviewNoticeFirst;
	}
	public void setOaInterviewNoticeFirst(OaInterviewNoticeSub oaInterviewNoticeFirst) {
		this.oaInterviewNoticeFirst = oaInterviewNoticeFirst;
	}
	public OaInterviewNoticeSub getOaInterviewNoticeSecond() {
		return oaInterviewNoticeSecond;
	}
	public void setOaInterviewNoticeSecond(OaInterviewNoticeSub oaInterviewNoticeSecond) {
		this.oaInterviewNoticeSecond = oaInterviewNoticeSecond;
	}
	public String getInterviewTime() {
		return interviewTime;
	}
	public void setInterviewTime(String interviewTime) {
		this.interviewTime = interviewTime;
	}
	public String getInterviewMode() {
		return interviewMode;
	}
	public void setInterviewMode(String interviewMode) {
		this.interviewMode = interviewMode;
	}
	public String getCandidateName() {
		return candidateName;
	}
	public void setCandidateName(String candidateName) {
		this.candidateName = candidateName;
	}
	public String getCandidateMobile() {
		return candidateMobile;
	}
	public void setCandidateMobile(String candidateMobile) {
		this.candidateMobile = candidateMobile;
	}
	public String getApplyDeptName() {
		return applyDeptName;
	}
	public void setApplyDeptName(String applyDeptName) {
		this.applyDeptName = applyDeptName;
	}
	public String getApplyPostName() {
		return applyPostName;
	}
	public void setApplyPostName(String applyPostName) {
		this.applyPostName = applyPostName;
	}
	public String getInterviewUserName() {
		return interviewUserName;
	}
	public void setInterviewUserName(String interviewUserName) {
		this.interviewUserName = interviewUserName;
	}
	public String getInterViewUserdeptName() {
		return interViewUserdeptName;
	}
	public void setInterViewUserdeptName(String interViewUserdeptName) {
		this.interViewUserdeptName = interViewUserdeptName;
	}
}
