/*
 * Reads and writes the staff contacts table through the ContentResolver, always using
 * Columns.CONTENT_URI. Writes arrive only through batchInsertData, which swaps a company's rows
 * for a new StaffInfo list in one batch. Reads run queries and map each row back to a StaffInfo
 * with buildBean. searchAll is the base for searchStaffInfoList and searchDeptMenuBeanList, which
 * filter or group its result in memory rather than in SQL. No cursor outlives a call: each query's
 * cursor is closed before the method returns.
 */
package com.mitatix.sys.db.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.torvilix.pms.contact.bean.DeptMenuBean;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.mitatix.sys.db.contacts.MyContactsColumns.Columns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * Each instance holds only the resolver taken from its Context, so instances are cheap and need no
 * cleanup call.
 */
public class MyContactsDBHelper {
	
	private static final String TAG = MyContactsDBHelper.class.getSimpleName();
	
	/**
	 * Set once in the constructor. Every method below sends its query or batch through it.
	 */
	ContentResolver CR = null;
	Context ctx;
	
	/**
	 * The Context must be non-null here, because getContentResolver is called on it at once.
	 */
	public MyContactsDBHelper(Context ctx){
		this.ctx = ctx;
		CR = ctx.getContentResolver();
	}
	
	/**
	 * 获取条数
	 * @return
	 */
	public int getTotal(String companyId) {
		// Stays 0 when the resolver returns a null cursor, so a missing provider reads as an empty
		// company.
		int size = 0;
		// Counts by fetching the matching rows with the full projection and taking getCount. A
		// null companyId is bound as the argument unchanged.
		Cursor cursor = CR.query(Columns.CONTENT_URI, Columns.columns, Columns.companyId + " = ? ", 
				new String[] { companyId }, Columns.DEFAULT_SORT_ORDER);
		if (cursor != null) {
			size = cursor.getCount();
		}
		// Closing happens after the count is read. getCount needs the cursor open.
		if (cursor != null) {
			cursor.close();
		}
		return size;
	}
	
	/**
	 * 获取在职条数
	 * @param companyId
	 * @return
	 */
	public int getOnJobTotal(String companyId) {
		// As in getTotal, 0 is returned for a null cursor or no matches.
		int size = 0;
		// status is a TEXT column and the argument is bound as the string "1". A row written with
		// status 1 is stored as "1" and matches, while any other status such as "0" does not.
		Cursor cursor = CR.query(Columns.CONTENT_URI, Columns.columns, Columns.companyId + " = ? and " + Columns.status + " = ? ",
				new String[] { companyId, "1" }, Columns.DEFAULT_SORT_ORDER);
		if (cursor != null) {
			size = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return size;
	}
	
	/**
	 * 批量插入 并且删除整个公司的数据
	 * @param companyId
	 * @param staffs
	 */
	public void batchInsertData(String companyId, ArrayList<StaffInfo> staffs){
		// A null or empty list returns at once with no delete, so the company's existing rows stay
		// in place.
		if(staffs != null && staffs.size() > 0){
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			for(StaffInfo staff: staffs){
				// A fresh ContentValues for each staff member. The keys are the Columns constants,
				// so each value lands in the column of the same name.
				ContentValues values = new ContentValues();
				values.put(Columns.userId, staff.getUserId());
				values.put(Columns.name, staff.getName());
				values.put(Columns.sex, staff.getSex());
				values.put(Columns.photo, staff.getPhoto());
				values.put(Columns.icType, staff.getIcType());
				values.put(Columns.icNum, staff.getIcNum());
				values.put(Columns.icAddress, staff.getIcAddress());
				values.put(Columns.birthday, staff.getBirthday());
				values.put(Columns.nation, staff.getNation());
				values.put(Columns.politicCountenance, staff.getPoliticCountenance());
				values.put(Columns.maritalStatus, staff.getMaritalStatus());
				values.put(Columns.fertilityStatus, staff.getFertilityStatus());
				values.put(Columns.residence, staff.getResidence());
				values.put(Columns.eduType, staff.getEduType());
				values.put(Columns.eduSchool, staff.getEduSchool());
				values.put(Columns.eduMajor, staff.getEduMajor());
				values.put(Columns.eduDate, staff.getEduDate());
				values.put(Columns.workBeginDate, staff.getWorkBeginDate());
				values.put(Columns.joinCompanyId, staff.getJoinCompanyId());
				values.put(Columns.joinCompanyName, staff.getJoinCompanyName());
				values.put(Columns.joinDeptId, staff.getJoinDeptId());
				values.put(Columns.joinDeptName, staff.getJoinDeptName());
				values.put(Columns.ancestorsDeptName, staff.getAncestorsDeptName());
				values.put(Columns.joinDate, staff.getJoinDate());
				values.put(Columns.joinAddr, staff.getJoinAddr());
				values.put(Columns.departureDate, staff.getDepartureDate());
				values.put(Columns.positiveDate, staff.getPositiveDate());
				values.put(Columns.probationPeriod, staff.getProbationPeriod());
				values.put(Columns.postName, staff.getPostName());
				values.put(Columns.postRank, staff.getPostRank());
				values.put(Columns.levelId, staff.getLevelId());
				values.put(Columns.postCategory, staff.getPostCategory());
				values.put(Columns.postLevel, staff.getPostLevel());
				values.put(Columns.staffTier, staff.getStaffTier());
				values.put(Columns.postCategoryLabel, staff.getPostCategoryLabel());
				values.put(Columns.postLevelLabel, staff.getPostLevelLabel());
				values.put(Columns.staffTierLabel, staff.getStaffTierLabel());
				values.put(Columns.contractType, staff.getContractType());
				values.put(Columns.contractBeginDate, staff.getContractBeginDate());
				values.put(Columns.contractFinalDate, staff.getContractFinalDate());
				values.put(Columns.insureAddr, staff.getInsureAddr());
				values.put(Columns.insureBegin, staff.getInsureBegin());
				values.put(Columns.insureAccount, staff.getInsureAccount());
				values.put(Columns.insureBank, staff.getInsureBank());
				values.put(Columns.insureTaxPolicy, staff.getInsureTaxPolicy());
				values.put(Columns.linkName, staff.getLinkName());
				values.put(Columns.linkPhone, staff.getLinkPhone());
				values.put(Columns.linkRelation, staff.getLinkRelation());
				values.put(Columns.photoIcFront, staff.getPhotoIcFront());
				values.put(Columns.photoIcVerso, staff.getPhotoIcVerso());
				values.put(Columns.photoDegree, staff.getPhotoDegree());
				values.put(Columns.photoEducation, staff.getPhotoEducation());
				values.put(Columns.photoFace, staff.getPhotoFace());
				values.put(Columns.account, staff.getAccount());
				values.put(Columns.code, staff.getCode());
				values.put(Columns.phonenumber, staff.getPhonenumber());
				values.put(Columns.email, staff.getEmail());
				values.put(Columns.status, staff.getStatus());
				values.put(Columns.memberId, staff.getMemberId());
				// The row is tagged with the caller's companyId, not with a value from the
				// StaffInfo. The delete below and the per-company queries all key on this.
				values.put(Columns.companyId, companyId);
				
				// withYieldAllowed(true) marks each insert as a point where the provider may yield
				// its database transaction during a long batch.
				ContentProviderOperation op = ContentProviderOperation.newInsert(Columns.CONTENT_URI)
						.withValues(values)
						.withYieldAllowed(true).build();
				ops.add(op);
			}
			// Any exception from building or applying the batch is caught and only printed, so
			// callers get no signal that the rows were not replaced.
			try {
				// Always true on this path, because the loop added one insert for each element of
				// a non-empty list.
				if (ops.size() > 0) {
					//删除公司数据
					ops.add(0, ContentProviderOperation.newDelete(Columns.CONTENT_URI)
							.withSelection(Columns.companyId + " = ? ", new String[]{companyId}).build());
					//批量插入
					MyLog.e(TAG, "batchInsertData.ops.size()========" + ops.size());
					// The delete and the inserts are sent to AUTHORITY as one batch, so the
					// company's rows are not cleared on their own before the inserts run.
					CR.applyBatch(MyContactsColumns.AUTHORITY, ops);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}			
	}
	
	/**
	 * 查询员工详情
	 * @param userId
	 * @return
	 */
	public StaffInfo searchStaffInfo(String userId){
		// Stays null when the cursor is null or no row has this userId.
		StaffInfo staffInfo = null;
		Cursor cursor =  CR.query(Columns.CONTENT_URI, Columns.columns, Columns.userId + "=?", new String[]{userId}, Columns.DEFAULT_SORT_ORDER);
		// If several rows share the userId, the loop overwrites staffInfo each time. Under the _ID
		// asc order, the last one built, with the highest _ID, is the one returned.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				 staffInfo = buildBean(cursor);
			} while (cursor.moveToNext());
		}
		
		if(cursor != null){
			cursor.close();
		}
		return staffInfo;
	}
	
	/**
	 * 查询员工详情
	 * @param memberId
	 * @return
	 */
	public StaffInfo searchStaffInfoByMemberId(String memberId){
		// Works the same as searchStaffInfo but keys on memberId. With duplicates, the row with
		// the highest _ID wins, and null is returned when there is none.
		StaffInfo staffInfo = null;
		Cursor cursor =  CR.query(Columns.CONTENT_URI, Columns.columns, Columns.memberId +"=?", new String[]{memberId}, Columns.DEFAULT_SORT_ORDER);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				staffInfo = buildBean(cursor);
			} while (cursor.moveToNext());
		}
		
		if(cursor != null){
			cursor.close();
		}
		return staffInfo;
	}
	
	/**
	 * 查询全部
	 * @param companyId
	 * @return
	 */
	public ArrayList<StaffInfo> searchAll(String companyId){
		// Never returns null: a null cursor or no matches give an empty list.
		ArrayList<StaffInfo> staffs = new ArrayList<StaffInfo>();
		// Sorted by account ascending rather than the default _ID order. Since the column is TEXT,
		// this is a string order, so "10" sorts before "9".
		Cursor cursor =  CR.query(Columns.CONTENT_URI, Columns.columns, 
				Columns.companyId + " = ? ", new String[] { companyId }, MyContactsColumns.Columns.account + " asc ");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				StaffInfo staff = buildBean(cursor);
				staffs.add(staff);
			} while (cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
		}
		return staffs;
	}
	
	/**
	 * 查询联系人 deptId,searchKey过滤
	 * @param companyId
	 * @param deptId
	 * @param searchKey
	 * @return
	 */
	public ArrayList<StaffInfo> searchStaffInfoList(String companyId, String deptId, String searchKey, String status){
		// Each of deptId, status and searchKey is skipped as a filter when it is null or empty.
		// Non-empty ones must all match.
		MyLog.e(TAG, "searchStaffInfoList.deptId="+deptId+";searchKey="+searchKey+";status="+status);
		ArrayList<StaffInfo> staffs = new ArrayList<StaffInfo>();
		// Loads the whole company with searchAll, then filters it here. The result keeps
		// searchAll's account order.
		ArrayList<StaffInfo> sourceStaffs = searchAll(companyId);
		if(sourceStaffs != null && sourceStaffs.size() > 0){
			for(StaffInfo staff: sourceStaffs){
				MyLog.e(TAG, "staff.getStatus()=" + staff.getStatus());
				// deptId must equal joinDeptId exactly. status is compared with getStatus() turned
				// into a string, so "1" matches a status of 1. searchKey is a case-sensitive
				// substring of either name or account. For example, searchKey "an" matches the
				// name "Jean" but not "AN".
				if((TextUtils.isEmpty(deptId) || deptId.equals(staff.getJoinDeptId())) 
						&& (TextUtils.isEmpty(status) || status.equals(staff.getStatus() + "")) //status 为空 不过滤
						&& (TextUtils.isEmpty(searchKey) || staff.getName().contains(searchKey) || staff.getAccount().contains(searchKey))){ //searchKey 为空 不过滤
					staffs.add(staff);
				}
			}			
		}
		return staffs;
	}
	
	/**
	 * 获取部门列表
	 * @param companyId
	 * @return
	 */
	public ArrayList<DeptMenuBean> searchDeptMenuBeanList(String companyId){
		// Returns one entry per non-empty department id plus a leading "全部" entry. Order is not by
		// name: after index 0, entries come in HashMap iteration order.
		ArrayList<DeptMenuBean> menus = new ArrayList<DeptMenuBean>();
		// Keyed by joinDeptId. null and "" are distinct keys, so staff with either value form
		// separate groups.
		Map<String, DeptMenuBean> map = new HashMap<String, DeptMenuBean>();
		
		ArrayList<StaffInfo> sourceStaffs = searchAll(companyId);
		if(sourceStaffs != null && sourceStaffs.size() > 0){
			for(StaffInfo staff: sourceStaffs){
				String deptId = staff.getJoinDeptId();
				String deptName = staff.getJoinDeptName();
				// Counts staff per department. The first staff member seen for an id fixes that
				// group's name, so a later staff member with a different joinDeptName for the same
				// id does not change it.
				if(map.containsKey(deptId)){
					DeptMenuBean bean = map.get(deptId);
					int cnt = bean.getCnt();
					bean.setCnt(cnt + 1);
					map.put(deptId, bean);
				}else{
					DeptMenuBean bean;
					// A group with an empty id is given the "全部" name when it is created. Groups
					// with a null id get this name too, but in the total and index-0 steps below
					// only the "" group is ever looked up.
					if(TextUtils.isEmpty(deptId)){//全部
						deptName = "全部";
					}
					bean = new DeptMenuBean();
					bean.setDeptId(deptId);
					bean.setDeptName(deptName);
					bean.setCnt(1);
					map.put(deptId, bean);
				}
			}			
		}
		
		// total sums only groups with a non-empty id, so staff with no department are left out.
		// For example, d1 with 2 staff, d2 with 1, and one staff with deptId "" give a total of 3,
		// not 4.
		int total = 0;
		for(DeptMenuBean bean: map.values()){
			if(!TextUtils.isEmpty(bean.getDeptId())){ //排除 全部
				total = total + bean.getCnt();
				menus.add(bean);
			}
		}
		
		//全部
		String deptId = "";
		DeptMenuBean bean = new DeptMenuBean();
		// Reuses the "" group's bean if one exists, but its count is then replaced by total. So
		// the index-0 entry always carries the sum of the named departments.
		if(map.containsKey(deptId)){
			bean = map.get(deptId);
		}
		bean.setDeptId(deptId);
		bean.setDeptName("全部");
		bean.setCnt(total);
		// Added at index 0 even when the company has no staff, so the list always holds at least
		// this entry, with a count of 0.
		menus.add(0, bean);
		
		return menus;
	}
	
	/**
	 * Expects a cursor already placed on a row and queried with Columns.columns, since each field
	 * is found by name through getColumnIndex. _ID and companyId are not copied into the bean.
	 */
	public StaffInfo buildBean(Cursor cursor){
		StaffInfo staffInfo = new StaffInfo();
		staffInfo.setUserId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.userId))));
		staffInfo.setName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.name))));
		staffInfo.setSex(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.sex))));
		staffInfo.setPhoto(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.photo))));
		staffInfo.setIcType(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.icType))));
		staffInfo.setIcNum(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.icNum))));
		staffInfo.setIcAddress(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.icAddress))));
		staffInfo.setBirthday(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.birthday))));
		staffInfo.setNation(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.nation))));
		staffInfo.setPoliticCountenance(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.politicCountenance))));
		staffInfo.setMaritalStatus(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.maritalStatus))));
		staffInfo.setFertilityStatus(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.fertilityStatus))));
		staffInfo.setResidence(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.residence))));
		staffInfo.setEduType(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.eduType))));
		staffInfo.setEduSchool(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.eduSchool))));
		staffInfo.setEduMajor(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.eduMajor))));
		staffInfo.setEduDate(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.eduDate))));
		staffInfo.setWorkBeginDate(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.workBeginDate))));
		staffInfo.setJoinCompanyId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.joinCompanyId))));
		staffInfo.setJoinCompanyName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.joinCompanyName))));
		staffInfo.setJoinDeptId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.joinDeptId))));
		staffInfo.setJoinDeptName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.joinDeptName))));
		staffInfo.setAncestorsDeptName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.ancestorsDeptName))));
		staffInfo.setJoinDate(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.joinDate))));
		staffInfo.setJoinAddr(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.joinAddr))));
		staffInfo.setDepartureDate(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.departureDate))));
		staffInfo.setPositiveDate(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.positiveDate))));
		staffInfo.setProbationPeriod(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.probationPeriod))));
		staffInfo.setPostName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.postName))));
		staffInfo.setPostRank(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.postRank))));
		staffInfo.setLevelId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.levelId))));
		staffInfo.setPostCategory(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.postCategory))));
		staffInfo.setPostLevel(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.postLevel))));
		staffInfo.setStaffTier(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.staffTier))));
		staffInfo.setPostCategoryLabel(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.postCategoryLabel))));
		staffInfo.setPostLevelLabel(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.postLevelLabel))));
		staffInfo.setStaffTierLabel(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.staffTierLabel))));
		staffInfo.setContractType(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.contractType))));
		staffInfo.setContractBeginDate(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.contractBeginDate))));
		staffInfo.setContractFinalDate(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.contractFinalDate))));
		staffInfo.setInsureAddr(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.insureAddr))));
		staffInfo.setInsureBegin(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.insureBegin))));
		staffInfo.setInsureAccount(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.insureAccount))));
		staffInfo.setInsureBank(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.insureBank))));
		staffInfo.setInsureTaxPolicy(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.insureTaxPolicy))));
		staffInfo.setLinkName(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.linkName))));
		staffInfo.setLinkPhone(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.linkPhone))));
		staffInfo.setLinkRelation(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.linkRelation))));
		staffInfo.setPhotoIcFront(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.photoIcFront))));
		staffInfo.setPhotoIcVerso(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.photoIcVerso))));
		staffInfo.setPhotoDegree(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.photoDegree))));
		staffInfo.setPhotoEducation(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.photoEducation))));
		staffInfo.setPhotoFace(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.photoFace))));
		staffInfo.setAccount(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.account))));
		staffInfo.setCode(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.code))));
		staffInfo.setPhonenumber(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.phonenumber))));
		staffInfo.setEmail(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.email))));
		// Unlike the other fields, status is read with getInt rather than through
		// Tools.convertObject. The text "1" stored in the column becomes the int 1.
		staffInfo.setStatus(cursor.getInt(cursor.getColumnIndex(Columns.status)));
		staffInfo.setMemberId(Tools.convertObject(cursor.getString(cursor.getColumnIndex(Columns.memberId))));
		return staffInfo;
	}
	
}
