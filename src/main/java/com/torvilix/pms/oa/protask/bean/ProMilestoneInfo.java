/*
 * Holds one milestone's own columns together with display names, attributes of its project, and
 * task and workload figures as mutable fields, every one read and written only through a plain
 * getter and setter pair. No method validates, converts, copies or derives anything, so each value
 * is exactly what the last setter call stored, and every field is null until something sets it.
 * Callers decide which groups are filled; nothing here ties proId to the project fields or the
 * counts to each other.
 */
package com.torvilix.pms.oa.protask.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 项目里程碑实体信息
 */
public class ProMilestoneInfo implements Serializable {

	/**
	 * Fixed explicitly so the JVM does not compute an identifier from the class shape. Under
	 * default Java serialization, adding a field still lets older streams be read, with the new
	 * field left null, while removing or retyping one can still break them.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Like every reference field here, it starts null and its setter accepts null, so code that
	 * reads id must allow for an unset value.
	 */
	private String id;

	private String proId;

	private String milestoneKind;

	private String milestoneTypeId;
	
	private String milestoneTypeAlias;

	private String milestoneGroupKey;

	/**
	 * This is a boxed Integer, as are state, delayFlag and the other numeric codes. Unboxing a
	 * null into an int throws NullPointerException, and comparing two Integer objects with ==
	 * tests reference equality, which only happens to match for values in the cached range -128 to
	 * 127, so use equals or intValue.
	 */
	private Integer  acceptanceMethod;

	private String milestoneName;
	
	private String milestoneDesc;

	/**
	 * All day and time fields are kept as plain Strings with no parsing. Ordering them with
	 * String.compareTo works character by character and only matches time order when every value
	 * uses one zero-padded layout of the same length.
	 */
	private String milestoneStartDay;

	private String milestoneEndDay;

	private String predictStartDay;

	private String predictEndDay;

	private String actualStartDay;

	private String actualEndDay;

	private String principalUserId;

	private Integer state;

	/**
	 * BigDecimal equals also compares scale, so a progress of 0.5 is not equal to 0.50 although
	 * compareTo returns 0; use compareTo when testing progress or costScale against a threshold.
	 * BigDecimal is immutable, so sharing the stored instance is harmless.
	 */
	private BigDecimal proProgress;

	private BigDecimal costScale;

	private String memo;

	private Integer delayFlag;

	private String createUserId;

	private String createTime;

	private String updateUserId;

	private String updateTime;
	
	/**
	 * Stored and returned as the raw String given to the setter; this class never parses or checks
	 * its content.
	 */
	private String materialItemJArr;
	
	/**
	 * 里程碑类别
	 */
	private String milestoneTypeName;
	
	/**
	 * 负责人
	 */
	private String principalUserName;
	
	/**
	 * 创建人
	 */
	private String createUserName;
	
	/**
	 * 修改人
	 */
	private String updateUserName;
	
	/**
	 * 项目编码
	 */
	private String proSerial;
	
	/**
	 * Project-level values from here to proManagerName are held alongside the milestone fields,
	 * with a name field beside each person id field, such as proLead and proLeadName. The setters
	 * do not keep a pair in step, so updating an id leaves the old name in place.
	 */
	private String proName;
	
	private Integer proType;
	
	private Integer proMilestoneType;
	
	private Integer proAttribute;
	
	private Integer interProApproach;
	
	private String proCreateDay;
	
	private String proEndDay;
	
	private Integer proLifeCycle;
	
	private String proDepartId;
	
	private String proDepartName;
	
	private String proLead;
	
	private String proLeadName;
	
	private String proChief;
	
	private String proChiefName;
	
	private String proManager;
	
	private String proManagerName;
	
	/**
	 * This is separate from materialItemJArr, and neither setter reads or updates the other.
	 */
	private String materialList;
	
	/**
	 * 负责人数量
	 */
	private Integer principalUserCnt;
	
	/**
	 * 已完成任务数
	 */
	private Integer completeTask;
	
	/**
	 * 总任务数
	 */
	private Integer totalTask;
	
	/**
	 * 任务工作量
	 */
	private Integer taskWorkload;
	
	/**
	 * 当前节点实际工作量
	 */
	private Integer currActualWorkload;
	
	
	/**
	 * Like currActualWorkload and deviationValue, this is only stored. deviationValue is not
	 * recomputed from the workload fields, so it keeps its last set value when they change. Any
	 * ratio a caller forms from these Integer counts, such as completeTask / totalTask, uses int
	 * division: 3 / 4 gives 0, and a totalTask of 0 throws ArithmeticException.
	 */
	private Integer parentActualWorkload;
	
	/**
	 * 偏差值
	 */
	private Integer deviationValue; 
	
	/**
	 * The accessors below return and assign fields directly, with no defaults or null checks.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getMilestoneKind() {
		return milestoneKind;
	}

	public void setMilestoneKind(String milestoneKind) {
		this.milestoneKind = milestoneKind;
	}

	public String getMilestoneTypeId() {
		return milestoneTypeId;
	}

	public void setMilestoneTypeId(String milestoneTypeId) {
		this.milestoneTypeId = milestoneTypeId;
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

	public Integer getAcceptanceMethod() {
		return acceptanceMethod;
	}

	public void setAcceptanceMethod(Integer acceptanceMethod) {
		this.acceptanceMethod = acceptanceMethod;
	}

	public String getMilestoneName() {
		return milestoneName;
	}

	public void setMilestoneName(String milestoneName) {
		this.milestoneName = milestoneName;
	}

	public String getMilestoneDesc() {
		return milestoneDesc;
	}

	public void setMilestoneDesc(String milestoneDesc) {
		this.milestoneDesc = milestoneDesc;
	}

	public String getMilestoneStartDay() {
		return milestoneStartDay;
	}

	public void setMilestoneStartDay(String milestoneStartDay) {
		this.milestoneStartDay = milestoneStartDay;
	}

	public String getMilestoneEndDay() {
		return milestoneEndDay;
	}

	public void setMilestoneEndDay(String milestoneEndDay) {
		this.milestoneEndDay = milestoneEndDay;
	}

	public String getPredictStartDay() {
		return predictStartDay;
	}

	public void setPredictStartDay(String predictStartDay) {
		this.predictStartDay = predictStartDay;
	}

	public String getPredictEndDay() {
		return predictEndDay;
	}

	public void setPredictEndDay(String predictEndDay) {
		this.predictEndDay = predictEndDay;
	}

	public String getActualStartDay() {
		return actualStartDay;
	}

	public void setActualStartDay(String actualStartDay) {
		this.actualStartDay = actualStartDay;
	}

	public String getActualEndDay() {
		return actualEndDay;
	}

	public void setActualEndDay(String actualEndDay) {
		this.actualEndDay = actualEndDay;
	}

	public String getPrincipalUserId() {
		return principalUserId;
	}

	public void setPrincipalUserId(String principalUserId) {
		this.principalUserId = principalUserId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public BigDecimal getProProgress() {
		return proProgress;
	}

	/**
	 * Stores the reference as given, with no rounding, scale change or range check.
	 */
	public void setProProgress(BigDecimal proProgress) {
		this.proProgress = proProgress;
	}

	public BigDecimal getCostScale() {
		return costScale;
	}

	public void setCostScale(BigDecimal costScale) {
		this.costScale = costScale;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Integer getDelayFlag() {
		return delayFlag;
	}

	/**
	 * Any Integer is accepted, including null; no set of allowed codes is enforced here.
	 */
	public void setDelayFlag(Integer delayFlag) {
		this.delayFlag = delayFlag;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateUserId() {
		return updateUserId;
	}

	public void setUpdateUserId(String updateUserId) {
		this.updateUserId = updateUserId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getMaterialItemJArr() {
		return materialItemJArr;
	}

	public void setMaterialItemJArr(String materialItemJArr) {
		this.materialItemJArr = materialItemJArr;
	}
	
	public String getMilestoneTypeName() {
		return milestoneTypeName;
	}

	public void setMilestoneTypeName(String milestoneTypeName) {
		this.milestoneTypeName = milestoneTypeName;
	}
	
	public String getPrincipalUserName() {
		return principalUserName;
	}

	public void setPrincipalUserName(String principalUserName) {
		this.principalUserName = principalUserName;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getUpdateUserName() {
		return updateUserName;
	}

	public void setUpdateUserName(String updateUserName) {
		this.updateUserName = updateUserName;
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
	
	public Integer getProMilestoneType() {
		return proMilestoneType;
	}

	public void setProMilestoneType(Integer proMilestoneType) {
		this.proMilestoneType = proMilestoneType;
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

	public Integer getProLifeCycle() {
		return proLifeCycle;
	}

	public void setProLifeCycle(Integer proLifeCycle) {
		this.proLifeCycle = proLifeCycle;
	}

	public String getProDepartId() {
		return proDepartId;
	}

	public void setProDepartId(String proDepartId) {
		this.proDepartId = proDepartId;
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

	public String getMaterialList() {
		return materialList;
	}

	public void setMaterialList(String materialList) {
		this.materialList = materialList;
	}

	public Integer getPrincipalUserCnt() {
		return principalUserCnt;
	}

	public void setPrincipalUserCnt(Integer principalUserCnt) {
		this.principalUserCnt = principalUserCnt;
	}

	public Integer getCompleteTask() {
		return completeTask;
	}

	public void setCompleteTask(Integer completeTask) {
		this.completeTask = completeTask;
	}

	public Integer getTotalTask() {
		return totalTask;
	}

	public void setTotalTask(Integer totalTask) {
		this.totalTask = totalTask;
	}

	public Integer getTaskWorkload() {
		return taskWorkload;
	}

	public void setTaskWorkload(Integer taskWorkload) {
		this.taskWorkload = taskWorkload;
	}

	public Integer getCurrActualWorkload() {
		return currActualWorkload;
	}

	public void setCurrActualWorkload(Integer currActualWorkload) {
		this.currActualWorkload = currActualWorkload;
	}
	
	public Integer getParentActualWorkload() {
		return parentActualWorkload;
	}

	public void setParentActualWorkload(Integer parentActualWorkload) {
		this.parentActualWorkload = parentActualWorkload;
	}

	public Integer getDeviationValue() {
		return deviationValue;
	}

	/**
	 * Takes the value as given; its sign and size are not checked against taskWorkload or
	 * currActualWorkload.
	 */
	public void setDeviationValue(Integer deviationValue) {
		this.deviationValue = deviationValue;
	}

}
