/*
 * Checks for a newer app version by posting the default body to the common/version endpoint
 * through the app-wide Volley queue. The reply's code and versionName decide between three
 * outcomes: a tip, an update dialog, or a "latest" tip. Tips appear only when showTips is set, so
 * a silent startup check says nothing unless an update exists. Confirming the dialog hands the
 * download URL to DownloadUtils.
 */
package com.mitatix.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mitatix.download.DownloadUtils;
import com.mitatix.sys.net.JSONHttpClient;
import com.mitatix.sys.net.RequestQyt;
import com.torvilix.pms.MyApplication;

import org.json.JSONObject;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.DeviceUtils;

/**
 * 版本检查: 向用户中心查询最新版本, 比当前版本新时询问是否下载新的安装包
 */
public class VersionUtils {
	private static final String TAG = VersionUtils.class.getSimpleName();

	private Activity activity;

	public VersionUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param showTips 已是最新版本或检查失败时是否提示(手动检查时为true)
	 */
	public void startUpdateVersion(final boolean showTips) {
		// Built from RequestQyt.domain on each call, so a changed domain applies to the next
		// check.
		String url = RequestQyt.domain + "/common/version";
		MyLog.e(TAG, "url=" + url);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, new RequestQyt(activity).getDefaultBodyParam(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String versionName = response.optString("versionName");
						// Only the string "0" counts as success. A missing code gives "" from
						// optString and takes the failure branch, showing msg or the default text.
						if (!"0".equals(response.optString("code"))) {
							tips(showTips, response.optString("msg", "版本检查失败"));
						} else if (newer(versionName, DeviceUtils.getVersionName(activity))) {
							showUpdateDialog(versionName, response.optString("updateDesc"), response.optString("downloadUrl"));
						} else {
							tips(showTips, "当前已是最新版本");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.e(TAG, "startUpdateVersion:" + error);
						tips(showTips, "版本检查失败");
					}
				});
		// Tagged with TAG, so cancelPendingRequests(TAG) on the application can cancel a check
		// still in flight.
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}

	private void tips(boolean showTips, String msg) {
		// The reply arrives asynchronously; skipping a finishing activity avoids showing a toast
		// for a screen being closed.
		if (showTips && !activity.isFinishing()) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/** 按点分隔的数字逐段比较, 如 1.10 比 1.9 新 */
	private static boolean newer(String latest, String current) {
		// Compares segment by segment. "1.10" vs "1.9": segment 0 is 1 vs 1, segment 1 is 10 vs 9,
		// so the result is true. "2.0" vs "2": the missing segment counts as 0, all segments are
		// equal, so the result is false.
		String[] a = latest.split("\\."), b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Non-numeric segments count as 0. E.g. "2-beta" becomes 0, so "1.2-beta" compares
			// like "1.0".
			int x = i < a.length ? toInt(a[i]) : 0, y = i < b.length ? toInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	/**
	 * Trims before parsing; "", " " or any non-integer text returns 0 instead of throwing.
	 */
	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 有新版本: 确认后由下载器下载安装包, 下载完成后主页打开它安装 */
	private void showUpdateDialog(final String versionName, String updateDesc, final String downloadUrl) {
		// Building a dialog on a finishing activity would fail or leak a window, so the offer is
		// dropped.
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("发现新版本 " + versionName).setMessage(updateDesc)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DownloadUtils.downLoadFile(activity, downloadUrl, null, "版本更新", "正在下载新版本 " + versionName);
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
