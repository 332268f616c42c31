/*
 * Serializable record of one customer visit: who was visited and by whom, how, what was discussed,
 * where the sale stands, and creator and update audit fields. Every field is a String with a plain
 * getter and setter, so codes and times are stored as text and are neither checked nor parsed
 * here. CrmVisitListAdapter reads the name, time, brief and creator fields as display text. It
 * compares weekNewCust, visitState, visitMode and sellStatus with string literals to pick labels
 * and visibility.
 */
package com.torvilix.pms.oa.crm.bean;

import java.io.Serializable;

public class CrmCustomerVisit implements Serializable {
	/**
	 * Kept fixed so Java serialization accepts instances written by this class version; changing
	 * it makes earlier serialized data fail to read.
	 */
	private static final long serialVersionUID = 1L;
	private String id;//主键id
	/**
	 * The customer's id, number and names are held on the visit itself; the list adapter shows
	 * custFullName straight from here.
	 */
	private String custId;//客户id
	private String custSn;//客户编号
	private String custFullName;//客户名称
	private String custShortName;//客户简称
	private String custLeaderId;//银行负责人id
	private String leaderName;//银行负责人
	private String custStakeholderId;//利益相关人id
	private String holderName;//利益相关人
	/**
	 * Stored as the code text, not a label; the list adapter maps "0", "1" and "2" to labels.
	 */
	private String visitMode;//拜访方式（0上门,1微信，2电话）
	private String visitBrief;//拜访简述
	private String visitParticipants;//拜访参与人
	private String visitDescribe;//拜访描述
	private String visitConclusion;//拜访结论
	private String visitPlan;//拜访计划
	private String visitAdvise;//拜访建议
	/**
	 * The list adapter shows its state marker only when this equals "0" and hides it for every
	 * other value.
	 */
	private String visitState;//拜访状态
	private String bankStructure;//银行结构
	private String businessDept;//业务部门
	/**
	 * Shown exactly as stored, with no date parsing or formatting in the adapter.
	 */
	private String visitTime;//拜访时间
	private String firstTime;//首次拜访时间
	/**
	 * The list adapter shows its new-customer marker only for "0", which this comment gives as the
	 * yes value.
	 */
	private String weekNewCust;//是否本周新客户(0是，1不是)
	private String manyTimes;//多次拜访时间
	/**
	 * These codes and labels match SellStatusEnum, so SellStatusEnum.getEnumByCode resolves a
	 * stored value; an unlisted code gives null there.
	 */
	private String sellStatus;//销售状态(0潜在客户，1销售初期， 2方案阶段 ， 3合同阶段， 4成交  ，5合同实施，  6 搁置)
	private String visitQuest;//问题解决
	private String visitCompleteDay;//销售天数
	private String memo;//备注
	private String createUserId;//创建人id
	private String createName;//创建人
	private String createTime;//创建时间
	private String updateUserId;//修改人id
	private String updateTime;//修改时间
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCustLeaderId() {
		return custLeaderId;
	}
	public void setCustLeaderId(String custLeaderId) {
		this.custLeaderId = custLeaderId;
	}
	public String getLeaderName() {
		return leaderName;
	}
	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}
	public String getCustStakeholderId() {
		return custStakeholderId;
	}
	public void setCustStakeholderId(String custStakeholderId) {
		this.custStakeholderId = custStakeholderId;
	}
	public String getHolderName() {
		return holderName;
	}
	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}
	public String getVisitMode() {
		return visitMode;
	}
	public void setVisitMode(String visitMode) {
		this.visitMode = visitMode;
	}
	public String getVisitBrief() {
		return visitBrief;
	}
	public void setVisitBrief(String visitBrief) {
		this.visitBrief = visitBrief;
	}
	public String getVisitParticipants() {
		return visitParticipants;
	}
	public void setVisitParticipants(String visitParticipants) {
		this.visitParticipants = visitParticipants;
	}
	public String getVisitDescribe() {
		return visitDescribe;
	}
	public void setVisitDescribe(String visitDescribe) {
		this.visitDescribe = visitDescribe;
	}
	public String getVisitConclusion() {
		return visitConclusion;
	}
	public void setVisitConclusion(String visitConclusion) {
		this.visitConclusion = visitConclusion;
	}
	public String getVisitPlan() {
		return visitPlan;
	}
	public void setVisitPlan(String visitPlan) {
		this.visitPlan = visitPlan;
	}
	public String getVisitAdvise() {
		return visitAdvise;
	}
	public void setVisitAdvise(String visitAdvise) {
		this.visitAdvise = visitAdvise;
	}
	public String getVisitState() {
		return visitState;
	}
	public void setVisitState(String visitState) {
		this.visitState = visitState;
	}
	public String getBankStructure() {
		return bankStructure;
	}
	public void setBankStructure(String bankStructure) {
		this.bankStructure = bankStructure;
	}
	public String getBusinessDept() {
		return businessDept;
	}
	public void setBusinessDept(String businessDept) {
		this.businessDept = businessDept;
	}
	public String getVisitTime() {
		return visitTime;
	}
	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}
	public String getFirstTime() {
		return firstTime;
	}
	public void setFirstTime(String firstTime) {
		this.firstTime = firstTime;
	}
	/**
	 * Returns the raw flag text; "0" and "1" are the documented values, and anything else passes
	 * through as stored.
	 */
	public String getWeekNewCust() {
		return weekNewCust;
	}
	public void setWeekNewCust(String weekNewCust) {
		this.weekNewCust = weekNewCust;
	}
	public String getManyTimes() {
		return manyTimes;
	}
	public void setManyTimes(String manyTimes) {
		this.manyTimes = manyTimes;
	}
	/**
	 * Returns the stored code as text, not a SellStatusEnum; use SellStatusEnum.getEnumByCode when
	 * the constant or label is needed.
	 */
	public String getSellStatus() {
		return sellStatus;
	}
	public void setSellStatus(String sellStatus) {
		this.sellStatus = sellStatus;
	}
	public String getVisitQuest() {
		return visitQuest;
	}
	public void setVisitQuest(String visitQuest) {
		this.visitQuest = visitQuest;
	}
	public String getVisitCompleteDay() {
		return visitCompleteDay;
	}
	public void setVisitCompleteDay(String visitCompleteDay) {
		this.visitCompleteDay = visitCompleteDay;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getCustId() {
		return custId;
	}
	public void setCustId(String custId) {
		this.custId = custId;
	}	
	public String getCustSn() {
		return custSn;
	}
	public void setCustSn(String custSn) {
		this.custSn = custSn;
	}
	public String getCustFullName() {
		return custFullName;
	}
	public void setCustFullName(String custFullName) {
		this.custFullName = custFullName;
	}
	public String getCustShortName() {
		return custShortName;
	}
	public void setCustShortName(String custShortName) {
		this.custShortName = custShortName;
	}
	/**
	 * The creator's display name, shown on each list row; createUserId is stored separately.
	 */
	public String getCreateName() {
		return createName;
	}
	public void setCreateName(String createName) {
		this.createName = createName;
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
	/**
	 * Like the other time fields, this is plain text with no parsing, so any comparison or
	 * ordering is left to the caller.
	 */
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
