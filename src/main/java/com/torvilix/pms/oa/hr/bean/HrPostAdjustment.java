/*
 * Describes one post transfer as two string groups of the same shape: the join fields (date,
 * company id and name, dept id and name, post name) and the adjustment fields with the same parts.
 * Nothing compares the groups, so a record whose adjustment values equal its join values is held
 * as is. The bean is mutable, serializable and has no createTime or proId.
 */
package com.torvilix.pms.oa.hr.bean;

import java.io.Serializable;

/**
 * 调岗申请
 */
public class HrPostAdjustment implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String applyUserId;
	private String applyUserName;
	private String joinDate;
	/**
	 * Each company and dept id sits next to its name and both are set independently, so changing
	 * an id without its name leaves them out of step.
	 */
	private String joinCompanyId;
	private String joinCompanyName;
	private String joinDeptId;
	private String joinDeptName;
	private String joinPostName;
	/**
	 * Not compared with joinDate here; nothing in this class requires the adjustment to come
	 * later.
	 */
	private String adjustmentDate;
	private String adjustmentCompanyId;
	private String adjustmentCompanyName;
	private String adjustmentDeptId;
	private String adjustmentDeptName;
	private String adjustmentPostName;
	private String state;
	private String workflowId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * applyUserId, joinDeptId and workflowId are write-only in this class: getter-based readers
	 * never see them, while default Java serialization still writes them.
	 */
	public void setApplyUserId(String applyUserId) {
		this.applyUserId = applyUserId;
	}
	public String getApplyUserName() {
		return applyUserName;
	}
	public void setApplyUserName(String applyUserName) {
		this.applyUserName = applyUserName;
	}
	public String getJoinDate() {
		return joinDate;
	}
	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}
	public String getJoinCompanyId() {
		return joinCompanyId;
	}
	public void setJoinCompanyId(String joinCompanyId) {
		this.joinCompanyId = joinCompanyId;
	}
	public String getJoinCompanyName() {
		return joinCompanyName;
	}
	public void setJoinCompanyName(String joinCompanyName) {
		this.joinCompanyName = joinCompanyName;
	}
	public void setJoinDeptId(String joinDeptId) {
		this.joinDeptId = joinDeptId;
	}
	public String getJoinDeptName() {
		return joinDeptName;
	}
	public void setJoinDeptName(String joinDeptName) {
		this.joinDeptName = joinDeptName;
	}
	public String getJoinPostName() {
		return joinPostName;
	}
	public void setJoinPostName(String joinPostName) {
		this.joinPostName = joinPostName;
	}
	public String getAdjustmentDate() {
		return adjustmentDate;
	}
	public void setAdjustmentDate(String adjustmentDate) {
		this.adjustmentDate = adjustmentDate;
	}
	public String getAdjustmentCompanyId() {
		return adjustmentCompanyId;
	}
	public void setAdjustmentCompanyId(String adjustmentCompanyId) {
		this.adjustmentCompanyId = adjustmentCompanyId;
	}
	public String getAdjustmentCompanyName() {
		return adjustmentCompanyName;
	}
	public void setAdjustmentCompanyName(String adjustmentCompanyName) {
		this.adjustmentCompanyName = adjustmentCompanyName;
	}
	public String getAdjustmentDeptId() {
		return adjustmentDeptId;
	}
	public void setAdjustmentDeptId(String adjustmentDeptId) {
		this.adjustmentDeptId = adjustmentDeptId;
	}
	public String getAdjustmentDeptName() {
		return adjustmentDeptName;
	}
	public void setAdjustmentDeptName(String adjustmentDeptName) {
		this.adjustmentDeptName = adjustmentDeptName;
	}
	public String getAdjustmentPostName() {
		return adjustmentPostName;
	}
	public void setAdjustmentPostName(String adjustmentPostName) {
		this.adjustmentPostName = adjustmentPostName;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}
}
