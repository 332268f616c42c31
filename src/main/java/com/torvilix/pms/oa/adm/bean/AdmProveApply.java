/*
 * Holds one certificate application as plain string fields with getters and setters. Category,
 * modality and template type are raw strings whose allowed values are not defined here, and the
 * file count is a string too. It is Serializable with a fixed id, so Java serialization can carry
 * it.
 */
package com.torvilix.pms.oa.adm.bean;

import java.io.Serializable;

/**
 * 证明申请
 */
public class AdmProveApply implements Serializable {
	/**
	 * A fixed id keeps older serialized streams loadable after field changes; new fields come back
	 * null.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String state;
	private String proId;
	private String memo;
	private String applyDate;
	/**
	 * useUserId and useUserName name the person the certificate is for, kept apart from
	 * applyUserId and applyUserName, who filed it.
	 */
	private String useUserId;
	/**
	 * A string count; callers must parse it before doing arithmetic.
	 */
	private String fileQuantity;
	/**
	 * Category, modality and template type are stored as given, with no check against a fixed
	 * list.
	 */
	private String proveCategory;
	private String proveModality;
	private String templateType;
	private String applyUserId;
	private String applyUserName;
	private String proName;
	private String useUserName;
	private String workflowId;
	/**
	 * Separate from applyDate; both are kept as unparsed text.
	 */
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
	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}
	public String getUseUserId() {
		return useUserId;
	}
	public void setUseUserId(String useUserId) {
		this.useUserId = useUserId;
	}
	public String getFileQuantity() {
		return fileQuantity;
	}
	public void setFileQuantity(String fileQuantity) {
		this.fileQuantity = fileQuantity;
	}
	public String getProveCategory() {
		return proveCategory;
	}
	public void setProveCategory(String proveCategory) {
		this.proveCategory = proveCategory;
	}
	public String getProveModality() {
		return proveModality;
	}
	public void setProveModality(String proveModality) {
		this.proveModality = proveModality;
	}
	public String getTemplateType() {
		return templateType;
	}
	public void setTemplateType(String templateType) {
		this.templateType = templateType;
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
	public String getUseUserName() {
		return useUserName;
	}
	public void setUseUserName(String useUserName) {
		this.useUserName = useUserName;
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
