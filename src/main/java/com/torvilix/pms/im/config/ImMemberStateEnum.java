/*
 * Lists group member states and the codes stored in ImGroupMember.memberState: "0" normal, "1"
 * banned, "2" exited.
 */
package com.torvilix.pms.im.config;

/**
 * 群成员状态（成员列表以 "0"/"1" 解除或禁止发言）
 */
public enum ImMemberStateEnum {

	normal("0"),// 正常
	banned("1"),// 禁言
	exit("2"),// 已退出
	;

	private final String code;

	ImMemberStateEnum(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
