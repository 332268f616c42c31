/*
 * Serializable company registration request: name, size, industry, province, city and a contact
 * name and phone, all strings. Getters and setters simply store and return them.
 */
package com.torvilix.pms.uc.company.bean;

import java.io.Serializable;

/**
 * 企业入驻申请
 */
public class PlatCompanySettled implements Serializable {

	private static final long serialVersionUID = 1L;

	private String companyName;// 企业名称
	private String companyScale;// 企业规模
	private String industry;// 所属行业
	private String province;// 省份
	private String city;// 城市
	private String linkName;// 联系人
	/**
	 * No format check is applied to the phone or to any other field, so validation must happen
	 * before values are set or after they are read.
	 */
	private String linkPhone;// 联系电话

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyScale() {
		return companyScale;
	}

	public void setCompanyScale(String companyScale) {
		this.companyScale = companyScale;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}
}
