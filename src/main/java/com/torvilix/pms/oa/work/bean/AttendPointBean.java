/*
 * Serializable attendance location: a coordinate pair plus an accepted radius in metres.
 */
package com.torvilix.pms.oa.work.bean;

import java.io.Serializable;

/**
 * 考勤地点
 */
public class AttendPointBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unset coordinates default to 0.0 and an unset radius defaults to 0.
	 */
	private double latitude;// 纬度
	private double longitude;// 经度
	private int radius;// 有效范围（米）

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
}
