/*
 * Holds one resignation application as a mutable, serializable set of string fields with plain
 * getters and setters. Nothing is parsed or checked, so dates, state and ids stay exactly as the
 * caller supplied them, and any field never set stays null.
 */
package com.torvilix.pms.oa.hr.bean;

import java.io.Serializable;

/**
 * 离职申请
 */
public class HrLeaveApply implements Serializable {
	/**
	 * Pinned at 1 so Java serialization treats compatible later edits of this class as the same
	 * version instead of rejecting older streams.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String joinDate;
	/**
	 * Free text; no allowed set of values or order of changes is enforced here.
	 */
	private String state;
	private String proId;
	private String lastWorkDate;
	private String leaveReason;
	private String leaveAdvise;
	private String memo;
	private String lastInsuranceDate;
	private String lastFundDate;
	private String applyUserId;
	private String applyUserName;
	private String proName;
	private String workflowId;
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
	public String getLastWorkDate() {
		return lastWorkDate;
	}
	public void setLastWorkDate(String lastWorkDate) {
		this.lastWorkDate = lastWorkDate;
	}
	public String getLeaveReason() {
		return leaveReason;
	}
	public void setLeaveReason(String leaveReason) {
		this.leaveReason = leaveReason;
	}
	public String getLeaveAdvise() {
		return leaveAdvise;
	}
	public void setLeaveAdvise(String leaveAdvise) {
		this.leaveAdvise = leaveAdvise;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	/**
	 * This setter and those for lastFundDate, applyUserId and workflowId have no getter. Readers
	 * that go through getters never see these four values, while default Java serialization, which
	 * works on fields, still writes them.
	 */
	public void setLastInsuranceDate(String lastInsuranceDate) {
		this.lastInsuranceDate = lastInsuranceDate;
	}
	public void setLastFundDate(String lastFundDate) {
		this.lastFundDate = lastFundDate;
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
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
