package com.tencent.mapsdk.raster.model;

/**
 * 替身: 腾讯地图SDK的标记图标工厂。
 */
public class BitmapDescriptorFactory {
	/**
	 * Only the id is kept and the image is never read, where the SDK makes the icon from that
	 * image.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
