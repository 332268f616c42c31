package com.tencent.mapsdk.raster.model;

/**
 * 替身: 腾讯地图SDK的经纬度。
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
