/*
 * Runs as a background job that fetches the logged-in member's conversation (topic) list from the
 * server and writes each topic, with its last message, into the local topic and message databases.
 * `enqueueWork` builds the shared static helpers with the caller's context and then queues the
 * job. `onHandleWork` rebuilds those helpers if they are still null, stops when no member id is
 * stored, and then issues the request. The response is handled in a Volley listener rather than
 * inline. For each group topic it stores, it queues one `MqttGroupHandleService` job to sync that
 * group.
 */
package com.torvilix.pms.im.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.MyApplication;
import com.torvilix.pms.im.bean.ImMessageInfo;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.im.config.ImMsgCateEnum;
import com.mitatix.sys.db.im.MyImMessageDBHelper;
import com.mitatix.sys.db.im.MyImTopicDBHelper;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestQyt;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.MySharedPreferences;

public class MqttTopicListHandleService extends JobIntentService {

    /**
     * Every enqueue of this class uses this same job id with `JobIntentService`.
     */
    private static final int JOB_ID = 1002;
    private static final String TAG = MqttTopicListHandleService.class.getSimpleName();
    /**
     * Static so that `enqueueWork` can prepare them before any service instance exists;
     * `onHandleWork` and the response listener read them later.
     */
    private static RequestQyt requestQyt;
    private static MyImTopicDBHelper topicDBHelper = null;
    private static MyImMessageDBHelper messageDBHelper = null;
    private static MySharedPreferences prefs;

    /**
     * Rebuilds all four helpers on every call, then hands the intent to `JobIntentService`; this
     * service reads no extras from the intent.
     */
    public static void enqueueWork(Context context, Intent intent) {
        init(context);
        enqueueWork(context,MqttTopicListHandleService.class, JOB_ID, intent);
    }

    /**
     * Sets all four helpers together, so checking two of them for null is enough to tell whether
     * `init` has run.
     */
    private static void init(Context context) {
        requestQyt = new RequestQyt(context);
        prefs = new MySharedPreferences(context);
        topicDBHelper = new MyImTopicDBHelper(context);
        messageDBHelper = new MyImMessageDBHelper(context);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        MyLog.e(TAG,"onHandleWork 处理开始======================");
        // Covers the case where the job runs in a process where `enqueueWork` never ran and the
        // statics are still null; the application context is used then.
        if(prefs == null || requestQyt == null){
            init(getApplicationContext());
        }
        String qytMemberId = prefs.getQytMemberId();
        // An empty member id means nobody is logged in, so no request is sent.
        if(TextUtils.isEmpty(qytMemberId)){
            MyLog.e(TAG,"onHandleWork 用户未登录，流程提前结束======================");
            return;
        }
        // Only the request is issued here, so the end log does not mean the topics have been
        // stored yet.
        loadRemoteTopicListData();
        MyLog.e(TAG,"onHandleWork 处理结束======================");
    }

    // 业务逻辑处理
    private void loadRemoteTopicListData(){
        MyLog.e(TAG,"loadRemoteTopicListData 处理开始======================");
        // The response must carry a `code` of "0" before any topics are read; a missing `code` key
        // makes `getString` throw, which the outer catch swallows.
        requestQyt.imInitTopicList(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response == null) {
                        MyLog.e(TAG,"服务器未返回数据.");
                        return;
                    }
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        MyLog.e(TAG,"系统错误:未返回code.");
                        return;
                    }
                    // A 401 code is only logged; nothing here triggers a new login or retry.
                    if (code.equals("401")) {
                        MyLog.e(TAG,"系统错误:token 过期.");
                        return;
                    }
                    if (!code.equals("0")) {
                        // Uses the server's `msg` when it is non-empty; otherwise it logs the
                        // fallback text.
                        String errorMsg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                        MyLog.e(TAG,errorMsg);
                        return;
                    }
                    // `isNull` is true for both a missing key and a JSON null, so either case
                    // stores nothing.
                    JSONArray topicListArr = response.isNull("topicList") ? null : response.getJSONArray("topicList");
                    if(topicListArr != null && topicListArr.length() > 0){
                        for(int i = 0; i < topicListArr.length(); i++){
                            // Each item has its own try, so one malformed topic is skipped and the
                            // loop continues with the next.
                            try {
                            JSONObject item = topicListArr.getJSONObject(i);
                            JSONObject lastMsgObj = item.isNull("lastMsg") ? null : item.getJSONObject("lastMsg");
                            ImTopicBean topicObj = JSONAnalysis.analysisImTopicBean(item);
                            // Stamps every topic with the current member and company from
                            // preferences, so rows belong to whoever is logged in when the
                            // response arrives.
                            topicObj.setOwner(prefs.getQytMemberId());
                            topicObj.setCompanyId(prefs.getLocalCompanyId());
                            ImMessageInfo imMessageInfo = null;
                            if(lastMsgObj != null){
                                imMessageInfo = JSONAnalysis.analysisImMessageInfo(lastMsgObj);
                                if(imMessageInfo != null){
                                    // The synced last message is stored with read tag "1", and its
                                    // payload and time also become the topic's preview fields.
                                    imMessageInfo.setMsgReadTag("1");
                                    topicObj.setLastMsgContent(imMessageInfo.getMsgPayload());
                                    topicObj.setLastMsgTime(DateTool.dateToStr(DateTool.YYYY_MM_DD_HH_MM_SS,imMessageInfo.getCreateTime()));
                                }
                            }
                            // The topic is stored even when it has no parsable last message; the
                            // message row is written only when parsing succeeded.
                            topicDBHelper.insertEntity(prefs.getLocalCompanyId(),topicObj);
                            if(imMessageInfo != null) {
                                messageDBHelper.insertEntity(imMessageInfo, prefs.getQytMemberId());
                            }

                            // A null topic type throws here; the per-item catch swallows it after
                            // the topic and message were already stored.
                            if(topicObj.getTopicType().equals(ImMsgCateEnum.group.getCode())){
                                // 如果是群组信息则去同步服务器上的群组信息到本地
                                Intent groupListIntent = new Intent();
                                groupListIntent.putExtra("groupId",topicObj.getTopicCode());
                                // The topic code is passed as the `groupId` extra, so five group
                                // topics queue five group-sync jobs.
                                MqttGroupHandleService.enqueueWork(MyApplication.getInstance(),groupListIntent);
                            }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is only logged, with no retry; `errorMsg` is null when the state key
                // is not in the `HttpState` map.
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG,"state:" + state + "===errorMsg:" + errorMsg);
            }
        });
    }
}
