/*
 * Exposes the department table, tb_dept in its own database, as an Android content provider,
 * taking its name, schema, version and URIs from MyDeptColumns. Requests match either the whole
 * collection or one row by numeric id. query accepts both, while insert, update and delete accept
 * only the collection and throw IllegalArgumentException otherwise. applyBatch opens a transaction
 * on the helper's database, so the single-row methods it calls, such as the delete-then-insert
 * batch sent by MyDeptDBHelper, commit or roll back as one.
 */
package com.mitatix.sys.db.contacts;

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

public class MyDeptProvider extends ContentProvider {
    private static final String TAG = MyDeptProvider.class.getName();
    private static final UriMatcher sURLMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    private static final int dept = 1;
    private static final int dept_ID = 2;

    static {
        // The # segment matches digits only, so a dept_ID path always supplies a numeric id for
        // the WHERE clause built in query.
        sURLMatcher.addURI(MyDeptColumns.AUTHORITY, "dept", dept);
        sURLMatcher.addURI(MyDeptColumns.AUTHORITY, "dept/#", dept_ID);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        Context ctx;

        DatabaseHelper(Context ctx) {
            super(ctx, MyDeptColumns.DATABASE_NAME, null, MyDeptColumns.DATABASE_VERSION);
            this.ctx = ctx;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            /**
             * @@_dept表
             */
            String sql_dept = MyDeptColumns.Columns.CREATE_TABLE;
            db.execSQL(sql_dept);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            /**
             * @@_dept表
             */
            String sql_dept = MyDeptColumns.Columns.DROP_TABLE;
            // The table is dropped before it is recreated, whatever oldVersion is, so any change
            // to DATABASE_VERSION leaves an empty table for MyDeptDBHelper to refill.
            db.execSQL(sql_dept);
            /**
             * @@_dept表
             */
            sql_dept = MyDeptColumns.Columns.CREATE_TABLE;
            db.execSQL(sql_dept);
        }
    }

    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return mOpenHelper != null;
    }

    @Override
    public String getType(Uri uri) {
        switch (sURLMatcher.match(uri)) {
            case dept:
                return MyDeptColumns.CONTENT_TYPE;
            case dept_ID:
                // Single-row URIs report this item type, while the collection type comes from
                // MyDeptColumns.CONTENT_TYPE.
                return "vnd.android.cursor.item/contacts";
            default:
                throw new IllegalArgumentException("Unknown URL" + uri.toString());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            // 如果是要查询的字段没有指定数据库的，使用SQLite时,可以通过SQLiteQueryBuilde类来构造相应的数据库查询
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            // Any exception from here on, the unknown-URI one included, is caught and printed, and
            // the method returns null; MyDeptDBHelper checks for that null.
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            switch (sURLMatcher.match(uri)) {
                case dept: {
                    qb.setTables("tb_dept");
                    break;
                }
                case dept_ID: {
                    qb.setTables("tb_dept");
                    qb.appendWhere("_id="); // 限定查询关键字
                    // For example, a URI ending in dept/7 adds _id=7, which is ANDed with any
                    // caller selection.
                    qb.appendWhere(uri.getPathSegments().get(1));
                    break;
                }
                default:
                    throw new IllegalArgumentException("Unknown URL " + uri.toString());
            }
            String orderBy;
            // 查询结果进行排序所使用的栏位orderBy
            if (sortOrder == null || sortOrder.equals("")) {
                orderBy = " _id DESC ";
            } else {
                orderBy = sortOrder;
            }
            // The cursor then observes this URI and its descendants, so item notifications sent by
            // insert reach cursors opened on the collection URI.
            cursor = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
            // 当有其他类数据库执行数据操作时，为已经注册观察此URL的监听器发出消息通知
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        switch (sURLMatcher.match(uri)) {
            case dept: {
                // insert returns -1 on failure, and the check below then throws SQLException,
                // which rolls back any batch in progress.
                long rowID = db.insert("tb_dept", null, values);
                result = ContentUris.appendId(MyDeptColumns.Columns.CONTENT_URI.buildUpon(), rowID)
                        .build();
                if (rowID <= 0) {
                    throw new SQLException("Failed to insert row into" + uri.toString());
                }
                // Notifying the new item URI also reaches observers of its parent collection URI.
                getContext().getContentResolver().notifyChange(result, null);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URL " + uri.toString());
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = -1;
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        switch (sURLMatcher.match(uri)) {
            case dept:
                // A null selection removes every row; MyDeptDBHelper narrows the delete to one
                // companyId.
                count = db.delete("tb_dept", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri.toString());
        }
        // A notification is sent only when at least one row changed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        int count = 0;
        switch (sURLMatcher.match(uri)) {
            case dept:
                count = db.update("tb_dept", values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri.toString());
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // The transaction is begun on the calling thread; the base applyBatch calls insert, update
        // and delete on the same thread and database, so they all run inside it.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        db.beginTransaction();
        ContentProviderResult[] results = null;
        try {
            results = super.applyBatch(operations);
            if (results != null && results.length > 0) {
                MyLog.e(TAG, "results=========================================" + results.length);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure leaves the transaction unmarked. endTransaction then rolls back every
            // operation, and the failure is passed to the caller.
            e.printStackTrace();
            // Wrapping keeps the declared exception type, so runtime failures such as the
            // SQLException from insert reach the caller as an OperationApplicationException.
            throw new OperationApplicationException(e);
        } finally {
            db.endTransaction();
        }
        return results;
    }

}
