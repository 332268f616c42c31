/*
 * Holds one task log entry: an explanation, an operation type code and when it happened. Its
 * Integer and Date fields can be null, unlike primitives.
 */
package com.torvilix.pms.oa.project.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 任务操作日志
 */
public class ProTaskLogs implements Serializable {
	private static final long serialVersionUID = 1L;
	private String operateExplain;
	private Integer operateType;//操作类型，0到8
	/**
	 * The setter stores the Date object passed in, so changing it afterwards changes this entry
	 * too.
	 */
	private Date operateTime;
	public String getOperateExplain() {
		return operateExplain;
	}
	public void setOperateExplain(String operateExplain) {
		this.operateExplain = operateExplain;
	}
	public Integer getOperateType() {
		return operateType;
	}
	public void setOperateType(Integer operateType) {
		this.operateType = operateType;
	}
	public Date getOperateTime() {
		return operateTime;
	}
	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}
}
