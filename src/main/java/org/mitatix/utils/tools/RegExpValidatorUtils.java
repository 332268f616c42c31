/*
 * Checks mobile numbers, email addresses and passwords by full-string regex match, returning false
 * for null.
 */
package org.mitatix.utils.tools;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegExpValidatorUtils {

	// 中国大陆手机号：1开头，第二位3-9，共11位
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * The local part allows word characters, dots, plus and hyphen; domain labels allow letters,
	 * digits and hyphen; the last label needs at least two letters.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	// 6-24位，只含字母和数字，且字母、数字都有
	private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,24}$");

	public static boolean IsMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	public static boolean isPassword(String str) {
		return str != null && PASSWORD.matcher(str).matches();
	}
}
