/*
 * Describes one courseware category: its id, level, parent id, name and a count, all as Strings.
 * Any hierarchy comes only from parentId values matching another category's typeId. Nothing here
 * links the objects, checks the level or parses cnt.
 */
package com.torvilix.pms.oa.edu.bean;

import java.io.Serializable;

/**
 * 课件分类
 */
public class EduCoursewareType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String typeId;
	private String typeLevel;
	private String parentId;
	private String cnt;
	private String typeName;
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getTypeLevel() {
		return typeLevel;
	}
	public void setTypeLevel(String typeLevel) {
		this.typeLevel = typeLevel;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getCnt() {
		return cnt;
	}
	public void setCnt(String cnt) {
		this.cnt = cnt;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
