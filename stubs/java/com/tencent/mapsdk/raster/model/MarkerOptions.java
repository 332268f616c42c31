package com.tencent.mapsdk.raster.model;

/**
 * 替身: 腾讯地图SDK的标记参数(位置、图标、锚点), 作为数据记下。
 */
public class MarkerOptions {
	LatLng position;
	public BitmapDescriptor icon;
	public float anchorU;
	public float anchorV;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}
}
