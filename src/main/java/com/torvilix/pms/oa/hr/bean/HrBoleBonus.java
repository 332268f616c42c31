/*
 * Holds one bonus application as Strings. It covers who applies and when, the grant type, the
 * person who joined and their post, that person's positiveDate, the bonus amount, a memo, a state,
 * a workflow id and a project. Every value is set independently and returned unchanged, and the
 * class relates none of them.
 */
package com.torvilix.pms.oa.hr.bean;

import java.io.Serializable;

/**
 * 伯乐奖申请
 */
public class HrBoleBonus implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String applyUserId;
	private String applyUserName;
	private String applyDate;
	private String grantType;
	/**
	 * joinUserId and joinUserName are set separately, so changing the person means calling both
	 * setters.
	 */
	private String joinUserId;
	private String joinUserName;
	private String postName;
	private String postRank;
	private String positiveDate;
	/**
	 * The amount is stored as text, e.g. "2000". Arithmetic on it needs parsing by the caller, and
	 * null or blank must be handled there.
	 */
	private String bonus;
	private String memo;
	/**
	 * state is a free code; the class defines no allowed values.
	 */
	private String state;
	private String workflowId;
	private String proId;
	private String proName;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setApplyUserId(String applyUserId) {
		this.applyUserId = applyUserId;
	}
	public void setApplyUserName(String applyUserName) {
		this.applyUserName = applyUserName;
	}
	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}
	public String getGrantType() {
		return grantType;
	}
	public void setGrantType(String grantType) {
		this.grantType = grantType;
	}
	public String getJoinUserId() {
		return joinUserId;
	}
	public void setJoinUserId(String joinUserId) {
		this.joinUserId = joinUserId;
	}
	public String getJoinUserName() {
		return joinUserName;
	}
	public void setJoinUserName(String joinUserName) {
		this.joinUserName = joinUserName;
	}
	public String getPostName() {
		return postName;
	}
	public void setPostName(String postName) {
		this.postName = postName;
	}
	public void setPostRank(String postRank) {
		this.postRank = postRank;
	}
	public String getPositiveDate() {
		return positiveDate;
	}
	public void setPositiveDate(String positiveDate) {
		this.positiveDate = positiveDate;
	}
	public String getBonus() {
		return bonus;
	}
	public void setBonus(String bonus) {
		this.bonus = bonus;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}
	public String getProId() {
		return proId;
	}
	public void setProId(String proId) {
		this.proId = proId;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
}
