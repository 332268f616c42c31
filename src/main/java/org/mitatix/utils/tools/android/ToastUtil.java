/*
 * Shows the given text as a toast for Toast.LENGTH_SHORT or LENGTH_LONG. Toast.makeText needs a
 * thread with a Looper, normally the main thread.
 */
package org.mitatix.utils.tools.android;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtil {

	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
