/*
 * Holds one resignation handover as a mutable, serializable bean of strings: the leaver's dates
 * and ids, the id and name of the person taking over, and four free-text handover entries. There
 * is no logic, so no field is validated, parsed or tied to another record, and any field never set
 * stays null.
 */
package com.torvilix.pms.oa.hr.bean;

import java.io.Serializable;

/**
 * 离职交接申请
 */
public class HrLeaveHandover implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String joinDate;
	/**
	 * Free text; nothing here limits its values.
	 */
	private String state;
	private String proId;
	private String lastWorkDate;
	private String memo;
	/**
	 * Kept as given; this class does not check that the id points at any existing record.
	 */
	private String applyId;
	private String lastInsuranceDate;
	private String lastFundDate;
	/**
	 * handoverUserId and handoverUserName are set separately, so keeping both about the same
	 * person is up to whoever fills the bean.
	 */
	private String handoverUserId;
	/**
	 * This entry and handoverAcc, handoverAdm and handoverFinance are independent strings with no
	 * required format or length.
	 */
	private String handoverContent;
	private String handoverAcc;
	private String handoverAdm;
	private String handoverFinance;
	private String applyUserId;
	private String applyUserName;
	private String proName;
	private String handoverUserName;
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
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getApplyId() {
		return applyId;
	}
	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}
	public String getLastInsuranceDate() {
		return lastInsuranceDate;
	}
	public void setLastInsuranceDate(String lastInsuranceDate) {
		this.lastInsuranceDate = lastInsuranceDate;
	}
	public String getLastFundDate() {
		return lastFundDate;
	}
	public void setLastFundDate(String lastFundDate) {
		this.lastFundDate = lastFundDate;
	}
	public String getHandoverUserId() {
		return handoverUserId;
	}
	public void setHandoverUserId(String handoverUserId) {
		this.handoverUserId = handoverUserId;
	}
	public String getHandoverContent() {
		return handoverContent;
	}
	public void setHandoverContent(String handoverContent) {
		this.handoverContent = handoverContent;
	}
	public String getHandoverAcc() {
		return handoverAcc;
	}
	public void setHandoverAcc(String handoverAcc) {
		this.handoverAcc = handoverAcc;
	}
	public String getHandoverAdm() {
		return handoverAdm;
	}
	public void setHandoverAdm(String handoverAdm) {
		this.handoverAdm = handoverAdm;
	}
	public String getHandoverFinance() {
		return handoverFinance;
	}
	public void setHandoverFinance(String handoverFinance) {
		this.handoverFinance = handoverFinance;
	}
	/**
	 * applyUserId and workflowId have setters only: getter-based readers skip them, though default
	 * Java serialization still includes them.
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
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public String getHandoverUserName() {
		return handoverUserName;
	}
	public void setHandoverUserName(String handoverUserName) {
		this.handoverUserName = handoverUserName;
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
