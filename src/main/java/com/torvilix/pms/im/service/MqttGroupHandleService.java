package com.torvilix.pms.im.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.im.bean.ImGroupMember;
import com.torvilix.pms.im.bean.ImGroupOrganize;
import com.torvilix.pms.im.bean.ImMessageInfo;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.im.utils.MqttUtil;
import com.mitatix.sys.db.im.MyImGroupDBHelper;
import com.mitatix.sys.db.im.MyImMemberDBHelper;
import com.mitatix.sys.db.im.MyImMessageDBHelper;
import com.mitatix.sys.db.im.MyImTopicDBHelper;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestQyt;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.MySharedPreferences;

/**
 * Mqtt 群事件处理服务
 */

public class MqttGroupHandleService extends JobIntentService {

    private final static String TAG = MqttGroupHandleService.class.getSimpleName();


    /**
     * 作业id。这里传入的是所有作业都用一个id，那么所有作业都是运行在同一个线程当中，顺序执行
     */
    private static final int JOB_ID = 1001;

    /**
     * These statics are assigned in enqueueWork; onHandleWork assigns them when a job runs before
     * any enqueueWork in this process.
     */
    private static RequestQyt requestQyt;
    private static MySharedPreferences prefs;

    private static MqttUtil mqttUtil;

    private static MyImTopicDBHelper topicDBHelper = null;
    private static MyImGroupDBHelper groupDBHelper = null;
    private static MyImMemberDBHelper memberDBHelper = null;
    private static MyImMessageDBHelper messageDBHelper = null;

    /**
     * 将我们的服务加入到队列中
     *
     * @param context 上下文
     * @param work    任务
     */
    public static void enqueueWork(Context context, Intent work) {

        init(context);

        enqueueWork(context, MqttGroupHandleService.class, JOB_ID, work);

    }

    private static void init(Context context) {
        requestQyt = new RequestQyt(context);
        prefs = new MySharedPreferences(context);

        mqttUtil = MqttUtil.getInstance(context);

        topicDBHelper = new MyImTopicDBHelper(context);
        groupDBHelper = new MyImGroupDBHelper(context);
        memberDBHelper = new MyImMemberDBHelper(context);
        messageDBHelper = new MyImMessageDBHelper(context);
    }


    /**
     * 执行的任务
     *
     * @param intent
     */
    @Override
    protected void onHandleWork(Intent intent) {

        MyLog.e(TAG, "onHandleWork 处理开始======================");

        if (prefs == null || requestQyt == null) {
            init(getApplicationContext());
        }

        // prefs is read again at run time, so a logout between enqueue and execution skips the
        // sync.
        if (TextUtils.isEmpty(prefs.getQytMemberId())) {
            MyLog.e(TAG, "onHandleWork 用户未登录，流程提前结束======================");
            return;
        }

        // A null or empty groupId is passed to the request unchanged.
        String groupId = intent.getStringExtra("groupId");
        MyLog.e(TAG, "onHandleWork.groupId=" + groupId);

        syncGroupInfo(groupId);

        MyLog.e(TAG, "onHandleWork 处理结束======================");
    }

    ///<editor-fold desc="网络请求">

    //同步群信息
    private void syncGroupInfo(String groupId) {
        MyLog.e(TAG, "syncGroupInfo 同步群信息 begin ======================");

        MyLog.e(TAG, "syncGroupInfo.groupId=====" + groupId);
        // All database writes happen in the callbacks. The one-job-at-a-time order of JOB_ID
        // covers the request call, not the response handling.
        requestQyt.imGroupDetail(groupId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    if (response == null) {
                        MyLog.e(TAG, "服务器未返回数据.");
                        return;
                    }

                    // A response without code throws here and ends in the catch below.
                    String code = Tools.convertObject(response.getString("code"));

                    if (TextUtils.isEmpty(code)) {
                        MyLog.e(TAG, "系统错误:未返回code.");
                        return;
                    }

                    // An expired token is only logged. Nothing is retried and no local data
                    // changes.
                    if (code.equals("401")) {
                        MyLog.e(TAG, "系统错误:token 过期.");
                        return;
                    }

                    // Only code "0" writes anything. Every other code falls through to the msg
                    // logging below.
                    if (code.equals("0")) {

                        /**
                         * 群信息
                         */
                        JSONObject groupJo = null;
                        if (!response.isNull("group")) {
                            groupJo = response.getJSONObject("group");//群信息
                        }

                        if (groupJo == null) {
                            return;
                        }

                        ImGroupOrganize groupOrganize = JSONAnalysis.analysisImGroupOrganize(groupJo);
                        if (groupOrganize == null) {
                            return;
                        }

                        /**
                         * 群会员列表
                         */
                        JSONArray memberArray = null;
                        if (!response.isNull("memberList")) {
                            memberArray = response.getJSONArray("memberList");//群成员列表
                        }

                        // An empty member list aborts the whole sync: group info, members,
                        // messages and receipts are all skipped.
                        if (memberArray == null || memberArray.length() <= 0) {
                            return;
                        }

                        ArrayList<ImGroupMember> groupMemberList = new ArrayList<>();
                        for (int i = 0; i < memberArray.length(); i++){
                            JSONObject jsonObject = memberArray.getJSONObject(i);
                            ImGroupMember member = JSONAnalysis.analysisImGroupMember(jsonObject);
                            groupMemberList.add(member);
                        }

                        /**
                         * 未接收的群消息列表
                         */
                        JSONArray messageArray = null;
                        if (!response.isNull("unReceiveGroupMessageList")) {
                            messageArray = response.getJSONArray("unReceiveGroupMessageList");//未接收的消息列表
                        }

                        ArrayList<ImMessageInfo> receiveMessages = new ArrayList<>();
                        // A missing or empty unread list is allowed; the group and members are
                        // still saved.
                        if (messageArray != null && messageArray.length() > 0) {
                            for (int i = 0; i < messageArray.length(); i++) {
                                JSONObject jsonObject = messageArray.getJSONObject(i);

                                // Entries that do not parse are skipped and get no receipt.
                                ImMessageInfo messageInfo = JSONAnalysis.analysisImMessageInfo(jsonObject);
                                if (messageInfo != null) {
                                    // Receipts are pushed during parsing, before any row below is
                                    // written.
                                    messageInfo.setMsgReadTag("0");//默认接收到的消息是未读的
                                    receiveMessages.add(messageInfo);

                                    //消息回执
                                    mqttUtil.pushReceiverRespond(prefs.getQytMemberId(), messageInfo.getMsgId());
                                }
                            }
                        }

                        //更新群信息
                        groupDBHelper.insertOrUpdateEntity(prefs.getLocalCompanyId(), groupOrganize);

                        //更新群成员列表
                        memberDBHelper.batchUpdateData(groupOrganize.getId(), groupMemberList);

                        //保存群消息列表
                        if (receiveMessages.size() > 0) {
                            // batchInsertData is called only with a non-empty list.
                            messageDBHelper.batchInsertData(receiveMessages);
                        }

                        //群名称变更时同步更新主题名称
                        ImTopicBean searchEntity = topicDBHelper.searchEntity(prefs.getLocalCompanyId(), prefs.getQytMemberId(),groupOrganize.getId());
                        // The topic is looked up with the group id as its code. It is written only
                        // when the name differs, so most events cause no topic update.
                        if (searchEntity != null && !searchEntity.getTopicName().equals(groupOrganize.getGroupName())) {
                            searchEntity.setTopicName(groupOrganize.getGroupName());
                            topicDBHelper.updateEntity(prefs.getLocalCompanyId(), searchEntity);
                        }

                        return;
                    }

                    String msg;
                    if (!TextUtils.isEmpty(response.optString("msg"))) {
                        msg = response.optString("msg");
                    } else {
                        msg = "系统错误";
                    }

                    MyLog.e(TAG, msg);


                } catch (Exception e) {
                    // Parsing and database failures are only logged. Receipts already pushed are
                    // not withdrawn.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String errorCode = VolleyErrorHelper.getMessage(error);

                // An error code missing from the map logs errorMsg as null.
                String errorMsg = HttpState.getHttpStateMap().get(errorCode);
                MyLog.e(TAG, "state:" + errorCode + "===errorMsg:" + errorMsg);

            }
        });

    }
    ///</editor-fold>

}
