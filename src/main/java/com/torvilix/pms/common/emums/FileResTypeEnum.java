/*
 * Holds the business type sent as resType with file uploads; im is the only one defined.
 */
package com.torvilix.pms.common.emums;

/**
 * 上传文件的业务类型，随上传请求的resType提交
 */
public enum FileResTypeEnum {

	im("im"),// 即时消息
	;

	private final String resType;

	FileResTypeEnum(String resType) {
		this.resType = resType;
	}

	public String getResType() {
		return resType;
	}
}
