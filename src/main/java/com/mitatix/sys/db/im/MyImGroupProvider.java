/*
 * Serves tb_group in group.db to ContentResolver callers under the group authority. A static
 * UriMatcher sorts URIs into the collection path and the single-row path; query accepts both,
 * while insert, update and delete accept only the collection path and throw
 * IllegalArgumentException otherwise. DatabaseHelper creates the table from the columns class and,
 * on a version change, drops and recreates it. Writes that change rows call notifyChange, and
 * query cursors watch their URI, so observers see changes. applyBatch runs the standard
 * per-operation dispatch inside one SQLite transaction.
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

public class MyImGroupProvider extends ContentProvider
{
    private static final String TAG = MyImGroupProvider.class.getName();
    private  DatabaseHelper mOpenHelper;
    
    /**
     * "#" matches only a numeric segment, so "group/12" maps to group_ID, while "group/abc" or any
     * other path is NO_MATCH.
     */
    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int group = 1;
    private static final int group_ID = 2;
    
    static{
    	sURLMatcher.addURI(MyImGroupColumns.AUTHORITY,"group", group);
    	sURLMatcher.addURI(MyImGroupColumns.AUTHORITY,"group/#", group_ID);
    }
    
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		Context ctx;
		DatabaseHelper(Context context)
	    {
	        super(context, MyImGroupColumns.DATABASE_NAME, null, MyImGroupColumns.DATABASE_VERSION);
	        ctx = context;
	    }
		
		@Override
        public void onCreate(SQLiteDatabase db)
        {
			db.execSQL(MyImGroupColumns.Columns.CREATE_TABLE);
        }

		/**
		 * Any version change, up or down the number line, drops the table, so all cached groups
		 * are lost and must be fetched again.
		 */
		@Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
			db.execSQL(MyImGroupColumns.Columns.DROP_TABLE);
            onCreate(db);
         }
		
    }
	
	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		// A constructor never yields null, so this returns true; the database file is opened
		// lazily on the first getReadableDatabase call.
		return (mOpenHelper == null)?false:true;
	}

	/**
	 * The collection URI reports the directory type, a single row the item type.
	 */
	@Override
	public String getType(Uri uri) {
		switch(sURLMatcher.match(uri)){
		case group:
			return MyImGroupColumns.CONTENT_TYPE;
		case group_ID:
			return "vnd.android.cursor.item/group";
		default:
			throw new IllegalArgumentException("Unknown URL"+uri.toString());
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) {
		Cursor cr = null;
		try {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			switch(sURLMatcher.match(uri)){
			case group:
				qb.setTables(MyImGroupColumns.Columns.TABLE_NAME);
				break;
			case group_ID:
				qb.setTables(MyImGroupColumns.Columns.TABLE_NAME);
				// For "group/12" the path segments are ["group", "12"], so index 1 is the row id
				// and the clause becomes _id=12, ANDed with any caller selection; the # pattern
				// lets only digits reach here.
				qb.appendWhere("_id=");
				qb.appendWhere(uri.getPathSegments().get(1));
				break;
			default:
				throw new IllegalArgumentException("Unknown URL "+ uri.toString());
			}
			
			// With no sort given, newest rows by _id come first; the helpers always pass their own
			// order.
			if(sortOrder == null || sortOrder.equals("")){
				sortOrder = " _id DESC ";
			}
			// A null projection from a caller returns all columns.
			cr = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			// Tell the cursor what uri to watch,so it knows when its source data changes
	        cr.setNotificationUri(getContext().getContentResolver(), uri);            
		} catch (Exception e) {
			// Every failure, including an unknown URI from the switch above, is printed and turned
			// into a null cursor, so query never throws and callers must check for null.
			e.printStackTrace();
		}
		return cr;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// The same SQLiteOpenHelper instance serves every method; getReadableDatabase returns the
		// writable database when it can be opened for writing, which is what these writes rely on.
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Uri result = null;
		
		switch(sURLMatcher.match(uri)){
		case group:
			break;
		default:
			throw new IllegalArgumentException("Unknown URL "+ uri.toString());
		}
		// SQLiteDatabase.insert returns -1 when the row cannot be inserted.
		long rowID = db.insert(MyImGroupColumns.Columns.TABLE_NAME, null, initialValues);
		result = ContentUris.appendId(MyImGroupColumns.Columns.CONTENT_URI.buildUpon(), rowID).build();
		if(rowID > 0) {
			getContext().getContentResolver().notifyChange(result, null);
			return result;
		}
		// Reached when rowID is -1; the group DB helper catches this around its insert.
		throw new SQLException("Failed to insert row into" + uri.toString());
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		int count = 0;
		switch(sURLMatcher.match(uri)){
		case group:
			count = db.delete(MyImGroupColumns.Columns.TABLE_NAME, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URL "+ uri.toString());
		}
		// Only changes that touch at least one row notify observers, and the notification goes to
		// the collection URI the caller used.
		if(count>0)
		{
			getContext().getContentResolver().notifyChange(uri,null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		int count = 0;
		switch(sURLMatcher.match(uri)){
		case group:
			count = db.update(MyImGroupColumns.Columns.TABLE_NAME, values, where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URL "+ uri.toString());
		}
		
		if(count>0)
		{
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
	
	@Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException 
    {
		// The batch's operations call back into this provider's insert, update and delete, which
		// get the same database from the shared helper, so they all run inside this transaction.
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        
        // The whole batch runs in one transaction. If any operation throws, the exception is
        // printed, the transaction rolls back and the failure is passed on to the caller.
        db.beginTransaction();
        ContentProviderResult[] results = null;
        try
        {
            results = super.applyBatch(operations);
            if (null != results && results.length > 0){
            	// Logs the number of results at error level whenever the batch produced any.
            	MyLog.e(TAG,"results========================================="+results.length);
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
			e.printStackTrace();
			// Only OperationApplicationException or unchecked exceptions can reach this catch, so
			// rethrowing the caught Exception matches the declared throws clause.
			throw e;
        }
        finally
        {
            // Commits only if setTransactionSuccessful was reached; otherwise every operation in
            // the batch is rolled back.
            db.endTransaction();
        }
        
        return results;  
    }

}
