package com.tencent.map.geolocation;

/**
 * 替身: 腾讯定位SDK的位置监听器。
 */
public interface TencentLocationListener {
	void onLocationChanged(TencentLocation location, int error, String reason);

	void onStatusUpdate(String name, int status, String desc);
}
