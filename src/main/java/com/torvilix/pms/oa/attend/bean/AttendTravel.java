/*
 * Holds one business trip request as plain string fields with getters and setters: the traveller,
 * trip type, origin and destination, start and end days, a task name, duration and state. The legs
 * of a trip are described by separate detail objects. Nothing is parsed, so days and duration stay
 * text.
 */
package com.torvilix.pms.oa.attend.bean;

import java.io.Serializable;

/**
 * 出差申请
 */
public class AttendTravel implements Serializable {
	/**
	 * Fixed at 1L so field changes do not stop older streams from loading.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String proId;
	private String proName;
	/**
	 * A raw string; the set of trip types is not defined here.
	 */
	private String type;
	private String origin;
	private String destination;
	/**
	 * startDay and endDay are strings, so no ordering is enforced between them.
	 */
	private String startDay;
	private String endDay;
	private String createTime;
	private String taskName;
	/**
	 * Stored as given, not derived from the start and end days.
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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
	public String getStartDay() {
		return startDay;
	}
	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}
	public String getEndDay() {
		return endDay;
	}
	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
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
