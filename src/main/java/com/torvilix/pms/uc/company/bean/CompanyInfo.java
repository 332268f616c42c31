/*
 * Holds one company's profile as plain string properties, set and read through getters and setters
 * with no validation or conversion. It implements Serializable, so a whole instance can go through
 * Java serialization. Dates, amounts, flags and state are all kept as text in whatever form the
 * source supplies. Of these properties, the list adapters in this package read only the logo, name
 * and registered address.
 */
package com.torvilix.pms.uc.company.bean;

import java.io.Serializable;

/**
 * Every field is a String with no initial value, so each getter returns null until its setter has
 * run.
 */
public class CompanyInfo implements Serializable{


	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class. Changing the value makes earlier serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 企业Id
	 */
	private String companyId;
	
	/**
	 * 企业名称
	 */
	private String companyName;
	
	/**
	 * 企业简称
	 */
	private String companyShortName;
	
	/**
	 * 企业在网关中Id
	 */
	private String organId;
	
	/**
	 * 网关中企业名称
	 */
	private String oranName;
	
	/**
	 * 纳税人识别号
	 */
	private String taxId;
	
	/**
	 * 应用主地址
	 */
	private String webHost;
	
	/**
	 * 消息网关地址
	 */
	private String gatewayHost;
	
	/**
	 * 消息公共密钥
	 */
	private String publicKey;
	
	/**
	 * 企业Logo图标
	 */
	private String logoIcon;
	
	/**
	 * 企业导读图片
	 */
	private String guideIcon;
	
	/**
	 * 所属行业
	 */
	private String industry;
	
	/**
	 * 标语信息
	 */
	private String slogan;
	
	/**
	 * 所属省
	 */
	private String province;
	
	/**
	 * 所属市
	 */
	private String city;
	
	/**
	 * 成立日期
	 */
	private String registerDay;
	
	/**
	 * 注册地址
	 */
	private String registerAddr;
	
	/**
	 * 注册资金
	 */
	private String registerAmount;
	
	/**
	 * 经营范围
	 */
	private String businessScope;
	
	/**
	 * 经营状态
	 */
	private String businessState;
	
	/**
	 * 联系人姓名
	 */
	private String linkName;
	
	/**
	 * 联系人电话
	 */
	private String linkPhone;
	
	/**
	 * 是否开放
	 */
	private String openTag;

	/**
	 * 状态
	 */
	private String state;
	
	/**
	 * 删除标识
	 */
	private String deleteTag;
	
	/**
	 * 创建人
	 */
	private String createUserId;
	
	/**
	 * 创建时间
	 */
	private String createDatetime;
	
	/**
	 * 上次更新人
	 */
	private String lastUpdateUserId;
	
	/**
	 * 上次更新时间
	 */
	private String lastUpdateDatetime;

	/**
	 * Returns whatever was set; this class performs no uniqueness or null checks.
	 */
	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	/**
	 * Both adapters show this as the row title.
	 */
	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyShortName() {
		return companyShortName;
	}

	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getOranName() {
		return oranName;
	}

	public void setOranName(String oranName) {
		this.oranName = oranName;
	}

	public String getTaxId() {
		return taxId;
	}

	public void setTaxId(String taxId) {
		this.taxId = taxId;
	}

	public String getWebHost() {
		return webHost;
	}

	public void setWebHost(String webHost) {
		this.webHost = webHost;
	}

	public String getGatewayHost() {
		return gatewayHost;
	}

	public void setGatewayHost(String gatewayHost) {
		this.gatewayHost = gatewayHost;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	/**
	 * Both adapters pass a non-empty value to ImageLoader as the image URI; a null or empty value
	 * makes them show the bundled default logo.
	 */
	public String getLogoIcon() {
		return logoIcon;
	}

	public void setLogoIcon(String logoIcon) {
		this.logoIcon = logoIcon;
	}

	public String getGuideIcon() {
		return guideIcon;
	}

	public void setGuideIcon(String guideIcon) {
		this.guideIcon = guideIcon;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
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

	/**
	 * Stored as text with no date parsing, so callers must parse it themselves if they need a
	 * date.
	 */
	public String getRegisterDay() {
		return registerDay;
	}

	public void setRegisterDay(String registerDay) {
		this.registerDay = registerDay;
	}

	/**
	 * Both adapters show this as the row's address line.
	 */
	public String getRegisterAddr() {
		return registerAddr;
	}

	public void setRegisterAddr(String registerAddr) {
		this.registerAddr = registerAddr;
	}

	/**
	 * A String rather than a number, so any arithmetic needs the caller to parse it first.
	 */
	public String getRegisterAmount() {
		return registerAmount;
	}

	public void setRegisterAmount(String registerAmount) {
		this.registerAmount = registerAmount;
	}

	public String getBusinessScope() {
		return businessScope;
	}

	public void setBusinessScope(String businessScope) {
		this.businessScope = businessScope;
	}

	public String getBusinessState() {
		return businessState;
	}

	public void setBusinessState(String businessState) {
		this.businessState = businessState;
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

	/**
	 * Stored as text; this class does not check which values are allowed.
	 */
	public String getOpenTag() {
		return openTag;
	}

	public void setOpenTag(String openTag) {
		this.openTag = openTag;
	}

	/**
	 * A String here, unlike the int state the application adapter reads from the membership record
	 * to choose its label; the adapters do not read this field.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Held as text like the other flags; nothing here interprets it.
	 */
	public String getDeleteTag() {
		return deleteTag;
	}

	public void setDeleteTag(String deleteTag) {
		this.deleteTag = deleteTag;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	/**
	 * The creation and update times are strings with no parsing or format check.
	 */
	public String getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(String createDatetime) {
		this.createDatetime = createDatetime;
	}

	public String getLastUpdateUserId() {
		return lastUpdateUserId;
	}

	public void setLastUpdateUserId(String lastUpdateUserId) {
		this.lastUpdateUserId = lastUpdateUserId;
	}

	public String getLastUpdateDatetime() {
		return lastUpdateDatetime;
	}

	public void setLastUpdateDatetime(String lastUpdateDatetime) {
		this.lastUpdateDatetime = lastUpdateDatetime;
	}

	
}
