package com.tencent.map.geolocation;

/**
 * 替身: 腾讯定位SDK的定位结果(设备位置), 由 TencentLocationManager 按设置给出。
 */
public class TencentLocation {
	public static final int ERROR_OK = 0;

	private final double latitude;
	private final double longitude;
	private final String address;

	TencentLocation(double latitude, double longitude, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}

	/** 方向角: 替身设备不移动, 为0 */
	public float getBearing() {
		return 0f;
	}
}
