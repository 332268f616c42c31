/*
 * Reads one asset, named at construction, as UTF-8 text. Each line is trimmed and blank lines are
 * skipped. Any failure, such as a missing asset or a decoding error, is logged and gives null
 * rather than an empty list.
 */
package org.mitatix.utils.tools.file;

import android.content.Context;

import org.mitatix.utils.tools.MyLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 按行读取assets中的UTF-8文本文件
 */
public class TextFile {

	private static final String TAG = TextFile.class.getSimpleName();

	/**
	 * The context is held only to reach getAssets when getAlreadyReader runs. Each call reopens
	 * the asset.
	 */
	private Context context;
	private String fileName;

	public TextFile(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
	}

	/**
	 * 所有非空行；文件读不到时为null
	 */
	public ArrayList<String> getAlreadyReader() {
		ArrayList<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			for (String line; (line = reader.readLine()) != null; ) {
				// The test and the stored value both use the trimmed line, so "  abc  " is kept as
				// "abc" and "   " is dropped.
				if (line.trim().length() > 0) {
					lines.add(line.trim());
				}
			}
			return lines;
		} catch (Exception e) {
			MyLog.e(TAG, "getAlreadyReader:" + fileName + "," + e.getMessage());
			// Null separates "could not read" from an existing asset that has only blank lines,
			// which gives an empty list.
			return null;
		} finally {
			try {
				// The reader, and with it the asset stream, is closed on both the success and the
				// failure path.
				if (reader != null) reader.close();
			} catch (Exception ignored) {
			}
		}
	}
}
