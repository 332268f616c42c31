/*
 * Reads device and app identity: a device id, the IMSI, the app's version name and the screen
 * width. getDeviceId falls back to a UUID stored under key "deviceId" in the same preferences file
 * that MySharedPreferences opens. That fallback therefore stays stable across calls until that
 * file is cleared. The IMSI and version lookups log any exception and return "" instead, so
 * callers never receive null from them.
 */
package org.mitatix.utils.tools.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.UUIDGenerator;

/**
 * 设备信息
 */
public class DeviceUtils {

	private static final String TAG = DeviceUtils.class.getSimpleName();

	/**
	 * 设备唯一标识：ANDROID_ID；取不到时用首次生成并保存的UUID
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID is used as is whenever it is non-empty. The stored UUID is consulted only
		// when it is null or empty.
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences(Constants.SETTING_PREFERENCE_NAME, Context.MODE_PRIVATE);
		id = sp.getString("deviceId", "");
		// A UUID is generated and saved only on the first fallback. Later calls read the saved
		// value back. apply writes asynchronously, but the in-memory value is visible at once.
		if (TextUtils.isEmpty(id)) {
			id = UUIDGenerator.getUUID();
			sp.edit().putString("deviceId", id).apply();
		}
		return id;
	}

	/**
	 * IMSI，无权限或无SIM卡时为""
	 */
	public static String getSubscriberId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getSubscriberId throws SecurityException without the phone-state permission. The
			// catch below turns that into "", and so does a device without SIM or telephony.
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			MyLog.e(TAG, "getSubscriberId:" + e.getMessage());
			return "";
		}
	}

	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be absent from the manifest, so null is mapped to "".
			return name == null ? "" : name;
		} catch (Exception e) {
			MyLog.e(TAG, "getVersionName:" + e.getMessage());
			return "";
		}
	}

	/**
	 * 屏幕宽度，像素
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
