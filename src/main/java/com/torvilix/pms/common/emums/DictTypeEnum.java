/*
 * Lists the dictionary types the app requests; each constant's code is the value sent as dictTypes
 * and equals its name.
 */
package com.torvilix.pms.common.emums;

/**
 * 码表类型，code即码表接口的dictTypes
 */
public enum DictTypeEnum {

	sys_company_industry("sys_company_industry"),// 企业行业
	staff_join_company("staff_join_company"),// 入职公司
	staff_post_name("staff_post_name"),// 岗位名称
	staff_post_category("staff_post_category"),// 岗位类别
	staff_post_level("staff_post_level"),// 岗位级别
	;

	/**
	 * Read through getCode() so the request value stays independent of the constant name.
	 */
	private final String code;

	DictTypeEnum(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
