/*
 * Constants shared by the regions provider and its callers: the provider authority, database file
 * name and version, and the collection MIME type. The nested Columns class holds the table name,
 * content URI, query projection, default order and the SQL that creates and drops the table.
 */
package com.mitatix.sys.db.regions;

import android.net.Uri;
import android.provider.BaseColumns;

public class MyRegionsColumns {
    public static final String AUTHORITY = "com.mitatix.sys.db.regions";

    public static final String DATABASE_NAME = "regions.db";
    /**
     * Any change to this number makes the provider's helper drop and recreate the table, which
     * discards every stored row.
     */
    public static final int DATABASE_VERSION = 8;

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/regions";

    public static final class Columns implements BaseColumns{
        public static final String region_id = "region_id";
        public static final String p_region_id = "p_region_id";

        public static final String name = "name";
        public static final String region_grade = "region_grade";

        // table's name
        public static final String TABLE_NAME = "tb_regions";

        // URI RESOLVER
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + MyRegionsColumns.AUTHORITY + "/regions");

        /**
         * Queries use this projection. It is not final, so other code can reassign it.
         */
        public static String[] columns = {
                _ID,
                region_id,
                p_region_id,
                name,
                region_grade
        };
        /**
         * Sorts ascending on the auto-increment key, which is insertion order.
         */
        public static final String DEFAULT_SORT_ORDER = "_id asc ";

        /**
         * All four data columns are declared CHAR. SQLite gives these TEXT affinity, so values are
         * stored and compared as strings.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ( "+
                _ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                region_id+" CHAR, "+
                p_region_id+" CHAR, "+
                name+" CHAR, "+
                region_grade+" CHAR );";

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;
    }
}
