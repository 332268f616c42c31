/*
 * Describes one milestone group: the earliest and latest dates across the group, its child
 * milestones, a child count and the group's type keys. Every field is a plain get/set value with
 * no calculation. cnt is not kept equal to the size of childList, and the min and max dates are
 * not worked out from the children. Dates are raw strings.
 */
package com.torvilix.pms.oa.protask.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 里程碑分组
 */
public class ProMilestoneGroupTreeBean implements Serializable {
	/**
	 * Changing this breaks deserialization of instances written under the old value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 分组最大计划结束时间
	 */
	private String maxMilestoneEndDay;
	/**
	 * 分组最大预计结束时间
	 */
	private String maxPredictEndDay;
	/**
	 * 分组最小计划开始时间
	 */
	private String minMilestoneStartDay;
	/**
	 * 该分组中的子节点
	 */
	private List<ProMilestoneInfo> childList;
	/**
	 * 该分组中的子节点数量
	 */
	private Integer cnt;

	/**
	 * A String id kept next to milestoneTypeAlias; the two are set independently.
	 */
	private String milestoneTypeId;
	/**
	 * 最小预计开始时间
	 */
	private String minPredictStartDay;
	/**
	 * 里程碑类型
	 */
	private String milestoneTypeAlias;
	/**
	 * 里程碑类型
	 */
	private String milestoneGroupKey;
	/**
	 * 里程碑分类（主、内、外）
	 */
	private String milestoneKind;

	public String getMaxMilestoneEndDay() {
		return maxMilestoneEndDay;
	}

	public void setMaxMilestoneEndDay(String maxMilestoneEndDay) {
		this.maxMilestoneEndDay = maxMilestoneEndDay;
	}

	public String getMaxPredictEndDay() {
		return maxPredictEndDay;
	}

	public void setMaxPredictEndDay(String maxPredictEndDay) {
		this.maxPredictEndDay = maxPredictEndDay;
	}

	public String getMinMilestoneStartDay() {
		return minMilestoneStartDay;
	}

	public void setMinMilestoneStartDay(String minMilestoneStartDay) {
		this.minMilestoneStartDay = minMilestoneStartDay;
	}

	public Integer getCnt() {
		return cnt;
	}

	/**
	 * Any value, including null, is stored; nothing compares it with the size of childList.
	 */
	public void setCnt(Integer cnt) {
		this.cnt = cnt;
	}

	/**
	 * Returns the stored list itself, so a caller that changes it also changes this bean.
	 */
	public List<ProMilestoneInfo> getChildList() {
		return childList;
	}

	/**
	 * Stores the caller's list reference without copying it, so later changes to that list show up
	 * in this bean. Serializing the bean needs that list and each ProMilestoneInfo in it to be
	 * serializable.
	 */
	public void setChildList(List<ProMilestoneInfo> childList) {
		this.childList = childList;
	}

	public String getMilestoneTypeId() {
		return milestoneTypeId;
	}

	public void setMilestoneTypeId(String milestoneTypeId) {
		this.milestoneTypeId = milestoneTypeId;
	}

	public String getMinPredictStartDay() {
		return minPredictStartDay;
	}

	public void setMinPredictStartDay(String minPredictStartDay) {
		this.minPredictStartDay = minPredictStartDay;
	}

	public String getMilestoneTypeAlias() {
		return milestoneTypeAlias;
	}

	public void setMilestoneTypeAlias(String milestoneTypeAlias) {
		this.milestoneTypeAlias = milestoneTypeAlias;
	}


	public String getMilestoneGroupKey() {
		return milestoneGroupKey;
	}

	public void setMilestoneGroupKey(String milestoneGroupKey) {
		this.milestoneGroupKey = milestoneGroupKey;
	}

	public String getMilestoneKind() {
		return milestoneKind;
	}

	public void setMilestoneKind(String milestoneKind) {
		this.milestoneKind = milestoneKind;
	}
}
