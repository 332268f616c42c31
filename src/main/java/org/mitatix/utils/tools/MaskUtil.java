/*
 * Masks phone numbers, email local parts and names by keeping a few characters and replacing the
 * rest with stars.
 */
package org.mitatix.utils.tools;

import android.text.TextUtils;

/**
 * 敏感信息脱敏显示
 */
public class MaskUtil {

	/**
	 * 手机号保留前3后4位，如 138****5678
	 */
	public static String displayMobile(String mobile) {
		if (TextUtils.isEmpty(mobile) || mobile.length() < 7) {
			return mobile;
		}
		// An 11-digit number keeps 3 plus 4 digits around 4 stars; at exactly 7 characters no
		// stars are added.
		return mobile.substring(0, 3) + stars(mobile.length() - 7) + mobile.substring(mobile.length() - 4);
	}

	/**
	 * 邮箱@前保留首字符，如 a***@qq.com
	 */
	public static String displayEmail(String email) {
		int at = email == null ? -1 : email.indexOf('@');
		// Null, no @, or @ as the first character returns the input unchanged.
		if (at < 1) {
			return email;
		}
		// At least 3 stars: a one-letter local part still gets three, and a five-letter one gets
		// 4.
		return email.charAt(0) + stars(Math.max(at - 1, 3)) + email.substring(at);
	}

	/**
	 * 姓名保留首字，如 张**
	 */
	public static String displayName(String name) {
		if (TextUtils.isEmpty(name) || name.length() < 2) {
			return name;
		}
		return name.charAt(0) + stars(name.length() - 1);
	}

	private static String stars(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append('*');
		}
		return sb.toString();
	}
}
