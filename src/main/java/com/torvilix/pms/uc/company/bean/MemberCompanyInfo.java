/*
 * Serializable record of a member's request to join a company. It holds the company id, the member
 * name, a numeric request state, a rejection reason and the nested company details.
 */
package com.torvilix.pms.uc.company.bean;

import java.io.Serializable;

/**
 * 会员加入的企业（申请记录）
 */
public class MemberCompanyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String companyId;// 企业ID
	private String memberName;// 会员姓名
	/**
	 * A primitive int, so a state that was never set reads as 0.
	 */
	private int state;// 申请状态
	private String rejectReason;// 驳回原因
	/**
	 * Stored by reference; the setter keeps whatever object it is given, including null.
	 */
	private CompanyInfo platCompany;// 企业详情

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public CompanyInfo getPlatCompany() {
		return platCompany;
	}

	public void setPlatCompany(CompanyInfo platCompany) {
		this.platCompany = platCompany;
	}
}
