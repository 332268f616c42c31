package com.mitatix.sys.net;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.MyApplication;
import com.torvilix.pms.oa.crm.bean.CrmCustomerInfo;
import com.torvilix.pms.oa.crm.bean.CrmCustomerStakeholder;
import com.torvilix.pms.oa.crm.bean.CrmCustomerVisit;
import com.torvilix.pms.oa.daily.bean.OaInterviewNoticeSub;
import java.util.Map;
import org.json.JSONObject;
import org.mitatix.utils.tools.MyLog;

/**
 * Builds and queues the app's CRM visit, presale support, interview, exam and meeting-room
 * requests. Each method resolves the server domain, appends a fixed path, fills a string map from
 * the default body parameters and queues the request. Results and failures arrive only through the
 * two listeners, never as a return value.
 */
public class RequestPms{
    
    /**
     * Simple class name, used both as the log tag and as the tag every request from this class is
     * queued under.
     */
    private static final String TAG = RequestPms.class.getSimpleName();
    
    //更新crm拜访
    public void crmVisitUpdate(CrmCustomerVisit crmCustomerVisit,String oss,String ccAccounts,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        // An empty domain is reported to errorListener on the calling thread, and the method
        // returns before any request is built or queued. Callers get a VolleyError through the
        // same listener as a network failure, so they need no separate check. Every method here
        // repeats this guard.
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        
        String url = serverApi +"/crmVisit/update";
        MyLog.e(TAG, "url="+url);

        // Fields are added on top of the default body parameters, so a field with the same name as
        // a default replaces it. Getter values go in unchanged, which means the server receives
        // whatever the bean currently holds.
        Map<String, String> param = getDefaultBodyParam();
        param.put("id", crmCustomerVisit.getId());
        param.put("custId", crmCustomerVisit.getCustId());
        param.put("custLeaderId", crmCustomerVisit.getCustLeaderId());
        param.put("custStakeholderId", crmCustomerVisit.getCustStakeholderId());
        param.put("visitMode", crmCustomerVisit.getVisitMode());
        param.put("visitBrief", crmCustomerVisit.getVisitBrief());
        param.put("visitParticipants", crmCustomerVisit.getVisitParticipants());
        param.put("visitDescribe", crmCustomerVisit.getVisitDescribe());
        param.put("visitConclusion", crmCustomerVisit.getVisitConclusion());
        param.put("visitPlan", crmCustomerVisit.getVisitPlan());
        param.put("visitAdvise", crmCustomerVisit.getVisitAdvise());
        param.put("visitState", crmCustomerVisit.getVisitState());
        param.put("bankStructure", crmCustomerVisit.getBankStructure());
        param.put("businessDept", crmCustomerVisit.getBusinessDept());
        param.put("visitTime", crmCustomerVisit.getVisitTime());
        param.put("firstTime", crmCustomerVisit.getFirstTime());
        param.put("weekNewCust", crmCustomerVisit.getWeekNewCust());
        param.put("manyTimes", crmCustomerVisit.getManyTimes());
        param.put("sellStatus", crmCustomerVisit.getSellStatus());
        param.put("visitQuest", crmCustomerVisit.getVisitQuest());
        param.put("visitCompleteDay", crmCustomerVisit.getVisitCompleteDay());
        param.put("memo", crmCustomerVisit.getMemo());
        // oss and ccAccounts come from the caller rather than the visit bean, so they must be
        // passed even when the bean is fully filled.
        param.put("oss", oss);
        param.put("ccAccounts", ccAccounts);

        // Every call in this class is a POST carrying its map, including list, detail and init
        // queries that only read data.
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        // Queued rather than sent directly, so this method returns at once, and the listeners run
        // later when the response arrives.
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //获取crm客户列表
    public void crmVisitCustomerList(int pageNum, int pageSize,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        
        String url = serverApi +"/crmVisit/customerList";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        // Paging numbers are sent as decimal strings, for example page 2 of 20 becomes "2" and
        // "20". No range check is made, so zero or negative values reach the server as given.
        param.put("pageNum", ""+pageNum);
        param.put("pageSize", ""+pageSize);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //拜访中新增客户
    public void crmVisitAddCustomer(CrmCustomerInfo crmCustomerInfo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        
        String url = serverApi +"/crmVisit/addCustomer";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        // The same id field is sent for a new customer, so whatever the bean holds, including
        // null, goes out under "id".
        param.put("id", crmCustomerInfo.getId());
        param.put("custSn", crmCustomerInfo.getCustSn());
        param.put("custFullName", crmCustomerInfo.getCustFullName());
        param.put("custShortName", crmCustomerInfo.getCustShortName());
        param.put("custProvince", crmCustomerInfo.getCustProvince());
        param.put("custRegion", crmCustomerInfo.getCustRegion());
        param.put("custCategory", crmCustomerInfo.getCustCategory());
        param.put("custAssets", crmCustomerInfo.getCustAssets());
        param.put("businessScope", crmCustomerInfo.getBusinessScope());

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //拜访客户中的干系人查询
    public void crmVisitPersonList(String custId,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        
        String url = serverApi +"/crmVisit/personList";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        param.put("custId", custId);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //拜访客户中新增干系人
    public void crmVisitAddPerson(CrmCustomerStakeholder cp,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        
        String url = serverApi +"/crmVisit/addPerson";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        // The id, custId and parentId fields are copied as strings from the stakeholder bean. Only
        // this method sends the leader fields alongside the person's own.
        param.put("id",cp.getId());
        param.put("custId",cp.getCustId());
        param.put("name",cp.getName());
        param.put("gender",cp.getGender());
        param.put("phonenumber",cp.getPhonenumber());
        param.put("postName",cp.getPostName());
        param.put("deptName",cp.getDeptName());
        param.put("parentId",cp.getParentId());
        param.put("memo",cp.getMemo());
        param.put("flag",cp.getFlag());
        param.put("leaderPostName",cp.getLeaderPostName());
        param.put("leaderName",cp.getLeaderName());

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //交付任务列表
    public void crmPresaleSupportInfoList(int pageNum, int pageSize, String type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        
        String url = serverApi +"/crm/presaleSupportInfo/myList";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        param.put("pageNum", ""+pageNum);
        param.put("pageSize", ""+pageSize);
        // type is sent as given, including null, to select which list the server returns.
        param.put("type", type);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 获取实施选项初始化列表
     * @param listener
     * @param errorListener
     */
    public void crmPresaleSupportInfoInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/crm/presaleSupportInfo/init";
        MyLog.e(TAG, "url="+url);
        // Only the default body parameters are sent, since this call takes no arguments of its
        // own.
        Map<String, String> param = getDefaultBodyParam();
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 方案详情
     * @param id
     * @param listener
     * @param errorListener
     */
    public void crmPresaleSupportInfoDetail(String id,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/crm/presaleSupportInfo/detail";
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        param.put("id", id);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //添加与编辑 交付支持信息
    public void crmPresaleSupportInfoSaveOrEdit(String id,String recordType,String customerId,String projectType,String supportType,
                                                String executeAddr,String executeBeginDay,String executeEndDay,String applyIndex,String linkState,
                                                String saleDescribe,String supportRequire,String chiefFlag,String chiefId,String proId,String oss,String ccUserIds,
                                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // All seventeen fields go through unchanged as separate arguments, so callers must keep
        // the argument order exactly as declared. Two adjacent strings swapped compile and are
        // sent under the wrong names.
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/crm/presaleSupportInfo/edit";
        // A null or empty id selects the add endpoint, and any other id selects the edit endpoint.
        // The id parameter is put either way, so the add call still carries whatever was passed.
        if(TextUtils.isEmpty(id)){
            url = serverApi +"/crm/presaleSupportInfo/add";
        }
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        param.put("id", id);
        param.put("recordType", recordType);
        param.put("customerId", customerId);
        param.put("projectType", projectType);
        param.put("supportType", supportType);
        param.put("executeAddr", executeAddr);
        param.put("executeBeginDay", executeBeginDay);
        param.put("executeEndDay", executeEndDay);
        param.put("applyIndex", applyIndex);
        param.put("linkState", linkState);
        param.put("saleDescribe", saleDescribe);
        param.put("supportRequire", supportRequire);
        param.put("chiefFlag", chiefFlag);
        param.put("chiefId", chiefId);
        param.put("proId", proId);
        param.put("oss", oss);
        param.put("ccUserIds", ccUserIds);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //交付任务回执
    public void crmPresaleSupportInfoFeedback(String id, String saleReport, String oss,String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/crm/presaleSupportInfo/feedback";
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        param.put("id", id);
        param.put("saleReport", saleReport);
        param.put("oss", oss);
        param.put("ccAccounts", ccAccounts);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //交付审批签收
    public void crmPresaleSupportInfoSignFor(String pssId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/crm/presaleSupportInfo/signFor";
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        // This call and the approval below identify the record by pssId rather than id.
        param.put("pssId", pssId);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //交付审批程序
    public void crmPresaleSupportInfoApproval(String pssId, String approveOpinion, String approveMemo, String proId , String teams ,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/crm/presaleSupportInfo/approval";
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        param.put("pssId", pssId);
        param.put("approveOpinion", approveOpinion);
        param.put("approveMemo", approveMemo);
        param.put("proId", proId);
        // teams and proId are passed through as plain strings. Any list structure inside them is
        // the caller's to encode.
        param.put("teams", teams);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 我的面试
     * @param pageNum
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void oaInterViewlList(int pageNum, int pageSize,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/oa/interviewNotice/init";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        param.put("pageNum", ""+pageNum);
        param.put("pageSize", ""+pageSize);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    public void examList(int pageNum, int pageSize,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/hr/exam/init";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        param.put("pageNum", ""+pageNum);
        param.put("pageSize", ""+pageSize);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 面试评测记录
     * @param pageNum
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void oaInterViewRecordList(int pageNum, int pageSize,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/oa/interviewNotice/record";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        param.put("pageNum", ""+pageNum);
        param.put("pageSize", ""+pageSize);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 添加编辑面试评测记录
     * @param oaInterviewNoticeSub
     * @param listener
     * @param errorListener
     */
    public void oaInterViewSubmit(OaInterviewNoticeSub oaInterviewNoticeSub, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/oa/interviewNotice/save";
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        param.put("id", oaInterviewNoticeSub.getId());
        param.put("noticeId", oaInterviewNoticeSub.getNoticeId());
        param.put("interviewTime", oaInterviewNoticeSub.getId());
        param.put("interviewMode", String.valueOf(oaInterviewNoticeSub.getInterviewMode()));
        param.put("interviewState", String.valueOf(oaInterviewNoticeSub.getInterviewState()));
        param.put("isPass", oaInterviewNoticeSub.getIsPass());
        param.put("interviewMessage", oaInterviewNoticeSub.getInterviewMessage());
        param.put("isInterview", oaInterviewNoticeSub.getIsInterview());
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     *预约会议取消
     */
    public void personalMeetingCancel(String id, final Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/oa/meetRoom/personal/cancel";
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        // Only the meeting id is added, so cancelling needs nothing more from the caller than that
        // id.
        param.put("id",id);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Only checked slots add parameters. If dates is empty or nothing is checked, neither roomName
     * nor any time key is sent, only meetName and scheduleDay.
     */
    public void meetingTempSubmit(String name, String time, Map<String, Boolean> dates,final Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = serverApi +"/oa/meetRoom/temporary/subscribe";
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        param.put("meetName",name);
        param.put("scheduleDay",time);

        // each key has the form startTime_endTime_roomName
        for (String key : dates.keySet()) {
            // Unboxing the Boolean throws a NullPointerException if a key maps to null, so every
            // entry in dates needs a true or false value.
            boolean checked = dates.get(key);
            if (checked){
                // A key with fewer than three parts makes the index reads below throw. Parts after
                // the third are ignored, so a room name that itself contains "_" is cut at its
                // first underscore.
                String[] ids = key.split("_");
                String startTime = ids[0];
                String endTime = ids[1];
                String roomName = ids[2];
                // Room names from checked slots are joined with commas. A name already contained
                // in the joined string is not appended again, so two checked slots in the same
                // room send that room once.
                if (param.get("roomName") == null){
                    param.put("roomName",roomName);
                }
                else {
                    String roomNameOld = param.get("roomName");
                    if (!roomNameOld.contains(roomName)){
                        param.put("roomName",roomNameOld + "," + roomName);
                    }
                }

                // Each start time becomes a parameter key of its own, and its value lists the end
                // times, comma-separated. Example: checked keys "09:00_10:00_A" and
                // "09:00_11:00_B" send roomName "A,B" and "09:00" = "10:00,11:00". The order of
                // joined values follows the iteration order of dates.
                if (param.get(startTime) == null ){
                    param.put(startTime,endTime);
                }
                else {
                    String endTimeOld = param.get(startTime);
                    param.put(startTime, endTimeOld+ "," + endTime);
                }
            }
        }
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
}
