package com.tencent.mapsdk.raster.model;

/**
 * 替身: 腾讯地图SDK的地图标记, 位置与旋转角作为数据记下。
 */
public class Marker {
	public LatLng position;
	public float rotation;

	/**
	 * Only the position is copied; the icon and anchor stay in the options, whereas the SDK draws
	 * the marker with them.
	 */
	public Marker(MarkerOptions options) {
		this.position = options.position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
}
