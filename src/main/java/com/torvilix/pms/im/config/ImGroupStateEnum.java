package com.torvilix.pms.im.config;

/**
 * 群状态（0 正常，1 全体禁言，2 已解散；群设置以 "0"/"1" 变更状态）
 */
public enum ImGroupStateEnum {

	banned("1"),// 禁言
	dissolve("2"),// 已解散
	;

	private final String code;

	ImGroupStateEnum(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
