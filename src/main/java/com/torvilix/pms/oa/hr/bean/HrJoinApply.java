/*
 * Holds one probation-completion application. It carries the applicant and project, the join date,
 * probation period and official date, and the applicant's written review of work, achievements,
 * training, gains, self-assessment and goals. It also holds a fund participation flag with
 * details, a state, a workflow id and a creation time. All values are Strings passed through their
 * accessors unchanged, so the class neither validates the texts nor links the dates.
 */
package com.torvilix.pms.oa.hr.bean;

import java.io.Serializable;

/**
 * 转正申请
 */
public class HrJoinApply implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String joinDate;
	private String probationPeriod;
	/**
	 * state is an unchecked code; the class defines no allowed values or transitions.
	 */
	private String state;
	private String proId;
	/**
	 * officialDate is set on its own and nothing here derives it from joinDate and
	 * probationPeriod. The three can disagree unless the caller keeps them in step.
	 */
	private String officialDate;
	private String workContent;
	private String workAchievement;
	private String training;
	private String harvest;
	private String selfAssessment;
	private String target;
	/**
	 * fundParticipateFlag and fundParticipateInfo are independent strings. The class does not
	 * clear the info when the flag changes, so callers must keep them consistent.
	 */
	private String fundParticipateFlag;
	private String applyUserId;
	private String applyUserName;
	private String proName;
	private String workflowId;
	private String fundParticipateInfo;
	/**
	 * createTime is text, so sorting applications by it works only if every value uses the same
	 * sortable format.
	 */
	private String createTime;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getJoinDate() {
		return joinDate;
	}
	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}
	public String getProbationPeriod() {
		return probationPeriod;
	}
	public void setProbationPeriod(String probationPeriod) {
		this.probationPeriod = probationPeriod;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getProId() {
		return proId;
	}
	public void setProId(String proId) {
		this.proId = proId;
	}
	public String getOfficialDate() {
		return officialDate;
	}
	public void setOfficialDate(String officialDate) {
		this.officialDate = officialDate;
	}
	public String getWorkContent() {
		return workContent;
	}
	public void setWorkContent(String workContent) {
		this.workContent = workContent;
	}
	public String getWorkAchievement() {
		return workAchievement;
	}
	public void setWorkAchievement(String workAchievement) {
		this.workAchievement = workAchievement;
	}
	public String getTraining() {
		return training;
	}
	public void setTraining(String training) {
		this.training = training;
	}
	public String getHarvest() {
		return harvest;
	}
	public void setHarvest(String harvest) {
		this.harvest = harvest;
	}
	public String getSelfAssessment() {
		return selfAssessment;
	}
	public void setSelfAssessment(String selfAssessment) {
		this.selfAssessment = selfAssessment;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getFundParticipateFlag() {
		return fundParticipateFlag;
	}
	public void setFundParticipateFlag(String fundParticipateFlag) {
		this.fundParticipateFlag = fundParticipateFlag;
	}
	public void setApplyUserId(String applyUserId) {
		this.applyUserId = applyUserId;
	}
	public String getApplyUserName() {
		return applyUserName;
	}
	public void setApplyUserName(String applyUserName) {
		this.applyUserName = applyUserName;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}
	public String getFundParticipateInfo() {
		return fundParticipateInfo;
	}
	public void setFundParticipateInfo(String fundParticipateInfo) {
		this.fundParticipateInfo = fundParticipateInfo;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
