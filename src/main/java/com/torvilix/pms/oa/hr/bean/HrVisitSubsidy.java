/*
 * Records one posted-away subsidy application: a base and a travel address, a travel date range
 * and a subsidy date range each with its own day count, and a subsidy amount. The counts and the
 * amount are primitives, so they default to 0 rather than null, and none is derived from the dates
 * or from each other here.
 */
package com.torvilix.pms.oa.hr.bean;

import java.io.Serializable;

/**
 * 驻外补贴申请
 */
public class HrVisitSubsidy implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String state;
	private String proId;
	private String baseAddress;
	private String travelAddress;
	private String travelStartDay;
	private String travelEndDay;
	/**
	 * Not computed from travelStartDay and travelEndDay: a caller that sets only the dates leaves
	 * this at 0. Whether both end days are counted is decided by whoever sets it.
	 */
	private int travelDays;
	private String subsidyStartDay;
	private String subsidyEndDay;
	private int subsidyDays;
	/**
	 * A double, so an amount such as 0.1 is held in binary floating point and is not exact.
	 */
	private double subsidyPrice;
	private String applyUserId;
	private String applyUserName;
	private String proName;
	private String workflowId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getProId() {
		return proId;
	}
	public void setProId(String proId) {
		this.proId = proId;
	}
	public String getBaseAddress() {
		return baseAddress;
	}
	public void setBaseAddress(String baseAddress) {
		this.baseAddress = baseAddress;
	}
	public String getTravelAddress() {
		return travelAddress;
	}
	public void setTravelAddress(String travelAddress) {
		this.travelAddress = travelAddress;
	}
	public String getTravelStartDay() {
		return travelStartDay;
	}
	public void setTravelStartDay(String travelStartDay) {
		this.travelStartDay = travelStartDay;
	}
	public String getTravelEndDay() {
		return travelEndDay;
	}
	public void setTravelEndDay(String travelEndDay) {
		this.travelEndDay = travelEndDay;
	}
	public int getTravelDays() {
		return travelDays;
	}
	public void setTravelDays(int travelDays) {
		this.travelDays = travelDays;
	}
	public String getSubsidyStartDay() {
		return subsidyStartDay;
	}
	public void setSubsidyStartDay(String subsidyStartDay) {
		this.subsidyStartDay = subsidyStartDay;
	}
	public String getSubsidyEndDay() {
		return subsidyEndDay;
	}
	public void setSubsidyEndDay(String subsidyEndDay) {
		this.subsidyEndDay = subsidyEndDay;
	}
	public int getSubsidyDays() {
		return subsidyDays;
	}
	public void setSubsidyDays(int subsidyDays) {
		this.subsidyDays = subsidyDays;
	}
	public double getSubsidyPrice() {
		return subsidyPrice;
	}
	public void setSubsidyPrice(double subsidyPrice) {
		this.subsidyPrice = subsidyPrice;
	}
	/**
	 * applyUserId and workflowId have setters only, so only field-based readers see them.
	 */
	public void setApplyUserId(String applyUserId) {
		this.applyUserId = applyUserId;
	}
	public String getApplyUserName() {
		return applyUserName;
	}
	public void setApplyUserName(String applyUserName) {
		this.applyUserName = applyUserName;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}
}
