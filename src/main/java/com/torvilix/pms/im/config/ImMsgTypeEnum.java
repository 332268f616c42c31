/*
 * Lists message type codes with Chinese labels; the message handling service compares a message's
 * msgType with the event code to pick out group event messages.
 */
package com.torvilix.pms.im.config;

/**
 * 消息类型枚举类型，code 英文 desc 中文
 */
public enum ImMsgTypeEnum {

    txt("txt","文本"),
    img("img","图片"),
    voice("voice","语音"),
    video("video","视频"),
    link("link","链接"),
    event("event","事件"),
    workflow("workflow","工作流"),
    ;

    private final String code;
    private final String desc;

    ImMsgTypeEnum(String code, String desc) {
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
