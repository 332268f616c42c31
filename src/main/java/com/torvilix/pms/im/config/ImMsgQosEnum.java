/*
 * Maps the three MQTT quality-of-service levels to the string codes "0", "1" and "2", each with a
 * Chinese description of its delivery guarantee.
 */
package com.torvilix.pms.im.config;

/**
 * 0表示的是订阅者没收到消息不会再次发送，消息会丢失。
 * 1表示的是会尝试重试，一直到接收到消息，但这种情况可能导致订阅者收到多次重复消息。
 * 2多了一次去重的动作，确保订阅者收到的消息有一次。
 */
public enum ImMsgQosEnum {

    zero("0","表示的是订阅者没收到消息不会再次发送，消息会丢失。"),
    one("1","表示的是会尝试重试，一直到接收到消息，但这种情况可能导致订阅者收到多次重复消息。"),
    two("2","多了一次去重的动作，确保订阅者收到的消息有一次。"),
    ;

    private final String code;
    private final String desc;

    ImMsgQosEnum(String code, String desc) {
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
