/*
 * Holds one project record as plain fields with getters and setters and no logic of its own.
 * Identifiers and display names come in pairs for department, lead, chief and manager.
 * ProListAdapter shows only the name half of each pair, along with the project name and the
 * creation and planned end days. Amounts use Double and counts and codes use Integer, so any of
 * them may be null when absent.
 */
package com.torvilix.pms.oa.project.bean;

import java.io.Serializable;
import java.util.Date;

public class ProBaseEntity implements Serializable{

    /**
     * A fixed serialization version keeps earlier serialized records readable after compatible
     * changes. Change it when fields change incompatibly, so that old data fails to load instead
     * of loading wrongly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Record key, kept as a String with no format checked here.
     */
    private String id;

    /**
     * 合同
     */
    private String pactSerial;

    /**
     * 项目编号
     */
    private String proSerial;

    /**
     * 项目名称
     */
    private String proName;

    /**
     * 项目金额
     */
    private Double proAmount;

    /**
     * 签订单位
     */
    private String proCompany;

    /**
     * 签订人数
     */
    private Integer proCustomerAmount;

    /**
     * 所属业务
     */
    private Integer proType;

    /**
     * 项目种类
     */
    private Integer proCategory;

    /**
     * 项目属性
     */
    private Integer proAttribute;

    /**
     * 内部项目接近度
     */
    private Integer interProApproach;

    /**
     * 任务分类
     */
    private String taskCateId;

    /**
     * 里程碑类型
     */
    private Integer proMilestoneType;

    /**
     * 项目描述
     */
    private String proDescribe;

    /**
     * 创建日期
     */
    private Date proCreateDay;

    /**
     * 计划结束日期
     */
    private Date proEndDay;

    /**
     * 完成日期
     */
    private Date proCompleteDay;

    /**
     * 项目预算 元
     */
    private Double proDudget;

    /**
     * 公司/部门
     */
    private String proDepartId;
    /**
     * 公司/部门
     */
    private String proDepartName;
    /**
     * 项目负责人
     */
    private String proLead;
    /**
     * 项目负责人
     */
    private String proLeadName;

    /**
     * 项目工长/项目经理
     */
    private String proChief;
    /**
     * 项目工长/项目经理
     */
    private String proChiefName;
    /**
     * 负责人
     */
    private String proManager;
    /**
     * 负责人
     */
    private String proManagerName;
    /**
     * 项目周期
     */
    private Integer proLifeCycle;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPactSerial() {
		return pactSerial;
	}

	public void setPactSerial(String pactSerial) {
		this.pactSerial = pactSerial;
	}

	public String getProSerial() {
		return proSerial;
	}

	public void setProSerial(String proSerial) {
		this.proSerial = proSerial;
	}

	/**
	 * Shown as the first text of each row in ProListAdapter.
	 */
	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	/**
	 * May return null because the field is a Double wrapper, so callers doing arithmetic must
	 * check it first.
	 */
	public Double getProAmount() {
		return proAmount;
	}

	public void setProAmount(Double proAmount) {
		this.proAmount = proAmount;
	}

	public String getProCompany() {
		return proCompany;
	}

	public void setProCompany(String proCompany) {
		this.proCompany = proCompany;
	}

	/**
	 * Returns the Integer wrapper, so unboxing a null value into an int throws
	 * NullPointerException.
	 */
	public Integer getProCustomerAmount() {
		return proCustomerAmount;
	}

	public void setProCustomerAmount(Integer proCustomerAmount) {
		this.proCustomerAmount = proCustomerAmount;
	}

	public Integer getProType() {
		return proType;
	}

	public void setProType(Integer proType) {
		this.proType = proType;
	}

	public Integer getProCategory() {
		return proCategory;
	}

	public void setProCategory(Integer proCategory) {
		this.proCategory = proCategory;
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

	public String getTaskCateId() {
		return taskCateId;
	}

	public void setTaskCateId(String taskCateId) {
		this.taskCateId = taskCateId;
	}

	public Integer getProMilestoneType() {
		return proMilestoneType;
	}

	public void setProMilestoneType(Integer proMilestoneType) {
		this.proMilestoneType = proMilestoneType;
	}

	public String getProDescribe() {
		return proDescribe;
	}

	public void setProDescribe(String proDescribe) {
		this.proDescribe = proDescribe;
	}

	/**
	 * Returns the stored Date object itself. ProListAdapter formats it as the left side of the
	 * "start ~ end" period.
	 */
	public Date getProCreateDay() {
		return proCreateDay;
	}

	/**
	 * Keeps the caller's Date instance, so later changes to that Date also change this record.
	 */
	public void setProCreateDay(Date proCreateDay) {
		this.proCreateDay = proCreateDay;
	}

	/**
	 * Right side of the period in ProListAdapter.
	 */
	public Date getProEndDay() {
		return proEndDay;
	}

	public void setProEndDay(Date proEndDay) {
		this.proEndDay = proEndDay;
	}

	public Date getProCompleteDay() {
		return proCompleteDay;
	}

	public void setProCompleteDay(Date proCompleteDay) {
		this.proCompleteDay = proCompleteDay;
	}

	/**
	 * Nullable, like getProAmount.
	 */
	public Double getProDudget() {
		return proDudget;
	}

	public void setProDudget(Double proDudget) {
		this.proDudget = proDudget;
	}

	public String getProDepartId() {
		return proDepartId;
	}

	public void setProDepartId(String proDepartId) {
		this.proDepartId = proDepartId;
	}

	/**
	 * Returns the lead reference, while getProLeadName returns the text that ProListAdapter
	 * displays. Setting one does not update the other.
	 */
	public String getProLead() {
		return proLead;
	}

	public void setProLead(String proLead) {
		this.proLead = proLead;
	}

	public String getProLeadName() {
		return proLeadName;
	}

	public void setProLeadName(String proLeadName) {
		this.proLeadName = proLeadName;
	}

	public String getProChief() {
		return proChief;
	}

	public void setProChief(String proChief) {
		this.proChief = proChief;
	}

	public String getProChiefName() {
		return proChiefName;
	}

	public void setProChiefName(String proChiefName) {
		this.proChiefName = proChiefName;
	}

	public String getProManager() {
		return proManager;
	}

	public void setProManager(String proManager) {
		this.proManager = proManager;
	}

	public String getProManagerName() {
		return proManagerName;
	}

	public void setProManagerName(String proManagerName) {
		this.proManagerName = proManagerName;
	}

	/**
	 * Integer wrapper, which stays null until it is set.
	 */
	public Integer getProLifeCycle() {
		return proLifeCycle;
	}

	public void setProLifeCycle(Integer proLifeCycle) {
		this.proLifeCycle = proLifeCycle;
	}

	/**
	 * Department name shown in the second text view of each ProListAdapter row. proDepartId is
	 * stored separately and is not derived from it.
	 */
	public String getProDepartName() {
		return proDepartName;
	}

	public void setProDepartName(String proDepartName) {
		this.proDepartName = proDepartName;
	}
    
    
}
