/*
 * Asks the user to allow installing unknown apps by opening this app's entry in system settings.
 * On return, it checks the actual permission state and reports success or failure to the static
 * sListener. It then finishes. The caller must set sListener before starting this activity, or the
 * result is only logged.
 */
package com.torvilix.pms.common.helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.mitatix.download.DownloadUtils;

import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;

/**
 * Android 8.0起安装未知来源应用需要授权：打开本应用的授权设置页，返回后把结果告诉sListener
 */
public class AndroidOPermissionActivity extends BaseActivity {

	private static final String TAG = AndroidOPermissionActivity.class.getSimpleName();
	private static final int INSTALL_PERMISSION_CODE = 1;
	/**
	 * Static, so it is shared across instances and stays set until overwritten.
	 */
	public static DownloadUtils.AndroidOInstallPermissionListener sListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The package URI opens the setting for this app only, rather than the full list.
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
		startActivityForResult(intent, INSTALL_PERMISSION_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes are ignored and do not finish the activity.
		if (requestCode == INSTALL_PERMISSION_CODE) {
			// 设置页不一定返回RESULT_OK，以是否已可安装为准
			boolean granted = getPackageManager().canRequestPackageInstalls();
			MyLog.e(TAG, "onActivityResult.granted=" + granted);
			if (sListener != null) {
				if (granted) {
					sListener.permissionSuccess();
				} else {
					sListener.permissionFail();
				}
			}
			finish();
		}
	}
}
