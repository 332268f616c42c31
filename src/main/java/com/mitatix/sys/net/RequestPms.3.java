package com.mitatix.sys.net;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.MyApplication;
import com.torvilix.pms.oa.hr.bean.HrCreateAccount;
import java.util.Map;
import org.json.JSONObject;
import org.mitatix.utils.tools.MyLog;

/**
 * Every method here follows one pattern: resolve the base address, build the full URL from a fixed
 * path, start from getDefaultBodyParam(), add the call's own fields, then queue a POST through
 * JSONHttpClient. Results reach the caller only through the two listeners; no method returns a
 * value or waits for the response.
 */
public class RequestPms {
    private final static String TAG = RequestPms.class.getSimpleName();

    //协作关系列表
    public void proSupportRelationList(String proId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The base address is looked up on every call, so a changed address takes effect on the
        // next request without rebuilding this object.
        String domain = getDomain();
        // TextUtils.isEmpty treats both null and "" as missing, so either one stops the request
        // before a URL is built.
        if (TextUtils.isEmpty(domain)) {
            // When no base address is available, the error listener is called directly on the
            // caller's thread before this method returns, and nothing is queued. Callers must be
            // ready for onErrorResponse to run inside this call, and a null errorListener throws
            // here.
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        // The path is appended as is, starting with "/", so a base address ending in "/" would
        // produce a double slash in the URL.
        String url = domain + "/pro/relation/supportRelation";
        // Only the URL is logged, not the request body.
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // Map.put replaces an existing entry, so a field added here overrides any default of the
        // same key from getDefaultBodyParam().
        params.put("proId", proId);

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        // All requests from this class are queued under the same TAG, so anything that cancels or
        // groups requests by this tag acts on every pending call made here at once, not only on
        // this one.
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);
    }

    //请假申请列表
    public void attendLeaveList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/leave/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // Page values are sent as decimal text, e.g. pageNum 3 becomes "3". No range check is done
        // here, so 0 or negative values reach the server unchanged.
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);
    }

    //初始化请假
    public void attendLeaveInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/leave/init";
        MyLog.e(TAG, "url=" + url);
        // Init calls send only the default fields and no call-specific data.
        Map<String, String> params = getDefaultBodyParam();

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);
    }

    //提交请假单
    public void attendLeaveAdd(String proId, String belongProId, String leaveType, String startTime, String endTime, String reason, String collectYear, String oss, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/leave/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proId", proId);
        params.put("belongProId", belongProId);
        params.put("leaveType", leaveType);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("reason", reason);
        params.put("collectYear", collectYear);
        // oss and ccAccounts each go out as a single string field, so any list in them must
        // already be encoded by the caller.
        params.put("oss", oss);
        params.put("ccAccounts", ccAccounts);

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);
    }

    //加班申请列表
    public void attendOvertimeList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/overtime/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);
    }

    //初始化加班申请
    public void attendOvertimeInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/overtime/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);
    }

    //提交加班单
    public void attendOvertimeAdd(String proId, String type, String startTime, String endTime, String reason, String oss, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/overtime/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proId", proId);
        params.put("type", type);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("reason", reason);
        params.put("oss", oss);
        params.put("ccAccounts", ccAccounts);

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);
    }

    //外出申请列表
    public void attendEgressList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/egress/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);
    }

    //初始化外出申请
    public void attendEgressInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/egress/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);
    }

    //提交外出申请
    public void attendEgressAdd(String proId, String startTime, String endTime, String reason, String oss, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/egress/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proId", proId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("reason", reason);
        params.put("oss", oss);
        params.put("ccAccounts", ccAccounts);

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);
    }

    //出差申请列表
    public void attendTravelList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/travel/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);
    }

    //初始化出差申请
    public void attendTravelInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/travel/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);

    }

    //提交出差申请
    public void attendTravelAdd(String proId, String type, String startDay, String endDay, String origin, String destination, String travelTripList, String reason, String oss, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/travel/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proId", proId);
        params.put("type", type);
        params.put("startDay", startDay);
        params.put("endDay", endDay);
        params.put("origin", origin);
        params.put("destination", destination);
        params.put("reason", reason);
        params.put("oss", oss);
        params.put("ccAccounts", ccAccounts);
        // travelTripList is one string field, so the caller must serialize the whole trip list
        // before this call.
        params.put("travelTripList", travelTripList);

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);

    }

    //补签申请列表
    public void attendSupplementList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/supplement/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);

    }

    //初始化补签申请
    public void attendSupplementInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/supplement/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);

    }

    //提交补签单
    public void attendSupplementAdd(String proId, String supplementType, String supplementTime, String reason, String oss, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/supplement/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proId", proId);
        params.put("supplementType", supplementType);
        params.put("supplementTime", supplementTime);
        params.put("reason", reason);
        params.put("oss", oss);
        params.put("ccAccounts", ccAccounts);

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);

    }

    //按月统计补签次数
    public void attendSupplementCount(String month, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/supplement/countAttendSupplementByMonth";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // month is sent exactly as given; its format is not checked here.
        params.put("month", month);

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);
    }

    //岗位调整申请单列表
    public void hrPostAdjustmentList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/hr/postAdjustment/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);

    }

    //初始化创建账号
    @Deprecated
    public void hrCreateAccountInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Still marked @Deprecated, but when called it issues the request in the same way as the
        // other methods.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/hr/accountCreate/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);

    }

    //创建帐号
    @Deprecated
    public void hrCreateAccountAdd(HrCreateAccount account, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Still marked @Deprecated, but when called it issues the request in the same way as the
        // other methods.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/hr/accountCreate/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        // account must be non-null: a null account throws here, after the address check has passed
        // and before anything is queued. The password and its confirmation are sent as ordinary
        // body fields alongside the rest.
        params.put("account", account.getAccount());
        params.put("password", account.getPassword());
        params.put("confirmPass", account.getConfirmPass());
        params.put("code", account.getCode());
        params.put("userName", account.getUserName());
        params.put("email", account.getEmail());
        params.put("joinCompanyName", account.getJoinCompanyName());
        params.put("deptId", account.getDeptId());
        params.put("joinAddr", account.getJoinAddr());
        params.put("joinDate", account.getJoinDate());
        params.put("positiveDate", account.getPositiveDate());
        params.put("probationPeriod", account.getProbationPeriod());
        params.put("postName", account.getPostName());
        params.put("postCategory", account.getPostCategory());
        params.put("postLevel", account.getPostLevel());
        params.put("contractType", account.getContractType());
        params.put("contractBeginDate", account.getContractBeginDate());
        params.put("contractFinalDate", account.getContractFinalDate());

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);

    }

    //待审批入职申请列表
    public void hrMemberJoinWaitApprovalList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/hr/memberJoin/waitApprovalList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);

    }

    //初始化审批入职申请
    public void hrMemberJoinApprovalInit(String id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/hr/memberJoin/approvalInit";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // id is sent unchanged and is not checked for empty or null before the request is queued.
        params.put("id", id);

        //设置获取数据监听器
        JSONHttpClient loginServer = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(loginServer, TAG);

    }


}
