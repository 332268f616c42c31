/*
 * Holds one business card application as plain string fields with getters and setters. It is
 * Serializable, which is how the card web screen receives it as the "entity" intent extra; that
 * screen reads cardNameCn for its toolbar and share titles and deptName and postName for the share
 * description. No field is validated or converted, so dates, quantities and states stay as the
 * server or caller gave them.
 */
package com.torvilix.pms.oa.adm.bean;

import java.io.Serializable;

/**
 * 名片申请
 */
public class AdmCardApply implements Serializable {
	/**
	 * Kept at 1L, so adding or removing fields does not change the stream id; fields absent from
	 * an older stream come back null.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String email;
	private String postName;
	private String state;
	private String memo;
	private String applyDate;
	/**
	 * Read by the card web screen for both the toolbar title and the share title, so a null here
	 * shows up as the text "null".
	 */
	private String cardNameCn;
	private String cardNameEn;
	private String phone;
	/**
	 * Added to the share description only when non-empty; the English variant below is not used
	 * there.
	 */
	private String deptName;
	private String deptNameEn;
	private String postNameEn;
	/**
	 * Period and quantity are strings, so any arithmetic on them needs parsing by the caller.
	 */
	private String printPeriod;
	private String printQuantity;
	/**
	 * Stored as given; nothing here checks that it is a well-formed URL.
	 */
	private String qrCodeUrl;
	private String openTag;
	private String applyUserId;
	private String applyUserName;
	private String postAddress;
	private String workflowId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPostName() {
		return postName;
	}
	public void setPostName(String postName) {
		this.postName = postName;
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
	public String getCardNameCn() {
		return cardNameCn;
	}
	public void setCardNameCn(String cardNameCn) {
		this.cardNameCn = cardNameCn;
	}
	public String getCardNameEn() {
		return cardNameEn;
	}
	public void setCardNameEn(String cardNameEn) {
		this.cardNameEn = cardNameEn;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getDeptNameEn() {
		return deptNameEn;
	}
	public void setDeptNameEn(String deptNameEn) {
		this.deptNameEn = deptNameEn;
	}
	public String getPostNameEn() {
		return postNameEn;
	}
	public void setPostNameEn(String postNameEn) {
		this.postNameEn = postNameEn;
	}
	public String getPrintPeriod() {
		return printPeriod;
	}
	public void setPrintPeriod(String printPeriod) {
		this.printPeriod = printPeriod;
	}
	public String getPrintQuantity() {
		return printQuantity;
	}
	public void setPrintQuantity(String printQuantity) {
		this.printQuantity = printQuantity;
	}
	public String getQrCodeUrl() {
		return qrCodeUrl;
	}
	public void setQrCodeUrl(String qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}
	public String getOpenTag() {
		return openTag;
	}
	public void setOpenTag(String openTag) {
		this.openTag = openTag;
	}
	public String getApplyUserId() {
		return applyUserId;
	}
	public void setApplyUserId(String applyUserId) {
		this.applyUserId = applyUserId;
	}
	public void setApplyUserName(String applyUserName) {
		this.applyUserName = applyUserName;
	}
	public void setPostAddress(String postAddress) {
		this.postAddress = postAddress;
	}
	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}
}
