package com.tencent.mapsdk.raster.model;

/**
 * 替身: 腾讯地图SDK的圆的参数(中心、半径米数、填充色、边线宽), 作为数据记下。
 */
public class CircleOptions {
	public LatLng center;
	public double radius;
	public int fillColor;
	public float strokeWidth;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	public CircleOptions strokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		return this;
	}
}
