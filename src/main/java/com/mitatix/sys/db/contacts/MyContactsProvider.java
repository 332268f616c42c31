/*
 * Serves one SQLite table of staff contact records through the Android content-provider interface,
 * with the schema written inline in a private open helper. Each entry point matches the URI
 * against a static matcher with two codes: the whole collection, or one row by numeric id. query
 * accepts both codes, while insert, update and delete accept only the collection and throw
 * IllegalArgumentException for anything else. query and the write methods all work on the helper's
 * one database, so applyBatch can open a transaction that the single-row calls made on its behalf
 * join. Writes that change rows notify the content resolver so cursors watching the URI can
 * refresh.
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

public class MyContactsProvider extends ContentProvider {
    private static final String TAG = MyContactsProvider.class.getName();
    /**
     * Resolves incoming URIs to the two codes below; any other URI yields NO_MATCH, which each
     * switch sends to its default branch.
     */
    private static final UriMatcher sURLMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    private static final int contacts = 1;
    private static final int contacts_ID = 2;

    static {
        sURLMatcher.addURI("com.mitatix.sys.db.contacts", "contacts", contacts);
        // The # wildcard matches only a run of digits, so the path segment that query appends to
        // its WHERE clause is numeric.
        sURLMatcher.addURI("com.mitatix.sys.db.contacts", "contacts/#", contacts_ID);
    }

    /**
     * Creates the table on first open and rebuilds it on any version change; the schema is
     * repeated word for word in both methods, so a column change must be made in both strings.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        Context ctx;

        DatabaseHelper(Context ctx) {
            // The version comes from MyContactsColumns; raising it makes onUpgrade run once, which
            // discards every stored contact.
            super(ctx, "contacts.db", null, MyContactsColumns.DATABASE_VERSION);
            this.ctx = ctx;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            /**
             * @@_contacts表
             */
            String sql_contacts = "CREATE TABLE IF NOT EXISTS tb_contacts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, userId CHAR, name CHAR, sex CHAR, photo CHAR, icType CHAR, icNum CHAR, icAddress CHAR, birthday CHAR, nation CHAR, politicCountenance CHAR, maritalStatus CHAR, fertilityStatus CHAR, residence CHAR, eduType CHAR, eduSchool CHAR, eduMajor CHAR, eduDate CHAR, workBeginDate CHAR, joinCompanyId CHAR, joinCompanyName CHAR, joinDeptId CHAR, joinDeptName CHAR, ancestorsDeptName CHAR, joinDate CHAR, joinAddr CHAR, departureDate CHAR, positiveDate CHAR, probationPeriod CHAR, postName CHAR, postRank CHAR, levelId CHAR, postCategory CHAR, postLevel CHAR, staffTier CHAR, postCategoryLabel CHAR, postLevelLabel CHAR, staffTierLabel CHAR, contractType CHAR, contractBeginDate CHAR, contractFinalDate CHAR, insureAddr CHAR, insureBegin CHAR, insureAccount CHAR, insureBank CHAR, insureTaxPolicy CHAR, linkName CHAR, linkPhone CHAR, linkRelation CHAR, photoIcFront CHAR, photoIcVerso CHAR, photoDegree CHAR, photoEducation CHAR, photoFace CHAR, account CHAR, code CHAR, phonenumber CHAR, email CHAR, status CHAR, memberId CHAR, companyId CHAR );";
            // Every column except _id is declared CHAR, which gives it SQLite text affinity, so
            // dates and numbers are stored as text.
            db.execSQL(sql_contacts);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            /**
             * @@_contacts表
             */
            String sql_contacts = "DROP TABLE IF EXISTS tb_contacts";
            // Dropping first means oldVersion is never consulted: an upgrade from any version
            // yields an empty table with the current schema.
            db.execSQL(sql_contacts);
            /**
             * @@_contacts表
             */
            sql_contacts = "CREATE TABLE IF NOT EXISTS tb_contacts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, userId CHAR, name CHAR, sex CHAR, photo CHAR, icType CHAR, icNum CHAR, icAddress CHAR, birthday CHAR, nation CHAR, politicCountenance CHAR, maritalStatus CHAR, fertilityStatus CHAR, residence CHAR, eduType CHAR, eduSchool CHAR, eduMajor CHAR, eduDate CHAR, workBeginDate CHAR, joinCompanyId CHAR, joinCompanyName CHAR, joinDeptId CHAR, joinDeptName CHAR, ancestorsDeptName CHAR, joinDate CHAR, joinAddr CHAR, departureDate CHAR, positiveDate CHAR, probationPeriod CHAR, postName CHAR, postRank CHAR, levelId CHAR, postCategory CHAR, postLevel CHAR, staffTier CHAR, postCategoryLabel CHAR, postLevelLabel CHAR, staffTierLabel CHAR, contractType CHAR, contractBeginDate CHAR, contractFinalDate CHAR, insureAddr CHAR, insureBegin CHAR, insureAccount CHAR, insureBank CHAR, insureTaxPolicy CHAR, linkName CHAR, linkPhone CHAR, linkRelation CHAR, photoIcFront CHAR, photoIcVerso CHAR, photoDegree CHAR, photoEducation CHAR, photoFace CHAR, account CHAR, code CHAR, phonenumber CHAR, email CHAR, status CHAR, memberId CHAR, companyId CHAR );";
            db.execSQL(sql_contacts);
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
        // Collection URIs report a dir type and single-row URIs an item type, matching the two
        // matcher codes.
        switch (sURLMatcher.match(uri)) {
            case contacts:
                return "vnd.android.cursor.dir/contacts";
            case contacts_ID:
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
            // Any exception in this block, including the unknown-URI one thrown below, is caught
            // and printed, so callers get a null cursor rather than an exception.
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            switch (sURLMatcher.match(uri)) {
                case contacts: {
                    qb.setTables("tb_contacts");
                    break;
                }
                case contacts_ID: {
                    qb.setTables("tb_contacts");
                    // The row id comes from the path, so a URI ending in contacts/42 gives the
                    // clause _id=42, which SQLiteQueryBuilder ANDs with any caller selection.
                    qb.appendWhere("_id="); // 限定查询关键字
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
            case contacts: {
                // The row id SQLite returns is appended to the MyContactsColumns content URI to
                // build the item URI that is returned.
                long rowID = db.insert("tb_contacts", null, values);
                result = ContentUris.appendId(MyContactsColumns.Columns.CONTENT_URI.buildUpon(), rowID)
                        .build();
                // SQLiteDatabase.insert returns -1 on failure, which this check turns into an
                // SQLException; inside applyBatch that exception ends the batch and rolls it back.
                if (rowID <= 0) {
                    throw new SQLException("Failed to insert row into" + uri.toString());
                }
                // The change is announced on the new row's URI, not on the collection URI passed
                // in.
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
        // The selection and its arguments go straight to SQLite; a null selection deletes every
        // row in the table.
        int count = -1;
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        switch (sURLMatcher.match(uri)) {
            case contacts:
                count = db.delete("tb_contacts", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri.toString());
        }
        // Observers are notified only when at least one row changed, so a delete or update that
        // matches nothing triggers no refresh.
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
            case contacts:
                // As with delete, a null selection updates every row.
                count = db.update("tb_contacts", values, selection, selectionArgs);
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
        // The transaction is begun on the calling thread; the base applyBatch then calls this
        // provider's insert, update and delete on the same thread and database, so all operations
        // commit or roll back together.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        db.beginTransaction();
        ContentProviderResult[] results = null;
        try {
            // Each result comes from the single-operation method that handled that operation, for
            // example the item URI from insert or the row count from delete.
            results = super.applyBatch(operations);
            if (results != null && results.length > 0) {
                MyLog.e(TAG, "results=========================================" + results.length);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // A failing operation leaves the transaction unmarked. endTransaction then rolls back
            // every operation, and the exception is passed on to the caller.
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }
        return results;
    }

}
