/*
 * Vibrates once for the given number of milliseconds. It does nothing when there is no vibrator
 * service or the hardware reports no vibrator. The call needs the VIBRATE permission.
 */
package org.mitatix.utils.tools.android;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动
 */
public class VibratorUtil {

	/**
	 * 震动milliseconds毫秒
	 */
	public static void vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vib != null && vib.hasVibrator()) {
			vib.vibrate(milliseconds);
		}
	}
}
