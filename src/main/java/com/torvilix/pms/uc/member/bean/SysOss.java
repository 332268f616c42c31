/*
 * Serializable description of an uploaded file: id, name, description, access URL, storage path,
 * original file name and type. It is a pure data carrier.
 */
package com.torvilix.pms.uc.member.bean;

import java.io.Serializable;

/**
 * 上传后的文件信息（文件服务返回）
 */
public class SysOss implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;// 文件ID
	/**
	 * name and fileName are separate fields; the existing comments mark fileName as the original
	 * name, so the two may differ.
	 */
	private String name;// 文件名称
	private String description;// 描述
	private String url;// 访问地址
	private String filePath;// 存储路径
	private String fileName;// 原始文件名
	private String fileType;// 文件类型

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}
