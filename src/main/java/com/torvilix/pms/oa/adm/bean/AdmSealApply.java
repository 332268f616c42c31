/*
 * Holds one seal use application as plain string fields with getters and setters. It records the
 * file to be sealed, its category and count, the seal category and use type, the borrow and return
 * dates and the applicant and user. Nothing is parsed or validated, and being Serializable with a
 * fixed id it can travel by Java serialization.
 */
package com.torvilix.pms.oa.adm.bean;

import java.io.Serializable;

/**
 * 用章申请
 */
public class AdmSealApply implements Serializable {
	/**
	 * Held at 1L so field changes do not break loading of older streams; missing fields become
	 * null.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * fileName, fileCategory and fileQuantity describe the document to be sealed; the quantity is
	 * a string, not a number.
	 */
	private String fileName;
	private String state;
	private String memo;
	private String applyDate;
	/**
	 * The user (useUserId, useUserName) is kept separate from the applicant (applyUserId,
	 * applyUserName).
	 */
	private String useUserId;
	/**
	 * borrowDate and revertDate are strings, so no check that one precedes the other is made here.
	 */
	private String borrowDate;
	private String revertDate;
	private String fileCategory;
	private String fileQuantity;
	/**
	 * sealCategory and sealUseType keep raw strings whose allowed values are not defined in this
	 * class.
	 */
	private String sealCategory;
	private String sealUseType;
	private String applyUserId;
	private String applyUserName;
	private String useUserName;
	private String workflowId;
	private String createTime;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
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
	public String getUseUserId() {
		return useUserId;
	}
	public void setUseUserId(String useUserId) {
		this.useUserId = useUserId;
	}
	public String getBorrowDate() {
		return borrowDate;
	}
	public void setBorrowDate(String borrowDate) {
		this.borrowDate = borrowDate;
	}
	public String getRevertDate() {
		return revertDate;
	}
	public void setRevertDate(String revertDate) {
		this.revertDate = revertDate;
	}
	public String getFileCategory() {
		return fileCategory;
	}
	public void setFileCategory(String fileCategory) {
		this.fileCategory = fileCategory;
	}
	public String getFileQuantity() {
		return fileQuantity;
	}
	public void setFileQuantity(String fileQuantity) {
		this.fileQuantity = fileQuantity;
	}
	public String getSealCategory() {
		return sealCategory;
	}
	public void setSealCategory(String sealCategory) {
		this.sealCategory = sealCategory;
	}
	public String getSealUseType() {
		return sealUseType;
	}
	public void setSealUseType(String sealUseType) {
		this.sealUseType = sealUseType;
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
