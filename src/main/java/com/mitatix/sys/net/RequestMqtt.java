/*
 * Connection constants for MQTT: the broker address, the topic names used for pushes, receipt
 * replies, connection confirmation, per-user IM and the will message, and the login account.
 */
package com.mitatix.sys.net;

public class RequestMqtt {
    private static final String TAG = RequestMqtt.class.getSimpleName();

    public static final String mqttHost = "tcp://mqtt.example:1883";

    // 消息
    public static final String mqttPushTopic = "topic/pms/gateway";
    // 设备接收成功回复
    public static final String mqttReceiverRespondTopic = "topic/pms/receiverRespond";
    // 用户链接成功提示（通道验证）
    public static final String mqttConnectSuccessTopic = "topic/pms/connectSuccess";
    // 个人的im
    public static final String mqttPersonalImTopicPrefix = "topic/pms/im/";

    // 遗嘱信息
    public static final String mqttWillTopic = "topic/pms/will";

    public static final String mqttAccount = "pms_mqtt";
    public static final String mqttPassword = "MQTT_PASSWORD_PLACEHOLDER";
}
