/*
 * Converts between files and Uris. Sharing a file yields a FileProvider content Uri on Android 7.0
 * and later. Resolving a picked Uri tries, in order: the Uri's own path, a path decoded from a
 * document id, and the media store's DATA column. A path is returned only if it exists as a
 * readable file. Otherwise copyToCache streams the content into a new folder under the app's cache
 * directory and returns the copy's path, or null when even that fails.
 */
package org.mitatix.utils.tools.android;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import org.mitatix.utils.tools.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri与文件路径互转
 */
public class Uri2PathUtil {

	private static final String TAG = Uri2PathUtil.class.getSimpleName();

	/**
	 * 文件转Uri：7.0起用本应用的FileProvider（authority为包名.fileprovider）
	 */
	public static Uri uriFromFile(Context context, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		}
		return Uri.fromFile(file);
	}

	/**
	 * Uri转本地文件路径：file、外部存储文档、媒体库记录直接取路径；
	 * 取不到路径的内容（如云盘、新版下载）复制到缓存目录后返回副本路径；失败为null
	 */
	public static String getRealPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme())) {
			return new File(uri.getPath()).getPath();
		}
		String path = null;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// Document ids have the form "type:rest". A limit of 2 keeps any further colons in the
			// rest, so "primary:DCIM/a:b.jpg" splits into "primary" and "DCIM/a:b.jpg".
			String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
			String authority = uri.getAuthority();
			// A "raw:" id already carries an absolute path after the colon.
			if (split.length == 2 && "raw".equals(split[0])) {
				path = split[1];
			} else if (split.length == 2 && "com.android.externalstorage.documents".equals(authority)
					&& "primary".equalsIgnoreCase(split[0])) {
				// Only the primary volume maps to getExternalStorageDirectory. Ids of other
				// volumes leave path null and fall through to copying.
				path = Environment.getExternalStorageDirectory() + "/" + split[1];
			} else if (split.length == 2 && "com.android.providers.media.documents".equals(authority)) {
				// The type prefix picks the media table. For example, "image:42" becomes row 42 of
				// the images table, and any other prefix looks in the generic files table.
				Uri table = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
						: "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Files.getContentUri("external");
				path = queryData(context, ContentUris.withAppendedId(table, Long.parseLong(split[1])));
			}
		} else {
			// Non-document content Uris, such as plain media-store Uris, are asked for their DATA
			// column directly.
			path = queryData(context, uri);
		}
		// The path must name a readable file. A null DATA value, a deleted file, or a path this
		// app may not read all lead to the cache copy.
		if (path != null && new File(path).canRead()) {
			return path;
		}
		return copyToCache(context, uri);
	}

	/**
	 * Returns the DATA column of the first row, or null when there is no row or the query throws.
	 * The cursor is always closed.
	 */
	private static String queryData(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			MyLog.e(TAG, "queryData:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private static String copyToCache(Context context, Uri uri) {
		String name = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			MyLog.e(TAG, "displayName:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		File dir = new File(context.getCacheDir(), "uri" + System.currentTimeMillis());
		// getName keeps only the last segment of the display name, so "a/b.pdf" is saved as b.pdf
		// inside dir. Without a display name the copy is called "file".
		File file = new File(dir, name == null ? "file" : new File(name).getName());
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			// mkdirs returns false if the directory already exists, so two copies made in the same
			// millisecond give null for the second. A null stream also gives null.
			if (in == null || !dir.mkdirs()) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			// The loop copies in 8 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return file.getPath();
		} catch (Exception e) {
			MyLog.e(TAG, "copyToCache:" + e.getMessage());
			return null;
		} finally {
			try {
				// Both streams are closed even when copying fails, and any close error is ignored.
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception ignored) {
			}
		}
	}
}
