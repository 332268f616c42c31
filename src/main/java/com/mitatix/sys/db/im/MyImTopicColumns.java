/*
 * Holds the constants shared by the topic provider and its helper: the authority, the database
 * file and version, and the table's MIME type. The nested Columns class adds the table name,
 * column names, default projection and DDL. The provider builds its schema from CREATE_TABLE and
 * DROP_TABLE, and the helper builds its selections from the column names.
 */
package com.mitatix.sys.db.im;

import android.net.Uri;
import android.provider.BaseColumns;

public class MyImTopicColumns {

	public static final String AUTHORITY              = "com.mitatix.sys.db.topic";
    public static final String DATABASE_NAME          = "topic.db";
    /**
     * Passed to the provider's SQLiteOpenHelper; raising it makes onUpgrade drop and recreate
     * tb_topic, which discards all stored topics.
     */
    public static final int    DATABASE_VERSION       = 8;
    public static final String CONTENT_TYPE           = "vnd.android.cursor.dir/topic";
	
    /**订阅*/
    public static final class Columns implements BaseColumns {
        public static final Uri    CONTENT_URI         = Uri.parse("content://" + AUTHORITY + "/topic");
        public static final String TABLE_NAME          = "tb_topic";
        /**
         * Ascending _id, which is insertion order.
         */
        public static final String DEFAULT_SORT_ORDER  = "_id asc ";
        public static final String topicCode = "topicCode";
        public static final String topicName = "topicName";
        public static final String topicType = "topicType";
        public static final String lastMsgContent = "lastMsgContent";
        public static final String lastMsgTime = "lastMsgTime";
        public static final String owner = "owner";
        public static final String companyId = "companyId";
        /**
         * Default projection for the helper's queries; buildBean looks columns up by name, so
         * their order here does not matter.
         */
        public static String[] columns =
            {
                Columns._ID,
                	topicCode,
                	topicName,
                	topicType,
                	lastMsgContent,
                	lastMsgTime,
                	owner,
                	companyId
            };
        /**
         * Every column except _id is CHAR, giving TEXT affinity, so stored times and codes compare
         * as strings.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Columns.TABLE_NAME
            + " ( "
            + Columns._ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + topicCode + " CHAR, "
            + topicName + " CHAR, "
            + topicType + " CHAR, "
            + lastMsgContent + " CHAR, "
            + lastMsgTime + " CHAR, "
            + owner + " CHAR, "
            + companyId + " CHAR "
            + ");";

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + Columns.TABLE_NAME;
    }	
}
