/*
 * Holds one staff member's onboarding record as a flat, serializable set of fields. The fields
 * cover personal details, the post held, contract, social insurance, an emergency contact, scanned
 * document images and the login account. There is no logic beyond access: each private field has a
 * public getter and setter that read or replace it directly. A new instance therefore starts with
 * every String null and both int fields at 0 until a caller fills them. No field is derived from
 * another, so related values stay consistent only if the caller sets them that way.
 */
package com.torvilix.pms.uc.staff.bean;

import java.io.Serializable;

/**
 * 包含整个入司信息
 */
public class StaffInfo implements Serializable{

	/**
	 * Java serialization compares this fixed value when reading a stored instance back. Changing
	 * it makes previously serialized StaffInfo data fail to deserialize, even if the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/*----------个人信息部分字段----------*/
    /*系统用户id*/
	private String userId;
    /*姓名*/
    private String name;
    /*性别*/
    private String sex;
    /*头像图片*/
    private String photo;
    /*证件类型*/
    private String icType;
    /*证件编号*/
    private String icNum;
    /*证件有效期*/
    private String icValidity;
    /*证件住址*/
    private String icAddress;
    /*出生日期*/
    private String birthday;
    /*民族*/
    private String nation;
    /*政治面貌*/
    private String politicCountenance;
    /*婚姻状况*/
    private String maritalStatus;
    /*生育状况*/
    private String fertilityStatus;
    /*户籍*/
    private String residence;
    /*学制*/
    private String eduType;
    /*毕业学校*/
    private String eduSchool;
    /*专业名称*/
    private String eduMajor;
    /*学历毕业时间*/
    private String eduDate;
    /*参加工作时间*/
    private String workBeginDate;

    /*---------任职信息部分字段----------*/
    /*入职公司id*/
    private String joinCompanyId;
    /*入职公司名称*/
    private String joinCompanyName;
    /*入职部门*/
    private String ancestorsDeptName;
    /*入职部门id*/
    private String joinDeptId;
    /*入职部门名称*/
    private String joinDeptName;
    /*入职时间*/
    private String joinDate;
    /*工作地点*/
    private String joinAddr;
    /*离职时间*/
    private String departureDate;
    /*转正时间*/
    private String positiveDate;
    /*试用期*/
    private String probationPeriod;
    /*岗位名称*/
    private String postName;
    /*岗位级别名称*/
    private String postRank;
    /*岗位级别*/
    private String levelId;
    /*岗位类别*/
    private String postCategory;
    /*岗位级别*/
    private String postLevel;
    /*员工阶层*/
    private String staffTier;

    /*岗位类别显示字段*/
    private String postCategoryLabel;
    /*岗位级别显示字段*/
    private String postLevelLabel;
    /*员工阶层显示字段*/
    private String staffTierLabel;

    /*---------合同信息部分字段----------*/
    /*合同类型*/
    private String contractType;
    //合同起始时间
    private String contractBeginDate;
    //合同终止日期
    private String contractFinalDate;

    /*----------社保信息部分字段----------*/
    /*参保地址*/
    private String insureAddr;
    /*参保时间*/
    private String insureBegin;
    /*公积金账号*/
    private String insureAccount;
    /*开户行*/
    private String insureBank;
    /*个税政策*/
    private String insureTaxPolicy;

    /*---------紧急联系人信息部分字段----------*/

    /*联系人姓名*/
    private String linkName;
    /*联系人电话*/
    private String linkPhone;
    /*联系人关系*/
    private String linkRelation;

    /*--------员工照片部分字段--------*/

    /*证件照正面扫描件*/
    private String photoIcFront;
    /*证件照背面扫描件*/
    private String photoIcVerso;
    /*学位证扫描件*/
    private String photoDegree;
    /*毕业证扫描件*/
    private String photoEducation;
    /*员工靠脸照*/
    private String photoFace;

    /**
     * Unlike most fields this is a primitive int, so an unset value reads as 0 rather than null.
     */
    private int collectTag;
    /*用户名*/
    private String account;
    /*员工编号*/
    private String code;
    /*手机号码*/
    private String phonenumber;
    /*用户邮箱*/
    private String email;
    /*用户状态*/
    private int status;

    /*会员id*/
    private String memberId;

	/**
	 * Returns null until setUserId is called, because no constructor or initializer assigns any
	 * String field; the same holds for every String getter below.
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * Stores the reference as given, with no null, blank or format check; every setter in the
	 * class behaves this way.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * The portrait is kept as a String and is separate from the photoIc, photoDegree,
	 * photoEducation and photoFace fields further down; setting one does not fill the others.
	 */
	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getIcType() {
		return icType;
	}

	public void setIcType(String icType) {
		this.icType = icType;
	}

	public String getIcNum() {
		return icNum;
	}

	public void setIcNum(String icNum) {
		this.icNum = icNum;
	}

	/**
	 * The validity period is an uninterpreted String, so any parsing or expiry check has to happen
	 * in the calling code.
	 */
	public String getIcValidity() {
		return icValidity;
	}

	public void setIcValidity(String icValidity) {
		this.icValidity = icValidity;
	}

	public String getIcAddress() {
		return icAddress;
	}

	public void setIcAddress(String icAddress) {
		this.icAddress = icAddress;
	}

	/**
	 * Birthday is held as text rather than a date type, so its format is whatever the caller
	 * supplied and the setter never rejects an invalid date.
	 */
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getPoliticCountenance() {
		return politicCountenance;
	}

	public void setPoliticCountenance(String politicCountenance) {
		this.politicCountenance = politicCountenance;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getFertilityStatus() {
		return fertilityStatus;
	}

	public void setFertilityStatus(String fertilityStatus) {
		this.fertilityStatus = fertilityStatus;
	}

	public String getResidence() {
		return residence;
	}

	public void setResidence(String residence) {
		this.residence = residence;
	}

	public String getEduType() {
		return eduType;
	}

	public void setEduType(String eduType) {
		this.eduType = eduType;
	}

	public String getEduSchool() {
		return eduSchool;
	}

	public void setEduSchool(String eduSchool) {
		this.eduSchool = eduSchool;
	}

	public String getEduMajor() {
		return eduMajor;
	}

	public void setEduMajor(String eduMajor) {
		this.eduMajor = eduMajor;
	}

	public String getEduDate() {
		return eduDate;
	}

	public void setEduDate(String eduDate) {
		this.eduDate = eduDate;
	}

	public String getWorkBeginDate() {
		return workBeginDate;
	}

	public void setWorkBeginDate(String workBeginDate) {
		this.workBeginDate = workBeginDate;
	}

	public String getJoinCompanyId() {
		return joinCompanyId;
	}

	public void setJoinCompanyId(String joinCompanyId) {
		this.joinCompanyId = joinCompanyId;
	}

	public String getJoinCompanyName() {
		return joinCompanyName;
	}

	public void setJoinCompanyName(String joinCompanyName) {
		this.joinCompanyName = joinCompanyName;
	}

	/**
	 * This department text is kept apart from joinDeptId and joinDeptName, and none of the three
	 * is derived from the others.
	 */
	public String getAncestorsDeptName() {
		return ancestorsDeptName;
	}

	public void setAncestorsDeptName(String ancestorsDeptName) {
		this.ancestorsDeptName = ancestorsDeptName;
	}

	public String getJoinDeptId() {
		return joinDeptId;
	}

	public void setJoinDeptId(String joinDeptId) {
		this.joinDeptId = joinDeptId;
	}

	public String getJoinDeptName() {
		return joinDeptName;
	}

	public void setJoinDeptName(String joinDeptName) {
		this.joinDeptName = joinDeptName;
	}

	/**
	 * The join date, positiveDate and departureDate are independent Strings; nothing here checks
	 * that confirmation or leaving comes after joining.
	 */
	public String getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}

	public String getJoinAddr() {
		return joinAddr;
	}

	public void setJoinAddr(String joinAddr) {
		this.joinAddr = joinAddr;
	}

	public String getDepartureDate() {
		return departureDate;
	}

	public void setDepartureDate(String departureDate) {
		this.departureDate = departureDate;
	}

	public String getPositiveDate() {
		return positiveDate;
	}

	public void setPositiveDate(String positiveDate) {
		this.positiveDate = positiveDate;
	}

	/**
	 * The probation period is free text, not a number of days or months, so any arithmetic on it
	 * needs the caller to parse it first.
	 */
	public String getProbationPeriod() {
		return probationPeriod;
	}

	public void setProbationPeriod(String probationPeriod) {
		this.probationPeriod = probationPeriod;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	/**
	 * postRank, levelId and postLevel are three separate fields with no link between them in this
	 * class. Updating one leaves the other two as they were.
	 */
	public String getPostRank() {
		return postRank;
	}

	public void setPostRank(String postRank) {
		this.postRank = postRank;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public String getPostCategory() {
		return postCategory;
	}

	public void setPostCategory(String postCategory) {
		this.postCategory = postCategory;
	}

	/**
	 * postLevel is the raw value paired with postLevelLabel; changing it here does not refresh the
	 * label.
	 */
	public String getPostLevel() {
		return postLevel;
	}

	public void setPostLevel(String postLevel) {
		this.postLevel = postLevel;
	}

	public String getStaffTier() {
		return staffTier;
	}

	public void setStaffTier(String staffTier) {
		this.staffTier = staffTier;
	}

	/**
	 * Label getters return only what was stored through their setters. They are not computed from
	 * postCategory, postLevel or staffTier, so a label stays null unless a caller sets it
	 * explicitly.
	 */
	public String getPostCategoryLabel() {
		return postCategoryLabel;
	}

	public void setPostCategoryLabel(String postCategoryLabel) {
		this.postCategoryLabel = postCategoryLabel;
	}

	public String getPostLevelLabel() {
		return postLevelLabel;
	}

	public void setPostLevelLabel(String postLevelLabel) {
		this.postLevelLabel = postLevelLabel;
	}

	/**
	 * The staffTierLabel value is independent of staffTier, so after changing staffTier a caller
	 * must reset the label too or the two disagree.
	 */
	public String getStaffTierLabel() {
		return staffTierLabel;
	}

	public void setStaffTierLabel(String staffTierLabel) {
		this.staffTierLabel = staffTierLabel;
	}

	public String getContractType() {
		return contractType;
	}

	public void setContractType(String contractType) {
		this.contractType = contractType;
	}

	/**
	 * Contract start and end dates are plain Strings with no check that the end follows the start.
	 */
	public String getContractBeginDate() {
		return contractBeginDate;
	}

	public void setContractBeginDate(String contractBeginDate) {
		this.contractBeginDate = contractBeginDate;
	}

	public String getContractFinalDate() {
		return contractFinalDate;
	}

	public void setContractFinalDate(String contractFinalDate) {
		this.contractFinalDate = contractFinalDate;
	}

	public String getInsureAddr() {
		return insureAddr;
	}

	public void setInsureAddr(String insureAddr) {
		this.insureAddr = insureAddr;
	}

	public String getInsureBegin() {
		return insureBegin;
	}

	public void setInsureBegin(String insureBegin) {
		this.insureBegin = insureBegin;
	}

	/**
	 * The account number is text, which keeps any leading zeros that a numeric type would drop.
	 */
	public String getInsureAccount() {
		return insureAccount;
	}

	public void setInsureAccount(String insureAccount) {
		this.insureAccount = insureAccount;
	}

	public String getInsureBank() {
		return insureBank;
	}

	public void setInsureBank(String insureBank) {
		this.insureBank = insureBank;
	}

	public String getInsureTaxPolicy() {
		return insureTaxPolicy;
	}

	public void setInsureTaxPolicy(String insureTaxPolicy) {
		this.insureTaxPolicy = insureTaxPolicy;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}

	public String getLinkRelation() {
		return linkRelation;
	}

	public void setLinkRelation(String linkRelation) {
		this.linkRelation = linkRelation;
	}

	/**
	 * The image fields hold Strings only; this class neither loads nor checks what those strings
	 * refer to.
	 */
	public String getPhotoIcFront() {
		return photoIcFront;
	}

	public void setPhotoIcFront(String photoIcFront) {
		this.photoIcFront = photoIcFront;
	}

	public String getPhotoIcVerso() {
		return photoIcVerso;
	}

	public void setPhotoIcVerso(String photoIcVerso) {
		this.photoIcVerso = photoIcVerso;
	}

	public String getPhotoDegree() {
		return photoDegree;
	}

	public void setPhotoDegree(String photoDegree) {
		this.photoDegree = photoDegree;
	}

	public String getPhotoEducation() {
		return photoEducation;
	}

	public void setPhotoEducation(String photoEducation) {
		this.photoEducation = photoEducation;
	}

	public String getPhotoFace() {
		return photoFace;
	}

	public void setPhotoFace(String photoFace) {
		this.photoFace = photoFace;
	}

	/**
	 * Returns 0 when setCollectTag was never called, so an unset tag cannot be told apart from an
	 * explicit 0.
	 */
	public int getCollectTag() {
		return collectTag;
	}

	/**
	 * Any int is accepted, including negative values; no range is enforced.
	 */
	public void setCollectTag(int collectTag) {
		this.collectTag = collectTag;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * The default of 0 means a freshly built instance reports status 0 whether or not a status was
	 * ever assigned.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Accepts any int without validation, so the permitted status values must be enforced by the
	 * caller.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The member id is independent of userId and account; setting one of them never fills the
	 * others.
	 */
	public String getMemberId() {
		return memberId;
	}

	/**
	 * Like every setter here, this replaces the previous value outright, so passing null clears
	 * the stored member id.
	 */
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
}
