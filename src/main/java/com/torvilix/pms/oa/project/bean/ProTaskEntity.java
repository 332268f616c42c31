/*
 * Carries one project task with its schedule, state codes, review result, creator and two nested
 * lists: attachments and operation logs. It is a plain Serializable bean with no checks, so any
 * code range noted on a field holds only if whoever fills the bean keeps it. ProTaskListAdapter
 * reads the name, the priority and the expected start and end dates. The ProTaskLogs elements are
 * the type that ProTaskLogAdapter renders. Serializing a task also serializes both lists, so their
 * element types must be Serializable too.
 */
package com.torvilix.pms.oa.project.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * 项目任务(时间轴)
 */
public class ProTaskEntity implements Serializable {
	
    /**
     * Fixed serialization version. Change it when fields change incompatibly, so that old
     * serialized tasks fail instead of loading wrongly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Task key. parentId points to another task's key, so tasks can form a tree, and nothing here
     * checks that the parent exists.
     */
    private String id;
    /** 
     * 父任务ID
     */
    private String parentId;

    /** 
     * 项目ID
     */
    private String proId;

    /** 
     * 项目名称
     */
    private String proName;
    /** 
     * 任务名称
     */
    private String taskName;

    /** 
     * 任务描述
     */
    private String taskDescribe;

    /** 
     * 优先级(最低 0,较低 1 ,普通 2,较高 3,最高4)
     */
    private Integer taskPriority;

    /** 
     * 工时
     */
    private Integer taskWorkHour;

    /** 
     * 预期开始时间
     */
    private Date taskExpectStartData;

    /** 
     * 预期结束时间
     */
    private Date taskExpectEndData;

    /** 
     * 实际开始日期
     */
    private Date taskActualStartDate;

    /** 
     * 实际结束日期
     */
    private Date taskActualEndDate;

    /** 
     * 任务进度状态(正常0,提前完成1,即将超时2,已超时3)
     */
    private Integer taskProgressState;

    /** 
     * 任务执行状态(待处理0,处理中1,挂起2,完成3,废弃4)
     */
    private Integer taskExecuteState;

    /** 
     * 任务负责人id
     */
    private String taskPrincipalUserId;
    
    /** 
     * 任务负责人
     */
    private String taskPrincipalUserName;

    /** 
     * 评审状态（通过:1，未通过：2）
     */
    private Integer taskReviewState;

    /** 
     * 评审分数
     */
    private Integer taskReviewScore;

    /** 
     * 评审后工时
     */
    private Integer taskReviewWorkHour;

    /** 
     * 评审人id
     */
    private String taskReviewUserId;
    /** 
     * 评审人
     */
    private String taskReviewUserName;

    /** 
     * 评审时间
     */
    private Date taskReviewTime;

    /** 
     * 评审批复内容
     */
    private String taskReviewConclusion;

    /** 
     * 创建人
     */
    private String taskCreateUserId;
    /** 
     * 创建人
     */
    private String taskCreateUserName;

    /** 
     * 创建时间
     */
    private Date taskCreateTime;
    /** 
     * 附件列表
     */
    private ArrayList<ProTaskAttachment> attachmentList;
    /**
     * Operation history of the task, in whatever order the list was built. It stays null until it
     * is set.
     */
    private ArrayList<ProTaskLogs> proTaskLogsList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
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

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskDescribe() {
		return taskDescribe;
	}

	public void setTaskDescribe(String taskDescribe) {
		this.taskDescribe = taskDescribe;
	}

	/**
	 * ProTaskListAdapter uses this value directly as an array index, so it must be non-null and
	 * within 0 to 4. A value of 2 shows the middle label.
	 */
	public Integer getTaskPriority() {
		return taskPriority;
	}

	public void setTaskPriority(Integer taskPriority) {
		this.taskPriority = taskPriority;
	}

	public Integer getTaskWorkHour() {
		return taskWorkHour;
	}

	public void setTaskWorkHour(Integer taskWorkHour) {
		this.taskWorkHour = taskWorkHour;
	}

	/**
	 * Expected start, which ProTaskListAdapter prints to the left of " ~ ".
	 */
	public Date getTaskExpectStartData() {
		return taskExpectStartData;
	}

	public void setTaskExpectStartData(Date taskExpectStartData) {
		this.taskExpectStartData = taskExpectStartData;
	}

	/**
	 * Expected end, printed to the right of " ~ ".
	 */
	public Date getTaskExpectEndData() {
		return taskExpectEndData;
	}

	public void setTaskExpectEndData(Date taskExpectEndData) {
		this.taskExpectEndData = taskExpectEndData;
	}

	public Date getTaskActualStartDate() {
		return taskActualStartDate;
	}

	public void setTaskActualStartDate(Date taskActualStartDate) {
		this.taskActualStartDate = taskActualStartDate;
	}

	public Date getTaskActualEndDate() {
		return taskActualEndDate;
	}

	public void setTaskActualEndDate(Date taskActualEndDate) {
		this.taskActualEndDate = taskActualEndDate;
	}

	/**
	 * Returns the raw code, and nothing here keeps it within the documented 0 to 3.
	 */
	public Integer getTaskProgressState() {
		return taskProgressState;
	}

	public void setTaskProgressState(Integer taskProgressState) {
		this.taskProgressState = taskProgressState;
	}

	/**
	 * Returns the raw code, and nothing here keeps it within the documented 0 to 4.
	 */
	public Integer getTaskExecuteState() {
		return taskExecuteState;
	}

	public void setTaskExecuteState(Integer taskExecuteState) {
		this.taskExecuteState = taskExecuteState;
	}

	public String getTaskPrincipalUserId() {
		return taskPrincipalUserId;
	}

	public void setTaskPrincipalUserId(String taskPrincipalUserId) {
		this.taskPrincipalUserId = taskPrincipalUserId;
	}

	public String getTaskPrincipalUserName() {
		return taskPrincipalUserName;
	}

	public void setTaskPrincipalUserName(String taskPrincipalUserName) {
		this.taskPrincipalUserName = taskPrincipalUserName;
	}

	/**
	 * Only 1 and 2 are described, so null or any other value has no listed meaning.
	 */
	public Integer getTaskReviewState() {
		return taskReviewState;
	}

	public void setTaskReviewState(Integer taskReviewState) {
		this.taskReviewState = taskReviewState;
	}

	public Integer getTaskReviewScore() {
		return taskReviewScore;
	}

	public void setTaskReviewScore(Integer taskReviewScore) {
		this.taskReviewScore = taskReviewScore;
	}

	/**
	 * Kept apart from taskWorkHour, so setting the hours after review does not overwrite the
	 * original estimate.
	 */
	public Integer getTaskReviewWorkHour() {
		return taskReviewWorkHour;
	}

	public void setTaskReviewWorkHour(Integer taskReviewWorkHour) {
		this.taskReviewWorkHour = taskReviewWorkHour;
	}

	public String getTaskReviewUserId() {
		return taskReviewUserId;
	}

	public void setTaskReviewUserId(String taskReviewUserId) {
		this.taskReviewUserId = taskReviewUserId;
	}

	public String getTaskReviewUserName() {
		return taskReviewUserName;
	}

	public void setTaskReviewUserName(String taskReviewUserName) {
		this.taskReviewUserName = taskReviewUserName;
	}

	public Date getTaskReviewTime() {
		return taskReviewTime;
	}

	public void setTaskReviewTime(Date taskReviewTime) {
		this.taskReviewTime = taskReviewTime;
	}

	public String getTaskReviewConclusion() {
		return taskReviewConclusion;
	}

	public void setTaskReviewConclusion(String taskReviewConclusion) {
		this.taskReviewConclusion = taskReviewConclusion;
	}

	public String getTaskCreateUserId() {
		return taskCreateUserId;
	}

	public void setTaskCreateUserId(String taskCreateUserId) {
		this.taskCreateUserId = taskCreateUserId;
	}

	public String getTaskCreateUserName() {
		return taskCreateUserName;
	}

	public void setTaskCreateUserName(String taskCreateUserName) {
		this.taskCreateUserName = taskCreateUserName;
	}

	public Date getTaskCreateTime() {
		return taskCreateTime;
	}

	public void setTaskCreateTime(Date taskCreateTime) {
		this.taskCreateTime = taskCreateTime;
	}

	/**
	 * Returns the live list, so adding to it changes this task's attachments directly. It is null
	 * until a list is set.
	 */
	public ArrayList<ProTaskAttachment> getAttachmentList() {
		return attachmentList;
	}

	/**
	 * Stores the caller's list without copying it.
	 */
	public void setAttachmentList(ArrayList<ProTaskAttachment> attachmentList) {
		this.attachmentList = attachmentList;
	}

	/**
	 * The same live-list rule applies as for getAttachmentList.
	 */
	public ArrayList<ProTaskLogs> getProTaskLogsList() {
		return proTaskLogsList;
	}

	public void setProTaskLogsList(ArrayList<ProTaskLogs> proTaskLogsList) {
		this.proTaskLogsList = proTaskLogsList;
	}
	
}
