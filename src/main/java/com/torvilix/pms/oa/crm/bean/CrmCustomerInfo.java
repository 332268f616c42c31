/*
 * Serializable holder for a customer's identity and profile fields. All fields are strings with
 * plain getters and setters and no checks, so any value, including null, is stored and returned as
 * given.
 */
package com.torvilix.pms.oa.crm.bean;

import java.io.Serializable;

public class CrmCustomerInfo implements Serializable {
	/**
	 * Kept fixed so Java serialization treats stored instances as this class version; a different
	 * value makes reading them fail.
	 */
	private static final long serialVersionUID = 1L;
	private String id;//主键id
	private String custSn;//客户编号
	private String custFullName;//客户名称
	private String custShortName;//客户简称
	private String custProvince;//所在省份
	/**
	 * The region codes listed here, "0" to "3", are the same codes and labels as in
	 * CustRegionEnum, so CustRegionEnum.getEnumByCode turns a stored value into its label.
	 */
	private String custRegion;//所在片区（0东区，1西区，2南区，3北区）
	private String custCategory;//客户类别
	/**
	 * Held as text like every other field, so any arithmetic on the asset figure needs parsing by
	 * the caller.
	 */
	private String custAssets;//客户总资产
	private String businessScope;//业务范围
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getCustProvince() {
		return custProvince;
	}
	public void setCustProvince(String custProvince) {
		this.custProvince = custProvince;
	}
	public String getCustRegion() {
		return custRegion;
	}
	public void setCustRegion(String custRegion) {
		this.custRegion = custRegion;
	}
	public String getCustCategory() {
		return custCategory;
	}
	public void setCustCategory(String custCategory) {
		this.custCategory = custCategory;
	}
	public String getCustAssets() {
		return custAssets;
	}
	public void setCustAssets(String custAssets) {
		this.custAssets = custAssets;
	}
	public String getBusinessScope() {
		return businessScope;
	}
	public void setBusinessScope(String businessScope) {
		this.businessScope = businessScope;
	}
}
