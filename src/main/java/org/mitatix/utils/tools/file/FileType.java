/*
 * Labels a URL by its extension. MyMimeUtils turns the extension into a MIME type, and the type's
 * top level picks the label; for example, a mapping to image/png returns "img". An unknown
 * extension gives a null type and then "file", as does any type outside image, video and audio.
 */
package org.mitatix.utils.tools.file;

import com.mitatix.download.MyMimeUtils;

/**
 * 按扩展名分类：img、video、audio，其它为file
 */
public class FileType {

	public static String fileType(String url) {
		String mime = MyMimeUtils.guessMimeTypeFromExtension(MyMimeUtils.getFileExtensionFromUrl(url));
		if (mime == null) {
			return "file";
		}
		if (mime.startsWith("image/")) {
			return "img";
		}
		if (mime.startsWith("video/")) {
			return "video";
		}
		if (mime.startsWith("audio/")) {
			return "audio";
		}
		return "file";
	}
}
