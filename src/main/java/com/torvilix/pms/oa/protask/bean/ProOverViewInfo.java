/*
 * Holds one row of project summary values as mutable fields reached only through plain getter and
 * setter pairs, with no validation or computation. The row covers project identity and attributes,
 * three role names, two dates and four counts.
 */
package com.torvilix.pms.oa.protask.bean;

import java.io.Serializable;

/**
 * 项目总览实体
 */
public class ProOverViewInfo implements Serializable {

	/**
	 * Set explicitly so that default serialization keeps accepting older streams when fields are
	 * added; the added fields then read as null.
	 */
	private static final long serialVersionUID = 1L;
	
	private String proId;
	
	private String proSerial;
	
	private String proName;
	
	private Integer proType;
	
	private Integer proAttribute;
	
	private Integer interProApproach;
	
	/**
	 * Only names are kept here, with no id fields for these people, so this object alone cannot
	 * link the values back to a user.
	 */
	private String proManagerName;
	
	private String proChiefName;
	
	private String proLeadName;
	
	private Integer proLifeCycle;
	
	/**
	 * Days are plain Strings that are never parsed, and proEndDay is not checked to fall after
	 * proCreateDay.
	 */
	private String proCreateDay;
	
	private String proEndDay;
	
	/**
	 * The counts are boxed Integers that stay null until set, so unboxing them for arithmetic
	 * needs a null check. Nothing here keeps them in line with any list of milestones or tasks.
	 */
	private Integer milestoneCnt;
	
	private Integer targetCnt;
	
	private Integer taskCnt;
	
	private Integer participantCnt;

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getProSerial() {
		return proSerial;
	}

	public void setProSerial(String proSerial) {
		this.proSerial = proSerial;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public Integer getProType() {
		return proType;
	}

	public void setProType(Integer proType) {
		this.proType = proType;
	}

	public Integer getProAttribute() {
		return proAttribute;
	}

	public void setProAttribute(Integer proAttribute) {
		this.proAttribute = proAttribute;
	}

	public Integer getInterProApproach() {
		return interProApproach;
	}

	public void setInterProApproach(Integer interProApproach) {
		this.interProApproach = interProApproach;
	}

	public String getProManagerName() {
		return proManagerName;
	}

	public void setProManagerName(String proManagerName) {
		this.proManagerName = proManagerName;
	}

	public String getProChiefName() {
		return proChiefName;
	}

	public void setProChiefName(String proChiefName) {
		this.proChiefName = proChiefName;
	}

	public String getProLeadName() {
		return proLeadName;
	}

	public void setProLeadName(String proLeadName) {
		this.proLeadName = proLeadName;
	}

	public Integer getProLifeCycle() {
		return proLifeCycle;
	}

	public void setProLifeCycle(Integer proLifeCycle) {
		this.proLifeCycle = proLifeCycle;
	}

	public String getProCreateDay() {
		return proCreateDay;
	}

	public void setProCreateDay(String proCreateDay) {
		this.proCreateDay = proCreateDay;
	}

	public String getProEndDay() {
		return proEndDay;
	}

	public void setProEndDay(String proEndDay) {
		this.proEndDay = proEndDay;
	}

	public Integer getMilestoneCnt() {
		return milestoneCnt;
	}

	public void setMilestoneCnt(Integer milestoneCnt) {
		this.milestoneCnt = milestoneCnt;
	}

	public Integer getTargetCnt() {
		return targetCnt;
	}

	public void setTargetCnt(Integer targetCnt) {
		this.targetCnt = targetCnt;
	}

	public Integer getTaskCnt() {
		return taskCnt;
	}

	public void setTaskCnt(Integer taskCnt) {
		this.taskCnt = taskCnt;
	}

	public Integer getParticipantCnt() {
		return participantCnt;
	}

	public void setParticipantCnt(Integer participantCnt) {
		this.participantCnt = participantCnt;
	}

}
