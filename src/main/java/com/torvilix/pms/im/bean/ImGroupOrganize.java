/*
 * Serializable group record: name, notice, avatar, state, creator, creation time and an optional
 * member list. groupState carries ImGroupStateEnum codes, where "1" is banned and "2" is
 * dissolved. ImHomeActivity's LoadTopicTask fills memberList from the local member table for each
 * group it loads.
 */
package com.torvilix.pms.im.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 群组
 */
public class ImGroupOrganize implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;// 群ID
	private String groupName;// 群名称
	private String groupIntro;// 群公告
	private String groupAvatar;// 群头像
	/**
	 * Stored as the raw code string. Compare it with an ImGroupStateEnum getCode() value.
	 */
	private String groupState;// 群状态，见ImGroupStateEnum
	private String createBy;// 创建人
	/**
	 * A java.util.Date, so it is serialized along with the group when passed in a Bundle.
	 */
	private Date createTime;// 创建时间
	/**
	 * Null until setMemberList is called; serializing a group also serializes every member in the
	 * list.
	 */
	private List<ImGroupMember> memberList;// 群成员

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupIntro() {
		return groupIntro;
	}

	public void setGroupIntro(String groupIntro) {
		this.groupIntro = groupIntro;
	}

	public String getGroupAvatar() {
		return groupAvatar;
	}

	public void setGroupAvatar(String groupAvatar) {
		this.groupAvatar = groupAvatar;
	}

	public String getGroupState() {
		return groupState;
	}

	public void setGroupState(String groupState) {
		this.groupState = groupState;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public List<ImGroupMember> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<ImGroupMember> memberList) {
		this.memberList = memberList;
	}
}
