package com.torvilix.pms;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the tests and the start run it (robolectric.properties): Robolectric's check of
 * explicit activities is on, so starting a screen that the manifest doesn't declare fails with
 * ActivityNotFoundException, as on a device.
 */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		shadowOf(this).checkActivities(true);
		super.onCreate();
	}
}
