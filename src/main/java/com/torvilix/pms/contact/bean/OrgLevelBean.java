/*
 * Serializable pair of department ID and name, one step of the organization navigation path; plain
 * getters and setters.
 */
package com.torvilix.pms.contact.bean;

import java.io.Serializable;

/**
 * 组织层级（导航）
 */
public class OrgLevelBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String deptId;// 部门ID
	private String deptName;// 部门名称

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
}
