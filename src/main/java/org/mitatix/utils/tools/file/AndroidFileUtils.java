/*
 * Delegates to Uri2PathUtil.getRealPathFromUri. The result is a readable path, a path to a cache
 * copy, or null.
 */
package org.mitatix.utils.tools.file;

import android.content.Context;
import android.net.Uri;

import org.mitatix.utils.tools.android.Uri2PathUtil;

/**
 * 文件工具
 */
public class AndroidFileUtils {

	/**
	 * 选中文件的Uri转本地路径，取不到时为null
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		return Uri2PathUtil.getRealPathFromUri(context, uri);
	}
}
