/*
 * Defines the shared naming for the cached IM group store: the provider authority, directory MIME
 * type, SQLite file name and schema version, plus the table name, column names, content URI,
 * default sort, projection and table DDL. The group provider builds and rebuilds its table from
 * CREATE_TABLE and DROP_TABLE, and the group DB helper builds every query and ContentValues from
 * these column names.
 */
package com.mitatix.sys.db.im;

import android.net.Uri;
import android.provider.BaseColumns;

public class MyImGroupColumns {
	public static final String AUTHORITY = "com.mitatix.sys.db.group";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/group";
	public static final String DATABASE_NAME = "group.db";
	/**
	 * Schema version of group.db; when it differs from the stored one, the provider's onUpgrade
	 * drops tb_group and recreates it, discarding every cached group row.
	 */
	public static final int DATABASE_VERSION = 8;
	
	 public static final class Columns implements BaseColumns
	    {
			public static final String TABLE_NAME = "tb_group";
			/**
			 * The "group" path here must match the path registered in the provider's UriMatcher,
			 * or every helper call fails with IllegalArgumentException (or a null cursor for
			 * queries).
			 */
			public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY+ "/group");
			public static final String DEFAULT_SORT_ORDER = Columns._ID + " asc ";
			
			public static final String groupId = "groupId";
			public static final String groupName = "groupName";
			public static final String groupIntro = "groupIntro";
			public static final String groupAvatar = "groupAvatar";
			public static final String groupState = "groupState";
			public static final String createBy = "createBy";
			public static final String createTime = "createTime";
			public static final String companyId = "companyId";
			
			/**
			 * Projection sent with every helper query; buildBean looks columns up by name, so
			 * order does not matter, but every column it reads must be present here.
			 */
			public static String[] columns = new String[]{
					BaseColumns._ID,
					groupId,
					groupName,
					groupIntro,
					groupAvatar,
					groupState,
					createBy,
					createTime,
					companyId,
            };
	        
			/**
			 * Every value column is CHAR, so createTime is stored as formatted text and ordering
			 * by it compares strings rather than dates.
			 */
			public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ( "
	        +Columns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
	        +groupId+" CHAR, "
	        +groupName+" CHAR, "
	        +groupIntro+" CHAR, "
	        +groupAvatar+" CHAR, "
	        +groupState+" CHAR, "
	        +createBy+" CHAR, "
	        +createTime+" CHAR, "
	        +companyId+" CHAR );";
		 
	        public static final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;
	    }
}
