/*
 * Serializable project target: its id, its project id, its category, name and description, and its
 * result items. The result items stay as raw JSON array text in resultItemJArr, and nothing in
 * this class parses them.
 */
package com.torvilix.pms.oa.protask.bean;

import java.io.Serializable;

/**
 * 项目目标
 */
public class ProTargetInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String proId;
	/**
	 * This is an int, so an unset category reads 0, which matches neither listed value.
	 */
	private int targetCate;//目标类型：1，计划，2，目标
	private String targetName;
	private String targetDesc;
	private String resultItemJArr;//结果项的JSON数组文本
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setProId(String proId) {
		this.proId = proId;
	}
	public int getTargetCate() {
		return targetCate;
	}
	public void setTargetCate(int targetCate) {
		this.targetCate = targetCate;
	}
	public String getTargetName() {
		return targetName;
	}
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
	public String getTargetDesc() {
		return targetDesc;
	}
	public void setTargetDesc(String targetDesc) {
		this.targetDesc = targetDesc;
	}
	public String getResultItemJArr() {
		return resultItemJArr;
	}
	public void setResultItemJArr(String resultItemJArr) {
		this.resultItemJArr = resultItemJArr;
	}
}
