/*
 * Fills the regions provider from a bundled text file and reads rows back through the
 * ContentResolver, never through a direct database handle. initData turns each comma-separated
 * line into an insert operation and submits them all as one batch. getTotal counts the stored
 * rows, and searchRegions returns the children of a parent id as Regions beans.
 */
package com.mitatix.sys.db.regions;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mitatix.sys.db.regions.bean.Regions;

import java.util.ArrayList;

import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.file.TextFile;

public class MyRegionsDBHelper {
    private static final String TAG = MyRegionsDBHelper.class.getSimpleName();

    /**
     * Taken from the context once, in the constructor, and used by every method.
     */
    ContentResolver CR;
    Context ctx;
    public MyRegionsDBHelper(Context aContext){
        this.ctx = aContext;
        this.CR = ctx.getContentResolver();
    }


    public void initData(){
        MyLog.e(TAG,"initData==========================");
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // If the file yields no lines, ops stays empty and no batch is sent. Nothing checks for
        // existing rows, so a second call stores each line again.
        TextFile tf = new TextFile(ctx,"es_regions.txt");
        ArrayList<String> data = tf.getAlreadyReader();
        if(data!=null&&data.size()>0){
            MyLog.e(TAG,"tf.getAlreadyReader.size()=========================="+data.size());
            for(String line:data){
                // region_id,p_region_id,name,region_grade
                String ary[] = line.split(",");
                ContentValues cv = new ContentValues();

                cv.put(MyRegionsColumns.Columns.region_id,ary[0]);
                cv.put(MyRegionsColumns.Columns.p_region_id,ary[1]);
                cv.put(MyRegionsColumns.Columns.name,ary[2]);
                cv.put(MyRegionsColumns.Columns.region_grade,ary[3]);

                ops.add(ContentProviderOperation.newInsert(MyRegionsColumns.Columns.CONTENT_URI)
                        .withValues(cv)
                        .withYieldAllowed(true)
                        .build());

            }
        }


        // Every insert goes into a single applyBatch call. The provider runs that call in one
        // transaction, so one failing row rolls back all of them, and the exception is only
        // printed here.
        try {
            if(ops.size()>0){
                MyLog.e(TAG,"initData.ops.size()="+ops.size());
                CR.applyBatch(MyRegionsColumns.AUTHORITY, ops);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rows by running a full query and reading the cursor size. The sort order has no
     * effect on the count. It returns 0 when the provider returns a null cursor, which it does
     * after any failure.
     */
    public int getTotal(){
        Cursor cursor = CR.query(MyRegionsColumns.Columns.CONTENT_URI,
                MyRegionsColumns.Columns.columns,
                null,
                null,
                MyRegionsColumns.Columns.name + " asc ");
        int total = 0;
        if(cursor!=null){
            total = cursor.getCount();
        }

        if(cursor!=null){
            cursor.close();
        }

        return total;
    }

    /**
     * Returns the rows whose p_region_id equals the argument, ordered by _id ascending. The list
     * is empty when nothing matches or when the query fails and returns null.
     */
    public ArrayList<Regions> searchRegions(String p_region_id){
        ArrayList<Regions> ret = new ArrayList<>();

        Cursor cursor = CR.query(MyRegionsColumns.Columns.CONTENT_URI,
                MyRegionsColumns.Columns.columns,
                MyRegionsColumns.Columns.p_region_id+"=?",
                new String[]{p_region_id},
                MyRegionsColumns.Columns.DEFAULT_SORT_ORDER);

        if(cursor!=null&&cursor.moveToFirst()){
            do{
                Regions regions = new Regions();
                // Columns are looked up by name, so a change to the projection's order does not
                // break this mapping.
                regions.setRegion_id(cursor.getString(cursor.getColumnIndex(MyRegionsColumns.Columns.region_id)));
                regions.setP_region_id(cursor.getString(cursor.getColumnIndex(MyRegionsColumns.Columns.p_region_id)));
                regions.setRegion_grade(cursor.getString(cursor.getColumnIndex(MyRegionsColumns.Columns.region_grade)));
                regions.setName(cursor.getString(cursor.getColumnIndex(MyRegionsColumns.Columns.name)));

                ret.add(regions);
            }while(cursor.moveToNext());
        }

        if(cursor!=null){
            cursor.close();
        }
        return ret;
    }
}
