/*
 * Drives AndroidOPermissionActivity the way DownloadUtils does: a static listener is set, the
 * activity opens the unknown-sources settings page for this package, and when that page comes back
 * the activity finishes and calls the listener. The callback follows whether installs may now be
 * requested, even though the result code is always cancelled.
 */
package com.torvilix.pms.common.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.mitatix.download.DownloadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AndroidOPermissionActivityTest {

	private String answer;

	/** 像DownloadUtils一样设置监听后打开，设置页返回时是否已授权决定回调 */
	private String openAndReturn(boolean granted) {
		answer = null;
		// The listener is a static field, so it is set before the activity is built and replaced
		// on every call; answer is reset first so the second run can't pass on the first run's
		// value.
		AndroidOPermissionActivity.sListener = new DownloadUtils.AndroidOInstallPermissionListener() {
			public void permissionSuccess() {
				answer = "success";
			}

			public void permissionFail() {
				answer = "fail";
			}
		};
		AndroidOPermissionActivity act = Robolectric.buildActivity(AndroidOPermissionActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(act);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, request.intent.getAction());
		assertEquals("package:" + act.getPackageName(), request.intent.getDataString());
		// Permission is changed only after launch, so the outcome rests on a check made when the
		// result comes back.
		shadowOf(act.getPackageManager()).setCanRequestPackageInstalls(granted);
		// 设置页按返回键回来，结果码总是RESULT_CANCELED
		shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent());
		assertEquals(true, act.isFinishing());
		return answer;
	}

	@Test
	public void theSettingsResultReachesTheListener() {
		assertEquals("success", openAndReturn(true));
		assertEquals("fail", openAndReturn(false));
	}
}
