/*
 * Reads and writes cached IM groups through the ContentResolver at the group content URI, so every
 * call is served by the group provider rather than by SQLite directly. Every query and write is
 * scoped to one companyId. Reads turn each cursor row into an ImGroupOrganize through buildBean,
 * and writes flatten the bean into ContentValues. insertOrUpdateEntity looks the group up with
 * searchEntity first, then either updates the matching rows or inserts one, so writes made only
 * through it keep one row per company and group id.
 */
package com.mitatix.sys.db.im;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.torvilix.pms.im.bean.ImGroupOrganize;

import java.util.ArrayList;

import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.Tools;

public class MyImGroupDBHelper {
	private static final String TAG = MyImGroupDBHelper.class.getSimpleName();
	Context ctx;
	ContentResolver CR;

	public MyImGroupDBHelper(Context ctx) {
		this.ctx = ctx;
		this.CR = ctx.getContentResolver();
	}

	/**
	 * Gets the count by running a full-projection query for the company and reading the cursor's
	 * row count; the provider returns null when its query throws, and that case yields 0.
	 */
	public int getTotal(String companyId) {
		int count = 0;
		Cursor cursor = null;
		cursor = CR.query(MyImGroupColumns.Columns.CONTENT_URI, 
				MyImGroupColumns.Columns.columns,
				MyImGroupColumns.Columns.companyId + "="
						+ " ? ", new String[] { companyId }, 
				MyImGroupColumns.Columns.DEFAULT_SORT_ORDER);
		if (cursor != null) {
			count = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * 本地查询公司下的全部群组，按创建时间倒序
	 */
	public ArrayList<ImGroupOrganize> searchAll(String companyId) {
		// Always returns a list, empty when nothing matches or the cursor is null.
		ArrayList<ImGroupOrganize> list = new ArrayList<ImGroupOrganize>();
		Cursor cursor = null;
		cursor = CR.query(MyImGroupColumns.Columns.CONTENT_URI, 
				MyImGroupColumns.Columns.columns,
				MyImGroupColumns.Columns.companyId+ "="+ " ? ", 
				new String[] { companyId},
				MyImGroupColumns.Columns.createTime + " desc "
		);
		// moveToFirst is false on an empty cursor, which skips the loop.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ImGroupOrganize entity = buildBean(cursor);
				list.add(entity);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return list;
	}
	
	/**
	 * 本地查询单个群组
	 */
	public ImGroupOrganize searchEntity(String companyId,String id) {
		ImGroupOrganize entity = null;
		Cursor cursor = null;
		
		cursor = CR.query(MyImGroupColumns.Columns.CONTENT_URI, 
				MyImGroupColumns.Columns.columns,
				MyImGroupColumns.Columns.companyId+ "="
						+ " ?  and "+MyImGroupColumns.Columns.groupId+ "="
						+ " ? ", 
				new String[] { companyId,id },
				MyImGroupColumns.Columns.DEFAULT_SORT_ORDER
		);
		// Each row overwrites entity, so if several rows share the company and group id the last
		// one in ascending _id order wins; null when none match.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				entity = buildBean(cursor);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return entity;
	}
	/**
	 * 按群组名称模糊查询公司下的群组
	 */
	public ArrayList<ImGroupOrganize> searchList(String companyId,String searchTxt) {
		ArrayList<ImGroupOrganize> list = new ArrayList<ImGroupOrganize>();
		Cursor cursor = null;
		// The text is bound as an argument wrapped in % on both sides, so searchTxt "dev" becomes
		// "%dev%" and matches a group named "Web dev team".
		String where = MyImGroupColumns.Columns.companyId + "="+ " ?  and "+MyImGroupColumns.Columns.groupName+" like"
				+ " ? ";
		
		cursor = CR.query(MyImGroupColumns.Columns.CONTENT_URI, 
				MyImGroupColumns.Columns.columns, where, 
				new String[] { companyId,"%"+searchTxt+"%" },
				MyImGroupColumns.Columns.DEFAULT_SORT_ORDER
		);
				
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ImGroupOrganize entity = buildBean(cursor);
				list.add(entity);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 更新或插入本地数据
	 */
	public void insertOrUpdateEntity(String companyId,ImGroupOrganize entity) {
		// A null entity is ignored without any write.
		if (entity == null) {
			return;
		}
		// The lookup decides update versus insert; the lookup and the write that follows are
		// separate provider calls.
		ImGroupOrganize temp = searchEntity(companyId,entity.getId());
		if(temp!=null){
			updateEntity(companyId,entity);
		}else{
			try {
				ContentValues values = new ContentValues();
				values.put(MyImGroupColumns.Columns.groupId, entity.getId());
				values.put(MyImGroupColumns.Columns.groupName, entity.getGroupName());
				values.put(MyImGroupColumns.Columns.groupIntro, entity.getGroupIntro());
				values.put(MyImGroupColumns.Columns.groupAvatar, entity.getGroupAvatar());
				values.put(MyImGroupColumns.Columns.groupState, entity.getGroupState());
				values.put(MyImGroupColumns.Columns.createBy, entity.getCreateBy());
				// Written with the same DateTool pattern that buildBean parses with, so both sides
				// must keep using the same constant for the value to round-trip.
				values.put(MyImGroupColumns.Columns.createTime, 
						DateTool.dateToStr(DateTool.YYYY_MM_DD_HH_MM_SS, entity.getCreateTime()));
				// companyId is taken from the argument, not from the bean.
				values.put(MyImGroupColumns.Columns.companyId, companyId);
				CR.insert(MyImGroupColumns.Columns.CONTENT_URI, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新本地数据
	 */
	public void updateEntity(String companyId,ImGroupOrganize entity) {
		if(entity==null){
			return;
		}
		try {
			ContentValues values = new ContentValues();
			values.put(MyImGroupColumns.Columns.groupId, entity.getId());
			values.put(MyImGroupColumns.Columns.groupName, entity.getGroupName());
			values.put(MyImGroupColumns.Columns.groupIntro, entity.getGroupIntro());
			values.put(MyImGroupColumns.Columns.groupAvatar, entity.getGroupAvatar());
			values.put(MyImGroupColumns.Columns.groupState, entity.getGroupState());
			values.put(MyImGroupColumns.Columns.createBy, entity.getCreateBy());
			values.put(MyImGroupColumns.Columns.createTime, DateTool.dateToStr(DateTool.YYYY_MM_DD_HH_MM_SS, entity.getCreateTime()));
			values.put(MyImGroupColumns.Columns.companyId, companyId);
			
			// Matches on group id and company, so every row with that pair is rewritten; when none
			// exists nothing is updated and nothing is inserted.
			CR.update(MyImGroupColumns.Columns.CONTENT_URI, values, 
					MyImGroupColumns.Columns.groupId+" = ? "+" and "+MyImGroupColumns.Columns.companyId+" = ? ",new String[]{entity.getId(),companyId});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	/**
	 * 从游标中取值
	 */
	public ImGroupOrganize buildBean(Cursor cursor) {
		// Expects the cursor already positioned on a row; each field is looked up by column name,
		// so the query's projection must contain all these columns.
		ImGroupOrganize temp = new ImGroupOrganize();
		temp.setId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(MyImGroupColumns.Columns.groupId))));
		temp.setGroupName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(MyImGroupColumns.Columns.groupName))));
		temp.setGroupIntro(Tools.convertObject(cursor.getString(cursor.getColumnIndex(MyImGroupColumns.Columns.groupIntro))));
		temp.setGroupAvatar(Tools.convertObject(cursor.getString(cursor.getColumnIndex(MyImGroupColumns.Columns.groupAvatar))));
		temp.setGroupState(Tools.convertObject(cursor.getString(cursor.getColumnIndex(MyImGroupColumns.Columns.groupState))));
		temp.setCreateBy(Tools.convertObject(cursor.getString(cursor.getColumnIndex(MyImGroupColumns.Columns.createBy))));
		String createTime = Tools.convertObject(cursor.getString(cursor.getColumnIndex(MyImGroupColumns.Columns.createTime)));
		// createTime is parsed back with the same pattern used when the row was written.
		temp.setCreateTime(DateTool.strToDate(DateTool.YYYY_MM_DD_HH_MM_SS, createTime));

		return temp;
	}
}
