/*
 * Collects the details used to open an account for a new hire. These are the login account,
 * password and its confirmation, a code, name and email, and the joining company, department and
 * place. They also include join and positive dates with a probation period, post details, and
 * contract type and dates. Every field is a String set and read back unchanged, with no check that
 * dates parse or that the contract end follows its start.
 */
package com.torvilix.pms.oa.hr.bean;

import java.io.Serializable;

/**
 * 入职开户信息
 */
public class HrCreateAccount implements Serializable {
	private static final long serialVersionUID = 1L;
	private String account;
	private String password;
	private String confirmPass;
	private String code;
	private String userName;
	private String email;
	private String joinCompanyName;
	/**
	 * deptId is an id, while joinCompanyName and joinAddr are plain text; no name field
	 * accompanies deptId here.
	 */
	private String deptId;
	private String joinAddr;
	private String joinDate;
	/**
	 * joinDate, positiveDate and probationPeriod are three independent strings. Nothing derives
	 * one from the others, so a caller changing the join date must recompute any dependent value
	 * itself.
	 */
	private String positiveDate;
	private String probationPeriod;
	private String postName;
	private String postCategory;
	private String postLevel;
	private String contractType;
	/**
	 * contractBeginDate and contractFinalDate are unchecked text, so the caller is responsible for
	 * their order and format. Compare them only after parsing, since string order matches date
	 * order only for one fixed zero-padded format.
	 */
	private String contractBeginDate;
	private String contractFinalDate;
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getConfirmPass() {
		return confirmPass;
	}
	public void setConfirmPass(String confirmPass) {
		this.confirmPass = confirmPass;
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
	public String getJoinCompanyName() {
		return joinCompanyName;
	}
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
}
