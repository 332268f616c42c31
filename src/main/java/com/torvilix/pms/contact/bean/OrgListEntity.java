/*
 * Serializable list row that can stand for a department or a person. It has string fields for id,
 * name, icon, category and type, plus an int count; there is no logic.
 */
package com.torvilix.pms.contact.bean;

import java.io.Serializable;

/**
 * 组织架构列表项（部门或人员）
 */
public class OrgListEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;// ID
	private String name;// 名称
	private String icon;// 图标
	private String category;// 类别
	private String type;// 类型
	/**
	 * Primitive int, so it reads 0 when never set.
	 */
	private int cnt;// 人数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}
}
