package com.torvilix.pms.im.config;

/**
 * 群成员状态
 */
public enum ImMemberStateEnum {

	normal("normal"),// 正常
	banned("banned"),// 禁言
	exit("exit"),// 已退出
	;

	private final String code;

	ImMemberStateEnum(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
