/*
 * Holds one daily work report entry as Strings: the project it is booked against, the report day
 * and hours claimed, the work done, the approval parties and status. When the entry is tied to a
 * task it also carries task details and workload figures. Numeric values such as hours, wage and
 * workloads stay text, so any sum or comparison needs the caller to parse them and decide what
 * null or blank means. Names of project, department and users ride along next to their ids without
 * being derived from them.
 */
package com.torvilix.pms.oa.daily.bean;

import java.io.Serializable;

/**
 * 日报条目
 */
public class DailyEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Key of the entry. It stays null until a caller assigns it, since the class generates no id
	 * itself.
	 */
	private String id;
	private String proName;
	private String proId;
	private String proSerial;
	private String dailyDay;
	/**
	 * Hours claimed as text: "7.5" has to be parsed before it can be summed with other entries,
	 * and this class returns a null or unparsable value unchanged.
	 */
	private String hoursApply;
	private String jobContent;
	/**
	 * Status code as text with no allowed set defined here; the same holds for proType further
	 * down.
	 */
	private String status;
	private String departmentId;
	private String hourlyWage;
	private String memo;
	private String applyUserId;
	private String approveUserId;
	/**
	 * createTime and lastUpdateTime are strings, so ordering entries by them works only if every
	 * value shares one sortable format.
	 */
	private String createTime;
	private String lastUpdateTime;
	private String departmentName;
	/**
	 * dailySource and the task fields below are independent strings. The class does not require
	 * taskId to be set when task details are, or the reverse.
	 */
	private String dailySource;
	private String taskId;
	private String taskName;
	private String taskDesc;
	private String taskProve;
	private String taskExeProgress;
	private String taskExeCondition;
	/**
	 * Three workload figures are held side by side as text. Nothing here relates scaleWorkload,
	 * taskWorkload and actualWorkload, so any comparison among them needs parsing by the caller.
	 */
	private String scaleWorkload;
	private String taskWorkload;
	private String actualWorkload;
	private String applyUserName;
	private String proType;
	private String approveUserName;
	private String availableDuration;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public String getProId() {
		return proId;
	}
	public void setProId(String proId) {
		this.proId = proId;
	}
	public String getProSerial() {
		return proSerial;
	}
	public void setProSerial(String proSerial) {
		this.proSerial = proSerial;
	}
	public String getDailyDay() {
		return dailyDay;
	}
	public void setDailyDay(String dailyDay) {
		this.dailyDay = dailyDay;
	}
	public String getHoursApply() {
		return hoursApply;
	}
	public void setHoursApply(String hoursApply) {
		this.hoursApply = hoursApply;
	}
	public String getJobContent() {
		return jobContent;
	}
	public void setJobContent(String jobContent) {
		this.jobContent = jobContent;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDepartmentId() {
		return departmentId;
	}
	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}
	public String getHourlyWage() {
		return hourlyWage;
	}
	public void setHourlyWage(String hourlyWage) {
		this.hourlyWage = hourlyWage;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getApplyUserId() {
		return applyUserId;
	}
	public void setApplyUserId(String applyUserId) {
		this.applyUserId = applyUserId;
	}
	public String getApproveUserId() {
		return approveUserId;
	}
	public void setApproveUserId(String approveUserId) {
		this.approveUserId = approveUserId;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public String getDailySource() {
		return dailySource;
	}
	public void setDailySource(String dailySource) {
		this.dailySource = dailySource;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public String getTaskDesc() {
		return taskDesc;
	}
	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}
	public String getTaskProve() {
		return taskProve;
	}
	public void setTaskProve(String taskProve) {
		this.taskProve = taskProve;
	}
	public String getTaskExeProgress() {
		return taskExeProgress;
	}
	public void setTaskExeProgress(String taskExeProgress) {
		this.taskExeProgress = taskExeProgress;
	}
	public String getTaskExeCondition() {
		return taskExeCondition;
	}
	public void setTaskExeCondition(String taskExeCondition) {
		this.taskExeCondition = taskExeCondition;
	}
	public String getScaleWorkload() {
		return scaleWorkload;
	}
	public void setScaleWorkload(String scaleWorkload) {
		this.scaleWorkload = scaleWorkload;
	}
	public String getTaskWorkload() {
		return taskWorkload;
	}
	public void setTaskWorkload(String taskWorkload) {
		this.taskWorkload = taskWorkload;
	}
	public String getActualWorkload() {
		return actualWorkload;
	}
	public void setActualWorkload(String actualWorkload) {
		this.actualWorkload = actualWorkload;
	}
	public String getApplyUserName() {
		return applyUserName;
	}
	public void setApplyUserName(String applyUserName) {
		this.applyUserName = applyUserName;
	}
	public String getProType() {
		return proType;
	}
	public void setProType(String proType) {
		this.proType = proType;
	}
	public String getApproveUserName() {
		return approveUserName;
	}
	public void setApproveUserName(String approveUserName) {
		this.approveUserName = approveUserName;
	}
	public void setAvailableDuration(String availableDuration) {
		this.availableDuration = availableDuration;
	}
}
