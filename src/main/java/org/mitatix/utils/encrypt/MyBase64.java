/*
 * Wraps Base64Coder string encoding and decoding so that no exception escapes. Null or empty
 * input, and any exception the coder throws, both return an empty string.
 */
package org.mitatix.utils.encrypt;

import android.text.TextUtils;

import org.mitatix.utils.aes.Base64Coder;
import org.mitatix.utils.tools.MyLog;

/**
 * 简单base64编码
 */
public class MyBase64 {

	private static final String TAG = MyBase64.class.getSimpleName();

	/**
	 * 字符串输入字符串输出加密
	 */
	public static String baseEncoder(String str) {
		// The whole input is logged at error level on every call, including null and empty input.
		MyLog.e(TAG, "被编码的字符串=" + str);
		String encodeStr = "";
		try {
			if (!TextUtils.isEmpty(str)) {
				encodeStr = Base64Coder.encodeString(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty result cannot tell a caller whether the input was empty or the encoding failed.
		return encodeStr;
	}

	/**
	 * 加密字符串输入字符串输出解密
	 */
	public static String baseDecoder(String str) {
		MyLog.e(TAG, "要解码的字符串=" + str);
		String decodeStr = "";
		try {

			if (!TextUtils.isEmpty(str)) {
				// An exception thrown here is caught below, so undecodable input returns "" just
				// like empty input.
				decodeStr = Base64Coder.decodeString(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decodeStr;
	}
}
