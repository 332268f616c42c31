/*
 * Exposes the topic table defined in MyImTopicColumns through the ContentProvider interface, built
 * the same way as the message provider. A UriMatcher accepts the table path "topic" and row paths
 * "topic/<digits>". A nested SQLiteOpenHelper builds the schema from the shared DDL strings.
 * insert, update and delete accept only the table URI, while query and getType also accept row
 * URIs. applyBatch runs all of a batch's operations inside one transaction on the helper's
 * database.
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

public class MyImTopicProvider extends ContentProvider {
    private static final String TAG = MyImTopicProvider.class.getName();

    private static final String CONTENT_TYPE_TOPIC = "vnd.android.cursor.dir/topic";

    /**
     * Match codes: 1 for the table path and 2 for a numeric row path; other URIs give NO_MATCH and
     * reach each method's default branch.
     */
    private static final int topic = 1;
    private static final int topic_ID = 2;

    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sURLMatcher.addURI(MyImTopicColumns.AUTHORITY, "topic", topic);
        sURLMatcher.addURI(MyImTopicColumns.AUTHORITY, "topic/#", topic_ID);
    }

    private DatabaseHelper mOpenHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        Context ctx;

        DatabaseHelper(Context context) {
            // The name and version come from MyImTopicColumns, so raising DATABASE_VERSION there
            // triggers onUpgrade here.
            super(context, MyImTopicColumns.DATABASE_NAME, null, MyImTopicColumns.DATABASE_VERSION);
            this.ctx = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(MyImTopicColumns.Columns.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The table is dropped before it is recreated, so any upgrade discards all stored
            // topics.
            db.execSQL(MyImTopicColumns.Columns.DROP_TABLE);
            db.execSQL(MyImTopicColumns.Columns.CREATE_TABLE);
        }
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        // Always true: the helper was just constructed, and the file opens only on first use.
        return mOpenHelper == null ? false : true;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the dir type for the table URI and the item type for a row URI; any other URI
        // throws.
        switch (sURLMatcher.match(uri)) {
	        case topic:
	        	return CONTENT_TYPE_TOPIC;
	
	        case topic_ID:
	        	return "vnd.android.cursor.item/topic";
	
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
	            case topic:
	                qb.setTables(MyImTopicColumns.Columns.TABLE_NAME);
	                break;
	
	            case topic_ID:
	                qb.setTables(MyImTopicColumns.Columns.TABLE_NAME);
	                // Segment 1 is digits by the "#" pattern; SQLiteQueryBuilder combines it with
	                // the caller's selection as (_id=7) AND (selection).
	                qb.appendWhere("_id=");
	                qb.appendWhere(uri.getPathSegments().get(1));
	                break;
	
	            default:
	                throw new IllegalArgumentException("Unknown URL " + uri.toString());
            }
            if (sortOrder == null || sortOrder.equals("")) {
                // Falls back to newest first; every query in MyImTopicDBHelper passes its own
                // order, so this default serves other callers only.
                sortOrder = " _id DESC ";
            }
            c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            // A cursor on the table URI also hears notifications for row URIs beneath it, such as
            // the ones insert sends, because cursor notification covers descendants.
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
            case topic:
                rowID = db.insert(MyImTopicColumns.Columns.TABLE_NAME, null, values);
                Uri contentuUri = ContentUris.appendId(MyImTopicColumns.Columns.CONTENT_URI.buildUpon(), rowID).build();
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
            case topic:
                // A null selection deletes all topics; observers are notified only when at least
                // one row was removed.
                count = db.delete(MyImTopicColumns.Columns.TABLE_NAME, selection, selectionArgs);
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
            case topic:
                // Only an update that changes at least one row sends a notification; one that
                // matches nothing stays silent.
                count = db.update(MyImTopicColumns.Columns.TABLE_NAME, values, selection, selectionArgs);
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
        // Operations dispatched by the framework reach this provider's insert, update and delete.
        // Those calls get the same helper database on this thread, so they join this transaction.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        db.beginTransaction();
        ContentProviderResult[] results = null;
        try {
            results = super.applyBatch(operations);
            if (results != null && results.length > 0) {
                MyLog.e(TAG, "results=========================================" + results.length);
            }
            // Success is marked only after every operation has returned; otherwise endTransaction
            // rolls back the whole batch.
            db.setTransactionSuccessful();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }
        return results;
    }

}
