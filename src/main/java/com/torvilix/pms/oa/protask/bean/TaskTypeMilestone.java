/*
 * Serializable pair of a milestone id and its name under a task type; both are null until set.
 */
package com.torvilix.pms.oa.protask.bean;

import java.io.Serializable;

/**
 * 任务类型下的里程碑
 */
public class TaskTypeMilestone implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String milestoneName;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMilestoneName() {
		return milestoneName;
	}
	public void setMilestoneName(String milestoneName) {
		this.milestoneName = milestoneName;
	}
}
