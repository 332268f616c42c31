/*
 * Describes one courseware video: where the video is, its name, description, duration and cover,
 * all held as Strings with plain accessors. Duration is text, so a caller summing or formatting
 * lengths must parse it first. The class does not check that the video location or cover reference
 * is present or well formed.
 */
package com.torvilix.pms.oa.edu.bean;

import java.io.Serializable;

/**
 * 课件视频
 */
public class EduCoursewareVideo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String coursewareVideoUrl;
	private String coursewareName;
	private String coursewareDesc;
	private String coursewareDuration;
	private String coursewareCover;
	public String getCoursewareVideoUrl() {
		return coursewareVideoUrl;
	}
	public void setCoursewareVideoUrl(String coursewareVideoUrl) {
		this.coursewareVideoUrl = coursewareVideoUrl;
	}
	public String getCoursewareName() {
		return coursewareName;
	}
	public void setCoursewareName(String coursewareName) {
		this.coursewareName = coursewareName;
	}
	public String getCoursewareDesc() {
		return coursewareDesc;
	}
	public void setCoursewareDesc(String coursewareDesc) {
		this.coursewareDesc = coursewareDesc;
	}
	public String getCoursewareDuration() {
		return coursewareDuration;
	}
	public void setCoursewareDuration(String coursewareDuration) {
		this.coursewareDuration = coursewareDuration;
	}
	public String getCoursewareCover() {
		return coursewareCover;
	}
	public void setCoursewareCover(String coursewareCover) {
		this.coursewareCover = coursewareCover;
	}
}
