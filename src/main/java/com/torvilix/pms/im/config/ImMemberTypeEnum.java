/*
 * Lists group member roles; each code equals its constant name and is stored in
 * ImGroupMember.memberType.
 */
package com.torvilix.pms.im.config;

/**
 * 群成员类型
 */
public enum ImMemberTypeEnum {

	create("create"),// 群主
	master("master"),// 管理员
	normal("normal"),// 普通成员
	;

	private final String code;

	ImMemberTypeEnum(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
