/*
 * One requirement of a task. Both task activities build these with fastjson from requireItemJArr
 * text, so the JSON keys must match targetResultName and item.
 */
package com.torvilix.pms.oa.protask.bean;

import java.io.Serializable;

/**
 * 任务要求项
 */
public class ProTaskRequire implements Serializable {
	private static final long serialVersionUID = 1L;
	private String targetResultName;
	private String item;
	public String getTargetResultName() {
		return targetResultName;
	}
	public void setTargetResultName(String targetResultName) {
		this.targetResultName = targetResultName;
	}
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
}
