package com.mitatix.sys.net;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.MyApplication;
import com.torvilix.pms.oa.hr.bean.HrJoinApply;
import com.torvilix.pms.oa.hr.bean.HrLeaveApply;
import com.torvilix.pms.oa.hr.bean.HrLeaveHandover;
import com.torvilix.pms.oa.hr.bean.HrMacSubsidy;
import com.torvilix.pms.oa.hr.bean.HrMemberJoin;
import java.util.Map;
import org.json.JSONObject;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * Builds and queues the HR requests, each one joining the domain with an endpoint
 * path and sending the parameters in the default body.
 */
public class RequestPms {

	/**
	 * Every request in this class is queued under this one tag. Anything that acts on requests by
	 * tag therefore acts on all of these HR calls at once.
	 */
	private static final String TAG = RequestPms.class.getSimpleName();

	/** 成员审批 /hr/memberJoin/approval */
	public void hrMemberJoinApproval(HrMemberJoin memberJoin, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		// An empty or null domain goes straight to errorListener on the calling thread, before
		// this method returns. Nothing is queued and listener is never called. Every method below
		// repeats this check, so callers must handle an error callback that arrives synchronously.
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		// The path is appended straight after the domain, so the domain must not end with a slash.
		// A domain ending in "/" would give a double slash before "hr".
		String url = domain + "/hr/memberJoin/approval";
		MyLog.e(TAG, "url=" + url);
		// Keys put below replace any key of the same name already in the default map, since
		// Map.put overwrites. Within one method each key is put once, so the order of the puts
		// does not matter.
		Map<String, String> paramMap = getDefaultBodyParam();
		// memberJoin is first dereferenced here, after the domain check. A null bean therefore
		// fails only when a domain is set. Every field goes through Tools.convertObject so that
		// the map gets a String whatever type the getter returns.
		paramMap.put("userId", Tools.convertObject(memberJoin.getUserId()));
		paramMap.put("memberId", Tools.convertObject(memberJoin.getMemberId()));
		paramMap.put("mobile", Tools.convertObject(memberJoin.getMobile()));
		paramMap.put("state", Tools.convertObject(memberJoin.getState()));
		paramMap.put("rejectReason", Tools.convertObject(memberJoin.getRejectReason()));

		// These fields are sent together with the approval fields in the same body, each under its
		// own key.
		paramMap.put("account", Tools.convertObject(memberJoin.getAccount()));
		paramMap.put("code", Tools.convertObject(memberJoin.getCode()));
		paramMap.put("userName", Tools.convertObject(memberJoin.getUserName()));
		paramMap.put("email", Tools.convertObject(memberJoin.getEmail()));
		paramMap.put("sex", Tools.convertObject(memberJoin.getSex()));
		paramMap.put("joinCompanyId", Tools.convertObject(memberJoin.getJoinCompanyId()));  // 入职公司
		paramMap.put("deptId", Tools.convertObject(memberJoin.getDeptId()));  // 部门
		paramMap.put("joinAddr", Tools.convertObject(memberJoin.getJoinAddr()));  // 工作地点
		paramMap.put("joinDate", Tools.convertObject(memberJoin.getJoinDate()));  // 入职日期
		paramMap.put("positiveDate", Tools.convertObject(memberJoin.getPositiveDate()));  // 转正日期
		paramMap.put("probationPeriod", Tools.convertObject(memberJoin.getProbationPeriod()));  // 试用期长
		paramMap.put("postName", Tools.convertObject(memberJoin.getPostName()));  // hr人员职务
		paramMap.put("postCategory", Tools.convertObject(memberJoin.getPostCategory()));  // hr职务类别
		paramMap.put("postLevel", Tools.convertObject(memberJoin.getPostLevel()));  // hr人员职级
		paramMap.put("contractType", Tools.convertObject(memberJoin.getContractType()));  // 合同类型
		paramMap.put("contractBeginDate", Tools.convertObject(memberJoin.getContractBeginDate()));  // 合同开始时间
		paramMap.put("contractFinalDate", Tools.convertObject(memberJoin.getContractFinalDate()));  // 合同结束时间
		paramMap.put("collectTag", Tools.convertObject(memberJoin.getCollectTag()));  // 收集标识位

		// The key sent is webRoleIds although the getter is getRoleIds. If the getter is renamed,
		// the key must stay as it is.
		paramMap.put("webRoleIds", Tools.convertObject(memberJoin.getRoleIds()));
		paramMap.put("appRoleIds", Tools.convertObject(memberJoin.getAppRoleIds()));

		// Every HR call here is a POST with its parameters in the body, including the list, detail
		// and init calls.
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		// The request is handed to the application's queue and this method returns at once. The
		// result arrives later through listener or errorListener.
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 人事调整初始化  */
	public void hrPostAdjustmentInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/postAdjustment/init";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		// Init calls send only the default body parameters and add no keys of their own.
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 人事调整添加 /hr/postAdjustment/add */
	public void hrPostAdjustmentAdd(String joinCompanyId, String joinCompanyName, String adjustmentCompanyId,
											 String adjustmentCompanyName, String adjustmentDate, String adjustmentDeptId,
											 String adjustmentPostName, String oss, String ccAccounts,
											 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/postAdjustment/add";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		// The company, date, department and post values go in as the caller passed them. Nothing
		// here converts or checks them.
		paramMap.put("joinCompanyId", joinCompanyId);
		paramMap.put("joinCompanyName", joinCompanyName);
		paramMap.put("adjustmentCompanyId", adjustmentCompanyId);
		paramMap.put("adjustmentCompanyName", adjustmentCompanyName);

		paramMap.put("adjustmentDate", adjustmentDate);  // 调整日期
		paramMap.put("adjustmentDeptId", adjustmentDeptId);  // 调整部门
		paramMap.put("adjustmentPostName", adjustmentPostName);

		// The attachment and cc values are sent after the adjustment fields, in the same body.
		paramMap.put("oss", oss);
		paramMap.put("ccAccounts", ccAccounts);

		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 伯乐奖列表 /hr/bole/list  */
	public void hrBoleBonusList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/bole/list";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		// Paging values are sent as decimal text: pageNum 3 becomes "3" and pageSize 20 becomes
		// "20". Nothing checks the range, so 0 or a negative number goes out unchanged.
		paramMap.put("pageNum", "" + pageNum);
		paramMap.put("pageSize", "" + pageSize);
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 伯乐奖申请初始化 /hr/bole/init */
	public void hrBoleBonusInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/bole/init";
		MyLog.e(TAG, "url=" + url);
		// Same as the other init calls: only the default body parameters are sent.
		Map<String, String> paramMap = getDefaultBodyParam();
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 伯乐奖申请添加 /hr/bole/add  */
	public void hrBoleBonusAdd(String joinUserId, String proId, String grantType, String memo,
                                    String oss, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/bole/add";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		// joinUserId, proId, grantType and memo are put exactly as given. An empty or null
		// argument is not checked here.
		paramMap.put("joinUserId", joinUserId);
		paramMap.put("proId", proId);
		paramMap.put("grantType", grantType);
		paramMap.put("memo", memo);

		// The attachment and cc values are sent after the bonus fields, in the same body.
		paramMap.put("oss", oss);
		paramMap.put("ccAccounts", ccAccounts);

		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 入职申请列表 /hr/joinApply/list  */
	public void hrJoinApplyList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/joinApply/list";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		// Same paging rule as hrBoleBonusList: both values are sent as decimal text with no range
		// check.
		paramMap.put("pageNum", "" + pageNum);
		paramMap.put("pageSize", "" + pageSize);
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 入职申请明细 /hr/joinApply/detail  */
	public void hrJoinApplyDetail(String id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/joinApply/detail";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		// id is sent as given. An empty or null id is not checked here, so the response decides
		// what happens.
		paramMap.put("id", id);
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	// /hr/joinApply/init
	public void hrJoinApplyInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/joinApply/init";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 入职申请添加 /hr/joinApply/add  */
	public void hrJoinApplyAdd(HrJoinApply hrJoinApply, String oss, String ccAccounts,
									   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/joinApply/add";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		// hrJoinApply must be non-null once a domain is set. Its getter values are put without
		// Tools.convertObject, unlike in hrMemberJoinApproval, so each value is passed exactly as
		// the getter returns it.
		paramMap.put("proId", hrJoinApply.getProId());
		paramMap.put("probationPeriod", hrJoinApply.getProbationPeriod());
		paramMap.put("officialDate", hrJoinApply.getOfficialDate());

		paramMap.put("workContent", hrJoinApply.getWorkContent());  // 工作内容
		paramMap.put("workAchievement", hrJoinApply.getWorkAchievement());  // 工作成果
		paramMap.put("training", hrJoinApply.getTraining());  // 所需培训
		paramMap.put("harvest", hrJoinApply.getHarvest());  // 试用期收获
		paramMap.put("selfAssessment", hrJoinApply.getSelfAssessment());  // 自我评估
		paramMap.put("target", hrJoinApply.getTarget());  // 试用期目标
		// oss and ccAccounts come from the method arguments, not from the bean.
		paramMap.put("oss", oss);  // 附件
		paramMap.put("fundParticipateFlag", hrJoinApply.getFundParticipateFlag());  // 是否参加基金
		paramMap.put("ccAccounts", ccAccounts);

		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 离职申请列表 /hr/leaveApply/list  */
	public void hrLeaveApplyList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/leaveApply/list";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		// Same paging rule as hrBoleBonusList: both values are sent as decimal text with no range
		// check.
		paramMap.put("pageNum", "" + pageNum);
		paramMap.put("pageSize", "" + pageSize);
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 离职申请初始化 /hr/leaveApply/init */
	public void hrLeaveApplyInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/leaveApply/init";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 离职申请添加 /hr/leaveApply/add  */
	public void hrLeaveApplyAdd(HrLeaveApply hrLeaveApply, String oss, String ccAccounts,
										Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/leaveApply/add";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		// hrLeaveApply must be non-null once a domain is set. Its values are put without
		// Tools.convertObject.
		paramMap.put("proId", hrLeaveApply.getProId());
		paramMap.put("lastWorkDate", hrLeaveApply.getLastWorkDate());
		paramMap.put("leaveReason", hrLeaveApply.getLeaveReason());

		paramMap.put("leaveAdvise", hrLeaveApply.getLeaveAdvise());  //   '离职建议',
		paramMap.put("memo", hrLeaveApply.getMemo());  //    '备注',

		// The attachment and cc values come from the arguments, not from hrLeaveApply.
		paramMap.put("oss", oss);  // 附件
		paramMap.put("ccAccounts", ccAccounts);

		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 离职交接列表 /hr/leaveHandover/list */
	public void hrLeaveHandoverList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/leaveHandover/list";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		// Same paging rule as hrBoleBonusList: both values are sent as decimal text with no range
		// check.
		paramMap.put("pageNum", "" + pageNum);
		paramMap.put("pageSize", "" + pageSize);
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 离职交接申请初始化 /hr/leaveHandover/init  */
	public void hrLeaveHandoverInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/leaveHandover/init";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 离职交接申请添加/hr/leaveHandover/add  */
	public void hrLeaveHandoverAdd(HrLeaveHandover hrLeaveHandover, String oss, String ccAccounts,
										   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/leaveHandover/add";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		// hrLeaveHandover must be non-null once a domain is set. Every field, including applyId,
		// is put exactly as its getter returns it.
		paramMap.put("applyId", hrLeaveHandover.getApplyId());
		paramMap.put("proId", hrLeaveHandover.getProId());
		paramMap.put("lastWorkDate", hrLeaveHandover.getLastWorkDate());
		paramMap.put("lastInsuranceDate", hrLeaveHandover.getLastInsuranceDate());
		paramMap.put("lastFundDate", hrLeaveHandover.getLastFundDate());
		paramMap.put("handoverUserId", hrLeaveHandover.getHandoverUserId());
		paramMap.put("handoverContent", hrLeaveHandover.getHandoverContent());

		paramMap.put("handoverAcc", hrLeaveHandover.getHandoverAcc());  // '账号交接',
		paramMap.put("handoverAdm", hrLeaveHandover.getHandoverAdm());// '行政交接',
		paramMap.put("handoverFinance", hrLeaveHandover.getHandoverFinance()); //   '公司物品交接',
		paramMap.put("memo", hrLeaveHandover.getMemo());  // '备注',

		// oss and ccAccounts come from the arguments, not from hrLeaveHandover.
		paramMap.put("oss", oss);  // 附件
		paramMap.put("ccAccounts", ccAccounts);

		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 机器补贴申请列表 /hr/macSubsidy/list */
	public void hrMacSubsidyList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/macSubsidy/list";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		// Same paging rule as hrBoleBonusList: both values are sent as decimal text with no range
		// check.
		paramMap.put("pageNum", "" + pageNum);
		paramMap.put("pageSize", "" + pageSize);
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 机器补贴申请初始化  /hr/macSubsidy/init  */
	public void hrMacSubsidyInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/macSubsidy/init";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 机器补贴申请添加  /hr/macSubsidy/add */
	public void hrMacSubsidyAdd(HrMacSubsidy hrMacSubsidy, String oss, String ccAccounts,
										Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/macSubsidy/add";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		// hrMacSubsidy must be non-null once a domain is set. Its values are put without
		// Tools.convertObject.
		paramMap.put("proId", hrMacSubsidy.getProId());
		paramMap.put("applyDate", hrMacSubsidy.getApplyDate());
		paramMap.put("applyType", hrMacSubsidy.getApplyType());

		paramMap.put("grantType", hrMacSubsidy.getGrantType());  //   '发放方式',
		paramMap.put("memo", hrMacSubsidy.getMemo());  //     '备注',

		// The attachment and cc values come from the arguments, not from hrMacSubsidy.
		paramMap.put("oss", oss);  // 附件
		paramMap.put("ccAccounts", ccAccounts);

		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 来访补贴申请列表 /hr/visitSubsidy/list  */
	public void hrVisitSubsidyList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/visitSubsidy/list";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		// Same paging rule as hrBoleBonusList: both values are sent as decimal text with no range
		// check.
		paramMap.put("pageNum", "" + pageNum);
		paramMap.put("pageSize", "" + pageSize);
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}
}
