/*
 * Holds one presales support application as a serializable set of Strings. It covers the record's
 * identity and type, the customer and project it concerns, the kind of support and where and when
 * it runs, and free-text descriptions. It also holds several user ids with their display names, an
 * approval state and audit fields. Every value, dates included, passes through its accessor
 * unchanged, and the class parses, validates and derives nothing. Ids sit beside names that are
 * set separately, so a caller filling one must fill the other itself.
 */
package com.torvilix.pms.oa.crm.bean;

import java.io.Serializable;

/**
 * 售前支持申请
 */
public class CrmPresaleSupportInfo implements Serializable {
	/**
	 * Fixed at 1L, so streams written before a field is added or removed still deserialize:
	 * missing fields come back null and unknown ones are skipped.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String recordSn;
	private String recordType;
	private String customerId;
	private String projectType;
	private String supportType;
	private String executeAddr;
	/**
	 * executeBeginDay and executeEndDay are free strings. Nothing here checks that the begin day
	 * comes before the end day or that either parses as a date, so callers comparing them must
	 * parse first.
	 */
	private String executeBeginDay;
	private String executeEndDay;
	private String applyIndex;
	private String linkState;
	private String saleDescribe;
	private String supportRequire;
	private String saleReport;
	/**
	 * proId and proName are set independently, and setProId leaves proName as it was, so a caller
	 * switching project must update both.
	 */
	private String proId;
	private String chiefUserId;
	private String managerUserId;
	private String vpUserId;
	private String approveUserId;
	/**
	 * Kept as text with no allowed values defined here, so whatever code a caller stores, null
	 * included, comes back verbatim.
	 */
	private String approveState;
	private String createUserId;
	/**
	 * createTime and lastUpdateTime are strings, so ordering by their value works only if every
	 * writer uses one sortable format.
	 */
	private String createTime;
	private String updateUserId;
	private String lastUpdateTime;
	/**
	 * The name fields from here down pair by name with the id fields above (customerId, proId and
	 * the user ids). They are plain copies with no lookup behind them.
	 */
	private String customerName;
	private String proName;
	private String chiefUserName;
	private String managerUserName;
	private String vpUserName;
	private String createUserName;
	private String approveUserName;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRecordSn() {
		return recordSn;
	}
	public void setRecordSn(String recordSn) {
		this.recordSn = recordSn;
	}
	public String getRecordType() {
		return recordType;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getProjectType() {
		return projectType;
	}
	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}
	public String getSupportType() {
		return supportType;
	}
	public void setSupportType(String supportType) {
		this.supportType = supportType;
	}
	public String getExecuteAddr() {
		return executeAddr;
	}
	public void setExecuteAddr(String executeAddr) {
		this.executeAddr = executeAddr;
	}
	public String getExecuteBeginDay() {
		return executeBeginDay;
	}
	public void setExecuteBeginDay(String executeBeginDay) {
		this.executeBeginDay = executeBeginDay;
	}
	public String getExecuteEndDay() {
		return executeEndDay;
	}
	public void setExecuteEndDay(String executeEndDay) {
		this.executeEndDay = executeEndDay;
	}
	public String getApplyIndex() {
		return applyIndex;
	}
	public void setApplyIndex(String applyIndex) {
		this.applyIndex = applyIndex;
	}
	public String getLinkState() {
		return linkState;
	}
	public void setLinkState(String linkState) {
		this.linkState = linkState;
	}
	public String getSaleDescribe() {
		return saleDescribe;
	}
	public void setSaleDescribe(String saleDescribe) {
		this.saleDescribe = saleDescribe;
	}
	public String getSupportRequire() {
		return supportRequire;
	}
	public void setSupportRequire(String supportRequire) {
		this.supportRequire = supportRequire;
	}
	public String getSaleReport() {
		return saleReport;
	}
	public void setSaleReport(String saleReport) {
		this.saleReport = saleReport;
	}
	public String getProId() {
		return proId;
	}
	public void setProId(String proId) {
		this.proId = proId;
	}
	public String getChiefUserId() {
		return chiefUserId;
	}
	public void setChiefUserId(String chiefUserId) {
		this.chiefUserId = chiefUserId;
	}
	public void setManagerUserId(String managerUserId) {
		this.managerUserId = managerUserId;
	}
	public void setVpUserId(String vpUserId) {
		this.vpUserId = vpUserId;
	}
	public void setApproveUserId(String approveUserId) {
		this.approveUserId = approveUserId;
	}
	public String getApproveState() {
		return approveState;
	}
	public void setApproveState(String approveState) {
		this.approveState = approveState;
	}
	public String getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setUpdateUserId(String updateUserId) {
		this.updateUserId = updateUserId;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public String getChiefUserName() {
		return chiefUserName;
	}
	public void setChiefUserName(String chiefUserName) {
		this.chiefUserName = chiefUserName;
	}
	public void setManagerUserName(String managerUserName) {
		this.managerUserName = managerUserName;
	}
	public void setVpUserName(String vpUserName) {
		this.vpUserName = vpUserName;
	}
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
	public void setApproveUserName(String approveUserName) {
		this.approveUserName = approveUserName;
	}
}
