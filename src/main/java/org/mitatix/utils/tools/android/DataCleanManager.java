/*
 * Recursive java.io.File helpers. One sums the lengths of all files beneath a path. The other
 * deletes everything beneath a path while keeping the path itself.
 */
package org.mitatix.utils.tools.android;

import java.io.File;

/**
 * 缓存大小统计与清理
 */
public class DataCleanManager {

	/**
	 * 文件夹（含子目录）的总字节数，不存在时为0
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for a plain file and for a missing or unreadable path. A plain
		// file then counts its own length, and anything else counts 0.
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/**
	 * 删除文件夹下的所有文件和子目录，保留文件夹本身
	 */
	public static void cleanCustomCache(String filePath) {
		File[] files = new File(filePath).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// The subdirectory is emptied first because File.delete cannot remove a non-empty
				// directory. The boolean results of delete are not checked.
				cleanCustomCache(f.getPath());
			}
			f.delete();
		}
	}
}
