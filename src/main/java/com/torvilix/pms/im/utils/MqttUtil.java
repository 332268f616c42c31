/*
 * Wraps a single process-wide Paho MQTT client that connects as the logged-in member, receives IM
 * messages and publishes status notices. The first `getInstance` call creates it, builds the
 * client and options, and starts connecting. Every connect attempt goes through
 * `doClientConnection`, which `repeatConnectTag` gates. A failed connect schedules one delayed
 * retry through the `Handler`, while a lost connection retries at once. On each successful connect
 * it subscribes to the member's own topic, publishes a retained connect-success notice and queues
 * a topic-list sync. Messages on any topic other than `PUBLISH_TOPIC` are passed to
 * `MqttBusinessHandleService` as a `payload` extra.
 */
package com.torvilix.pms.im.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torvilix.pms.MyApplication;
import com.torvilix.pms.im.service.MqttBusinessHandleService;
import com.torvilix.pms.im.service.MqttTopicListHandleService;
import com.mitatix.sys.net.RequestMqtt;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.mitatix.utils.encrypt.MyBase64;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.UUIDGenerator;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.MySharedPreferences;

public class MqttUtil {

    private final String TAG = MqttUtil.class.getSimpleName();
    private MySharedPreferences prefs;
    private MqttAndroidClient mqttAndroidClient;
    private Context context;
    /**
     * Set only by `iMqttActionListener`; the `Handler` reads it to skip a retry once a connect has
     * succeeded.
     */
    private boolean isConnectSuccess = false;
    /**
     * When false, `doClientConnection` does nothing; `disconnect` clears it, and
     * `setRepeatConnectTag(true)` enables it again.
     */
    private boolean repeatConnectTag = true;

    /**
     * Only the context from the first `getInstance` call is kept; later calls ignore their
     * argument.
     */
    private static MqttUtil mqttUtil;
    private MqttConnectOptions mMqttConnectOptions;
    /**
     * Broker URI, read once when `initMqtt` creates the client.
     */
    public String HOST = "tcp://mqtt.example:1883";

    public String USERNAME = RequestMqtt.mqttAccount;

    /**
     * Read when the instance is created; a null value makes `toCharArray` in `initMqtt` throw out
     * of the constructor.
     */
    public String PASSWORD = RequestMqtt.mqttPassword;

    /**
     * Outgoing topic for `publishMessage`; messages received on this same topic are not forwarded.
     */
    public static String PUBLISH_TOPIC = "topic/pms/gateway";
    /**
     * 在大多数情况下，订阅方接收消息的次数由服务质量（QOS）的值决定，而不是由发布者发布次数决定的，虽然在一些异常的情况下，
     * 消息可能被重发，但是仍然只被投递一次，这里的 QOS 只与客户端实际收到的消息次数有关。
     * 0 --> 最多一次，消息传递依赖于底层 TCP/IP，会发生消息丢失或重复，这一级别可用于一些数据采集的应用场景，
     * 像环境传感器数据每隔几秒就更新一次，即使偶尔丢失一两条数据对后续数据计算也不会产生实质影响。
     * 1 --> 至少一次，确保订阅者收到消息，但消息可能重复，可以使用消息 id，来确保消息被正确处理。
     * 2 --> 只有一次，确保消息只有一次送达，可以保存消息去重表，来避免消息被处理多次。
     */
    private final int QUALITY_OF_SERVICE = 0;

    /**
     * 手动重连命令标志
     */
    private final int HAND_RECONNECT = 1;

    /**
     * 异常后重新连接的时间
     */
    private final int RECONNECT_TIME_CONFIG = 1000 * 10;


    /**
     * Creating the instance already starts a connection attempt through `initMqtt`.
     */
    private MqttUtil(Context context) {
        this.context = context;
        prefs = new MySharedPreferences(context);
        setRepeatConnectTag(true);
        initMqtt();
    }

    public static MqttUtil getInstance(Context context) {
        if (mqttUtil == null) {
            mqttUtil = new MqttUtil(context);
        }
        return mqttUtil;
    }

    /**
     * The client id is the login mobile, an underscore and a fresh UUID, for example "m1_<uuid>",
     * or just the UUID when no mobile is stored. This makes each initialization a distinct client.
     */
    private void initMqtt(){
        MyLog.e(TAG,"MQTT 初始化 initMqtt 。。。");
        String clientId = "";
        String userName = prefs.getLoginMobile();
        if(!TextUtils.isEmpty(userName)){
            clientId = userName + "_";
        }
        clientId = clientId+ UUIDGenerator.getUUID();
        // MQTT客户端
        MyLog.e(TAG,"MQTT 初始化 initMqtt , serverUri=" + HOST + ";clientId=" + clientId);
        mqttAndroidClient = new MqttAndroidClient(context, HOST, clientId);
        // The callback is attached before any connect, so connection loss and incoming messages
        // reach `mqttCallback`.
        mqttAndroidClient.setCallback(mqttCallback);

        //MQTT 的连接设置
        mMqttConnectOptions = new MqttConnectOptions();
        //设置是否清空session,这里如果设置为false表示服务器会保留客户端的连接记录
        //这里设置为true表示每次连接到服务器都以新的身份连接
        //false 可靠连接
        //true  非可靠连接
        boolean isSetWillSuccess = true;
        // Options: 10 s connect timeout, 20 s keepalive, clean session and Paho automatic
        // reconnect, on top of this class's own retries.
        mMqttConnectOptions.setUserName(USERNAME);
        mMqttConnectOptions.setPassword(PASSWORD.toCharArray());
        // 设置是否自动重连
        mMqttConnectOptions.setAutomaticReconnect(true);
        // 每次连接都清空session，以新的身份连接
        mMqttConnectOptions.setCleanSession(true);
        //设置超时时间，单位：秒
        mMqttConnectOptions.setConnectionTimeout(10);
        //心跳包发送间隔，单位：秒
        mMqttConnectOptions.setKeepAliveInterval(20);
        // 遗嘱消息
        /**
         * 客户端向服务端连接时，声明“遗嘱”信息，当客户端意外离线时，服务端将发布“遗嘱”信息到特定的主题上。
         */
        MyLog.e(TAG,"MQTT 初始化 initMqtt 开始设置遗嘱信息 。。。");
        // A will is set only for a logged-in member: a retained QoS 0 message on the will topic
        // carrying the Base64 member id.
        String qytMemberId = prefs.getQytMemberId();
        if(!TextUtils.isEmpty(qytMemberId)){
            String payload;
            try {
                payload = MyBase64.baseEncoder(qytMemberId);
                mMqttConnectOptions.setWill("topic/pms/will",payload.getBytes("UTF-8"),QUALITY_OF_SERVICE,true);
                MyLog.e(TAG,"MQTT 初始化 mMqttConnectOptions 设置遗嘱信息成功");
            } catch (Exception e) {
                isSetWillSuccess = false;
                e.printStackTrace();
                // On an encoding failure no connect is made now; `onFailure` instead queues the
                // delayed retry through the `Handler`.
                iMqttActionListener.onFailure(null,e);
            }
        }
        MyLog.e(TAG,"MQTT 初始化 initMqtt 设置遗嘱信息结果："+isSetWillSuccess);
        if(isSetWillSuccess){
            doClientConnection();
        }
    }

    /**
     * Connects only when reconnecting is allowed, the client is not connected, and the network is
     * up. With no network it returns without scheduling a retry. The outcome arrives later in
     * `iMqttActionListener`.
     */
    public void doClientConnection(){
        MyLog.e(TAG,"MQTT 客户端 Client 是否链接成功："+isMqttConnect());
        MyLog.e(TAG,"MQTT 客户端 Client 是否重连：repeatConnectTag="+repeatConnectTag);
        if(!repeatConnectTag){
            return;
        }
        if (!isMqttConnect() && AndroidTools.isNetworkConnected(context)) {
            try {
                mqttAndroidClient.connect(mMqttConnectOptions, null, iMqttActionListener);
            } catch (MqttException e) {
                MyLog.e(TAG,"doClientConnection:"+e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 断开连接
     */
    public void disconnect(){
        MyLog.e(TAG,"MQTT 客户端 Client 断开连接。。。");
        try {
            // The tag is cleared only when a connected client disconnects, so calling this while
            // offline leaves reconnecting enabled.
            if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
                mqttAndroidClient.disconnect();
                repeatConnectTag = false;
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public boolean isMqttConnect() {
        if (mqttAndroidClient != null) {
            return mqttAndroidClient.isConnected();
        }
        return false;
    }

    public void setRepeatConnectTag(boolean repeatConnectTag) {
        this.repeatConnectTag = repeatConnectTag;
    }

    private MqttCallback mqttCallback = new MqttCallback() {

        @Override
        public void connectionLost(Throwable cause) {
            // 连接断开的回调
            MyLog.e(TAG,"连接断开的回调,mqttCallback.connectionLost");
            // Reconnects immediately, subject to `repeatConnectTag` and network availability.
            doClientConnection();
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            MyLog.e(TAG,"订阅收到消息的回调,mqttAndroidClient.messageArrived.topic="+topic);
            // The raw bytes are read as UTF-8 text and forwarded unchanged.
            String payloadStr = new String(message.getPayload(),"UTF-8");
            MyLog.e(TAG,"订阅收到消息的回调,mqttAndroidClient.messageArrived.payload="+payloadStr);
            if(!topic.equals(PUBLISH_TOPIC)){
                // 接收到消息
                MyLog.e(TAG,"将消息统一交给MqttBusinessHandleService进行处理");
                Intent intent = new Intent();
                intent.putExtra("payload",payloadStr);
                MqttBusinessHandleService.enqueueWork(MyApplication.getInstance(),intent);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            // 消息推送成功回调，发布成功会调用
            MyLog.e(TAG,"推送成功的回调,mqttCallback.messageArrived.deliveryComplete");
        }
    };

    /**
     * Created with no explicit `Looper`, so it binds to the thread that builds the instance, which
     * must therefore have a `Looper`.
     */
    private Handler handler = new Handler() {

        /**
         * Subclasses must implement this to receive messages.
         *
         * @param msg 处理消息
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HAND_RECONNECT){
                // A retry is skipped if a connect succeeded after this message was scheduled.
                if (!isConnectSuccess){
                    doClientConnection();
                }
            }
        }
    };

    private IMqttActionListener iMqttActionListener = new IMqttActionListener() {

        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            // 连接成功
            MyLog.e(TAG,"MQTT.iMqttActionListener.onSuccess 连接成功==========");
            isConnectSuccess = true;
            // The order is: subscribe, then announce, then sync. If subscribing throws, the notice
            // and the topic-list sync are skipped for this connect.
            try {
                // 1. 订阅默认的主题
                subscribeDefaultTopic();
                // 2. 发送自己连接成功的消息
                pushConnectSuccess();
                // 3. 同步会话列表
                synchronousTopicList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            // 连接失败
            exception.printStackTrace();
            MyLog.e(TAG,"MQTT.iMqttActionListener.onFailure 连接失败，原因："+exception.getMessage());
            isConnectSuccess = false;
            // Each failure schedules one retry after 10,000 ms (1000 × 10).
            handler.sendEmptyMessageDelayed(HAND_RECONNECT,RECONNECT_TIME_CONFIG);
        }
    };

    /**
     * 订阅一个主题
     * 默认订阅
     * @throws Exception 订阅异常
     */
    public void subscribeDefaultTopic() throws Exception{
        // With member id "42" the subscription is to "topic/pms/im/42"; with no member id nothing
        // is subscribed.
        MySharedPreferences prefs = new MySharedPreferences(context);
        String qytMemberId =  prefs.getQytMemberId();
        if(!TextUtils.isEmpty(qytMemberId)){
            String defaultTopic = "topic/pms/im/"+qytMemberId;
            mqttAndroidClient.subscribe(defaultTopic, QUALITY_OF_SERVICE);
        }
    }

    public void subscribeToTopic(String topic)  {
        MyLog.e(TAG,"订阅成功 subscribeToTopic.topic="+topic);
        try {
            // Failures are printed only; the caller is not told.
            mqttAndroidClient.subscribe(topic, QUALITY_OF_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  取消订阅
     *  @param topic 订阅主题
     */
    public void unSubscribeToTopic(String topic) {
        try {
            mqttAndroidClient.unsubscribe(topic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent with QoS 0 and not retained. When the client is not connected, the message is dropped
     * and only logged.
     */
    public void publishMessage(String payload) {
        String topic = PUBLISH_TOPIC;
        Integer qos = QUALITY_OF_SERVICE;
        Boolean retained = false;
        try {
            if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
                MqttMessage meg = new MqttMessage();
                meg.setPayload(payload.getBytes("UTF-8"));//设置消息内容
                meg.setQos(qos);//设置消息级别
                meg.setRetained(retained);//不保留消息
                mqttAndroidClient.publish(topic, meg);
            }else {
                MyLog.e(TAG,"mqttAndroidClient is Null");
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Publishes the Base64 member id to the connect-success topic with QoS 2 and retained. It
     * returns true once the client accepts the publish, and false with no member id, when not
     * connected, or on any exception.
     */
    public boolean pushConnectSuccess() {
        // 发送连接成功的消息
        MyLog.e(TAG,"pushConnectSuccess==发送连接成功的消息");
        String qytMemberId = prefs.getQytMemberId();
        if(TextUtils.isEmpty(qytMemberId)){
            return false;
        }
        MyLog.e(TAG,"pushConnectSuccess==发送连接成功的消息：qytMemberId="+qytMemberId);
        String topic = "topic/pms/connectSuccess";
        int qos = 2;
        boolean retained = true;
        try {
            if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
                String payload = MyBase64.baseEncoder(qytMemberId);
                MqttMessage meg = new MqttMessage();
                meg.setPayload(payload.getBytes("UTF-8"));//设置消息内容
                meg.setQos(qos);//设置消息级别
                meg.setRetained(retained);//消息一旦到达 Broker，也会一直存储，直到有新的同名 Topic 到达，会替换原有消息。
                mqttAndroidClient.publish(topic, meg);
                return true;
            }
            return false;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * The payload is Base64 of `receiverId&messageId`, for example "7&m1", with QoS 2 and
     * retained. Only `messageId` is checked, so a null `receiverId` is sent as the text "null".
     */
    public boolean pushReceiverRespond(String receiverId,String messageId) {
        // 发送消息接收成功的消息
        if(TextUtils.isEmpty(messageId)){
            return false;
        }
        MyLog.e(TAG,"pushReceiverRespond==发送消息接收成功的消息：messageId="+messageId);
        String topic = "topic/pms/receiverRespond";
        int qos = 2;
        boolean retained = true;
        try {
            if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
                String payload = MyBase64.baseEncoder(receiverId+"&"+messageId);
                MqttMessage meg = new MqttMessage();
                meg.setPayload(payload.getBytes("UTF-8"));//设置消息内容
                meg.setQos(qos);//设置消息级别
                meg.setRetained(retained);//消息一旦到达 Broker，也会一直存储，直到有新的同名 Topic 到达，会替换原有消息。
                mqttAndroidClient.publish(topic, meg);
                return true;
            }
            return false;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    public void synchronousTopicList(){
        Intent intent = new Intent();
        // The intent carries no extras; the service reads the member id from preferences itself.
        MqttTopicListHandleService.enqueueWork(MyApplication.getInstance(),intent);
    }
}
