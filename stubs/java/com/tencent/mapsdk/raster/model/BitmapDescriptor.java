package com.tencent.mapsdk.raster.model;

/**
 * 替身: 腾讯地图SDK的标记图标, 记下图片的资源id。
 */
public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
