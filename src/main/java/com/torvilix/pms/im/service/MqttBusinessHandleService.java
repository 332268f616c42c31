/*
 * Processes each incoming IM message payload in the background. It parses the JSON into an
 * ImMessageInfo and requires a topic with a non-empty code. It then stores the message as unread,
 * acknowledges receipt over MQTT, and records the message as the latest on its topic row, creating
 * that row when it is missing for a topic other than the member's own. Group event messages whose
 * eventCode is a group event code are then forwarded to MqttGroupHandleService with their groupId.
 * The database helpers, preferences and MQTT utility are static fields, set by enqueueWork or
 * lazily by onHandleWork, and shared by all jobs.
 */
package com.torvilix.pms.im.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.torvilix.pms.MyApplication;
import com.torvilix.pms.im.bean.ImMessageInfo;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.im.config.ImMsgCateEnum;
import com.torvilix.pms.im.config.ImMsgEventEnum;
import com.torvilix.pms.im.config.ImMsgTypeEnum;
import com.torvilix.pms.im.utils.ImMessageInfoUtils;
import com.torvilix.pms.im.utils.MqttUtil;
import com.mitatix.sys.db.im.MyImMessageDBHelper;
import com.mitatix.sys.db.im.MyImTopicDBHelper;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestPms;

import java.util.Date;

import org.json.JSONObject;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.MySharedPreferences;

/**
 * Mqtt 业务处理服务（保存消息，修改消息，更新管道）
 */

public class MqttBusinessHandleService extends JobIntentService {

    private final static String TAG = MqttBusinessHandleService.class.getSimpleName();


    /**
     * 作业id。这里传入的是所有作业都用一个id，那么所有作业都是运行在同一个线程当中，顺序执行
     */
    private static final int JOB_ID = 1000;

    /**
     * These statics are assigned in enqueueWork; onHandleWork assigns them when a job runs before
     * any enqueueWork in this process.
     */
    private static MqttUtil mqttUtil;

    private static RequestPms net;
    private static MySharedPreferences prefs;
    /**
     * Member id captured at enqueue time; onHandleWork reads its own copy from prefs when the job
     * runs.
     */
    private static String memberId;

    private static MyImTopicDBHelper topicDBHelper = null;
    private static MyImMessageDBHelper messageDBHelper = null;

    /**
     * 将我们的服务加入到队列中
     *
     * @param context 上下文
     * @param work    任务
     */
    public static void enqueueWork(Context context, Intent work) {

        // init runs on every enqueue, so each call builds new helper and preference objects from
        // the given context and replaces those of earlier calls.
        init(context);
        memberId = prefs.getQytMemberId();

        enqueueWork(context, MqttBusinessHandleService.class, JOB_ID, work);
    }

    /**
     * Builds all five static dependencies from one context; enqueueWork calls it every time, while
     * onHandleWork calls it only when prefs or messageDBHelper is still null.
     */
    private static void init(Context context) {
        mqttUtil = MqttUtil.getInstance(context);
        net = new RequestPms(context);
        prefs = new MySharedPreferences(context);
        topicDBHelper = new MyImTopicDBHelper(context);
        messageDBHelper = new MyImMessageDBHelper(context);
    }


    /**
     * 执行的任务
     *
     * @param intent
     */
    @Override
    protected void onHandleWork(Intent intent) {

        MyLog.e(TAG, "onHandleWork========");

        if (prefs == null || messageDBHelper == null) {
            init(getApplicationContext());
        }

        String payload = intent.getStringExtra("payload");
        MyLog.e(TAG, "onHandleWork.payload=" + payload);

        // A missing payload extra yields null, which isEmpty also treats as empty, so the job ends
        // before touching the database.
        if (TextUtils.isEmpty(payload)) {
            MyLog.e(TAG, "onHandleWork payload 为空，流程提前结束======================");
            return;
        }

        // Read from prefs when the job runs rather than taken from the static field, so an account
        // change after enqueueing is seen; an empty id ends the job.
        String memberId = prefs.getQytMemberId();
        if (TextUtils.isEmpty(memberId)) {
            MyLog.e(TAG, "onHandleWork 用户未登录，流程提前结束======================");
            return;
        }

        try {

            // Malformed JSON, or any later exception, lands in the catch at the end, which only
            // prints the stack trace; if that happens before pushReceiverRespond, no
            // acknowledgement is sent.
            JSONObject jsonObject = new JSONObject(payload);
            ImMessageInfo messageInfo = ImMessageInfoUtils.jsonToImMessageInfo(jsonObject);

            String msgId = messageInfo.getMsgId();

            String msgFrom = messageInfo.getMsgFrom();
            String msgTo = messageInfo.getMsgTo();

            String msgCate = messageInfo.getMsgCate();
            String msgType = messageInfo.getMsgType();
            String msgPayload = messageInfo.getMsgPayload();
            messageInfo.getMsgState();

            Date createTime = messageInfo.getCreateTime();
            // Formatted once here and reused as the topic's last-message time in whichever branch
            // runs below.
            String lastMsgTime = DateTool.dateToStr(DateTool.YYYY_MM_DD_HH_MM_SS, createTime);

            MyLog.e(TAG, "onHandleWork.messageInfo.msgFrom=" + msgFrom);
            MyLog.e(TAG, "onHandleWork.messageInfo.msgTo=" + msgTo);
            MyLog.e(TAG, "onHandleWork.messageInfo.msgCate=" + msgCate);
            MyLog.e(TAG, "onHandleWork.messageInfo.msgType=" + msgType);
            MyLog.e(TAG, "onHandleWork.messageInfo.msgPayload=" + msgPayload);

            // When analysisMsgPayload returns null the job stops here, before any database write
            // or acknowledgement.
            JSONObject msgPayloadJo = ImMessageInfoUtils.analysisMsgPayload(msgPayload);
            if (msgPayloadJo == null) {
                return;
            }

            MyLog.e(TAG, "onHandleWork.msgPayloadJo=" + msgPayloadJo.toString());

            if (!msgPayloadJo.isNull("title")) {
                msgPayloadJo.getString("title");//消息标题
            }

            if (!msgPayloadJo.isNull("ctt")) {
                msgPayloadJo.getString("ctt");//消息内容，格式不定，文本为""
            }

            // The topic and data entries are optional in the JSON; only a missing topic stops
            // processing, while data stays null when absent.
            JSONObject topicJo = null;
            if (!msgPayloadJo.isNull("topic")) {
                topicJo = msgPayloadJo.getJSONObject("topic");//消息主题
            }

            JSONObject data = null;
            if (!msgPayloadJo.isNull("data")) {
                data = msgPayloadJo.getJSONObject("data");//事件内容，格式不定。
            }

            if (topicJo == null) {
                MyLog.e(TAG, "onHandleWork,由于消息不存在topic，即格式非法，被停止处理");
                return;
            }

            // The topic must parse into a bean with a non-empty code, because that code decides
            // which topic row is updated below.
            ImTopicBean topic = JSONAnalysis.analysisImTopicBean(topicJo);
            if (topic == null) {
                return;
            }

            String topicCode = topic.getTopicCode();

            if (TextUtils.isEmpty(topicCode)) {
                return;
            }

            // The message is stored before the receipt is sent, so an exception in insertEntity
            // also skips the acknowledgement.
            messageInfo.setMsgReadTag("0");//默认接收到的消息是未读的
            messageDBHelper.insertEntity(messageInfo, prefs.getQytMemberId());

            mqttUtil.pushReceiverRespond(prefs.getQytMemberId(), msgId);

            // When no row exists for msgTo, no topic row is created, unlike the branch below.
            if (topicCode.equals(memberId)) {
                //主题code是自己，即一对一聊天，按msgTo查找主题。
                ImTopicBean sendImTopic = topicDBHelper.searchEntity(prefs.getLocalCompanyId(), prefs.getQytMemberId(), msgTo);
                if (sendImTopic != null) {
                    // lastMsgContent receives the whole raw msgPayload JSON string, not an
                    // extracted title or text.
                    sendImTopic.setLastMsgContent(msgPayload);
                    sendImTopic.setLastMsgTime(lastMsgTime);
                    topicDBHelper.updateEntity(prefs.getLocalCompanyId(), sendImTopic);
                }

            } else {
                // Other topics are looked up by their own code within the current company and
                // member. An unknown topic is inserted from the parsed payload with this member as
                // owner, so the first message creates the conversation row.
                ImTopicBean receiveImTopic = topicDBHelper.searchEntity(prefs.getLocalCompanyId(), prefs.getQytMemberId(), topicCode);
                if (receiveImTopic != null) {
                    receiveImTopic.setLastMsgContent(msgPayload);
                    receiveImTopic.setLastMsgTime(lastMsgTime);
                    topicDBHelper.updateEntity(prefs.getLocalCompanyId(), receiveImTopic);
                } else {
                    topic.setLastMsgContent(msgPayload);
                    topic.setLastMsgTime(lastMsgTime);
                    topic.setOwner(prefs.getQytMemberId());
                    topicDBHelper.insertEntity(prefs.getLocalCompanyId(), topic);
                }
            }

            // Only messages whose category equals the group code and whose type is event reach
            // this block. eventCode defaults to an empty string, which matches no code, so an
            // event without one is not forwarded.
            if (msgCate.equals(ImMsgCateEnum.group.getCode()) && msgType.equals(ImMsgTypeEnum.event.getCode())){
                String eventCode = "";
                if (!data.isNull("eventCode")){
                    eventCode = data.getString("eventCode");
                }

                MyLog.e(TAG, "onHandleWork.eventCode=" + eventCode);

                // Every group event code is listed, with pipeCreate the only enum value left out,
                // so all group events are forwarded.
                if ((
                        eventCode.equals(ImMsgEventEnum.groupDissolve.getCode())
                                || eventCode.equals(ImMsgEventEnum.groupMemberExit.getCode())
                                || eventCode.equals(ImMsgEventEnum.groupMemberRemove.getCode())

                                || eventCode.equals(ImMsgEventEnum.groupCreate.getCode())

                                || eventCode.equals(ImMsgEventEnum.groupNameChange.getCode())
                                || eventCode.equals(ImMsgEventEnum.groupAnnounce.getCode())
                                || eventCode.equals(ImMsgEventEnum.groupStateChange.getCode())

                                || eventCode.equals(ImMsgEventEnum.groupMemberInvite.getCode())
                                || eventCode.equals(ImMsgEventEnum.groupMemberJoin.getCode())
                                || eventCode.equals(ImMsgEventEnum.groupMemberLeave.getCode())

                                || eventCode.equals(ImMsgEventEnum.groupMemberTypeChange.getCode())
                                || eventCode.equals(ImMsgEventEnum.groupMemberStateChange.getCode())
                                || eventCode.equals(ImMsgEventEnum.groupEs.getCode())
                )) {

                    //有群事件要处理。
                    String groupId = "";
                    // groupId stays empty when absent, and the group job is still enqueued with
                    // that empty id.
                    if (!data.isNull("groupId")){
                        groupId = data.getString("groupId");
                    }

                    MyLog.e(TAG, "onHandleWork.groupId=" + groupId);

                    Intent groupService = new Intent();
                    groupService.putExtra("groupId", groupId);
                    // The group job is enqueued only after this message has been stored and its
                    // topic row written, using the application instance as its context.
                    MqttGroupHandleService.enqueueWork(MyApplication.getInstance(), groupService);

                }
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
