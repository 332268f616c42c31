/*
 * Serializable department entry for the org menu. It holds its own ID and name, its parent and
 * ancestor references, and two int fields for sort order and head count. There is only field
 * access, no logic or validation.
 */
package com.torvilix.pms.contact.bean;

import java.io.Serializable;

/**
 * 部门菜单项
 */
public class DeptMenuBean implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String deptId;// 部门ID
	private String deptName;// 部门名称
	private String parentId;// 上级部门ID
	private String parentName;// 上级部门名称
	/**
	 * Plain strings as received; this class neither splits nor checks them against deptId or
	 * parentId.
	 */
	private String ancestorsDeptId;// 祖级部门ID
	private String ancestorsDeptName;// 祖级部门名称
	/**
	 * Both are primitive ints, so an unset value reads 0 rather than null; a count of 0 cannot be
	 * told apart from a missing one.
	 */
	private int orderNum;// 排序
	private int cnt;// 人数

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getAncestorsDeptId() {
		return ancestorsDeptId;
	}

	public void setAncestorsDeptId(String ancestorsDeptId) {
		this.ancestorsDeptId = ancestorsDeptId;
	}

	public String getAncestorsDeptName() {
		return ancestorsDeptName;
	}

	public void setAncestorsDeptName(String ancestorsDeptName) {
		this.ancestorsDeptName = ancestorsDeptName;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}
}
