/*
 * Holds the names, URI, SQL and version that MyDeptProvider and MyDeptDBHelper both read for the
 * department table, keeping the schema, the column keys and the query projection in one place.
 */
package com.mitatix.sys.db.contacts;

import android.net.Uri;
import android.provider.BaseColumns;

public class MyDeptColumns {

    // 对外使用数据库名
    public static final String DATABASE_NAME = "dept.db";

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/contacts";

    // 对外提供URI
    public static final String AUTHORITY = "com.mitatix.sys.db.dept";

    /**
     * MyDeptProvider passes this to its open helper; changing it triggers that helper's onUpgrade,
     * which drops tb_dept along with all its rows.
     */
    public static final int DATABASE_VERSION = 8;

    /**
     * Columns from the dept table that other modules may access.
     */
    public static final class Columns implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/dept");
        public static final String TABLE_NAME = "tb_dept";// 表名
        public static final String DROP_TABLE = "DROP TABLE IF EXISTS tb_dept";
        /**
         * All columns except _id are CHAR, so SQLite gives them text affinity; this is why queries
         * cast orderNum to INTEGER before sorting.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS tb_dept ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "deptId CHAR, "
                + "deptName CHAR, "
                + "parentId CHAR, "
                + "parentName CHAR, "
                + "ancestorsDeptId CHAR, "
                + "ancestorsDeptName CHAR, "
                + "orderNum CHAR, "
                + "cnt CHAR, "
                + "companyId CHAR "
                + ");";
        /*部门ID*/
        public static final String deptId = "deptId";
        /*部门名称*/
        public static final String deptName = "deptName";
        /*父部门名称*/
        public static final String parentName = "parentName";
        /*父部门id*/
        public static final String parentId = "parentId";
        /*祖部门id*/
        public static final String ancestorsDeptId = "ancestorsDeptId";
        /*祖部门名称*/
        public static final String ancestorsDeptName = "ancestorsDeptName";
        /*排序*/
        public static final String orderNum = "orderNum";
        /*下级部门数量*/
        public static final String cnt = "cnt";
        /*公司ID*/
        public static final String companyId = "companyId";
        /**
         * Ascending _id returns rows in insertion order.
         */
        public static final String DEFAULT_SORT_ORDER = "_id asc ";
        /*查询列*/
        public static String[] columns = new String[]{"_id", deptId, deptName, parentId, parentName, ancestorsDeptId, ancestorsDeptName, orderNum, cnt, companyId};

    }
}
