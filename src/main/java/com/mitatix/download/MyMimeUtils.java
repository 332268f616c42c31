/*
 * Maps file extensions to MIME types. A static table built once at class load covers common
 * document, archive, image, audio and video types, and the platform MimeTypeMap answers anything
 * else. getFileExtensionFromUrl pulls the extension out of a URL so it can be passed to
 * guessMimeTypeFromExtension.
 */
package com.mitatix.download;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 扩展名与MIME类型（URL中可含中文等任意字符）
 */
public class MyMimeUtils {

	/**
	 * Keys are lower-case extensions without the dot, and only the static block writes them, so
	 * lookups must lower-case their input to match.
	 */
	private static final Map<String, String> MIMES = new HashMap<String, String>();

	static {
		// Flat array read two at a time: each even index is an extension and the next index is its
		// MIME type. An odd length would make pairs[i + 1] run past the end during class
		// initialisation.
		String[] pairs = {"apk", "application/vnd.android.package-archive", "pdf", "application/pdf",
				"doc", "application/msword", "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
				"xls", "application/vnd.ms-excel", "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
				"ppt", "application/vnd.ms-powerpoint", "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
				"txt", "text/plain", "zip", "application/zip", "rar", "application/x-rar-compressed",
				"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif", "bmp", "image/bmp", "webp", "image/webp",
				"mp3", "audio/mpeg", "wav", "audio/x-wav", "amr", "audio/amr", "aac", "audio/aac",
				"mp4", "video/mp4", "3gp", "video/3gpp", "avi", "video/x-msvideo", "mov", "video/quicktime"};
		for (int i = 0; i < pairs.length; i += 2) {
			MIMES.put(pairs[i], pairs[i + 1]);
		}
	}

	/**
	 * 去掉#和?之后的部分，取最后一段路径中最后一个点后的扩展名（小写）；没有时为""
	 */
	public static String getFileExtensionFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// The fragment is cut before the query, so a '?' that appears only inside the fragment
		// goes with it; for example "a/b.PDF?x=1#y" becomes "a/b.PDF".
		int cut = url.indexOf('#');
		if (cut >= 0) {
			url = url.substring(0, cut);
		}
		cut = url.indexOf('?');
		if (cut >= 0) {
			url = url.substring(0, cut);
		}
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// A trailing dot gives an empty extension, and "b.PDF" gives "pdf". Locale.US keeps
		// lower-casing free of locale-specific rules.
		return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
	}

	/**
	 * 扩展名对应的MIME类型，未知时为null
	 */
	public static String guessMimeTypeFromExtension(String extension) {
		if (TextUtils.isEmpty(extension)) {
			return null;
		}
		String ext = extension.toLowerCase(Locale.US);
		String mime = MIMES.get(ext);
		// The local table takes priority. The platform lookup can still return null for an unknown
		// extension, and that null is passed back to the caller.
		return mime != null ? mime : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
	}
}
