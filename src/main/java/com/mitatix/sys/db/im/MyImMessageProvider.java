/*
 * Serves one SQLite table of messages to other components through the ContentProvider interface.
 * It maps two URI shapes, the whole table or one row by numeric id, onto SQLiteQueryBuilder and
 * SQLiteDatabase calls. A nested SQLiteOpenHelper owns the schema, and the database file is opened
 * lazily on the first call that asks the helper for it. Queries accept both URI shapes, while
 * insert, update and delete accept only the table URI and reject a row URI with
 * IllegalArgumentException. applyBatch wraps the framework's per-operation dispatch in one
 * transaction, so a batch is committed or rolled back as a whole.
 */
package com.mitatix.sys.db.im;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;

import org.mitatix.utils.tools.MyLog;

/**
 * Content provider for the tb_message table in message.db, reached through authority
 * com.mitatix.sys.db.message. Every change that touches at least one row notifies observers of the
 * URI.
 */
public class MyImMessageProvider extends ContentProvider {
    private static final String TAG = MyImMessageProvider.class.getName();

    /**
     * MIME type for the table URI; the single-row type is written inline in getType.
     */
    private static final String CONTENT_TYPE_MESSAGE = "vnd.android.cursor.dir/message";

    /**
     * Codes returned by sURLMatcher: 1 for the table path "message" and 2 for "message/" followed
     * by digits. Any other URI gives NO_MATCH (-1) and reaches each method's default branch.
     */
    private static final int message = 1;
    private static final int message_ID = 2;

    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sURLMatcher.addURI("com.mitatix.sys.db.message", "message", message);
        sURLMatcher.addURI("com.mitatix.sys.db.message", "message/#", message_ID);
    }

    /**
     * Created once in onCreate and shared by every method, each of which obtains its database
     * through getReadableDatabase on it.
     */
    private DatabaseHelper mOpenHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        Context ctx;

        DatabaseHelper(Context context) {
            // Schema version 8; opening a file stamped with an older version runs onUpgrade.
            super(context, "message.db", null, 8);
            this.ctx = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every data column is declared CHAR, which gives TEXT affinity in SQLite, so values
            // come back as strings; _id is the autoincrementing key used by row URIs and by the
            // default sort.
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_message ( _id INTEGER PRIMARY KEY AUTOINCREMENT, msgId CHAR, msgFrom CHAR, msgTo CHAR, msgCate CHAR, msgType CHAR, msgPayload CHAR, msgState CHAR, msgReadTag CHAR, createTime CHAR );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The upgrade drops the table before recreating it, so every stored message is lost
            // whenever the version number rises.
            db.execSQL("DROP TABLE IF EXISTS tb_message");
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_message ( _id INTEGER PRIMARY KEY AUTOINCREMENT, msgId CHAR, msgFrom CHAR, msgTo CHAR, msgCate CHAR, msgType CHAR, msgPayload CHAR, msgState CHAR, msgReadTag CHAR, createTime CHAR );");
        }
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        // Always true, since the helper was just constructed; opening the database is deferred to
        // the first read or write.
        return mOpenHelper == null ? false : true;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the dir type for the table URI and the item type for a row URI; any other URI
        // throws.
        switch (sURLMatcher.match(uri)) {
	        case message:
	        	return CONTENT_TYPE_MESSAGE;
	
	        case message_ID:
	        	return "vnd.android.cursor.item/message";
	
	        default:
	        	throw new IllegalArgumentException("Unknown URL" + uri.toString());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        try {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            switch (sURLMatcher.match(uri)) {
	            case message:
	                qb.setTables("tb_message");
	                break;
	
	            case message_ID:
	                qb.setTables("tb_message");
	                // The "#" pattern guarantees that segment 1 is digits, so it is appended
	                // without quoting. SQLiteQueryBuilder ANDs it with the caller's selection:
	                // message/5 with "msgState = ?" becomes (_id=5) AND (msgState = ?).
	                qb.appendWhere("_id=");
	                qb.appendWhere(uri.getPathSegments().get(1));
	                break;
	
	            default:
	                throw new IllegalArgumentException("Unknown URL " + uri.toString());
            }
            if (sortOrder == null || sortOrder.equals("")) {
                // With no order given, rows come back newest first by _id.
                sortOrder = " _id DESC ";
            }
            c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            // Registers the cursor on the requested URI so that the notifyChange calls in insert,
            // update and delete can prompt observers to requery.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        long rowID = 0;
        switch (sURLMatcher.match(uri)) {
            case message:
                // SQLiteDatabase.insert returns -1 on failure, which fails the rowID > 0 check
                // below and ends in an SQLException.
                rowID = db.insert("tb_message", null, values);
                // Builds the new row's URI by appending the row id to the message content URI;
                // this URI is both returned and notified.
                Uri contentuUri = ContentUris.appendId(MyImMessageColumns.Columns.CONTENT_URI.buildUpon(), rowID).build();
                if (rowID > 0) {
                    getContext().getContentResolver().notifyChange(contentuUri, null);
                    return contentuUri;
                }
                throw new SQLException("Failed to insert row into" + uri.toString());

            default:

                throw new IllegalArgumentException("Unknown URL " + uri.toString());
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        int count = 0;
        switch (sURLMatcher.match(uri)) {
            case message:
                // Selection and arguments pass through unchanged, so a null selection deletes
                // every row.
                count = db.delete("tb_message", selection, selectionArgs);
                if (count > 0)
                    getContext().getContentResolver().notifyChange(uri, null);
                break;

            default:

                throw new IllegalArgumentException("Unknown URL " + uri.toString());
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        int count = 0;
        switch (sURLMatcher.match(uri)) {
            case message:
                // A null selection applies the values to every row.
                count = db.update("tb_message", values, selection, selectionArgs);
                if (count > 0)
                    getContext().getContentResolver().notifyChange(uri, null);
                break;

            default:

                throw new IllegalArgumentException("Unknown URL " + uri.toString());
        }
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // The framework's applyBatch calls this provider's insert, update and delete for each
        // operation. Those calls fetch the same helper database on this thread, so their writes
        // join this transaction.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        db.beginTransaction();
        ContentProviderResult[] results = null;
        try {
            results = super.applyBatch(operations);
            if (results != null && results.length > 0) {
                MyLog.e(TAG, "results=========================================" + results.length);
            }
            // Reached only if every operation succeeded; without this call, endTransaction in the
            // finally block rolls back all of the batch's writes.
            db.setTransactionSuccessful();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            // Rethrown after printing so the caller learns the batch failed; the finally block
            // still ends the transaction, which rolls it back.
            throw e;
        } finally {
            db.endTransaction();
        }
        return results;
    }

}
