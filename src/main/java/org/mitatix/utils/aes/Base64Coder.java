/*
 * Converts strings to and from Base64 through UTF-8 bytes; encoding uses NO_WRAP, so the result
 * has no line breaks.
 */
package org.mitatix.utils.aes;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 字符串（UTF-8）Base64编解码，无换行
 */
public class Base64Coder {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encodeString(String s) {
		return Base64.encodeToString(s.getBytes(UTF8), Base64.NO_WRAP);
	}

	/**
	 * 非法的Base64字符串抛出IllegalArgumentException
	 */
	public static String decodeString(String s) {
		return new String(Base64.decode(s, Base64.DEFAULT), UTF8);
	}
}
