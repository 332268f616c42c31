package com.mitatix.sys.net;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.MyApplication;
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;
import com.torvilix.pms.oa.protask.bean.ProTargetInfo;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * 网络请求任务
 *
 */
public class RequestPms {
    /**
     * Every public method here follows one pattern: base address from getDomain() plus a fixed
     * path, a POST built by JSONHttpClient, then queuing on the application's request queue.
     * Nothing is returned; results and failures reach the caller only through the two listeners.
     * TAG evaluates to "RequestPms", so all requests from this class are queued under that same
     * tag.
     */
    private static final String TAG = RequestPms.class.getSimpleName();

    //长期会议预约提交
    public void meetingLongSubmit(String meetBeginDay, String meetEndDay, String meetBeginTime, String meetEndTime,
                                  String meetPeriod, String meetName, String roomName,
                                  Response.Listener<JSONObject> requestListener,
                                  Response.ErrorListener errorListener) {
        String url = getDomain();
        // An empty or null base address stops the call here. The error listener is then invoked
        // directly, on the caller's thread, before this method returns, and no request is created
        // or queued. Every method below repeats this guard.
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/oa/meetRoom/chronic/subscribe";
        MyLog.e(TAG, "url=" + url);

        // The shared defaults go in first, so any default key with the same name as a meeting
        // field is overwritten by the caller's value.
        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("meetBeginDay", meetBeginDay);
        parmas.put("meetEndDay", meetEndDay);
        parmas.put("meetBeginTime", meetBeginTime);
        parmas.put("meetEndTime", meetEndTime);
        parmas.put("meetPeriod", meetPeriod);
        parmas.put("meetName", meetName);
        parmas.put("roomName", roomName);
        // None of the meeting fields are checked. Empty or null strings go into the body exactly
        // as passed.
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    //临时会议室列表
    public void meetingRoomTempList(String scheduleDay, int pageNum, int pageSize,
                             Response.Listener<JSONObject> requestListener,
                             Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/oa/meetRoom/temporary/list";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        // Page numbers are sent as decimal text, so pageNum 2 becomes "2". Zero and negative
        // values are passed through unchanged.
        parmas.put("pageNum", pageNum + "");
        parmas.put("pageSize", pageSize + "");
        parmas.put("scheduleDay", scheduleDay);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //获取长期会议室列表
    public void meetingRoomLongList(String meetBeginDay, String meetEndDay, String meetBeginTime, String meetEndTime,
                              String meetPeriod, int pageNum, int pageSize,
                              Response.Listener<JSONObject> requestListener,
                              Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/oa/meetRoom/chronic/list";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("pageNum", pageNum + "");
        parmas.put("pageSize", pageSize + "");
        parmas.put("meetBeginDay", meetBeginDay);
        parmas.put("meetEndDay", meetEndDay);
        parmas.put("meetBeginTime", meetBeginTime);
        parmas.put("meetEndTime", meetEndTime);
        parmas.put("meetPeriod", meetPeriod);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //个人会议详情
    public void meetingPersonalDetail(String id, int pageNum, int pageSize,
                              Response.Listener<JSONObject> requestListener,
                              Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/oa/meetRoom/personal/details";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("pageNum", pageNum + "");
        parmas.put("pageSize", pageSize + "");
        parmas.put("id", id);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //所有会议详情
    public void meetingRoomAllDetail(String roomId, int pageNum, int pageSize,
                                Response.Listener<JSONObject> requestListener,
                                Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/oa/meetRoom/all/details";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("pageNum", pageNum + "");
        parmas.put("pageSize", pageSize + "");
        // The roomId argument fills the roomName key.
        parmas.put("roomName", roomId);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //查询个人会议
    public void meetingRoomSearchList(String beginDay, String endDay, String roomId, int pageNum, int pageSize,
                              Response.Listener<JSONObject> requestListener,
                              Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/oa/meetRoom/personal/list";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("pageNum", pageNum + "");
        parmas.put("pageSize", pageSize + "");
        parmas.put("beginDay", beginDay);
        parmas.put("endDay", endDay);
        parmas.put("roomName", roomId);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    //搜索所有会议
    public void meetingRoomSearchAllList(String beginDay, String endDay, String roomId, int pageNum, int pageSize,
                                      Response.Listener<JSONObject> requestListener,
                                      Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/oa/meetRoom/all/list";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("pageNum", pageNum + "");
        parmas.put("pageSize", pageSize + "");
        parmas.put("beginDay", beginDay);
        parmas.put("endDay", endDay);
        parmas.put("roomName", roomId);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Sends a whole exam as one form field instead of one field per answer.
     */
    public void examSubmit(JSONObject examData, Response.Listener<JSONObject> requestListener,
                                Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/hr/exam/save";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        // The JSON object is flattened to a single string value, so the body carries JSON text
        // under "examData". A null examData throws NullPointerException here, before any request
        // exists.
        parmas.put("examData",  examData.toString());

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /*
    云钱包，获取首页地址
     */
    public void getSceneCloudWalletHomeUri(Response.Listener<JSONObject> requestListener,
                                Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/scene/cloud/getHomeUri";
        MyLog.e(TAG, "url=" + url);

        // This request carries only the shared default fields.
        Map<String, String> parmas = getDefaultBodyParam();

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /*
    获取项目详情
     */
    public void getProTaskDetail(String proId, Response.Listener<JSONObject> requestListener,
                           Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/task/taskDetail";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        // This check runs only after the domain check. An empty address is therefore reported
        // before a missing proId. Either failure ends the call without queuing a request.
        if (StringUtils.isNotEmpty(proId)) {
            parmas.put("proId", proId);
        } else {
            errorListener.onErrorResponse(new VolleyError("无项目详情请求参数"));
            return;
        }
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    /*
    获取项目列表
     */
    public void getProTaskList(String searchKey, String proLifeCycle, int pageNum, int pageSize,
                                 Response.Listener<JSONObject> requestListener,
                                 Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/task/taskList";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        // Optional filters are left out of the body entirely when null or empty, rather than sent
        // as empty strings.
        if (StringUtils.isNotEmpty(searchKey)) {
            parmas.put("searchKey", searchKey);
        }
        if (StringUtils.isNotEmpty(proLifeCycle)) {
            parmas.put("proLifeCycle", proLifeCycle);
        }
        // Paging is always sent, even when both filters are absent.
        parmas.put("pageNum", pageNum + "");
        parmas.put("pageSize", pageSize + "");
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    /**
     * Sends every field of the bean as a string form field. The add, edit and update methods for
     * tasks and targets differ only in path and bean type.
     */
    public void proTaskAdd(ProTaskInfo proTaskInfo, Response.Listener<JSONObject> requestListener,
                           Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/task/add";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = new HashMap<String, String>();
        try {
            // This replaces the empty map created just above. An IllegalAccessException from the
            // conversion ends the call with a conversion error and nothing is sent. Any other
            // exception from Tools.beanToStringMap propagates to the caller.
            parmas = Tools.beanToStringMap(proTaskInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTaskAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }
        // The defaults are built first and the bean map is copied over them. If a bean field has
        // the same name as a default key, the bean's value wins.
        Map<String, String> bodyParams = getDefaultBodyParam();
        bodyParams.putAll(parmas);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, bodyParams, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    public void proTaskEdit(ProTaskInfo proTaskInfo, Response.Listener<JSONObject> requestListener,
                           Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/task/edit";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = new HashMap<String, String>();
        try {
            parmas = Tools.beanToStringMap(proTaskInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTaskAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }
        Map<String, String> bodyParams = getDefaultBodyParam();
        bodyParams.putAll(parmas);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, bodyParams, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    public void proTaskUpdate(ProTaskInfo proTaskInfo, Response.Listener<JSONObject> requestListener,
                            Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/task/update";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = new HashMap<String, String>();
        try {
            parmas = Tools.beanToStringMap(proTaskInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTaskAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }
        Map<String, String> bodyParams = getDefaultBodyParam();
        bodyParams.putAll(parmas);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, bodyParams, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Unlike getProTaskDetail, this method does not check taskId for emptiness; the value goes
     * into the body as given.
     */
    public void getTaskById(String taskId, Response.Listener<JSONObject> requestListener,
                              Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/task/getTaskById";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("taskId", taskId);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    public void proTargetAdd(ProTargetInfo proTargetInfo, Response.Listener<JSONObject> requestListener,
                           Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/target/add";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = new HashMap<String, String>();
        try {
            parmas = Tools.beanToStringMap(proTargetInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }
        Map<String, String> bodyParams = getDefaultBodyParam();
        bodyParams.putAll(parmas);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, bodyParams, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    public void proTargetEdit(ProTargetInfo proTargetInfo, Response.Listener<JSONObject> requestListener,
                            Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/target/edit";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = new HashMap<String, String>();
        try {
            parmas = Tools.beanToStringMap(proTargetInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }
        Map<String, String> bodyParams = getDefaultBodyParam();
        bodyParams.putAll(parmas);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, bodyParams, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    public void proTargetUpdate(ProTargetInfo proTargetInfo, Response.Listener<JSONObject> requestListener,
                              Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/target/update";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = new HashMap<String, String>();
        try {
            parmas = Tools.beanToStringMap(proTargetInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }
        Map<String, String> bodyParams = getDefaultBodyParam();
        bodyParams.putAll(parmas);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, bodyParams, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Like getTaskById, this method does not check targetId for emptiness before queuing.
     */
    public void getTargetById(String targetId, Response.Listener<JSONObject> requestListener,
                            Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/target/getTargetById";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("targetId", targetId);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Follows the same bean-to-fields pattern as proTargetAdd, posting to the milestone path with
     * the same error handling.
     */
    public void proMilestoneAdd(ProMilestoneInfo proMilestoneInfo, Response.Listener<JSONObject> requestListener,
                             Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/milestone/add";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = new HashMap<String, String>();
        try {
            parmas = Tools.beanToStringMap(proMilestoneInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }
        Map<String, String> bodyParams = getDefaultBodyParam();
        bodyParams.putAll(parmas);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, bodyParams, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

}
