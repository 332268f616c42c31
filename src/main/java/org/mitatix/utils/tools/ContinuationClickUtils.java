/*
 * Reports a click as too fast when it comes within 500 ms of the previous call, using one static
 * timestamp shared by all callers.
 */
package org.mitatix.utils.tools;

/**
 * 防止连续点击
 */
public class ContinuationClickUtils {
	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		// 获取当前时间戳
		long time = System.currentTimeMillis();
		long timeCha = time - lastClickTime;
		// The timestamp updates even when the click is rejected, so taps 300 ms apart stay blocked
		// for as long as they continue.
		lastClickTime = time;
		// After a reset, lastClickTime is 0, so the gap equals the whole current time and the call
		// returns false. A gap of exactly 0 ms also returns false.
		if (0 < timeCha && timeCha < 500) {
			return true;
		}
		return false;
	}


	// 重置上次点击时间
	public static void initLastClickTime(){
		lastClickTime = 0;
	}
}
