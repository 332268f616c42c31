package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * 替身: 腾讯定位SDK的定位管理。设备的位置取自设置: 系统属性 standin.location, 没有时为系统属性
 * standin.location.file 所指文件的内容, 格式 "纬度,经度,地址"。在给定 Looper 上回调监听器,
 * 连续定位按请求的周期重复, 直到 removeUpdates。
 */
public class TencentLocationManager {
	private static TencentLocationManager instance;
	/** 连续定位中的监听器 -> 它的定时任务 */
	private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new TencentLocationManager();
		}
		return instance;
	}

	public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
		final Handler handler = new Handler(looper);
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (updates.get(listener) != this) {
					return;
				}
				report(listener);
				handler.postDelayed(this, request.interval);
			}
		};
		updates.put(listener, task);
		handler.post(task);
		// Always 0 here, where the real SDK returns a nonzero error code when it cannot start
		// locating.
		return 0;
	}

	/** 单次定位, request 可为 null */
	public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
		new Handler(looper).post(new Runnable() {
			@Override
			public void run() {
				report(listener);
			}
		});
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		updates.remove(listener);
	}

	private static void report(TencentLocationListener listener) {
		String value = System.getProperty("standin.location");
		try {
			if (value == null && System.getProperty("standin.location.file") != null) {
				value = new String(Files.readAllBytes(Paths.get(System.getProperty("standin.location.file"))), StandardCharsets.UTF_8);
			}
			String[] parts = value.trim().split(",", 3);
			listener.onLocationChanged(new TencentLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
					parts.length > 2 ? parts[2] : ""), TencentLocation.ERROR_OK, "OK");
		} catch (Exception e) {
			listener.onLocationChanged(null, 1, "未设置位置: standin.location=" + value);
		}
	}
}
