/*
 * Serializable carbon-copy record: identifiers, business title, applicant, copy time and a read
 * flag. Every member is a plain accessor over one field.
 */
package com.torvilix.pms.oa.work.bean;

import java.io.Serializable;

/**
 * 抄送记录
 */
public class ActivitiCcListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;// 抄送ID
	private String businessId;// 业务ID
	/**
	 * This bean stores the business type under the name businessKey, so mapping code must use that
	 * property name here.
	 */
	private String businessKey;// 业务类型
	private String businessTitle;// 业务标题
	private String staffName;// 申请人
	private String createTime;// 抄送时间
	/**
	 * As a primitive int, an instance whose state was never set reads 0, which under the field's
	 * own convention means unread.
	 */
	private int state;// 阅读状态：0未读，1已读

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getBusinessTitle() {
		return businessTitle;
	}

	public void setBusinessTitle(String businessTitle) {
		this.businessTitle = businessTitle;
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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
