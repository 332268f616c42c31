/*
 * Serializable record of one group member. memberType holds an ImMemberTypeEnum code (create,
 * master, normal). memberState holds an ImMemberStateEnum code ("0", "1", "2"). Both are plain
 * strings, so compare them with an enum's getCode(), not its name or ordinal. There is no logic
 * beyond field access.
 */
package com.torvilix.pms.im.bean;

import java.io.Serializable;

/**
 * 群成员
 */
public class ImGroupMember implements Serializable {

	/**
	 * Fixed, so members serialized with a group stay readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;// ID
	private String groupId;// 群ID
	private String memberId;// 成员ID
	private String memberName;// 成员姓名
	private String memberAvatar;// 成员头像
	private String memberIntro;// 群内介绍
	private String memberType;// 成员类型，见ImMemberTypeEnum
	private String memberState;// 成员状态，见ImMemberStateEnum

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberAvatar() {
		return memberAvatar;
	}

	public void setMemberAvatar(String memberAvatar) {
		this.memberAvatar = memberAvatar;
	}

	public String getMemberIntro() {
		return memberIntro;
	}

	public void setMemberIntro(String memberIntro) {
		this.memberIntro = memberIntro;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public String getMemberState() {
		return memberState;
	}

	public void setMemberState(String memberState) {
		this.memberState = memberState;
	}
}
