package com.mitatix.sys.net;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.MyApplication;
import java.util.Map;
import org.json.JSONObject;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * Every public method posts one request to a path under the domain from getDomain() and returns at
 * once. Results arrive only through the listener or errorListener passed in. No method returns a
 * value or throws when the domain is missing.
 */
public class RequestPms {

	/**
	 * Derived from the class name, e.g. "RequestPms". Used both as the log tag and as the queue
	 * tag for every request below.
	 */
	private static final String TAG = RequestPms.class.getSimpleName();
	
	
	/**
	 * 查询我发起的申请列表
	 */
	public void activitiQueryMyApplyList(int pageNum, int pageSize, String businessType, String searchKey, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		// TextUtils.isEmpty is true for both null and "", so either case calls errorListener
		// synchronously, inside this call and on the caller's thread, and nothing is queued.
		// Callers must be ready for the error callback to run before the method returns.
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/activiti/query/myApplyList";
		MyLog.e(TAG, "url=" + url);
		// Each call starts from the map returned by getDefaultBodyParam() and then adds its own
		// keys. Map.put replaces an existing entry, so a key added here overrides a default entry
		// with the same name.
		Map<String, String> params = getDefaultBodyParam();
		// Ints are sent as decimal text, e.g. pageNum 3 becomes "3" and pageSize 20 becomes "20".
		params.put("pageNum", "" + pageNum);
		params.put("pageSize", "" + pageSize);
		params.put("businessType", businessType);
		params.put("searchKey", searchKey);
		// All endpoints in this class are called with POST, including the list and query ones.
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		// Every request is queued under the same TAG, so all requests issued here share one tag.
		// Because TAG comes from getSimpleName(), renaming the class changes it.
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 查询已办任务列表
	 */
	public void activitiQueryMyDoneList(int pageNum, int pageSize, String businessType, String searchKey, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/activiti/query/myDoneList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("pageNum", "" + pageNum);
		params.put("pageSize", "" + pageSize);
		params.put("businessType", businessType);
		params.put("searchKey", searchKey);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 待办任务
	 */
	public void activitiQueryMyTodoList(int pageNum, int pageSize, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/activiti/query/myTodoList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		// This list takes only paging, with no businessType or searchKey, unlike the other
		// activiti queries.
		params.put("pageNum", "" + pageNum);
		params.put("pageSize", "" + pageSize);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 查询抄送消息通知
	 */
	public void activitiQueryCcToMeList(int pageNum, int pageSize, String businessType, String searchKey, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/activiti/query/ccToMeList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("pageNum", "" + pageNum);
		params.put("pageSize", "" + pageSize);
		params.put("businessType", businessType);
		params.put("searchKey", searchKey);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 更改抄送状态
	 */
	public void activitiQuerySetCcState(String id, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/activiti/query/setCcState";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		// "" + id sends a null id as the four-letter text "null". A non-null id goes through
		// unchanged.
		params.put("id", "" + id);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}

	
	/**
	 * 打卡类型审批，待办列表
	 */
	public void attendApprovalTodoList(String businessType, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/attend/approval/todoList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		// "" + businessType sends a null businessType as the text "null", not as an empty value.
		params.put("businessType", "" + businessType);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 打卡类型审批处理
	 */
	public void attendApprovalHandle(String taskId, String opinion,  String memo, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/attend/approval/handle";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("taskId", taskId);
		// opinion uses concatenation, so null becomes "null". memo goes through
		// Tools.convertObject instead.
		params.put("opinion", "" + opinion);
		params.put("memo", Tools.convertObject(memo));
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * HR审批，待办列表
	 */
	public void hrApprovalTodoList(String businessType, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/hr/approval/todoList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("businessType", "" + businessType);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * HR审批处理
	 */
	public void hrApprovalHandle(String taskId, String opinion,  String memo,
			String postLevel, String hrAchievementResult, String hrPeriodResult,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/hr/approval/handle";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		// taskId is put as given. opinion uses concatenation, while memo and the three HR result
		// fields all go through Tools.convertObject.
		params.put("taskId", taskId);
		params.put("opinion", "" + opinion);
		params.put("memo", Tools.convertObject(memo));
		params.put("postLevel", Tools.convertObject(postLevel));
		params.put("hrAchievementResult", Tools.convertObject(hrAchievementResult));
		params.put("hrPeriodResult", Tools.convertObject(hrPeriodResult));
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 行政审批，待办列表
	 */
	public void admApprovalTodoList(String businessType, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/adm/approval/todoList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("businessType", "" + businessType);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 行政审批处理
	 */
	public void admApprovalHandle(String taskId, String opinion,  String memo, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/adm/approval/handle";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("taskId", taskId);
		// Same value handling as attendApprovalHandle: opinion by concatenation, memo through
		// Tools.convertObject.
		params.put("opinion", "" + opinion);
		params.put("memo", Tools.convertObject(memo));
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 公告-列表
	 */
	public void noticeList(String searchKey, int pageNum, int pageSize, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/adm/notice/list";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		// The parameter order here is searchKey, pageNum, pageSize, which differs from the
		// activiti lists that take the paging arguments first.
		params.put("searchKey", searchKey);
		params.put("pageNum", "" + pageNum);
		params.put("pageSize", "" + pageSize);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 公告-查看详情
	 */
	public void noticeDetail(String noticeId, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/adm/notice/detail";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		// noticeId is put as given; no conversion is applied.
		params.put("noticeId", noticeId);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 日报绑定日历信息
	 */
	public void dailyCalendars(String year, String month, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/daily/apply/calendars";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		// year and month are forwarded exactly as the caller formats them; nothing here pads or
		// checks them.
		params.put("year", year);
		params.put("month", month);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 日报绑定日历信息（v2接口）
	 */
	public void dailyCalendarsV2(String year, String month, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		// Same params as dailyCalendars; only the /v2/ path segment differs.
		String url = sDomain + "/daily/apply/v2/calendars";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("year", year);
		params.put("month", month);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 个人一天日报初始化
	 */
	public void dailyInit(String day, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/daily/apply/dayDailyInit";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("day", day);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	/**
	 * 个人一天日报初始化
	 */
	public void dailyInitV2(String day, Response.Listener<JSONObject> listener,
							Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		// Same params as dailyInit; only the /v2/ path segment differs.
		String url = sDomain + "/daily/apply/v2/dayDailyInit";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("day", day);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 保存日报
	 */
	public void dailySave(String day, String dailyJArr, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/daily/apply/saveDaily";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("day", day);
		// The day's entries are sent as a single string field rather than as nested JSON, so the
		// caller serialises them beforehand.
		params.put("dailyJArr", dailyJArr);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	/**
	 * 保存日报
	 */
	public void dailySaveV2(String day, String dailyJArr, Response.Listener<JSONObject> listener,
							Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/daily/apply/v2/saveDaily";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("day", day);
		// Same body as dailySave; only the /v2/ path segment differs.
		params.put("dailyJArr", dailyJArr);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 我审核的日报
	 */
	public void dailyMyApprovalList(String day, String proId, String userKey, int pageNum, int pageSize, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/daily/approval/myApprovalList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		// All five filters are put even when a caller has nothing to filter by, so the server
		// receives whatever value was passed for each key.
		params.put("day", day);
		params.put("proId", proId);
		params.put("userKey", userKey);
		params.put("pageNum", "" + pageNum);
		params.put("pageSize", "" + pageSize);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 批量审核日报
	 */
	public void dailyBatchApprove(String state, String memo, String checkArray, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/daily/approval/batchApprove";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("state", state);
		// Unlike the approval handlers, memo is put as given, without Tools.convertObject.
		params.put("memo", memo);
		// The checked items travel as one string field, so the caller serialises them before this
		// call.
		params.put("checkArray", checkArray);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 查询我的项目
	 */
	public void myProject(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/pro/myProject";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		// The body holds only the default entries; no request-specific keys are added.
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 查询有权限的项目列表
	 */
	public void authProjectList(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/pro/authProjectList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		// Like myProject, this sends only the default entries.
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 查询我参与的项目
	 */
	public void myJoinProjectList(Response.Listener<JSONObject> listener,
								  Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/pro/myJoinProjectList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		// Like myProject, this sends only the default entries.
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 项目的客户关联列表
	 */
	public void proCustomerRelationList(String proId, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/pro/relation/customerRelation";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		// proId is put as given; no conversion is applied.
		params.put("proId", proId);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	
}
