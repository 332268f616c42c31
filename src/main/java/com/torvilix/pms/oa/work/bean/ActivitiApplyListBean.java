/*
 * Serializable row for a pending-approval list, holding the task, business identifiers, summary,
 * title, applicant and creation time as plain strings. No field is validated or derived.
 */
package com.torvilix.pms.oa.work.bean;

import java.io.Serializable;

/**
 * 待审批记录
 */
public class ActivitiApplyListBean implements Serializable {

	/**
	 * Held at 1 so previously serialized instances still deserialize; a new value would make them
	 * fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String taskId;// 任务ID
	private String businessId;// 业务ID
	private String businessType;// 业务类型，见ActBusinessTypeEnum
	private String businessMemo;// 业务摘要
	private String title;// 标题
	private String staffName;// 申请人
	/**
	 * Stored as the raw string supplied, so any formatting or parsing is up to the caller.
	 */
	private String createTime;// 创建时间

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
