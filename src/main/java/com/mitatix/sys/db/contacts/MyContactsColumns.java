/*
 * Defines the schema of the staff contacts table and the content URI through which the helper
 * reaches it. The nested Columns type holds the table name, each column name, a projection listing
 * them, and the CREATE and DROP statements. The same constant strings serve as SQL column names,
 * ContentValues keys and cursor lookup names. Adding a column therefore means adding a constant
 * here, adding it to both the projection and CREATE_TABLE, and writing and reading it in the
 * helper's batchInsertData and buildBean.
 */
package com.mitatix.sys.db.contacts;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Only a holder for static constants. Nothing here is instantiated or changed at run time.
 */
public class MyContactsColumns {
	
	/**
	 * Resolves both CONTENT_URI and the helper's applyBatch call. Android routes a content URI by
	 * its authority, so this must match the authority the provider is registered under.
	 */
	public static final String AUTHORITY = "com.mitatix.sys.db.contacts";
	public static final String DATABASE_NAME = "contacts.db";
	public static final int DATABASE_VERSION = 8;
	/**
	 * The Android "vnd.android.cursor.dir/" prefix marks a MIME type for a cursor that may hold
	 * many rows, not a single item.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/contacts";
	
	
	//object columns
	public static final class Columns implements BaseColumns {
		/**
		 * Used only inside CREATE_TABLE and DROP_TABLE. Callers reach the table through
		 * CONTENT_URI, not by this name.
		 */
		public static final String TABLE_NAME = "tb_contacts";
		
		public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY + "/contacts");
		
		//default sort order
		public static final String DEFAULT_SORT_ORDER = _ID + " asc ";

		/**
		 * Each constant's value is spelled exactly like its own name. That one string serves as
		 * the SQL column, the ContentValues key and the cursor lookup name, so renaming a value
		 * changes all three together.
		 */
		public static final String userId = "userId";
		public static final String name = "name";
		public static final String sex = "sex";
		public static final String photo = "photo";
		public static final String icType = "icType";
		public static final String icNum = "icNum";
		public static final String icAddress = "icAddress";
		public static final String birthday = "birthday";
		public static final String nation = "nation";
		public static final String politicCountenance = "politicCountenance";
		public static final String maritalStatus = "maritalStatus";
		public static final String fertilityStatus = "fertilityStatus";
		public static final String residence = "residence";
		public static final String eduType = "eduType";
		public static final String eduSchool = "eduSchool";
		public static final String eduMajor = "eduMajor";
		public static final String eduDate = "eduDate";
		public static final String workBeginDate = "workBeginDate";
		public static final String joinCompanyId = "joinCompanyId";
		public static final String joinCompanyName = "joinCompanyName";
		public static final String joinDeptId = "joinDeptId";
		public static final String joinDeptName = "joinDeptName";
		public static final String ancestorsDeptName = "ancestorsDeptName";
		public static final String joinDate = "joinDate";
		public static final String joinAddr = "joinAddr";
		public static final String departureDate = "departureDate";
		public static final String positiveDate = "positiveDate";
		public static final String probationPeriod = "probationPeriod";
		public static final String postName = "postName";
		public static final String postRank = "postRank";
		public static final String levelId = "levelId";
		public static final String postCategory = "postCategory";
		public static final String postLevel = "postLevel";
		public static final String staffTier = "staffTier";
		public static final String postCategoryLabel = "postCategoryLabel";
		public static final String postLevelLabel = "postLevelLabel";
		public static final String staffTierLabel = "staffTierLabel";
		public static final String contractType = "contractType";
		public static final String contractBeginDate = "contractBeginDate";
		public static final String contractFinalDate = "contractFinalDate";
		public static final String insureAddr = "insureAddr";
		public static final String insureBegin = "insureBegin";
		public static final String insureAccount = "insureAccount";
		public static final String insureBank = "insureBank";
		public static final String insureTaxPolicy = "insureTaxPolicy";
		public static final String linkName = "linkName";
		public static final String linkPhone = "linkPhone";
		public static final String linkRelation = "linkRelation";
		public static final String photoIcFront = "photoIcFront";
		public static final String photoIcVerso = "photoIcVerso";
		public static final String photoDegree = "photoDegree";
		public static final String photoEducation = "photoEducation";
		public static final String photoFace = "photoFace";
		public static final String account = "account";
		public static final String code = "code";
		public static final String phonenumber = "phonenumber";
		public static final String email = "email";
		public static final String status = "status";
		public static final String memberId = "memberId";
		/**
		 * Filled from the companyId argument of batchInsertData rather than from the StaffInfo,
		 * and used in the WHERE clause of every per-company query and of the batch delete.
		 */
		public static final String companyId = "companyId";
		
		/**
		 * The projection passed to each query in the helper: _ID followed by the 60 named columns,
		 * in table order. buildBean finds columns by name, so order does not matter to it, but any
		 * column it reads must appear here or getColumnIndex returns -1.
		 */
		public static String[] columns = {
				Columns._ID, 
				Columns.userId, 
				Columns.name, 
				Columns.sex, 
				Columns.photo, 
				Columns.icType, 
				Columns.icNum, 
				Columns.icAddress, 
				Columns.birthday, 
				Columns.nation, 
				Columns.politicCountenance, 
				Columns.maritalStatus, 
				Columns.fertilityStatus, 
				Columns.residence, 
				Columns.eduType, 
				Columns.eduSchool, 
				Columns.eduMajor, 
				Columns.eduDate, 
				Columns.workBeginDate, 
				Columns.joinCompanyId, 
				Columns.joinCompanyName, 
				Columns.joinDeptId, 
				Columns.joinDeptName, 
				Columns.ancestorsDeptName, 
				Columns.joinDate, 
				Columns.joinAddr, 
				Columns.departureDate, 
				Columns.positiveDate, 
				Columns.probationPeriod, 
				Columns.postName, 
				Columns.postRank, 
				Columns.levelId, 
				Columns.postCategory, 
				Columns.postLevel, 
				Columns.staffTier, 
				Columns.postCategoryLabel, 
				Columns.postLevelLabel, 
				Columns.staffTierLabel, 
				Columns.contractType, 
				Columns.contractBeginDate, 
				Columns.contractFinalDate, 
				Columns.insureAddr, 
				Columns.insureBegin, 
				Columns.insureAccount, 
				Columns.insureBank, 
				Columns.insureTaxPolicy, 
				Columns.linkName, 
				Columns.linkPhone, 
				Columns.linkRelation, 
				Columns.photoIcFront, 
				Columns.photoIcVerso, 
				Columns.photoDegree, 
				Columns.photoEducation, 
				Columns.photoFace, 
				Columns.account, 
				Columns.code, 
				Columns.phonenumber, 
				Columns.email, 
				Columns.status, 
				Columns.memberId, 
				Columns.companyId, };
				
		
		/**
		 * _ID autoincrements, so ids grow with insertion order, and sorting by _ID asc returns
		 * rows in the order they were inserted. Every other column is declared CHAR, which SQLite
		 * gives TEXT affinity, so even status is stored as text. Because of IF NOT EXISTS, running
		 * this against an existing table leaves its old layout as it is.
		 */
		public static final String CREATE_TABLE = 
	            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " +
				Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				Columns.userId + " CHAR, " +
				Columns.name + " CHAR, " +
				Columns.sex + " CHAR, " +
				Columns.photo + " CHAR, " +
				Columns.icType + " CHAR, " +
				Columns.icNum + " CHAR, " +
				Columns.icAddress + " CHAR, " +
				Columns.birthday + " CHAR, " +
				Columns.nation + " CHAR, " +
				Columns.politicCountenance + " CHAR, " +
				Columns.maritalStatus + " CHAR, " +
				Columns.fertilityStatus + " CHAR, " +
				Columns.residence + " CHAR, " +
				Columns.eduType + " CHAR, " +
				Columns.eduSchool + " CHAR, " +
				Columns.eduMajor + " CHAR, " +
				Columns.eduDate + " CHAR, " +
				Columns.workBeginDate + " CHAR, " +
				Columns.joinCompanyId + " CHAR, " +
				Columns.joinCompanyName + " CHAR, " +
				Columns.joinDeptId + " CHAR, " +
				Columns.joinDeptName + " CHAR, " +
				Columns.ancestorsDeptName + " CHAR, " +
				Columns.joinDate + " CHAR, " +
				Columns.joinAddr + " CHAR, " +
				Columns.departureDate + " CHAR, " +
				Columns.positiveDate + " CHAR, " +
				Columns.probationPeriod + " CHAR, " +
				Columns.postName + " CHAR, " +
				Columns.postRank + " CHAR, " +
				Columns.levelId + " CHAR, " +
				Columns.postCategory + " CHAR, " +
				Columns.postLevel + " CHAR, " +
				Columns.staffTier + " CHAR, " +
				Columns.postCategoryLabel + " CHAR, " +
				Columns.postLevelLabel + " CHAR, " +
				Columns.staffTierLabel + " CHAR, " +
				Columns.contractType + " CHAR, " +
				Columns.contractBeginDate + " CHAR, " +
				Columns.contractFinalDate + " CHAR, " +
				Columns.insureAddr + " CHAR, " +
				Columns.insureBegin + " CHAR, " +
				Columns.insureAccount + " CHAR, " +
				Columns.insureBank + " CHAR, " +
				Columns.insureTaxPolicy + " CHAR, " +
				Columns.linkName + " CHAR, " +
				Columns.linkPhone + " CHAR, " +
				Columns.linkRelation + " CHAR, " +
				Columns.photoIcFront + " CHAR, " +
				Columns.photoIcVerso + " CHAR, " +
				Columns.photoDegree + " CHAR, " +
				Columns.photoEducation + " CHAR, " +
				Columns.photoFace + " CHAR, " +
				Columns.account + " CHAR, " +
				Columns.code + " CHAR, " +
				Columns.phonenumber + " CHAR, " +
				Columns.email + " CHAR, " +
				Columns.status + " CHAR, " +
				Columns.memberId + " CHAR, " +
				Columns.companyId + " CHAR " +
                ");";
		
        /**
         * Pairs with CREATE_TABLE. IF EXISTS makes it a no-op when the table is absent, so
         * dropping and then creating again gives the current layout.
         */
        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + Columns.TABLE_NAME;		
	}
	
	
}
