/*
 * Carries one request for a member to join a company: identity and contact data, placement, post,
 * contract terms, roles and review outcome, all as strings in a mutable, serializable bean with no
 * id or workflowId field of its own. Ids and codes sit beside fields named as their text
 * counterparts (deptId and deptName, joinCompanyId and joinCompanyName, postCategory and
 * postCategoryLabel, postLevel and postLevelLabel). Each field is set on its own, so nothing here
 * keeps a pair in step.
 */
package com.torvilix.pms.oa.hr.bean;

import java.io.Serializable;

/**
 * 成员加入企业申请
 */
public class HrMemberJoin implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * userId and memberId are distinct fields, and this class does not relate them.
	 */
	private String userId;
	private String sex;
	private String account;
	private String code;
	private String userName;
	private String email;
	private String joinCompanyName;
	private String deptId;
	private String joinAddr;
	/**
	 * joinDate, probationPeriod and positiveDate are stored separately and none is derived from
	 * the others, so whoever fills the bean must keep the three consistent.
	 */
	private String joinDate;
	private String positiveDate;
	private String probationPeriod;
	private String postName;
	private String postCategory;
	private String postLevel;
	private String contractType;
	/**
	 * contractBeginDate and contractFinalDate are unchecked strings; nothing here requires the
	 * begin date to come first.
	 */
	private String contractBeginDate;
	private String contractFinalDate;
	private String memberId;
	private String mobile;
	/**
	 * state and rejectReason are independent: setting a state neither clears nor requires
	 * rejectReason.
	 */
	private String state;
	private String rejectReason;
	private String joinCompanyId;
	/**
	 * A plain string like the rest, so the values it may take are not defined in this class.
	 */
	private String collectTag;
	/**
	 * roleIds and appRoleIds are each a single String despite their plural names; how more than
	 * one id is encoded is not defined here.
	 */
	private String roleIds;
	private String appRoleIds;
	private String deptName;
	private String memberName;
	private String createTime;
	private String applyReason;
	private String postCategoryLabel;
	private String postLevelLabel;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * joinCompanyName, deptName, postCategoryLabel and postLevelLabel have setters but no getters.
	 * Getter-based readers never see them, while default Java serialization still writes them.
	 */
	public void setJoinCompanyName(String joinCompanyName) {
		this.joinCompanyName = joinCompanyName;
	}
	public String getDeptId() {
		return deptId;
	}
	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
	public String getJoinAddr() {
		return joinAddr;
	}
	public void setJoinAddr(String joinAddr) {
		this.joinAddr = joinAddr;
	}
	public String getJoinDate() {
		return joinDate;
	}
	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}
	public String getPositiveDate() {
		return positiveDate;
	}
	public void setPositiveDate(String positiveDate) {
		this.positiveDate = positiveDate;
	}
	public String getProbationPeriod() {
		return probationPeriod;
	}
	public void setProbationPeriod(String probationPeriod) {
		this.probationPeriod = probationPeriod;
	}
	public String getPostName() {
		return postName;
	}
	public void setPostName(String postName) {
		this.postName = postName;
	}
	public String getPostCategory() {
		return postCategory;
	}
	public void setPostCategory(String postCategory) {
		this.postCategory = postCategory;
	}
	public String getPostLevel() {
		return postLevel;
	}
	public void setPostLevel(String postLevel) {
		this.postLevel = postLevel;
	}
	public String getContractType() {
		return contractType;
	}
	public void setContractType(String contractType) {
		this.contractType = contractType;
	}
	public String getContractBeginDate() {
		return contractBeginDate;
	}
	public void setContractBeginDate(String contractBeginDate) {
		this.contractBeginDate = contractBeginDate;
	}
	public String getContractFinalDate() {
		return contractFinalDate;
	}
	public void setContractFinalDate(String contractFinalDate) {
		this.contractFinalDate = contractFinalDate;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getRejectReason() {
		return rejectReason;
	}
	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}
	public String getJoinCompanyId() {
		return joinCompanyId;
	}
	public void setJoinCompanyId(String joinCompanyId) {
		this.joinCompanyId = joinCompanyId;
	}
	public String getCollectTag() {
		return collectTag;
	}
	public void setCollectTag(String collectTag) {
		this.collectTag = collectTag;
	}
	public String getRoleIds() {
		return roleIds;
	}
	public void setRoleIds(String roleIds) {
		this.roleIds = roleIds;
	}
	public String getAppRoleIds() {
		return appRoleIds;
	}
	public void setAppRoleIds(String appRoleIds) {
		this.appRoleIds = appRoleIds;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getApplyReason() {
		return applyReason;
	}
	public void setApplyReason(String applyReason) {
		this.applyReason = applyReason;
	}
	public void setPostCategoryLabel(String postCategoryLabel) {
		this.postCategoryLabel = postCategoryLabel;
	}
	public void setPostLevelLabel(String postLevelLabel) {
		this.postLevelLabel = postLevelLabel;
	}
}
