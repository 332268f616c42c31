/*
 * Defines the shared naming for the cached IM group member store, in the same shape as the group
 * columns class: authority, directory MIME type, database file and version, table, column names,
 * content URI, default sort, projection and DDL. Member rows carry a groupId and memberId but no
 * companyId, and the member DB helper builds all its queries and writes from these names.
 */
package com.mitatix.sys.db.im;

import android.net.Uri;
import android.provider.BaseColumns;

public class MyImMemberColumns {
	public static final String AUTHORITY = "com.mitatix.sys.db.member";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/member";
	public static final String DATABASE_NAME = "member.db";
	public static final int DATABASE_VERSION = 8;
	
	 public static final class Columns implements BaseColumns
	    {
			public static final String TABLE_NAME = "tb_member";
			/**
			 * Every member helper query and write is sent to this "member" URI under the member
			 * authority.
			 */
			public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY+ "/member");
			/**
			 * Both sort keys are text, so members order by type first and then name; types "1",
			 * "10", "2" sort in that order because "10" compares below "2" as a string.
			 */
			public static final String DEFAULT_SORT_ORDER = Columns.memberType + " asc, "+Columns.memberName+" asc  ";
			
			public static final String groupId = "groupId";
			public static final String memberId = "memberId";
			public static final String memberIntro = "memberIntro";
			public static final String memberType = "memberType";
			public static final String memberState = "memberState";
			public static final String memberName = "memberName";
			public static final String memberAvatar = "memberAvatar";
			
			/**
			 * The helper's buildBean reads seven of these columns by name, so each must remain in
			 * this projection.
			 */
			public static String[] columns = new String[]{
					BaseColumns._ID,
					groupId,
					memberId,
					memberIntro,
					memberType,
					memberState,
					memberName,
					memberAvatar,
            };
	        
			/**
			 * A member is identified by the groupId and memberId pair, but the table declares no
			 * uniqueness on it, so the helpers' lookup-before-insert is what keeps one row per
			 * pair.
			 */
			public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ( "
	        +Columns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
	        +groupId+" CHAR, "
	        +memberId+" CHAR, "
	        +memberIntro+" CHAR, "
	        +memberType+" CHAR, "
	        +memberState+" CHAR, "
	        +memberName+" CHAR, "
	        +memberAvatar+" CHAR );";
		 
	        public static final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;
	    }
}
