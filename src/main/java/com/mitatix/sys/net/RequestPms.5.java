package com.mitatix.sys.net;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.MyApplication;
import com.torvilix.pms.oa.adm.bean.AdmCardApply;
import com.torvilix.pms.oa.adm.bean.AdmPassengerTicket;
import com.torvilix.pms.oa.adm.bean.AdmProveApply;
import com.torvilix.pms.oa.adm.bean.AdmSealApply;
import com.torvilix.pms.oa.crm.bean.CrmCustomerVisit;
import com.torvilix.pms.oa.hr.bean.HrVisitSubsidy;
import java.util.Map;
import org.json.JSONObject;
import org.mitatix.utils.tools.MyLog;

/**
 * Builds and queues one POST per backend endpoint. Every method keeps the same order: resolve the
 * domain, stop early if it is empty, build the URL, start from the default body map, add the
 * endpoint fields, then queue. No method returns a result, so the outcome reaches the caller only
 * through the two listeners.
 */
public class RequestPms {
    private static final String TAG = RequestPms.class.getSimpleName();

    public void hrVisitSubsidyInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        // This check must come before the URL is built. With a null domain, string concatenation
        // would give "null/hr/visitSubsidy/init" and a request would still be queued. On a null or
        // empty domain, the error listener is called at once on the caller's thread and nothing is
        // sent.
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/hr/visitSubsidy/init";
        // The full URL is logged at error level on every call, not only when something fails.
        MyLog.e(TAG, "url=" + url);
        // The add methods write into this map, so it has to accept put. Endpoint fields are added
        // after the defaults, so a field that shares a key with a default would replace it.
        Map<String, String> map = getDefaultBodyParam();
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        // Every request from this class is queued under the same TAG, so the tag cannot tell one
        // endpoint's requests apart from another's.
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Sends one subsidy record. The body keys must match the server's field names. Changing a
     * getter's name leaves the key as it is, but changing a key string changes the request.
     */
    public void hrVisitSubsidyAdd(HrVisitSubsidy bean, String OssUrlList, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/hr/visitSubsidy/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("proId", bean.getProId());
        map.put("baseAddress", bean.getBaseAddress());
        map.put("travelAddress", bean.getTravelAddress());
        map.put("travelStartDay", bean.getTravelStartDay());
        map.put("travelEndDay", bean.getTravelEndDay());
        // The + "" turns the value into its string form, so 3 becomes "3". If the getter returns a
        // null reference, the text "null" is sent instead of an empty value.
        map.put("travelDays", bean.getTravelDays() + "");
        map.put("subsidyStartDay", bean.getSubsidyStartDay());
        map.put("subsidyEndDay", bean.getSubsidyEndDay());
        map.put("subsidyDays", bean.getSubsidyDays() + "");
        map.put("subsidyPrice", bean.getSubsidyPrice() + "");
        // The attachment list and the cc accounts go out exactly as the caller built them. This
        // method neither splits nor checks them.
        map.put("oss", OssUrlList);
        map.put("ccAccounts", ccAccounts);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Paged list. Both page values are sent on every call, with no defaults filled in here.
     */
    public void admSealApplyList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/sealApply/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        // Page values travel as decimal text, so pageNum 2 and pageSize 20 become "2" and "20". No
        // range check is made, so zero or negative values reach the server unchanged.
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Init calls send only the default body, with no endpoint fields.
     */
    public void admSealApplyInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/sealApply/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    public void admSealApplyAdd(AdmSealApply bean, String OssUrlList, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/sealApply/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("useUserId", bean.getUseUserId());
        map.put("applyDate", bean.getApplyDate());
        map.put("borrowDate", bean.getBorrowDate());
        map.put("revertDate", bean.getRevertDate());
        map.put("fileCategory", bean.getFileCategory());
        map.put("fileName", bean.getFileName());
        map.put("fileQuantity", bean.getFileQuantity());
        map.put("sealCategory", bean.getSealCategory());
        map.put("sealUseType", bean.getSealUseType());
        map.put("memo", bean.getMemo());
        map.put("oss", OssUrlList);
        map.put("ccAccounts", ccAccounts);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    public void admProveApplyList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/proveApply/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    public void admProveApplyInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/proveApply/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    public void admProveApplyAdd(AdmProveApply bean, String OssUrlList, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/proveApply/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("proId", bean.getProId());
        map.put("useUserId", bean.getUseUserId());
        map.put("proveCategory", bean.getProveCategory());
        map.put("proveModality", bean.getProveModality());
        map.put("templateType", bean.getTemplateType());
        map.put("fileQuantity", bean.getFileQuantity());
        map.put("memo", bean.getMemo());
        map.put("oss", OssUrlList);
        map.put("ccAccounts", ccAccounts);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * The same paging as the other lists, plus a state filter that is passed through as given.
     */
    public void admCardApplyList(int pageNum, int pageSize, String state, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/cardApply/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        map.put("state", state);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Lists card applications for the given userId, using the same paging as the other lists.
     */
    public void admStaffCardApplyList(int pageNum, int pageSize, String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/cardApply/staffCardList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        map.put("userId", userId);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    public void admCardApplyInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/cardApply/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    public void admCardApplyAdd(AdmCardApply bean, String OssUrlList, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/cardApply/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("applyDate", bean.getApplyDate());
        map.put("cardNameCn", bean.getCardNameCn());
        map.put("cardNameEn", bean.getCardNameEn());
        map.put("phone", bean.getPhone());
        map.put("email", bean.getEmail());
        map.put("deptName", bean.getDeptName());
        map.put("deptNameEn", bean.getDeptNameEn());
        map.put("postName", bean.getPostName());
        map.put("postNameEn", bean.getPostNameEn());
        map.put("printPeriod", bean.getPrintPeriod());
        map.put("printQuantity", bean.getPrintQuantity());
        map.put("qrCodeUrl", bean.getQrCodeUrl());
        map.put("openTag", bean.getOpenTag());
        map.put("memo", bean.getMemo());
        map.put("oss", OssUrlList);
        map.put("ccAccounts", ccAccounts);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Revoke adds only the id and the memo to the default body.
     */
    public void admCardApplyRevoke(String id, String memo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/cardApply/revoke";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("id", id);
        map.put("memo", memo);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    public void admPassengerTicketList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/passengerTicket/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    public void admPassengerTicketInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/passengerTicket/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    public void admPassengerTicketAdd(AdmPassengerTicket bean, String OssUrlList, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/passengerTicket/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("applyPhone", bean.getApplyPhone());
        map.put("applyIc", bean.getApplyIc());
        map.put("applyDate", bean.getApplyDate());
        map.put("proId", bean.getProId());
        map.put("tripType", bean.getTripType());
        map.put("origin", bean.getOrigin());
        map.put("destination", bean.getDestination());
        map.put("departDay", bean.getDepartDay());
        map.put("revertDay", bean.getRevertDay());
        map.put("memo", bean.getMemo());
        map.put("oss", OssUrlList);
        map.put("ccAccounts", ccAccounts);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * List and detail calls also use POST, with every filter carried in the body map.
     */
    public void crmVisitList(int pageNum, int pageSize, String finished, String shortName, String loginName, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/crmVisit/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        // The wire keys differ from the parameter names here: finished goes out as "type",
        // shortName as "custShortName" and loginName as "createName". Renaming a parameter is
        // harmless, but renaming a key changes what the server receives.
        map.put("type", finished);
        map.put("custShortName", shortName);
        map.put("createName", loginName);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * The id is the only field added, so a null or empty id is still sent to the server.
     */
    public void crmVisitDetail(String id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/crmVisit/detail";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("id", id);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Unlike the other add methods, this one also sends the bean's id alongside the new visit's
     * fields.
     */
    public void crmVisitAdd(CrmCustomerVisit bean, String OssUrlList, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/crmVisit/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        // The id is sent on add as well. If the field set of this endpoint changes, this key has
        // to stay in the body.
        map.put("id", bean.getId());
        map.put("custId", bean.getCustId());
        map.put("custLeaderId", bean.getCustLeaderId());
        map.put("custStakeholderId", bean.getCustStakeholderId());
        map.put("visitMode", bean.getVisitMode());
        map.put("visitBrief", bean.getVisitBrief());
        map.put("visitParticipants", bean.getVisitParticipants());
        map.put("visitDescribe", bean.getVisitDescribe());
        map.put("visitConclusion", bean.getVisitConclusion());
        map.put("visitPlan", bean.getVisitPlan());
        map.put("visitAdvise", bean.getVisitAdvise());
        map.put("visitState", bean.getVisitState());
        map.put("bankStructure", bean.getBankStructure());
        map.put("businessDept", bean.getBusinessDept());
        map.put("visitTime", bean.getVisitTime());
        map.put("firstTime", bean.getFirstTime());
        map.put("weekNewCust", bean.getWeekNewCust());
        map.put("manyTimes", bean.getManyTimes());
        map.put("sellStatus", bean.getSellStatus());
        map.put("visitQuest", bean.getVisitQuest());
        map.put("visitCompleteDay", bean.getVisitCompleteDay());
        map.put("memo", bean.getMemo());
        map.put("oss", OssUrlList);
        map.put("ccAccounts", ccAccounts);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

}
