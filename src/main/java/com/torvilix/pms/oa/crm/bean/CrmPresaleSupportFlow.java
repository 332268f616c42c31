/*
 * Records one presale support approval step: who approved, when, the opinion and a memo, all as
 * plain serializable strings.
 */
package com.torvilix.pms.oa.crm.bean;

import java.io.Serializable;

/**
 * 售前支持审批记录
 */
public class CrmPresaleSupportFlow implements Serializable {
	/**
	 * A fixed id keeps older serialized forms loadable.
	 */
	private static final long serialVersionUID = 1L;
	private String approveUserName;
	private String approveTime;
	/**
	 * A raw string kept apart from the free-text approveMemo.
	 */
	private String approveOpinion;
	private String approveMemo;
	public String getApproveUserName() {
		return approveUserName;
	}
	public void setApproveUserName(String approveUserName) {
		this.approveUserName = approveUserName;
	}
	public String getApproveTime() {
		return approveTime;
	}
	public void setApproveTime(String approveTime) {
		this.approveTime = approveTime;
	}
	public String getApproveOpinion() {
		return approveOpinion;
	}
	public void setApproveOpinion(String approveOpinion) {
		this.approveOpinion = approveOpinion;
	}
	public String getApproveMemo() {
		return approveMemo;
	}
	public void setApproveMemo(String approveMemo) {
		this.approveMemo = approveMemo;
	}
}
