/*
 * Holds one customer stakeholder as plain string fields with getters and setters: identity, phone,
 * department and post, gender, memo and the customer they belong to. parentId and the leader name
 * and post fields relate the stakeholder to another person. Being Serializable with a fixed id, it
 * can be carried by Java serialization.
 */
package com.torvilix.pms.oa.crm.bean;

import java.io.Serializable;

/**
 * 客户干系人
 */
public class CrmCustomerStakeholder implements Serializable {
	/**
	 * A fixed id lets older serialized streams load after field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String phonenumber;
	private String postName;
	private String memo;
	private String deptName;
	/**
	 * Links the stakeholder to a customer record; no check is made that it exists.
	 */
	private String custId;
	private String gender;
	/**
	 * Stored as given; nothing here checks it against id or the leader fields.
	 */
	private String parentId;
	/**
	 * A raw string; its allowed values are not defined here.
	 */
	private String flag;
	private String leaderPostName;
	/**
	 * leaderName and leaderPostName are kept as text alongside parentId rather than looked up from
	 * it.
	 */
	private String leaderName;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhonenumber() {
		return phonenumber;
	}
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	public String getPostName() {
		return postName;
	}
	public void setPostName(String postName) {
		this.postName = postName;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getCustId() {
		return custId;
	}
	public void setCustId(String custId) {
		this.custId = custId;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getLeaderPostName() {
		return leaderPostName;
	}
	public void setLeaderPostName(String leaderPostName) {
		this.leaderPostName = leaderPostName;
	}
	public String getLeaderName() {
		return leaderName;
	}
	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}
}
