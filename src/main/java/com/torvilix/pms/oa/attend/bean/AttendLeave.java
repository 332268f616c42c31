/*
 * Holds one leave request as plain string fields with getters and setters. Beside the person
 * (proId, proName) it carries a second pair, belongProId and belongProName, plus the leave type,
 * start and end times, the year the leave counts toward, the duration and state. Nothing is parsed
 * or derived; every value is kept as given.
 */
package com.torvilix.pms.oa.attend.bean;

import java.io.Serializable;

/**
 * 请假申请
 */
public class AttendLeave implements Serializable {
	/**
	 * Fixed at 1L, so streams written before a field change still load, with new fields null.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String proId;
	private String proName;
	/**
	 * A second id and name pair kept apart from proId and proName; both pairs are set
	 * independently.
	 */
	private String belongProId;
	private String belongProName;
	/**
	 * A raw string; the set of leave types is not defined in this class.
	 */
	private String leaveType;
	private String startTime;
	private String endTime;
	/**
	 * A string year, not derived from startTime.
	 */
	private String collectYear;
	private String createTime;
	/**
	 * Stored as given rather than computed from the start and end times.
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
	public String getBelongProId() {
		return belongProId;
	}
	public void setBelongProId(String belongProId) {
		this.belongProId = belongProId;
	}
	public String getBelongProName() {
		return belongProName;
	}
	public void setBelongProName(String belongProName) {
		this.belongProName = belongProName;
	}
	public String getLeaveType() {
		return leaveType;
	}
	public void setLeaveType(String leaveType) {
		this.leaveType = leaveType;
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
	public String getCollectYear() {
		return collectYear;
	}
	public void setCollectYear(String collectYear) {
		this.collectYear = collectYear;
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
