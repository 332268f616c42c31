/*
 * Carries one attendance sign-in record: the user, the attendance group with its name and address
 * count, the time, the coordinates and address of the sign, and a code for the device used. It
 * only stores and returns values through getters and setters and checks nothing.
 */
package com.torvilix.pms.oa.work.bean;

import java.io.Serializable;

public class AttendSignBean implements Serializable  {
 
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String userId;
	private String attendGroupId;
	private String attendGroupName;//所属考勤组
	/**
	 * The address count is held as text, so any caller that needs a number must parse it.
	 */
	private String attendGroupAddrCnt;//所属考勤组地址个数
	/**
	 * The time is also kept as a String, and its format is set wherever it is filled in, not here.
	 */
	private String attendTime;//考勤时间
	/**
	 * The longitude and latitude are primitive doubles that default to 0.0, so a record whose
	 * coordinates were never set cannot be told apart from one signed at exactly 0,0.
	 */
	private double attendLng;//考勤经度
	private double attendLat;//考勤纬度
	private String attendAddr;//考勤地址
	private String fingerPrint;//当前设备特征码
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAttendGroupId() {
		return attendGroupId;
	}
	public void setAttendGroupId(String attendGroupId) {
		this.attendGroupId = attendGroupId;
	}
	public String getAttendGroupName() {
		return attendGroupName;
	}
	public void setAttendGroupName(String attendGroupName) {
		this.attendGroupName = attendGroupName;
	}
	public String getAttendGroupAddrCnt() {
		return attendGroupAddrCnt;
	}
	public void setAttendGroupAddrCnt(String attendGroupAddrCnt) {
		this.attendGroupAddrCnt = attendGroupAddrCnt;
	}
	public String getAttendTime() {
		return attendTime;
	}
	public void setAttendTime(String attendTime) {
		this.attendTime = attendTime;
	}
	public double getAttendLng() {
		return attendLng;
	}
	public void setAttendLng(double attendLng) {
		this.attendLng = attendLng;
	}
	public double getAttendLat() {
		return attendLat;
	}
	public void setAttendLat(double attendLat) {
		this.attendLat = attendLat;
	}
	public String getAttendAddr() {
		return attendAddr;
	}
	public void setAttendAddr(String attendAddr) {
		this.attendAddr = attendAddr;
	}
	public String getFingerPrint() {
		return fingerPrint;
	}
	public void setFingerPrint(String fingerPrint) {
		this.fingerPrint = fingerPrint;
	}
	
	
	
}
