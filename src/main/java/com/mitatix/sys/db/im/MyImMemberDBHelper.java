/*
 * Caches IM group members through the ContentResolver at the member content URI, identifying each
 * member by its groupId and memberId pair. Queries map each row to an ImGroupMember through
 * buildBean and come back sorted by member type, then name; searchList also leaves out members
 * whose state is the exit code. insertEntity looks the pair up with searchEntity, then updates the
 * existing rows or inserts a new one, and batchUpdateData repeats that for each member in a list.
 */
package com.mitatix.sys.db.im;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.torvilix.pms.im.bean.ImGroupMember;
import com.torvilix.pms.im.config.ImMemberStateEnum;

import java.util.ArrayList;

import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class MyImMemberDBHelper {
	private static final String TAG = MyImMemberDBHelper.class.getSimpleName();
	Context ctx;
	ContentResolver CR;

	public MyImMemberDBHelper(Context ctx) {
		this.ctx = ctx;
		this.CR = ctx.getContentResolver();
	}

	/**
	 * Counts every member row across all groups, since no selection is passed; a null cursor gives
	 * 0.
	 */
	public int getTotal() {
		int count = 0;
		Cursor cursor = CR.query(
				MyImMemberColumns.Columns.CONTENT_URI, MyImMemberColumns.Columns.columns,
				null,null,
				MyImMemberColumns.Columns.DEFAULT_SORT_ORDER
		);
		if (cursor != null) {
			count = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return count;
	}

	/**
	 * 本地查询群组的全部成员
	 */
	public ArrayList<ImGroupMember> searchAll(String groupId) 
	{
		ArrayList<ImGroupMember> list = new ArrayList<ImGroupMember>();
		// Returns members in every state, including those who have exited; searchList is the
		// filtered variant.
		String where = MyImMemberColumns.Columns.groupId + "="+ " ? ";
		Cursor cursor = null;
		cursor = CR.query(MyImMemberColumns.Columns.CONTENT_URI, 
				MyImMemberColumns.Columns.columns,
				where, new String[] { groupId },
				MyImMemberColumns.Columns.DEFAULT_SORT_ORDER
		);
		// An empty or null cursor leaves the returned list empty rather than null.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ImGroupMember entity = buildBean(cursor);
				list.add(entity);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	/**
	 * 本地查询群组中的单个成员
	 */
	public ImGroupMember searchEntity(String groupId,String id) 
	{
		ImGroupMember entity = null;
		Cursor cursor = null;
		cursor = CR.query(MyImMemberColumns.Columns.CONTENT_URI, 
				MyImMemberColumns.Columns.columns,
				MyImMemberColumns.Columns.groupId+ "="+ " ? and "+
				MyImMemberColumns.Columns.memberId + "="+ " ? "
				, new String[] { groupId,id },
				MyImMemberColumns.Columns.DEFAULT_SORT_ORDER
		);
		// If the pair appears in several rows, each overwrites entity and the last row in sort
		// order wins; null when none match.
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
	 * 本地查询群组中未退出的成员
	 */
	public ArrayList<ImGroupMember> searchList(String groupId) {
		ArrayList<ImGroupMember> list = new ArrayList<ImGroupMember>();
		Cursor cursor = null;
		String where = MyImMemberColumns.Columns.groupId + "="+ " ? ";
		
		cursor = CR.query(MyImMemberColumns.Columns.CONTENT_URI, 
				MyImMemberColumns.Columns.columns, where, 
				new String[] { groupId },
				MyImMemberColumns.Columns.DEFAULT_SORT_ORDER
		);
				
		// All of the group's rows are loaded and the exit filter is applied here in Java, not in
		// the SQL selection.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ImGroupMember entity = buildBean(cursor);
				// Logs each member's name and state at error level for every row read.
				MyLog.e(TAG, entity.getMemberName()+"的状态====================："+entity.getMemberState());
				// A row is kept only when its state string differs from the exit code of
				// ImMemberStateEnum; any other state, such as a normal member, is returned.
				if(!entity.getMemberState().equals(ImMemberStateEnum.exit.getCode())){
					list.add(entity);
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 批量更新本地群成员信息
	 */
	public void batchUpdateData(String groupId,ArrayList<ImGroupMember> list){
		if(list!=null && list.size()>0){
			for(ImGroupMember entity:list){
				insertEntity(entity);
			}
		}
	}

	/**
	 * 更新或插入本地数据
	 */
	public void insertEntity(ImGroupMember entity) {
		if (entity == null) {
			return;
		}
		// The lookup key comes from the bean itself, so a member whose groupId or memberId changed
		// is treated as a new row.
		String groupId = entity.getGroupId();
		String memberId = entity.getMemberId();
		ImGroupMember temp = searchEntity(groupId,memberId);
		if(temp!=null){
			updateEntity(entity);
		}else{
			ContentValues values = new ContentValues();
			values.put(MyImMemberColumns.Columns.groupId, entity.getGroupId());
			values.put(MyImMemberColumns.Columns.memberId, entity.getMemberId());
			values.put(MyImMemberColumns.Columns.memberIntro, entity.getMemberIntro());
			values.put(MyImMemberColumns.Columns.memberType, entity.getMemberType());
			values.put(MyImMemberColumns.Columns.memberState, entity.getMemberState());
			values.put(MyImMemberColumns.Columns.memberName, entity.getMemberName());
			values.put(MyImMemberColumns.Columns.memberAvatar, entity.getMemberAvatar());
			// Only the insert is guarded; an exception from the preceding lookup reaches the
			// caller.
			try {
				CR.insert(MyImMemberColumns.Columns.CONTENT_URI, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * 更新本地数据
	 */
	public void updateEntity(ImGroupMember entity) {
		if(entity == null){
			return;
		}
		ContentValues values = new ContentValues();
		values.put(MyImMemberColumns.Columns.groupId, entity.getGroupId());
		values.put(MyImMemberColumns.Columns.memberId, entity.getMemberId());
		values.put(MyImMemberColumns.Columns.memberIntro, entity.getMemberIntro());
		values.put(MyImMemberColumns.Columns.memberType, entity.getMemberType());
		values.put(MyImMemberColumns.Columns.memberState, entity.getMemberState());
		values.put(MyImMemberColumns.Columns.memberName, entity.getMemberName());
		values.put(MyImMemberColumns.Columns.memberAvatar, entity.getMemberAvatar());
		
		try {
			// Rewrites every row with the bean's groupId and memberId; when no row has that pair,
			// nothing is changed and nothing is inserted.
			CR.update(MyImMemberColumns.Columns.CONTENT_URI, values, 
					MyImMemberColumns.Columns.groupId+" = ? and "+
					MyImMemberColumns.Columns.memberId+" = ? ",
					new String[]{entity.getGroupId(),entity.getMemberId()}
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	/**
	 * 从游标中取值
	 */
	public ImGroupMember buildBean(Cursor cursor) {
		// Expects a cursor positioned on a row and finds each column by name; _id is in the
		// projection but is not copied into the bean.
		ImGroupMember temp = new ImGroupMember();
		temp.setGroupId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(MyImMemberColumns.Columns.groupId))));
		temp.setMemberId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(MyImMemberColumns.Columns.memberId))));
		temp.setMemberIntro(Tools.convertObject(cursor.getString(cursor.getColumnIndex(MyImMemberColumns.Columns.memberIntro))));
		temp.setMemberType(Tools.convertObject(cursor.getString(cursor.getColumnIndex(MyImMemberColumns.Columns.memberType))));
		temp.setMemberState(Tools.convertObject(cursor.getString(cursor.getColumnIndex(MyImMemberColumns.Columns.memberState))));
		temp.setMemberName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(MyImMemberColumns.Columns.memberName))));
		temp.setMemberAvatar(Tools.convertObject(cursor.getString(cursor.getColumnIndex(MyImMemberColumns.Columns.memberAvatar))));
		return temp;
	}
}
