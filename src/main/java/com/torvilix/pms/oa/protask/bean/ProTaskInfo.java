/*
 * Carries one task record between layers as a flat, serializable bean. It combines the task's own
 * columns with values joined in from its project, target or milestone, node, prototype, work,
 * personnel and evaluation tables, grouped by the section comments below. Every field has a getter
 * and setter that store or return the reference unchanged, with no validation, defaulting or
 * cross-field checks. Numeric fields are boxed Integers, so null means "not set" and is distinct
 * from 0, while dates and times are plain Strings whose format is neither parsed nor enforced
 * here.
 */
package com.torvilix.pms.oa.protask.bean;

import java.io.Serializable;

public class ProTaskInfo implements Serializable{
	/**
	 * Fixed at 1L so Java serialization accepts streams written by earlier builds of this class as
	 * long as the value stays the same; changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String id;//任务id
	// 主表
	private String proId;//项目ID
	/**
	 * The ID fields in this group (chief, lead, department, manager) pair with the matching *Name
	 * fields in the query group below; each setter writes only its own field, so changing an ID
	 * does not change its name.
	 */
	private String proChief;//项目总负责人
	private String proLead;//项目总指挥
	private String proDepartId;//项目所属部门ID
	private String proManager;//项目责任人
	// 主表 -- 查询
	private String proSerial;
	private String proName;
	private String proLeadName;
	private String proChiefName;
	private String proDepartName;
	private String proManagerName;
	private String taskCateId;// 任务分类id
	private String typeCode;// 任务类型code
	private String typeName;// 任务类型name
	// 目标表
	private String targetCate;// 目标类型：1，计划，2，目标
	private String targetName;
	// 目标表 -- 计划、合同、项目
	private String milestoneId;// 里程碑id
	private String milestoneName;// 里程碑name
	private String milestoneStartDay;// 里程碑，计划开始时间
	private String milestoneEndDay;// 里程碑，计划结束时间
	/**
	 * Boxed Integer with no codes listed here; auto-unboxing a null value, as in a switch or an ==
	 * comparison against an int, throws NullPointerException.
	 */
	private Integer milestoneState;// 里程碑状态
	// 节点表
	private Integer proMilestoneType;
	private String milestonePrincipalUserId;
	private String milestonePrincipalUserName;
	private String parentId;// 上级任务id
	private Integer taskKind;// 任务种类：1，常规，2，专项，3，月度
	private Integer taskLevel;// 任务级别：1，公司级，2，部门级，3，岗位级
	private String taskTypeId;// 任务类型id
	private Integer taskTripType;// 出差类型：1，待出差，2，已全部出差
	private String taskName;// 任务标题
	private String taskDesc;// 任务描述
	private String taskProve;// 验收标准
	/**
	 * Start and end days are unchecked Strings, so nothing here ensures taskStartDay is on or
	 * before taskEndDay; a plain string comparison orders them correctly only when both use the
	 * same zero-padded, year-first layout.
	 */
	private String taskStartDay;// 计划开始时间
	private String taskEndDay;// 计划结束时间
	/**
	 * Tenths of a workday: a stored 15 means 1.5 workdays and 8 means 0.8, so divide by 10 for
	 * display.
	 */
	private Integer taskWorkload;// 任务工作量，单位：1/10工日
	// 原型表 
	private Integer proType;// 项目类型，1，自研、2，外协、3，集成、4，集成扩展、5，完全外购
	private Integer proAttribute;// 项目属性,1=研发或交付(默认),2=售前项目
	private String proCreateDay;// 立项时间
	private String proEndDay;// 项目结束时间
	private Integer proLifeCycle;// 项目生命周期,1=立项会项目，直接开始执行，2=预立项项目
	// 工作表
	private String principalUserId;// 负责人ID
	private String principalUserName;// 负责人名称
	/**
	 * Three-valued rather than boolean: 0 is not delayed, while 1 and 2 are both delays, so a test
	 * for "any delay" needs delayFlag != null && delayFlag != 0 rather than delayFlag == 1.
	 */
	private Integer delayFlag;// 是否是延期任务标识：0，非延期，1，计划内延期，2，计划外延期
	/**
	 * Unlike the other status fields this one is a String, so "1" and "2" must be compared as
	 * strings.
	 */
	private String attendTravelState;//本周是否有参与的出差任务：1=申请中、2=已结束
	private String attendTravelId;// 参与出差任务ID
	// 人员表
	private Integer principalUserCnt;
	private Integer actualWorkload;//本周实际完成
	private Integer allocatedWorkload;//本周已分配
	/**
	 * Stored as given; nothing here recomputes it from actualWorkload and allocatedWorkload, so
	 * changing either leaves this share unchanged.
	 */
	private Integer scaleWorkload;//工作量占比
	// 目标/人员
	private Integer targetFlag;// 目标/人员考核标识，0非考核，1考核
	private String targetId;// 所属目标id
	private String targetMemo;// 考核说明
	/**
	 * Numbered differently from state: here 0 is in progress and 1 complete, whereas in state 1 is
	 * in progress and 2 complete, and only the paused code 99 matches. Copying without mapping
	 * goes wrong: targetState 1 (complete) would read as in progress under state.
	 */
	private Integer targetState;// 考核状态，0，执行中，1，完成，2，下周，3，未启动，4，超出目标，99，暂停
	private Integer targetScore;// 目标计划权重分
	/**
	 * Stored as given; the progress, quality and manager scores below are separate fields and are
	 * not summed into it here.
	 */
	private Integer score;// 综合得分
	// 任务质评表
	private Integer scoreJd;// 任务进度分
	private Integer scoreZl;// 任务质量分
	// 目标考核
	private Integer scoreZm;// 目标技术总经理评分
	// 通用
	private String memo;// 说明（强制说明/考核说明/延期说明/完成说明）
	private Integer state;// 1，执行中，2，完成，3，未启动,99,暂停
	/**
	 * Setting 1 changes only this field; the bean itself removes nothing.
	 */
	private Integer delFlag;// 0，正常，1，删除
	private String createUserId;
	private String createUserName;
	private String createUserAccount;
	private String createTime;
	private String updateUserId;
	private String updateUserName;
	private String updateTime;
		
	/**
	 * The requirement items travel as one String rather than a list; this class neither parses nor
	 * checks the contents, so a malformed value is passed along unchanged.
	 */
	private String requireItemJArr;//需求项数组
	
	/**
	 * Getters like this return the stored reference; String and Integer are immutable, so callers
	 * cannot alter the bean through the returned value.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getProId() {
		return proId;
	}
	public void setProId(String proId) {
		this.proId = proId;
	}
	public Integer getTaskKind() {
		return taskKind;
	}
	public void setTaskKind(Integer taskKind) {
		this.taskKind = taskKind;
	}
	public Integer getTaskLevel() {
		return taskLevel;
	}
	public void setTaskLevel(Integer taskLevel) {
		this.taskLevel = taskLevel;
	}
	public String getTaskTypeId() {
		return taskTypeId;
	}
	public void setTaskTypeId(String taskTypeId) {
		this.taskTypeId = taskTypeId;
	}
	public Integer getTaskTripType() {
		return taskTripType;
	}
	public void setTaskTripType(Integer taskTripType) {
		this.taskTripType = taskTripType;
	}
	public String getAttendTravelId() {
		return attendTravelId;
	}
	public void setAttendTravelId(String attendTravelId) {
		this.attendTravelId = attendTravelId;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public String getTaskDesc() {
		return taskDesc;
	}
	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}
	public String getTaskProve() {
		return taskProve;
	}
	public void setTaskProve(String taskProve) {
		this.taskProve = taskProve;
	}
	public String getTaskStartDay() {
		return taskStartDay;
	}
	public void setTaskStartDay(String taskStartDay) {
		this.taskStartDay = taskStartDay;
	}
	public String getTaskEndDay() {
		return taskEndDay;
	}
	public void setTaskEndDay(String taskEndDay) {
		this.taskEndDay = taskEndDay;
	}
	public Integer getTaskWorkload() {
		return taskWorkload;
	}
	/**
	 * Takes the value in tenths of a workday; passing days directly, for example 2 for two days,
	 * would be stored as 0.2 workdays.
	 */
	public void setTaskWorkload(Integer taskWorkload) {
		this.taskWorkload = taskWorkload;
	}
	public String getPrincipalUserId() {
		return principalUserId;
	}
	public void setPrincipalUserId(String principalUserId) {
		this.principalUserId = principalUserId;
	}
	public String getMilestoneId() {
		return milestoneId;
	}
	public void setMilestoneId(String milestoneId) {
		this.milestoneId = milestoneId;
	}
	public Integer getTargetFlag() {
		return targetFlag;
	}
	public void setTargetFlag(Integer targetFlag) {
		this.targetFlag = targetFlag;
	}
	public String getTargetId() {
		return targetId;
	}
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
	public Integer getTargetState() {
		return targetState;
	}
	public void setTargetState(Integer targetState) {
		this.targetState = targetState;
	}
	public Integer getTargetScore() {
		return targetScore;
	}
	public void setTargetScore(Integer targetScore) {
		this.targetScore = targetScore;
	}
	public String getTargetMemo() {
		return targetMemo;
	}
	public void setTargetMemo(String targetMemo) {
		this.targetMemo = targetMemo;
	}
	public Integer getScore() {
		return score;
	}
	public void setScore(Integer score) {
		this.score = score;
	}
	public Integer getScoreJd() {
		return scoreJd;
	}
	public void setScoreJd(Integer scoreJd) {
		this.scoreJd = scoreJd;
	}
	public Integer getScoreZl() {
		return scoreZl;
	}
	public void setScoreZl(Integer scoreZl) {
		this.scoreZl = scoreZl;
	}
	public Integer getScoreZm() {
		return scoreZm;
	}
	public void setScoreZm(Integer scoreZm) {
		this.scoreZm = scoreZm;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	/**
	 * Returns the raw code, for example 3 for not started or 99 for paused, and null if no state
	 * was ever set.
	 */
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public Integer getDelayFlag() {
		return delayFlag;
	}
	public void setDelayFlag(Integer delayFlag) {
		this.delayFlag = delayFlag;
	}
	public Integer getDelFlag() {
		return delFlag;
	}
	public void setDelFlag(Integer delFlag) {
		this.delFlag = delFlag;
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
	/**
	 * Returns the text exactly as last set, or null if it was never set.
	 */
	public String getRequireItemJArr() {
		return requireItemJArr;
	}
	public void setRequireItemJArr(String requireItemJArr) {
		this.requireItemJArr = requireItemJArr;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	/**
	 * The field it reads is declared at the end of the class; Java allows members in any order,
	 * and it starts as null like the others. This class does not look the name up from parentId.
	 */
	public String getParentTaskName() {
		return parentTaskName;
	}
	public void setParentTaskName(String parentTaskName) {
		this.parentTaskName = parentTaskName;
	}
	public String getPrincipalUserName() {
		return principalUserName;
	}
	public void setPrincipalUserName(String principalUserName) {
		this.principalUserName = principalUserName;
	}
	public String getCreateUserAccount() {
		return createUserAccount;
	}
	public void setCreateUserAccount(String createUserAccount) {
		this.createUserAccount = createUserAccount;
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
	public String getMilestoneName() {
		return milestoneName;
	}
	public void setMilestoneName(String milestoneName) {
		this.milestoneName = milestoneName;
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
	public Integer getMilestoneState() {
		return milestoneState;
	}
	public void setMilestoneState(Integer milestoneState) {
		this.milestoneState = milestoneState;
	}
	public String getMilestonePrincipalUserId() {
		return milestonePrincipalUserId;
	}
	public void setMilestonePrincipalUserId(String milestonePrincipalUserId) {
		this.milestonePrincipalUserId = milestonePrincipalUserId;
	}
	public String getMilestonePrincipalUserName() {
		return milestonePrincipalUserName;
	}
	public void setMilestonePrincipalUserName(String milestonePrincipalUserName) {
		this.milestonePrincipalUserName = milestonePrincipalUserName;
	}
	/**
	 * Returns the String code; getTargetCate().equals("2") throws NullPointerException when the
	 * category is unset, whereas "2".equals(getTargetCate()) simply returns false.
	 */
	public String getTargetCate() {
		return targetCate;
	}
	public void setTargetCate(String targetCate) {
		this.targetCate = targetCate;
	}
	public String getTargetName() {
		return targetName;
	}
	public void setTargetName(String targetName) {
		this.targetName = targetName;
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
	public Integer getPrincipalUserCnt() {
		return principalUserCnt;
	}
	public void setPrincipalUserCnt(Integer principalUserCnt) {
		this.principalUserCnt = principalUserCnt;
	}
	/**
	 * Per the field comments, actual and allocated workload cover the current week, and the bean
	 * holds a single figure for each.
	 */
	public Integer getActualWorkload() {
		return actualWorkload;
	}
	public void setActualWorkload(Integer actualWorkload) {
		this.actualWorkload = actualWorkload;
	}
	public Integer getAllocatedWorkload() {
		return allocatedWorkload;
	}
	public void setAllocatedWorkload(Integer allocatedWorkload) {
		this.allocatedWorkload = allocatedWorkload;
	}
	public Integer getScaleWorkload() {
		return scaleWorkload;
	}
	public void setScaleWorkload(Integer scaleWorkload) {
		this.scaleWorkload = scaleWorkload;
	}
	/**
	 * Returns a String, not an Integer like getState, so "2".equals(getAttendTravelState()) is the
	 * null-safe test for a finished trip.
	 */
	public String getAttendTravelState() {
		return attendTravelState;
	}
	/**
	 * Stores the value unchanged; attendTravelId is a separate field and is not cleared when this
	 * one is set to null.
	 */
	public void setAttendTravelState(String attendTravelState) {
		this.attendTravelState = attendTravelState;
	}
	// 任务父task名称
	private String parentTaskName;
	
}
