/*
 * Names the three conversation kinds; each constant carries a string code spelled exactly like its
 * own name.
 */
package com.torvilix.pms.im.config;

/**
 * 消息类别（亦即会话类型）
 */
public enum ImMsgCateEnum {

	p2p("p2p"),// 单聊
	group("group"),// 群聊
	push("push"),// 推送
	;

	/**
	 * Fixed per constant by the constructor and returned unchanged by getCode.
	 */
	private final String code;

	ImMsgCateEnum(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
