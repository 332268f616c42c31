/*
 * Wraps ContentResolver calls on the department URI so callers work with DeptMenuBean objects
 * instead of cursors. Writes go through batchInsertData, which replaces one company's departments
 * in a single applyBatch call. Reads can count all rows, fetch one department by id and company,
 * list one company's departments, or list the children of a parent id. Each read builds beans from
 * the same named columns and closes its cursor before returning. A null cursor, which the provider
 * returns when a query fails, is handled like an empty result.
 */
package com.mitatix.sys.db.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.torvilix.pms.contact.bean.DeptMenuBean;
import com.mitatix.sys.db.contacts.MyDeptColumns.Columns;

import java.util.ArrayList;

import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class MyDeptDBHelper {
    private static final String TAG = MyDeptDBHelper.class.getSimpleName();
    Context ctx;
    ContentResolver CR;

    public MyDeptDBHelper(Context ctx) {
        this.ctx = ctx;
        CR = ctx.getContentResolver();
    }

    /**
     * 部门资料总数
     */
    public int getTotal() {
        int result = 0;
        // There is no selection, so the count covers every company's rows; a null cursor gives 0.
        Cursor c_dept = CR.query(Columns.CONTENT_URI, Columns.columns, null, null, Columns.DEFAULT_SORT_ORDER);
        if (c_dept != null) {
            result = c_dept.getCount();
        }
        if (c_dept != null) {
            c_dept.close();
        }
        return result;
    }

    /**
     * 批量加入部门资料
     *
     * @param companyId
     * @param deptArrayList
     */
    public void batchInsertData(String companyId, ArrayList<DeptMenuBean> deptArrayList) {
        // A null or empty list returns at once without running the delete, so the company's
        // existing rows are kept.
        if (deptArrayList != null && deptArrayList.size() > 0) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ContentValues valuesDepartMent;
            for (DeptMenuBean dept : deptArrayList) {
                valuesDepartMent = new ContentValues();
                valuesDepartMent.put(Columns.deptId, dept.getDeptId());
                valuesDepartMent.put(Columns.deptName, dept.getDeptName());
                valuesDepartMent.put(Columns.parentId, dept.getParentId());
                valuesDepartMent.put(Columns.parentName, dept.getParentName());
                valuesDepartMent.put(Columns.ancestorsDeptId, dept.getAncestorsDeptId());
                valuesDepartMent.put(Columns.ancestorsDeptName, dept.getAncestorsDeptName());
                valuesDepartMent.put(Columns.orderNum, dept.getOrderNum());
                valuesDepartMent.put(Columns.cnt, dept.getCnt());
                // companyId is taken from the argument rather than the bean, so the delete and the
                // company searches match exactly these rows.
                valuesDepartMent.put(Columns.companyId, companyId);
                ops.add(ContentProviderOperation.newInsert(Columns.CONTENT_URI).withValues(valuesDepartMent).withYieldAllowed(true).build());
            }

            try {
                if (ops != null && ops.size() > 0) {
                    // The company's old rows are removed first, so the list replaces them rather
                    // than merging with them. This delete runs as the first operation of the
                    // provider's batch.
                    ops.add(0, ContentProviderOperation.newDelete(Columns.CONTENT_URI).withSelection(Columns.companyId + " = ? ", new String[]{companyId}).build());
                    // For example, 3 departments give 4 operations: the delete at index 0 followed
                    // by 3 inserts.
                    MyLog.e(TAG, "batchInsertData.ops.size()=========" + ops.size());
                    // When this authority resolves to MyDeptProvider, the batch runs inside one
                    // transaction, so if any insert fails the delete is rolled back too and the
                    // old rows remain.
                    CR.applyBatch(MyDeptColumns.AUTHORITY, ops);
                }
            } catch (Exception e) {
                // Failures end here and are only printed; the method returns normally either way.
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过deptId和companyId查询单个entity
     */
    public DeptMenuBean searchEntity(String companyId, String deptId) {
        DeptMenuBean tmpEntity = null;
        // Both ids are bound as arguments, and rows come back in ascending _id order.
        Cursor cursor = CR.query(Columns.CONTENT_URI, Columns.columns, Columns.deptId + " = " + "? and " + Columns.companyId + " = ? ", new String[]{deptId, companyId}, Columns.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Every match is read and each replaces the previous bean, so among duplicates the
                // row with the highest _id is returned; with no match the result stays null.
                // companyId is not copied into the bean.
                do {
                    tmpEntity = new DeptMenuBean();
                    tmpEntity.setDeptId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.deptId))));
                    tmpEntity.setDeptName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.deptName))));
                    tmpEntity.setParentId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.parentId))));
                    tmpEntity.setParentName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.parentName))));
                    tmpEntity.setAncestorsDeptId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.ancestorsDeptId))));
                    tmpEntity.setAncestorsDeptName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.ancestorsDeptName))));
                    // orderNum and cnt are stored as text and converted to int here.
                    tmpEntity.setOrderNum(Tools.convertStringToInt(cursor.getString(cursor.getColumnIndex(Columns.orderNum))));
                    tmpEntity.setCnt(Tools.convertStringToInt(cursor.getString(cursor.getColumnIndex(Columns.cnt))));
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return tmpEntity;
    }

    /**
     * 查询该公司全部部门资料
     *
     * @param companyId
     * @return
     */
    public ArrayList<DeptMenuBean> searchAll(String companyId) {
        // Starts empty and is returned as is when nothing matches, so callers get an empty list
        // rather than null.
        ArrayList<DeptMenuBean> tmpArrayList = new ArrayList<DeptMenuBean>();
        DeptMenuBean tmpEntity = null;
        // orderNum is TEXT, so it is cast to an integer to sort numerically. For example, orderNum
        // 9 sorts before 10.
        Cursor cursor = CR.query(Columns.CONTENT_URI, Columns.columns, Columns.companyId + " = ? ", new String[]{companyId}, "CAST(" + Columns.orderNum + " AS INTEGER) asc ");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    tmpEntity = new DeptMenuBean();
                    tmpEntity.setDeptId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.deptId))));
                    tmpEntity.setDeptName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.deptName))));
                    tmpEntity.setParentId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.parentId))));
                    tmpEntity.setParentName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.parentName))));
                    tmpEntity.setAncestorsDeptId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.ancestorsDeptId))));
                    tmpEntity.setAncestorsDeptName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.ancestorsDeptName))));
                    tmpEntity.setOrderNum(Tools.convertStringToInt(cursor.getString(cursor.getColumnIndex(Columns.orderNum))));
                    tmpEntity.setCnt(Tools.convertStringToInt(cursor.getString(cursor.getColumnIndex(Columns.cnt))));
                    // Unlike searchEntity, every row is kept, in cursor order.
                    tmpArrayList.add(tmpEntity);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return tmpArrayList;
    }

    /**
     * 查询下辖部门
     *
     * @param id
     * @return
     */
    public ArrayList<DeptMenuBean> searchChildDeptList(String id) {
        // Returns direct children only, the rows whose parentId equals id; deeper descendants need
        // repeated calls.
        ArrayList<DeptMenuBean> tmpArrayList = new ArrayList<DeptMenuBean>();
        DeptMenuBean tmpEntity = null;
        // Matches on parentId alone, across all companies, in the same numeric order of orderNum.
        Cursor cursor = CR.query(Columns.CONTENT_URI, Columns.columns, Columns.parentId + "=?", new String[]{id}, "CAST(" + Columns.orderNum + " AS INTEGER) asc ");//orderNum为数据库字段名
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    tmpEntity = new DeptMenuBean();
                    tmpEntity.setDeptId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.deptId))));
                    tmpEntity.setDeptName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.deptName))));
                    tmpEntity.setParentId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.parentId))));
                    tmpEntity.setParentName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.parentName))));
                    tmpEntity.setAncestorsDeptId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.ancestorsDeptId))));
                    tmpEntity.setAncestorsDeptName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.ancestorsDeptName))));
                    tmpEntity.setOrderNum(Tools.convertStringToInt(cursor.getString(cursor.getColumnIndex(Columns.orderNum))));
                    tmpEntity.setCnt(Tools.convertStringToInt(cursor.getString(cursor.getColumnIndex(Columns.cnt))));
                    tmpArrayList.add(tmpEntity);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return tmpArrayList;
    }
}
