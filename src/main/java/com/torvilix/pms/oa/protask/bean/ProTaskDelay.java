/*
 * One task delay request. ProChildTaskDetailActivity sets the task id, task end day, delay end
 * day, workload and memo before sending it; it does not set state or createTime. The day fields
 * are plain strings.
 */
package com.torvilix.pms.oa.protask.bean;

import java.io.Serializable;

/**
 * 任务延期申请
 */
public class ProTaskDelay implements Serializable {
	private static final long serialVersionUID = 1L;
	private String taskId;
	/**
	 * This is boxed, so it stays null when no state has been set.
	 */
	private Integer state;//0审批中，1驳回，2已通过
	private String memo;
	private String createTime;
	private String taskEndDay;
	private String delayEndDay;
	/**
	 * Boxed; submitDelay only sets it after checking that the value is above 0.
	 */
	private Integer delayWorkload;//延期工作量
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getTaskEndDay() {
		return taskEndDay;
	}
	public void setTaskEndDay(String taskEndDay) {
		this.taskEndDay = taskEndDay;
	}
	public String getDelayEndDay() {
		return delayEndDay;
	}
	public void setDelayEndDay(String delayEndDay) {
		this.delayEndDay = delayEndDay;
	}
	public Integer getDelayWorkload() {
		return delayWorkload;
	}
	public void setDelayWorkload(Integer delayWorkload) {
		this.delayWorkload = delayWorkload;
	}
}
