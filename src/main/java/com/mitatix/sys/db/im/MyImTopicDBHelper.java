/*
 * Reads and writes topic rows through the ContentResolver against the topic provider's table URI.
 * Every lookup is scoped to an owner and, except in deletion, to a company id. A topic is
 * identified by the triple of owner, topicCode and companyId. batchInsertData and insertEntity
 * look that triple up with searchEntity and then insert a new row or update the matching ones, so
 * saving the same triple again updates instead of adding a row. Each lookup and the write that
 * follows it are separate provider calls, not one atomic step.
 */
package com.mitatix.sys.db.im;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.torvilix.pms.im.bean.ImTopicBean;
import com.mitatix.sys.db.im.MyImTopicColumns.Columns;

import java.util.ArrayList;

import org.mitatix.utils.tools.Tools;

public class MyImTopicDBHelper {
    private static final String TAG = MyImTopicDBHelper.class.getSimpleName();
    
    Context ctx;
    /**
     * Resolver used for every provider call, taken once from the context passed to the
     * constructor.
     */
    ContentResolver CR;
    
    public MyImTopicDBHelper(Context ctx){
    	this.ctx=ctx;
    	this.CR=ctx.getContentResolver();
    }
    
    public int getTotal(String cpyId,String userId) {
    	// An empty or null user id returns zero without querying.
    	if(TextUtils.isEmpty(userId)){
        	return 0;
        }
    	int total = 0;
		String where = Columns.owner + " = ? and "+Columns.companyId + " = ? ";
		String[] whereArgs = new String[]{userId,cpyId};
        // Counts by fetching the full default projection and reading the cursor's row count; a
        // null cursor, which the provider returns when its query fails, gives 0.
        Cursor cur = CR.query(Columns.CONTENT_URI, Columns.columns, where, whereArgs, Columns.DEFAULT_SORT_ORDER);
        if (cur != null) {
        	total = cur.getCount();
        }
        if (cur != null)
            cur.close();
        return total;
    }
    
    public ArrayList<ImTopicBean> searchAll(String cpyId,String userId) {
        ArrayList<ImTopicBean> data = new ArrayList<ImTopicBean>();
        if(TextUtils.isEmpty(userId)){
        	return data;
        }
    	ImTopicBean entity = null;
		String where = Columns.owner + " = ? and "+Columns.companyId + " = ? ";
		String[] whereArgs = new String[]{userId,cpyId};
        // Most recent first by lastMsgTime. The values are text, so the order is chronological
        // only when all times share one fixed-width format; for example, "9" sorts above "10" in
        // this descending order.
        Cursor cur = CR.query(Columns.CONTENT_URI, Columns.columns, where, whereArgs, Columns.lastMsgTime+" COLLATE LOCALIZED desc "); 
        if (cur != null && cur.moveToFirst()) {
            do {
            	entity = buildBean(cur);
            	data.add(entity);
            } while (cur.moveToNext());
        }
        if (cur != null)
            cur.close();
        return data;
    }

    public ImTopicBean searchEntity(String cpyId,String userId,String typeId) {
    	if(TextUtils.isEmpty(userId)){
        	return null;
        }
        if(TextUtils.isEmpty(typeId)){
        	return null;
        }
        ImTopicBean entity = null;
		String where = Columns.owner + " = ?  and "+Columns.topicCode + " = ?  and "+Columns.companyId + " = ? ";
		String[] whereArgs = new String[]{userId,typeId,cpyId};
        Cursor cur = CR.query(Columns.CONTENT_URI, Columns.columns, where, whereArgs, Columns.DEFAULT_SORT_ORDER);
        // Walks all matching rows and keeps the last one; under the ascending _id order that is
        // the most recently inserted row for the triple. The result is null when no row matches or
        // when userId or typeId is empty.
        if (cur != null && cur.moveToFirst()) {
            do {
            	entity = buildBean(cur);
            } while (cur.moveToNext());
        }
        if (cur != null)
            cur.close();
        return entity;
    }
    
    public ArrayList<ImTopicBean> searchList(String cpyId, String userId, String keyword) {
        ArrayList<ImTopicBean> data = new ArrayList<ImTopicBean>();
        // An empty user id or keyword returns an empty list rather than all topics.
        if(!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(keyword)){
	        ImTopicBean entity = null;
			String where = Columns.owner + " = ?  and "+Columns.companyId + " = ?  and "+Columns.topicName + " like ? ";
			// Wraps the keyword for a substring match on topicName. Any % or _ in the keyword acts
			// as a LIKE wildcard, and SQLite's LIKE ignores case for ASCII letters, so "ab"
			// matches "xABy".
			String[] whereArgs = new String[]{userId,cpyId,"%"+keyword+"%"};
	        Cursor cur = CR.query(Columns.CONTENT_URI, Columns.columns, where, whereArgs, Columns.lastMsgTime+" COLLATE LOCALIZED desc "); 
	        if (cur != null && cur.moveToFirst()) {
	            do {
	            	entity = buildBean(cur);
	            	data.add(entity);
	            } while (cur.moveToNext());
	        }
	        if (cur != null)
	            cur.close();
        }
        return data;
    }   
    
    public void batchInsertData(String cpyId,ArrayList<ImTopicBean> datas) {
        // A null or empty list does nothing.
        if (datas == null || datas.size() == 0) {
        } else {
            ImTopicBean temp= null;
            for (ImTopicBean entity : datas) {
            	// Chooses insert or update by looking up the entity's triple; insertEntity repeats
            	// this lookup, so each new entity costs two queries.
            	temp = searchEntity(cpyId,entity.getOwner(),entity.getTopicCode());
            	if(temp==null){
            		insertEntity(cpyId,entity);
            	}else {
            		updateEntity(cpyId,entity);
            	}
            }
        }
    }
    
    public void insertEntity(String cpyId,ImTopicBean entity) {
        if (entity == null)
            return;
        // Turns the insert into an update when the triple already exists.
        ImTopicBean temp= searchEntity(cpyId,entity.getOwner(),entity.getTopicCode());
        if(temp!=null){
        	updateEntity(cpyId,entity);
        	return ;
        }
        ContentValues values = new ContentValues();
        values.put(Columns.topicCode, entity.getTopicCode());
        values.put(Columns.topicName, entity.getTopicName());
        values.put(Columns.topicType, entity.getTopicType());
        // Empty content is left out, so a new row keeps lastMsgContent NULL, and in updateEntity
        // the stored content stays unchanged.
        if(!TextUtils.isEmpty(entity.getLastMsgContent())){
        	values.put(Columns.lastMsgContent, entity.getLastMsgContent());
        }
        values.put(Columns.lastMsgTime, entity.getLastMsgTime());
        values.put(Columns.owner, entity.getOwner());
        // The company id comes from the argument, not from the bean.
        values.put(Columns.companyId, cpyId);

        try {
        	CR.insert(Columns.CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateEntity(String cpyId,ImTopicBean entity) {
        if (entity == null)
            return;
        ContentValues values = new ContentValues();
        values.put(Columns.topicCode, entity.getTopicCode());
        values.put(Columns.topicName, entity.getTopicName());
        values.put(Columns.topicType, entity.getTopicType());
        if(!TextUtils.isEmpty(entity.getLastMsgContent())){
        	values.put(Columns.lastMsgContent, entity.getLastMsgContent());
        }
        values.put(Columns.lastMsgTime, entity.getLastMsgTime());
        values.put(Columns.owner, entity.getOwner());
        values.put(Columns.companyId, cpyId);
        try {
			// Matches every row with the same triple and rewrites all supplied columns, writing
			// the key columns back with their unchanged values. When no row matches, nothing is
			// touched and no notification is sent.
			String where = Columns.owner + " = ?  and "+Columns.topicCode + " = ?  and "+Columns.companyId + " = ? ";
			String[] whereArgs = new String[]{entity.getOwner(),entity.getTopicCode(),cpyId};
			CR.update(Columns.CONTENT_URI, values, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
     

	public void deleteEntity(String ownerId,String typeId) {
        // An empty topic code returns without deleting.
        if (TextUtils.isEmpty(typeId))
            return;
        try {
			// Matches on owner and topic code only, so the topic is removed under every company
			// id.
			String where = Columns.owner + " = ? and "+Columns.topicCode + " = ? ";
			String[] whereArgs = new String[]{ownerId,typeId};
            CR.delete(Columns.CONTENT_URI, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads the cursor's current row by column name, so the cursor must include every column named
     * here, as Columns.columns does. The caller positions the cursor and closes it.
     */
    public ImTopicBean buildBean(Cursor cur) {
        ImTopicBean temp = new ImTopicBean();		
        temp.setTopicCode(Tools.convertObject(cur.getString(cur.getColumnIndex(Columns.topicCode))));
        temp.setTopicName(Tools.convertObject(cur.getString(cur.getColumnIndex(Columns.topicName))));
        temp.setTopicType(Tools.convertObject(cur.getString(cur.getColumnIndex(Columns.topicType))));
        temp.setLastMsgContent(Tools.convertObject(cur.getString(cur.getColumnIndex(Columns.lastMsgContent))));
        temp.setLastMsgTime(Tools.convertObject(cur.getString(cur.getColumnIndex(Columns.lastMsgTime))));
        temp.setOwner(Tools.convertObject(cur.getString(cur.getColumnIndex(Columns.owner))));
        // companyId is taken from the stored row.
        temp.setCompanyId(Tools.convertObject(cur.getString(cur.getColumnIndex(Columns.companyId))));
        return temp;
    }    
}
