/*
 * Serializable carousel entry holding a display name, an image, an opening mode and a link, all as
 * strings and passed through unchanged.
 */
package com.torvilix.pms.oa.work.bean;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class BannerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bannerName;// 名称
	private String icon;// 图片
	private String target;// 打开方式
	private String uri;// 链接

	public String getBannerName() {
		return bannerName;
	}

	public void setBannerName(String bannerName) {
		this.bannerName = bannerName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
