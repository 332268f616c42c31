/*
 * Queries the package manager for each activity that matches an ACTION_MAIN intent in
 * CATEGORY_LAUNCHER, giving the apps that have a home-screen entry. getResolveInfo is an instance
 * method, so callers need an AppTools object.
 */
package org.mitatix.utils.tools.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 应用信息
 */
public class AppTools {

	/**
	 * 手机上所有可启动（桌面入口）的应用
	 */
	public List<ResolveInfo> getResolveInfo(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		return context.getPackageManager().queryIntentActivities(intent, 0);
	}
}
