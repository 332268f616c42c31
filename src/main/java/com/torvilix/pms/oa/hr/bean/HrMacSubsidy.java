/*
 * Holds one computer subsidy application as a mutable, serializable bean of strings. applyType and
 * grantType are raw text with no list of accepted values, and nothing is validated or converted.
 */
package com.torvilix.pms.oa.hr.bean;

import java.io.Serializable;

/**
 * 电脑补贴申请
 */
public class HrMacSubsidy implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String state;
	private String proId;
	private String memo;
	/**
	 * Separate from createTime; neither is parsed, so each keeps whatever format its producer
	 * used.
	 */
	private String applyDate;
	private String applyType;
	private String grantType;
	private String proName;
	private String applyUserId;
	private String applyUserName;
	private String workflowId;
	private String createTime;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getApplyDate() {
		return applyDate;
	}
	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}
	public String getApplyType() {
		return applyType;
	}
	public void setApplyType(String applyType) {
		this.applyType = applyType;
	}
	public String getGrantType() {
		return grantType;
	}
	public void setGrantType(String grantType) {
		this.grantType = grantType;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	/**
	 * applyUserId and workflowId can be written but have no getter, so only field-based readers
	 * such as default Java serialization see them.
	 */
	public void setApplyUserId(String applyUserId) {
		this.applyUserId = applyUserId;
	}
	public String getApplyUserName() {
		return applyUserName;
	}
	public void setApplyUserName(String applyUserName) {
		this.applyUserName = applyUserName;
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
