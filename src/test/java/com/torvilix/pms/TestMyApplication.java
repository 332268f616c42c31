package com.torvilix.pms;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.provider.Settings;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * The app as the tests and the start run it (robolectric.properties): Robolectric's check of
 * explicit activities is on, so starting a screen that the manifest doesn't declare fails with
 * ActivityNotFoundException, as on a device. The device's own apps answer the system intents the
 * app sends (chooser, gallery, files, camera, crop, settings, phone, mail, browser and viewer).
 */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		shadowOf(this).checkActivities(true);
		ShadowPackageManager pm = shadowOf(getPackageManager());
		device(pm, "chooser", filter(Intent.ACTION_CHOOSER, null, null));
		device(pm, "gallery", filter(Intent.ACTION_PICK, null, "image/*"), filter(Intent.ACTION_GET_CONTENT, null, "*/*"));
		device(pm, "camera", filter(MediaStore.ACTION_IMAGE_CAPTURE, null, null), filter(MediaStore.ACTION_VIDEO_CAPTURE, null, null),
				filter("com.android.camera.action.CROP", null, "image/*"));
		device(pm, "settings", filter(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, "package", null),
				filter(Settings.ACTION_LOCATION_SOURCE_SETTINGS, null, null), filter(Settings.ACTION_WIRELESS_SETTINGS, null, null));
		device(pm, "phone", filter(Intent.ACTION_CALL, "tel", null), filter(Intent.ACTION_DIAL, "tel", null));
		device(pm, "mail", filter(Intent.ACTION_SENDTO, "mailto", null), filter(Intent.ACTION_SENDTO, "smsto", null));
		device(pm, "browser", filter(Intent.ACTION_VIEW, "http", null), filter(Intent.ACTION_VIEW, "https", null));
		device(pm, "viewer", filter(Intent.ACTION_VIEW, null, "*/*"));
		super.onCreate();
	}

	private static void device(ShadowPackageManager pm, String app, IntentFilter... filters) {
		ComponentName c = new ComponentName("android.device." + app, "android.device." + app + ".Main");
		pm.addActivityIfNotPresent(c);
		for (IntentFilter f : filters) {
			pm.addIntentFilterForActivity(c, f);
		}
	}

	private static IntentFilter filter(String action, String scheme, String type) {
		IntentFilter f = new IntentFilter(action);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		f.addCategory(Intent.CATEGORY_OPENABLE);
		if (scheme != null) {
			f.addDataScheme(scheme);
		}
		if (type != null) {
			try {
				f.addDataType(type);
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return f;
	}
}
