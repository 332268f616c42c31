package com.torvilix.pms.im.config;

/**
 * 群状态
 */
public enum ImGroupStateEnum {

	banned("banned"),// 禁言
	dissolve("dissolve"),// 已解散
	;

	private final String code;

	ImGroupStateEnum(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
