/*
 * Serves the single regions table through a ContentProvider backed by a SQLite helper. Incoming
 * URIs match either the whole table or one row by numeric id. Queries accept both forms, while
 * insert, update and delete accept only the table URI and throw IllegalArgumentException for
 * anything else. Each write that changes rows notifies observers, and applyBatch runs a list of
 * operations inside one transaction. The schema comes from MyRegionsColumns, and any version
 * change drops and recreates the table.
 */
package com.mitatix.sys.db.regions;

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

public class MyRegionsProvider extends ContentProvider {
    private static final String TAG = MyRegionsProvider.class.getName();

    /**
     * Match code for the whole-table URI. The next constant is the code for a single-row URI.
     */
    private static final int regions = 1;
    private static final int regions_ID = 2;

    private static final UriMatcher  sURLMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        sURLMatcher.addURI(MyRegionsColumns.AUTHORITY, "regions",regions);
        // "#" matches only a numeric path segment, so "regions/abc" gives NO_MATCH.
        sURLMatcher.addURI(MyRegionsColumns.AUTHORITY, "regions/#", regions_ID);
    }

    private DatabaseHelper mOpenHelper;
    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        // A constructor never yields null, so this always returns true. The database file is
        // opened later, on the first getReadableDatabase call, which also runs onCreate or
        // onUpgrade.
        return (mOpenHelper == null) ? false : true;
    }

    @Override
    public String getType(Uri uri) {
        int match = sURLMatcher.match(uri);
        switch (match) {
            case regions:
                return MyRegionsColumns.CONTENT_TYPE;
            case regions_ID:
                return "vnd.android.cursor.item/regions";
            default:
                throw new IllegalArgumentException("Unknown URL" + uri.toString());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor ret = null;
        try {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            switch (sURLMatcher.match(uri)) {
                case regions:
                    qb.setTables(MyRegionsColumns.Columns.TABLE_NAME);
                    break;

                case regions_ID:
                    qb.setTables(MyRegionsColumns.Columns.TABLE_NAME);
                    qb.appendWhere(MyRegionsColumns.Columns._ID + "=");
                    // Path segment 1 is the numeric id matched by "#". For "regions/7" this adds
                    // "_id=7", and the query builder ANDs it with any caller selection.
                    qb.appendWhere(uri.getPathSegments().get(1));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URL " + uri.toString());
            }

            String orderBy;
            // A null or empty sort order falls back to newest rows first.
            if (sortOrder == null || sortOrder.equals("")) {
                orderBy = " _id DESC ";
            } else {
                orderBy = sortOrder;
            }
            ret = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
            // Registers the cursor for change notifications on the requested URI.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // getReadableDatabase normally returns a writable database, so inserts work through it.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        int match = sURLMatcher.match(uri);

        long rowID = 0;
        Uri resultUri = null;
        switch (match) {
            case regions:
                rowID = db.insert(MyRegionsColumns.Columns.TABLE_NAME, null, values);
                // The result URI is the content URI plus the new row id. For example, row 5 gives
                // ".../regions/5".
                resultUri = ContentUris.appendId((MyRegionsColumns.Columns.CONTENT_URI)
                        .buildUpon(), rowID).build();
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri.toString());
        }

        // db.insert returns -1 on failure, so a non-positive id raises SQLException. Inside
        // applyBatch, that aborts and rolls back the whole batch.
        if(rowID > 0 && resultUri != null) {
            getContext().getContentResolver().notifyChange(resultUri, null);
        } else {
            throw new SQLException("Failed to insert row into" + uri.toString());
        }
        return resultUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        int match = sURLMatcher.match(uri);
        String tableName;
        String whereClause = selection;
        switch (match) {
            case regions:
                tableName = MyRegionsColumns.Columns.TABLE_NAME;
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri.toString());
        }
        // A null selection deletes every row in the table. Observers are notified only when at
        // least one row was removed.
        int affectRows = db.delete(tableName, whereClause, selectionArgs);
        if(affectRows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return affectRows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        int match = sURLMatcher.match(uri);

        int affectRows = 0;
        String tableName;
        String whereClause = selection;
        switch (match) {
            case regions:
                tableName = MyRegionsColumns.Columns.TABLE_NAME;
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri.toString());
        }

        // As with delete, a null selection updates every row.
        affectRows = db.update(tableName, values, whereClause, selectionArgs);

        if(affectRows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return affectRows;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // One transaction spans every operation in the list.
        db.beginTransaction();

        ContentProviderResult[] results = null;
        try {
            results = super.applyBatch(operations);
            if(results!=null&&results.length>0){
                MyLog.e(TAG,"results========================================="+results.length);
            }
            // The batch is marked successful only when every operation completed. Otherwise
            // endTransaction in the finally block rolls back all the changes.
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            // The exception is rethrown so the caller learns of the failure. Rollback still
            // happens in the finally block.
            throw e;
        }finally {
            db.endTransaction();
        }

        // 批量操作后不单独发送变更通知

        return results;
    }


    /**
     * Creates and versions the database file named in MyRegionsColumns.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        Context ctx;
        DatabaseHelper(Context context) {
            super(context, MyRegionsColumns.DATABASE_NAME, null, MyRegionsColumns.DATABASE_VERSION);
            ctx = context;
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(MyRegionsColumns.Columns.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading discards all data by dropping and recreating the table. Nothing here
            // reloads the rows.
            db.execSQL(MyRegionsColumns.Columns.DROP_TABLE);
            db.execSQL(MyRegionsColumns.Columns.CREATE_TABLE);
        }
    }
}
