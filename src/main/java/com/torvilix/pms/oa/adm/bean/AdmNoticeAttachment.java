/*
 * Pairs an attachment's display name with its URL, both as plain serializable strings.
 */
package com.torvilix.pms.oa.adm.bean;

import java.io.Serializable;

/**
 * 公告附件
 */
public class AdmNoticeAttachment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	private String name;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
