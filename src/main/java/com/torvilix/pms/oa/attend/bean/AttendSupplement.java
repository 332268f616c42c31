/*
 * Holds one missed clock-in correction request as plain string fields: who it is for, the day, the
 * correction type and time, a reason, a state and a workflow id. supplementDay, reason and
 * workflowId are written through setters only. Being Serializable with a fixed id, it can be
 * carried by Java serialization.
 */
package com.torvilix.pms.oa.attend.bean;

import java.io.Serializable;

/**
 * 补卡申请
 */
public class AttendSupplement implements Serializable {
	/**
	 * A fixed id keeps older serialized streams loadable; fields they lack come back null.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String proId;
	private String proName;
	/**
	 * The day and the time are separate strings, so neither is checked against the other.
	 */
	private String supplementDay;
	/**
	 * A raw string whose allowed values are not defined here.
	 */
	private String supplementType;
	private String supplementTime;
	private String reason;
	private String state;
	private String workflowId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public void setSupplementDay(String supplementDay) {
		this.supplementDay = supplementDay;
	}
	public String getSupplementType() {
		return supplementType;
	}
	public void setSupplementType(String supplementType) {
		this.supplementType = supplementType;
	}
	public String getSupplementTime() {
		return supplementTime;
	}
	public void setSupplementTime(String supplementTime) {
		this.supplementTime = supplementTime;
	}
	public void setReason(String reason) {
		this.reason = reason;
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
}
