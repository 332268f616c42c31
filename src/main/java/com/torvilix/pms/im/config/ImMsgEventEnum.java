/*
 * Defines the event codes carried in event messages, each pairing an English code equal to the
 * constant's name with a Chinese label. The message handling service matches a group event's
 * eventCode against every group code here, leaving out only pipeCreate, and on a match passes the
 * groupId on for group processing.
 */
package com.torvilix.pms.im.config;

/**
 * 事件消息枚举类型，code 英文 desc 中文
 */
public enum ImMsgEventEnum {

    pipeCreate("pipeCreate","管道创建"),
    groupCreate("groupCreate","群创建"),
    groupDissolve("groupDissolve","群解散"),
    groupNameChange("groupNameChange","群名称变更"),
    groupAnnounce("groupAnnounce","群公告发布"),
    groupStateChange("groupStateChange","群状态变更（0 正常，1 全体禁言）"),
    groupMemberInvite("groupMemberInvite","自己被邀请入群"),
    groupMemberJoin("groupMemberJoin","有成员加入群"),
    groupMemberRemove("groupMemberRemove","自己被踢出群"),
    groupMemberLeave("groupMemberLeave","有成员退出群"),
    groupMemberExit("groupMemberExit","自己主动退出群"),
    groupMemberTypeChange("groupMemberTypeChange","群会员类型变更（1 群主，2 成员）"),
    groupMemberStateChange("groupMemberStateChange","群会员状态变更（0 正常，1 全体禁言）"),
    groupEs("groupEs","群事件列表"),
    ;

    /**
     * Wire value compared with the payload's eventCode using equals, so spelling and case must
     * match the sender exactly.
     */
    private final String code;
    private final String desc;

    ImMsgEventEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

}
