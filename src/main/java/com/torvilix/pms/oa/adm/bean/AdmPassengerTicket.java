/*
 * Holds one passenger ticket application as plain string fields, with getters and setters for most
 * fields. Trip data is kept as origin, destination, a trip type and two days; none of them is
 * parsed or checked here. It is Serializable with a fixed id, so Java serialization can carry it.
 */
package com.torvilix.pms.oa.adm.bean;

import java.io.Serializable;

/**
 * 客票申请
 */
public class AdmPassengerTicket implements Serializable {
	/**
	 * With the id fixed at 1L, adding fields later still lets older streams load, with the new
	 * fields left null.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String state;
	private String proId;
	private String memo;
	private String applyDate;
	private String applyPhone;
	/**
	 * Stored as given; no format or length check is made here.
	 */
	private String applyIc;
	/**
	 * A raw string; which values mean what is not defined in this class.
	 */
	private String tripType;
	private String origin;
	private String destination;
	/**
	 * Both days are strings, so no ordering between departDay and revertDay is enforced; compare
	 * them only after parsing.
	 */
	private String departDay;
	private String revertDay;
	/**
	 * applyUserId, applyUserName and workflowId are set through their setters below.
	 */
	private String applyUserId;
	private String applyUserName;
	private String proName;
	/**
	 * Kept as a string, so any leading zeros are preserved.
	 */
	private String proSerial;
	private String workflowId;
	/**
	 * Distinct from applyDate; both are unparsed strings.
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
	public String getApplyDate() {
		return applyDate;
	}
	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}
	public String getApplyPhone() {
		return applyPhone;
	}
	public void setApplyPhone(String applyPhone) {
		this.applyPhone = applyPhone;
	}
	public String getApplyIc() {
		return applyIc;
	}
	public void setApplyIc(String applyIc) {
		this.applyIc = applyIc;
	}
	public String getTripType() {
		return tripType;
	}
	public void setTripType(String tripType) {
		this.tripType = tripType;
	}
	public String getOrigin() {
		return origin;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public String getDepartDay() {
		return departDay;
	}
	public void setDepartDay(String departDay) {
		this.departDay = departDay;
	}
	public String getRevertDay() {
		return revertDay;
	}
	public void setRevertDay(String revertDay) {
		this.revertDay = revertDay;
	}
	public void setApplyUserId(String applyUserId) {
		this.applyUserId = applyUserId;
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
	public String getProSerial() {
		return proSerial;
	}
	public void setProSerial(String proSerial) {
		this.proSerial = proSerial;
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
