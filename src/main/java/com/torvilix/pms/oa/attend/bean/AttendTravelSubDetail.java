/*
 * Describes one leg of a business trip: its start and end days and where it goes from and to, all
 * as plain serializable strings.
 */
package com.torvilix.pms.oa.attend.bean;

import java.io.Serializable;

/**
 * 出差行程明细（一段行程）
 */
public class AttendTravelSubDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Days are strings, so any date comparison needs parsing first.
	 */
	private String startDay;
	private String endDay;
	private String fromAddr;
	private String toAddr;
	public String getStartDay() {
		return startDay;
	}
	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}
	public String getEndDay() {
		return endDay;
	}
	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}
	public String getFromAddr() {
		return fromAddr;
	}
	public void setFromAddr(String fromAddr) {
		this.fromAddr = fromAddr;
	}
	public String getToAddr() {
		return toAddr;
	}
	public void setToAddr(String toAddr) {
		this.toAddr = toAddr;
	}
}
