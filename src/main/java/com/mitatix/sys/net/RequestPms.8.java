package com.mitatix.sys.net;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.MyApplication;
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;
import com.torvilix.pms.oa.protask.bean.ProTaskDelay;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * Each request method follows the same order: resolve the domain, build the URL, start from
 * getDefaultBodyParam(), add its own fields, then queue a POST JSONHttpClient tagged with TAG.
 * When a check fails, the error listener is called synchronously and nothing is queued.
 */
public class RequestPms {

    private static final String TAG = RequestPms.class.getSimpleName();

    public void proMilestoneEdit(ProMilestoneInfo proMilestoneInfo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        // With an empty or null domain, the error is delivered on the caller's thread before this
        // method returns, not later through the queue.
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/milestone/edit";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = new HashMap<>();
        try {
            // The empty HashMap created above is replaced by the converted bean. If conversion
            // throws IllegalAccessException, the error listener gets a VolleyError and no request
            // is sent.
            params = Tools.beanToStringMap(proMilestoneInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }

        Map<String, String> maps = getDefaultBodyParam();
        // Order matters: the defaults go in first and the bean fields second, so a bean field with
        // the same key as a default value replaces it in the body.
        maps.putAll(params);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, maps, listener, errorListener);
        // Every request built here uses the same TAG, so anything that acts on requests by tag
        // treats all of them as one group.
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    public void proMilestoneUpdate(ProMilestoneInfo proMilestoneInfo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/milestone/update";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = new HashMap<>();
        try {
            params = Tools.beanToStringMap(proMilestoneInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }

        Map<String, String> maps = getDefaultBodyParam();
        // As above, bean fields written after the defaults win on any key clash.
        maps.putAll(params);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, maps, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * 保存节点日志信息
     * @param milestoneInfo
     * @param listener
     * @param errorListener
     */
    public void updateMilestoneDay(ProMilestoneInfo milestoneInfo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        // Same early exit as the other calls: no URL is built and no request is queued without a
        // domain.
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/milestone/updateMilestoneDay";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = new HashMap<>();
        try {
            params = Tools.beanToStringMap(milestoneInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }

        Map<String, String> maps = getDefaultBodyParam();
        // Bean fields overwrite default keys of the same name because they are added last.
        maps.putAll(params);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, maps, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    public void getMilestoneById(String milestoneId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/milestone/getMilestoneById";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // No emptiness check is made, so a null or empty milestoneId is put into the body as it
        // is.
        params.put("milestoneId", milestoneId);

        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * 获取任务日志
     * @param taskId 任务id
     * @param listener
     * @param errorListener
     */
    public void getLogList(String taskId,  Integer pageNum, Integer pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/task/log/logList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("taskId", taskId);
        // pageNum and pageSize are Integer objects unboxed through toString(). A null for either
        // throws NullPointerException before anything is queued.
        params.put("pageNum", pageNum.toString());
        params.put("pageSize", pageSize.toString());

        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    public void setTaskStates(String taskId, String taskState, String taskScore, String taskMemo, String targetId, String targetState, String targetScore, String targetMemo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/task/setTaskStates";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // Unlike the optional filters in the list calls, all eight values are put as given, so a
        // null or empty argument is still added under its key.
        params.put("taskId", taskId);
        params.put("taskState", taskState);
        params.put("taskScore", taskScore);
        params.put("taskMemo", taskMemo);
        params.put("targetId", targetId);
        params.put("targetState", targetState);
        params.put("targetScore", targetScore);
        params.put("targetMemo", targetMemo);

        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    public void proTaskDelayAdd(ProTaskDelay delay,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){

        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/task/delay/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = new HashMap<>();
        try {
            params = Tools.beanToStringMap(delay);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }

        Map<String, String> maps = getDefaultBodyParam();
        // Delay fields are added after the defaults, so a matching key takes the bean's value.
        maps.putAll(params);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, maps, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);

    }

    public void proDelayEdit(ProTaskDelay delay,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){

        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/task/delay/edit";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = new HashMap<>();
        try {
            params = Tools.beanToStringMap(delay);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }

        Map<String, String> maps = getDefaultBodyParam();
        // The same override order applies here: defaults first, then the delay's fields.
        maps.putAll(params);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, maps, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);

    }

    /**
     * 获取 my task list
     * @param searchKey
     * @param fromDay
     * @param toDay
     * @param listener
     * @param errorListener
     */
    public void getMyTaskInfoList(String searchKey
                                ,String state
                                ,String fromDay
                                ,String toDay
                                ,int pageNum
                                ,int pageSize
                                ,Response.Listener<JSONObject> listener
                                ,Response.ErrorListener errorListener){
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/mytaskinfo/mytaskList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        // int values are turned into text by concatenation, for example 2 becomes "2". They are
        // always sent, even when zero or negative.
        params.put("pageNum", pageNum + "");
        params.put("pageSize",pageSize+"");

        // Optional filters are left out of the body entirely when null or empty, so the server
        // never receives an empty searchKey, fromDay, toDay or state.
        if(StringUtils.isNotEmpty(searchKey)){
            params.put("searchKey", searchKey);
        }

        if(StringUtils.isNotEmpty(fromDay)){
            params.put("fromDay", fromDay);
        }

        if(StringUtils.isNotEmpty(toDay)){
            params.put("toDay", toDay);
        }

        if(StringUtils.isNotEmpty(state)){
            params.put("state", state);
        }
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);

    }

    /**
     * 获取子任务
     * @param taskId
     * @param milestoneId
     * @param listener
     * @param errorListener
     */
    public void getTaskListByParam(String taskId,String milestoneId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/task/getTaskListByParam";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // The task id is sent under the key "parentId", not "taskId". If both arguments are empty,
        // only the default parameters are sent.
        if(StringUtils.isNotEmpty(taskId)){
            params.put("parentId", taskId);
        }
        if(StringUtils.isNotEmpty(milestoneId)){
            // A milestone filter always comes with taskLevel "0". Without a milestoneId, taskLevel
            // is not sent at all.
            params.put("milestoneId", milestoneId);
            params.put("taskLevel", 0+"");
        }


        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);

    }

    public void getTaskTypeList(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/task/typeInfo/all";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // Only the default body parameters are sent, because this endpoint takes no arguments.
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    public void getTaskDelayLogList(String taskId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/task/delay/taskDelayList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // taskId is not checked here, so a null or empty id is still sent.
        params.put("taskId", taskId);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    public void getTargetListByProid(String proId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        // The domain check runs first, so with an empty domain the caller gets the address error
        // even if proId is also empty. An empty proId stops the call before the URL is built.
        if(StringUtils.isEmpty(proId)){
            errorListener.onErrorResponse(new VolleyError("传入参数为空"));
            return;
        }
        String url = domain + "/target/selectListByProId";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proId", proId);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    public void getProTeamListByProid(String proId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        // Same guard as getTargetListByProid: an empty proId is reported through the error
        // listener and no request is made.
        if(StringUtils.isEmpty(proId)){
            errorListener.onErrorResponse(new VolleyError("传入参数为空"));
            return;
        }
        String url = domain + "/team/teamList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proId", proId);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * 获取项目流程工作日志
     * @param mileStoneId
     * @param listener
     * @param errorListener
     */
    public void getMilestoneDayLogList(String mileStoneId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        // An empty milestone id is rejected here, although the parameter is named mileStoneId. It
        // is sent under the key "milestoneId".
        if(StringUtils.isEmpty(mileStoneId)){
            errorListener.onErrorResponse(new VolleyError("传入参数为空"));
            return;
        }
        String url = domain + "/milestone/daylog/logList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // The key is "milestoneId" with a lowercase s, matching getMilestoneById, even though the
        // parameter spells it differently.
        params.put("milestoneId", mileStoneId);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * 获取项目节点类型列表
     * @param proMilestoneType
     * @param listener
     * @param errorListener
     */
    public void getMilestoneTypeList(String proMilestoneType, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/milestone/getMilestoneTypeList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // proMilestoneType is added without any check, so null or empty values reach the body
        // unchanged.
        params.put("proMilestoneType", proMilestoneType);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    public void selectMilestoneTreeListByProId(String proid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/milestone/selectMilestoneTreeListByProId";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // proid is not checked for emptiness here, unlike getTargetListByProid. It is sent under
        // the key "proId".
        params.put("proId", proid);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);

    }

    public void selectMilestoneListByGroupKey(String groupKey, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/milestone/selectMilestoneListByGroupKey";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // groupKey is added as given, with no emptiness check.
        params.put("groupKey", groupKey);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    public void batchAdd(String milestoneJArr, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/milestone/batchAdd";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // The whole milestone array travels as one string value, so the caller must pass it
        // already serialized.
        params.put("milestoneJArr", milestoneJArr);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * 根据类型和搜索关键字获取视频列表
     * @param searchKey
     * @param coursewareTypeId
     * @param pageNum
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void getEduCoursewareVideoList(String searchKey
                                        ,String coursewareTypeId
                                        ,int pageNum
                                        ,int pageSize
                                        ,Response.Listener<JSONObject> listener
                                        ,Response.ErrorListener errorListener){
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/edu/courseware/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        params.put("pageNum", pageNum + "");
        params.put("pageSize",pageSize+"");

        // As in getMyTaskInfoList, searchKey and coursewareTypeId are only sent when they are
        // non-empty.
        if(StringUtils.isNotEmpty(searchKey)){
            params.put("searchKey", searchKey);
        }

        if(StringUtils.isNotEmpty(coursewareTypeId)){
            params.put("coursewareTypeId", coursewareTypeId);
        }

        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);

    }

    public void getEduCoursewareVideoDetail(String id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/edu/courseware/detail";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // The courseware id is sent under the plain key "id", with no emptiness check.
        params.put("id", id);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

}
