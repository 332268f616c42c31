/*
 * Serializable pair of a task type id and its display name, both strings.
 */
package com.torvilix.pms.oa.protask.bean;

import java.io.Serializable;

/**
 * 任务类型
 */
public class ProTaskType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String typeName;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
