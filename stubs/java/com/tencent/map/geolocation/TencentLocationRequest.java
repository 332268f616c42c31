package com.tencent.map.geolocation;

/**
 * 替身: 腾讯定位SDK的定位请求, 记下回调周期。
 */
public class TencentLocationRequest {
	long interval = 10000;

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	/** 请求级别(是否带地址等): 替身总是带地址, 不影响结果 */
	public TencentLocationRequest setRequestLevel(int level) {
		return this;
	}

	/** 定位周期, 毫秒 */
	public TencentLocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}
}
