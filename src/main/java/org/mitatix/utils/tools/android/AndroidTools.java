/*
 * Static helpers over Android system services: hiding the soft keyboard, checking storage, network
 * and location state, reading free memory, copying text, and opening dial, SMS, browser and email
 * screens. Each call fetches its service from the given Context and keeps no state of its own.
 * Dial, SMS and URL launches go through start, which adds FLAG_ACTIVITY_NEW_TASK and logs rather
 * than throws when no app handles the intent. email starts its activity directly, so its
 * ActivityNotFoundException reaches the caller.
 */
package org.mitatix.utils.tools.android;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.mitatix.utils.tools.MyLog;

/**
 * 系统功能调用
 */
public class AndroidTools {

	private static final String TAG = AndroidTools.class.getSimpleName();

	/**
	 * 隐藏软键盘
	 */
	public static void keyBoxGone(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow needs the window token of a view that is attached to a window. A
		// null view or a null manager makes the call a no-op.
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * SD卡（外部存储）是否可用
	 */
	public static boolean sdCardIsExsit() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * True only when an active network exists and reports that it is connected. A missing
	 * ConnectivityManager gives a null info, so the result is false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 定位服务（GPS或网络定位）是否打开
	 */
	public static boolean gpsIsOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either provider is enough, so a device with only network location enabled still returns
		// true.
		return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	/**
	 * 可用内存，字节
	 */
	public static long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// getMemoryInfo fills mi in place, and availMem is then read from it.
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	/**
	 * 复制到剪贴板
	 */
	public static void copy(Context context, String content) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip's label "text" is only a description. The content string becomes the primary
		// clip that other apps paste.
		cm.setPrimaryClip(ClipData.newPlainText("text", content));
	}

	/**
	 * 拨打电话，无拨打权限时打开拨号盘
	 */
	public static void call(Context context, String phone) {
		// When CALL_PHONE is granted, ACTION_CALL places the call at once. Otherwise ACTION_DIAL
		// only opens the dialer with the number filled in.
		boolean canCall = context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
		start(context, new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/**
	 * 打开短信编辑，phone可为空
	 */
	public static void sendSms2(Context context, String phone, String body) {
		// A null phone gives "smsto:", which opens the composer with no recipient. The body
		// travels in the "sms_body" extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
		intent.putExtra("sms_body", body);
		start(context, intent);
	}

	/**
	 * 用浏览器打开链接
	 */
	public static void openUrl(Context context, String url) {
		// Uri.parse does no checking. A malformed or scheme-less url makes start log "no app for"
		// rather than fail.
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * 写邮件；没有邮件应用时抛出ActivityNotFoundException
	 */
	public static void email(Context context, String address, String subject) {
		// Unlike the other launchers this one does not go through start. A missing mail app
		// therefore throws to the caller instead of being logged.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
	 * the screen. The catch turns "no handler" into a log line naming the intent action.
	 */
	private static void start(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MyLog.e(TAG, "no app for " + intent.getAction());
		}
	}
}
