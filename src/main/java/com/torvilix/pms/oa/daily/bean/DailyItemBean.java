/*
 * Describes one day cell of the report calendar: year, month and day as separate strings, a
 * combined date and a display label, holiday and state markers, and an hour count. The parts are
 * set independently, so nothing keeps date consistent with year, month and day.
 */
package com.torvilix.pms.oa.daily.bean;

import java.io.Serializable;

/**
 * 日报日历中的一天
 */
public class DailyItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String year;
	private String month;
	private String day;
	private String display;
	private String date;
	private String holiday;
	private String state;
	/**
	 * The only numeric field. It is an int that reads 0 when never set, whereas every String field
	 * here reads null.
	 */
	private int hour;
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getHoliday() {
		return holiday;
	}
	public void setHoliday(String holiday) {
		this.holiday = holiday;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public int getHour() {
		return hour;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}
}
