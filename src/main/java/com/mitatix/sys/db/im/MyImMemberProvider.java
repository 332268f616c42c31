/*
 * Content provider over a single SQLite member table, opened through the nested SQLiteOpenHelper.
 * Queries accept the collection URI, or that URI plus a numeric id, which adds an _id filter.
 * Insert, update and delete accept only the collection URI, which check() enforces. Writes that
 * change rows call notifyChange, and each query cursor is registered for notification on its own
 * URI.
 */
package com.mitatix.sys.db.im;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * 群成员表 tb_member(member.db)的提供者，授权 com.mitatix.sys.db.member。只有集合URI可以增删改；有行变化时通知观察者。
 */
public class MyImMemberProvider extends ContentProvider {
	private static final String TAG = MyImMemberProvider.class.getName();
	/**
	 * Created in onCreate. The database file itself is opened lazily, on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	private DatabaseHelper mOpenHelper;

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Codes returned by sURLMatcher: member for the collection path, and member_ID for "member/#",
	 * where # matches only a numeric segment.
	 */
	private static final int member = 1;
	private static final int member_ID = 2;

	static {
		sURLMatcher.addURI(MyImMemberColumns.AUTHORITY, "member", member);
		sURLMatcher.addURI(MyImMemberColumns.AUTHORITY, "member/#", member_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, MyImMemberColumns.DATABASE_NAME, null, MyImMemberColumns.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(MyImMemberColumns.Columns.CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 升级不保留数据：删表后重建
			db.execSQL(MyImMemberColumns.Columns.DROP_TABLE);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		int match = sURLMatcher.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		// A single row gets an item type, and the collection gets the shared CONTENT_TYPE
		// constant.
		return match == member_ID ? "vnd.android.cursor.item/member" : MyImMemberColumns.CONTENT_TYPE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(MyImMemberColumns.Columns.TABLE_NAME);
		switch (sURLMatcher.match(uri)) {
			case member:
				break;
			case member_ID:
				// Segment 1 is the id after "member". The matcher has already required it to be
				// numeric, so it is concatenated directly and ANDed with any selection the caller
				// passed.
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}
		// A null or empty sort order falls back to the highest _id first.
		Cursor cr = qb.query(mOpenHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null,
				sortOrder == null || sortOrder.equals("") ? " _id DESC " : sortOrder);
		cr.setNotificationUri(getContext().getContentResolver(), uri);
		return cr;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		check(uri);
		// SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
		// success. The returned URI is the collection CONTENT_URI with that id appended.
		long rowID = mOpenHelper.getWritableDatabase().insert(MyImMemberColumns.Columns.TABLE_NAME, null, values);
		if (rowID > 0) {
			Uri result = ContentUris.withAppendedId(MyImMemberColumns.Columns.CONTENT_URI, rowID);
			// Notifies on the new item URI, not on the collection URI that was passed in.
			getContext().getContentResolver().notifyChange(result, null);
			return result;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		check(uri);
		// A null selection deletes every row. The returned count decides whether observers are
		// notified.
		return changed(uri, mOpenHelper.getWritableDatabase().delete(MyImMemberColumns.Columns.TABLE_NAME, selection, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		check(uri);
		return changed(uri, mOpenHelper.getWritableDatabase().update(MyImMemberColumns.Columns.TABLE_NAME, values, selection, selectionArgs));
	}

	/**
	 * Rejects item URIs as well as unknown ones. A write to a single row must therefore use the
	 * collection URI with an _id selection.
	 */
	private static void check(Uri uri) {
		if (sURLMatcher.match(uri) != member) {
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	/**
	 * Notifies only when count is above zero, so an update or delete that matched nothing does not
	 * trigger observers. The count is returned unchanged.
	 */
	private int changed(Uri uri, int count) {
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
