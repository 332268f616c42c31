/*
 * String.valueOf turns a null message into the text "null" before it reaches Log.
 */
package org.mitatix.utils.tools;

import android.util.Log;

/**
 * 日志工具
 */
public class MyLog {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
