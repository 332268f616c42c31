/*
 * Holds the fields of one project record as plain get/set pairs, with no validation and no derived
 * values. Codes and ids are kept next to their display names for the apply type, customer,
 * department, leader, chief, manager and creator, and each field in a pair is set independently.
 * Dates and the budget are plain strings, and the numeric choices are nullable Integers, so null
 * means the value was not supplied. Because the class implements Serializable, any field added
 * must also be a serializable type or be marked transient.
 */
package com.torvilix.pms.oa.protask.bean;

import java.io.Serializable;

public class ProItemInfo implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a String; nothing here checks that it is set or unique.
	 */
	private String id;
	private String proSerial;// 项目编号
	private String proName;// 项目名称
	/**
	 * Nullable; unboxing an unset amount into an int throws NullPointerException.
	 */
	private Integer proAmount;// 金额
	private String proCompany;// 签订单位
	/**
	 * The Integer code fields from here on have no range check. Any value, including null, is
	 * stored exactly as given.
	 */
	private Integer proCategory;//项目种类
	/**
	 * Set separately from taskCateName. Changing the id does not update the name, so callers keep
	 * the two in step.
	 */
	private String taskCateId;// 申请类型
	private String taskCateName;// 申请类型
	private Integer proMilestoneType;// 实施阶段
	private Integer proType;// 项目类型
	private Integer proAttribute;// 项目属性
	private Integer interProApproach;// 立项方式
	private Integer proCostCollectionType;// 	费用结转方式
	private Integer proServerMode;// 客服方式
	private Integer proProductType;// 产品类型
	private String proCustCode;// 客户id
	private String proCustName;// 客户名称
	private String proDescribe;// 项目描述
	/**
	 * Stored as raw strings; no date format is parsed or enforced here.
	 */
	private String proCreateDay;//立项日期
	private String proEndDay;// 任务截止时间
	private String proCompleteDay;// 完成日期
	/**
	 * A String, unlike the Integer proAmount, so it can hold any text and is not checked to be a
	 * number.
	 */
	private String proBudget;// 费用预算
	/**
	 * The department's id, code and name are three independent fields; none is derived from
	 * another.
	 */
	private String proDepartId;// 所属部门
	private String proDepartCode;// <!-- 所属部门code -->
	private String proDepartName;// <!-- 所属部门名称 -->
	/**
	 * Each person below is stored as an id plus a separate display name, and the two are set
	 * independently.
	 */
	private String proLead;// <!-- 项目领导 -->
	private String proLeadName;// <!-- 项目领导名称 -->
	private String proChief;// <!-- 总负责人 -->
	private String proChiefName;// <!-- 总负责人名称 -->
	private String proManager;// <!-- 项目经理 -->
	private String proManagerName;// <!-- 项目经理名称 -->
	private Integer proLifeCycle;// <!-- 项目生命周期 -->
	private String memo;// <!-- 总体计划 -->
	private String conclusion;// <!-- 执行结论 -->
	private String createUserId;// <!-- 记录创建人 -->
	private String createUserName;// <!-- 记录创建人民名称 -->
	/**
	 * Like the other times, a raw string that is not parsed here.
	 */
	private String createTime;// <!-- 记录创建时间 -->
	private String lastUpdateUserId;// <!-- 最后更新人 -->
	private String lastUpdateTime;// <!-- 最后更新时间 -->
	/**
	 * Nullable counts; the setters accept any Integer, including negative values.
	 */
	private Integer teamsAmount;// 团队人数
	private Integer proCustomerAmount;// 客户数量
	/**
	 * A nullable Integer flag; the values it may take are not defined in this class.
	 */
	private Integer apportionTag;// 项目计划是否拆分
	/**
	 * A String, so a fractional or non-numeric value is stored unchanged.
	 */
	private String proDay;// <!-- 预计人天数 -->

	/**
	 * Every getter returns the stored field as it is, and every setter overwrites it with no null
	 * check or copy.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	/**
	 * Returns null when the amount was never set.
	 */
	public Integer getProAmount() {
		return proAmount;
	}

	public void setProAmount(Integer proAmount) {
		this.proAmount = proAmount;
	}

	public String getProCompany() {
		return proCompany;
	}

	public void setProCompany(String proCompany) {
		this.proCompany = proCompany;
	}

	public Integer getProCategory() {
		return proCategory;
	}

	public void setProCategory(Integer proCategory) {
		this.proCategory = proCategory;
	}

	public String getTaskCateId() {
		return taskCateId;
	}

	public void setTaskCateId(String taskCateId) {
		this.taskCateId = taskCateId;
	}

	public String getTaskCateName() {
		return taskCateName;
	}

	public void setTaskCateName(String taskCateName) {
		this.taskCateName = taskCateName;
	}

	public Integer getProMilestoneType() {
		return proMilestoneType;
	}

	public void setProMilestoneType(Integer proMilestoneType) {
		this.proMilestoneType = proMilestoneType;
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

	public Integer getProCostCollectionType() {
		return proCostCollectionType;
	}

	public void setProCostCollectionType(Integer proCostCollectionType) {
		this.proCostCollectionType = proCostCollectionType;
	}

	public Integer getProServerMode() {
		return proServerMode;
	}

	public void setProServerMode(Integer proServerMode) {
		this.proServerMode = proServerMode;
	}

	public Integer getProProductType() {
		return proProductType;
	}

	public void setProProductType(Integer proProductType) {
		this.proProductType = proProductType;
	}

	public String getProCustCode() {
		return proCustCode;
	}

	public void setProCustCode(String proCustCode) {
		this.proCustCode = proCustCode;
	}

	public String getProCustName() {
		return proCustName;
	}

	public void setProCustName(String proCustName) {
		this.proCustName = proCustName;
	}

	/**
	 * Free text; nothing here trims or limits it.
	 */
	public String getProDescribe() {
		return proDescribe;
	}

	public void setProDescribe(String proDescribe) {
		this.proDescribe = proDescribe;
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

	public String getProCompleteDay() {
		return proCompleteDay;
	}

	public void setProCompleteDay(String proCompleteDay) {
		this.proCompleteDay = proCompleteDay;
	}

	public String getProBudget() {
		return proBudget;
	}

	public void setProBudget(String proBudget) {
		this.proBudget = proBudget;
	}

	public String getProDepartId() {
		return proDepartId;
	}

	public void setProDepartId(String proDepartId) {
		this.proDepartId = proDepartId;
	}

	public String getProDepartCode() {
		return proDepartCode;
	}

	public void setProDepartCode(String proDepartCode) {
		this.proDepartCode = proDepartCode;
	}

	public String getProDepartName() {
		return proDepartName;
	}

	public void setProDepartName(String proDepartName) {
		this.proDepartName = proDepartName;
	}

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

	public Integer getProLifeCycle() {
		return proLifeCycle;
	}

	public void setProLifeCycle(Integer proLifeCycle) {
		this.proLifeCycle = proLifeCycle;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getConclusion() {
		return conclusion;
	}

	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLastUpdateUserId() {
		return lastUpdateUserId;
	}

	public void setLastUpdateUserId(String lastUpdateUserId) {
		this.lastUpdateUserId = lastUpdateUserId;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * The getters and setters from here on do not follow the order of the field declarations. Each
	 * pair still reads and writes only its own field.
	 */
	public Integer getApportionTag() {
		return apportionTag;
	}

	public void setApportionTag(Integer apportionTag) {
		this.apportionTag = apportionTag;
	}

	public String getProDay() {
		return proDay;
	}

	public void setProDay(String proDay) {
		this.proDay = proDay;
	}

	/**
	 * Returns null when the count was never set; it is not computed from any list.
	 */
	public Integer getTeamsAmount() {
		return teamsAmount;
	}

	public void setTeamsAmount(Integer teamsAmount) {
		this.teamsAmount = teamsAmount;
	}

	/**
	 * Stored and returned as given, and not tied to proCustCode or proCustName.
	 */
	public Integer getProCustomerAmount() {
		return proCustomerAmount;
	}

	public void setProCustomerAmount(Integer proCustomerAmount) {
		this.proCustomerAmount = proCustomerAmount;
	}

}
