/*
 * Holds one egress request: who (proId, proName), from when to when, how long and its state, all
 * as plain strings. Being Serializable with a fixed id, it can be carried by Java serialization;
 * nothing is parsed or checked.
 */
package com.torvilix.pms.oa.attend.bean;

import java.io.Serializable;

/**
 * 外出申请
 */
public class AttendEgress implements Serializable {
	/**
	 * A fixed id lets older serialized forms load after fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String proId;
	private String proName;
	private String startTime;
	private String endTime;
	private String createTime;
	/**
	 * Stored as given, not computed from startTime and endTime; the three may disagree if set
	 * independently.
	 */
	private String duration;
	private String state;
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
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
