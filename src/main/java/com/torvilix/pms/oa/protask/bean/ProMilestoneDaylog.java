/*
 * Serializable record of one milestone change: when the log entry was created, plus the
 * milestone's start day, its predicted start and end days and its actual start and end days. All
 * six are strings, so no date parsing or checking happens here; any comparison belongs to the code
 * that reads them.
 */
package com.torvilix.pms.oa.protask.bean;

import java.io.Serializable;

/**
 * 里程碑变更日志
 */
public class ProMilestoneDaylog implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Time the log entry was written, kept as text.
	 */
	private String createTime;
	private String milestoneStartDay;
	private String predictStartDay;
	private String predictEndDay;
	private String actualStartDay;
	private String actualEndDay;
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getMilestoneStartDay() {
		return milestoneStartDay;
	}
	public void setMilestoneStartDay(String milestoneStartDay) {
		this.milestoneStartDay = milestoneStartDay;
	}
	public String getPredictStartDay() {
		return predictStartDay;
	}
	public void setPredictStartDay(String predictStartDay) {
		this.predictStartDay = predictStartDay;
	}
	public String getPredictEndDay() {
		return predictEndDay;
	}
	public void setPredictEndDay(String predictEndDay) {
		this.predictEndDay = predictEndDay;
	}
	public String getActualStartDay() {
		return actualStartDay;
	}
	public void setActualStartDay(String actualStartDay) {
		this.actualStartDay = actualStartDay;
	}
	public String getActualEndDay() {
		return actualEndDay;
	}
	public void setActualEndDay(String actualEndDay) {
		this.actualEndDay = actualEndDay;
	}
}
