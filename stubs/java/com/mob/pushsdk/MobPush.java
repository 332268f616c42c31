package com.mob.pushsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the MobPush SDK (stubs/: the push service can't be had here). It hands out one
 * registration id for this process, on the main thread as the SDK does, and keeps the alias and
 * the notification icon that the app sets; no push ever arrives.
 */
public class MobPush {

	private static final String registrationId = UUID.randomUUID().toString().replace("-", "");
	private static String alias;
	private static int notifyIcon;

	public static void getRegistrationId(final MobPushCallback<String> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCallback(registrationId);
			}
		});
	}

	public static void setAlias(String value) {
		alias = value;
	}

	public static String getAlias() {
		return alias;
	}

	public static void setNotifyIcon(int resId) {
		notifyIcon = resId;
	}
}
