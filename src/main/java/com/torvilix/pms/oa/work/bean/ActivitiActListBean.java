/*
 * Plain serializable holder for one row of a workflow record list: task and business identifiers,
 * a summary, the applicant, the start time, the end node and the approval opinion, all kept as
 * strings. Getters and setters only store and return values, with no checks or conversion.
 */
package com.torvilix.pms.oa.work.bean;

import java.io.Serializable;

/**
 * 流程办理记录（我的申请/已办）
 */
public class ActivitiActListBean implements Serializable {

	/**
	 * Fixed at 1 so serialized copies stay compatible with this class; changing it makes Java
	 * serialization reject copies written earlier.
	 */
	private static final long serialVersionUID = 1L;

	private String taskId;// 任务ID
	private String businessId;// 业务ID
	private String businessType;// 业务类型，见ActBusinessTypeEnum
	private String businessMemo;// 业务摘要
	private String staffName;// 申请人
	/**
	 * Kept as text, so no date format is enforced here; whatever string the source supplies is
	 * returned unchanged.
	 */
	private String startTime;// 发起时间
	private String endActId;// 结束节点ID
	private String opinion;// 审批意见

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getBusinessMemo() {
		return businessMemo;
	}

	public void setBusinessMemo(String businessMemo) {
		this.businessMemo = businessMemo;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndActId() {
		return endActId;
	}

	public void setEndActId(String endActId) {
		this.endActId = endActId;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}
}
