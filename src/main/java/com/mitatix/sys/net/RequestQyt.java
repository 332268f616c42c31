/*
 * Builds and enqueues Volley POST requests to one fixed backend, with one public method per
 * endpoint. Each endpoint method appends a path to domain and logs the full URL. It then starts
 * from the map returned by getDefaultBodyParam, adds its own arguments, wraps everything in a
 * JSONHttpClient with the caller's listener and error listener, and hands that to the
 * application-wide request queue under TAG. The methods return nothing, so results reach the
 * caller only through those callbacks. The only shared state is the Context from the constructor,
 * which every call uses to read the stored token, member id, company id and device data.
 */
package com.mitatix.sys.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.torvilix.pms.MyApplication;
import com.torvilix.pms.uc.company.bean.PlatCompanySettled;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.DeviceUtils;
import org.mitatix.utils.tools.android.MySharedPreferences;

public class RequestQyt {
	/**
	 * Serves as both the log tag and the request-queue tag, so every request queued by this class
	 * carries the same tag.
	 */
	private static final String TAG = RequestQyt.class.getSimpleName();

	/**
	 * Every request method depends on this through getDefaultBodyParam, so it must be non-null
	 * before any of them is called; it is assigned only in the constructor.
	 */
	Context context;
	/**
	 * The literals in domain and fileUploadURL repeat this prefix rather than being built from
	 * host, so pointing the app at another server means editing all three strings.
	 */
	public final static String host = "http://server.example:9002/qyt";
	/**
	 * Every endpoint URL in this class is domain plus a path, e.g. domain + "/common/init" gives
	 * the init endpoint.
	 */
	public final static String domain = "http://server.example:9002/qyt/app";
	/**
	 * Written out in full rather than derived, so it equals domain + "/common/upload" only while
	 * both literals are kept in step.
	 */
	public final static String fileUploadURL = "http://server.example:9002/qyt/app/common/upload";
	
	/**
	 * 公共类
	 * 
	 * @param context
	 */
	public RequestQyt(Context context) {
		// Kept for the lifetime of this object and read again on every request, not once here.
		this.context = context;
	}

	/**
	 * 默认增加参数
	 * 
	 * @return
	 */
	public Map<String, String> getDefaultBodyParam() {
		// A new preferences wrapper is created on every call, so each request sends whatever token
		// and ids are stored at that moment; a value saved between two requests shows up in the
		// second.
		MySharedPreferences sp = new MySharedPreferences(context);

		// 没有登录令牌时使用设备唯一标识
		String token = sp.getQytToken();
		// TextUtils.isEmpty is true for both null and "", so a missing token and a blank one both
		// take the device-id fallback.
		if (TextUtils.isEmpty(token)) {
			// When this branch runs, "token" and "imei" below carry the same device id.
			token = DeviceUtils.getDeviceId(context);
		}

		// A new map is built on each call because the endpoint methods add their own keys to it; a
		// put with a key already used here would replace the default, since HashMap keeps one
		// value per key.
		Map<String, String> params = new HashMap<String, String>();
		params.put("c", "1"); // 平台(Android：1)
		params.put("ch", "10000"); // APP反向渠道号
		// Version name of the installed app as reported by DeviceUtils, sent as a string.
		params.put("v", DeviceUtils.getVersionName(context));
		// Build.VERSION.RELEASE is the user-visible OS version string, for example "10", not the
		// numeric SDK level.
		params.put("osv", Build.VERSION.RELEASE);
		// Read again rather than reusing the fallback above, so this is sent even when a stored
		// token exists.
		params.put("imei", DeviceUtils.getDeviceId(context));
		params.put("imsi", DeviceUtils.getSubscriberId(context));
		params.put("pm", Build.DEVICE); // 终端型号
		params.put("pf", Build.BRAND); // 手机品牌

		// Holds either the stored token or, when that was null or empty, the device id chosen
		// above.
		params.put("token", token);
		// Unlike the token, the member id gets no empty check or fallback and is put into the map
		// exactly as read.
		String qytMemberId = sp.getQytMemberId();
		params.put("qytMemberId", qytMemberId); // 应用内成员ID
		String qytCompanyId = sp.getLocalCompanyId();
		params.put("qytCompanyId", qytCompanyId); // 应用内公司ID
		// The caller receives a mutable map and is expected to add its endpoint-specific
		// parameters before sending.
		return params;
	}

	/**
	 * 初始化
	 * 
	 * @param errorListener
	 */
	public void init(Listener<JSONObject> listener, ErrorListener errorListener) {
		// Sends only the default parameters; no caller data is added.
		String url = domain + "/common/init";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();

		// All endpoints use POST, with the parameter map given to JSONHttpClient as the request
		// parameters, and the two callbacks passed through unchanged.
		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		// Enqueueing is asynchronous, so this method returns before any response arrives; success
		// or failure is reported only through listener or errorListener.
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 获取码表
	 * 
	 * @param dictTypes
	 * @param errorListener
	 */
	public void dict(String dictTypes, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/common/dict";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		// Passed as a single string; any separator or format for several types is up to the
		// caller.
		params.put("dictTypes", dictTypes);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 获取手机验证码
	 * 
	 * @param mobile
	 * @param codeType
	 * @param errorListener
	 */
	public void getVerifyCode(String mobile, String codeType, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		String url = domain + "/verifyCode/getVerifyCode";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		// The same endpoint serves several purposes, which the codeType value distinguishes; no
		// check is made on either value here.
		params.put("mobile", mobile);
		params.put("codeType", codeType);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 获取邮箱验证码
	 * 
	 * @param email
	 * @param codeType
	 * @param errorListener
	 */
	public void getEmailCode(String email, String codeType, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/verifyCode/getEmailCode";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		// Mirrors getVerifyCode but keys the address as "email" and posts to a different path.
		params.put("email", email);
		params.put("codeType", codeType);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 验证校验码
	 * 
	 * @param userIdentify
	 *            邮箱或手机号
	 * @param codeType
	 *            校验类型
	 * @param verifyCode
	 *            校验码
	 * @param errorListener
	 */
	public void verifyVerifyCode(String userIdentify, String codeType, String verifyCode,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/verifyCode/verify";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		// One field carries either an email or a mobile number, so the server, not this method,
		// decides which kind was given.
		params.put("userIdentify", userIdentify);
		params.put("codeType", codeType);
		params.put("verifyCode", verifyCode);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 登录
	 * 
	 * @param mobile
	 * @param password
	 * @param errorListener
	 */
	public void appLogin(String mobile, String password, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/login/appLogin";
		MyLog.e(TAG, "url=" + url);

		// If no token is stored yet, the defaults carry the device id as "token" alongside the
		// credentials.
		Map<String, String> params = getDefaultBodyParam();
		params.put("mobile", mobile);
		params.put("password", password);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 检测账号是否存在
	 * 
	 * @param mobile
	 * @param errorListener
	 */
	public void checkMemberByMobile(String mobile, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/member/checkMemberByMobile";
		MyLog.e(TAG, "url=" + url);

		// The default token and ids go with the mobile number even though no login is required to
		// build the request.
		Map<String, String> params = getDefaultBodyParam();
		params.put("mobile", mobile);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 注册会员
	 * 
	 * @param mobile
	 * @param verifyCode
	 * @param password
	 * @param confirmPass
	 * @param email
	 * @param errorListener
	 */
	public void register(String mobile, String verifyCode, String password, String confirmPass, String email,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/member/register";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		params.put("mobile", mobile);
		params.put("verifyCode", verifyCode);
		params.put("password", password);
		// Both password and confirmPass are sent; nothing here compares them, so a mismatch is
		// left for the server or the caller to catch.
		params.put("confirmPass", confirmPass);
		params.put("email", email);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 修改密码
	 * 
	 * @param oldPass
	 * @param newPass
	 * @param confirmPass
	 * @param errorListener
	 */
	public void updatePass(String oldPass, String newPass, String confirmPass, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		String url = domain + "/member/updatePass";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		params.put("oldPass", oldPass);
		params.put("newPass", newPass);
		// As in register, the new and confirmed passwords are sent side by side without a local
		// comparison.
		params.put("confirmPass", confirmPass);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 重置密码
	 * 
	 * @param mobile
	 * @param email
	 * @param verifyCode
	 * @param password
	 * @param confirmPass
	 * @param errorListener
	 */
	public void resetPass(String mobile, String email, String verifyCode, String password, String confirmPass,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/member/resetPass";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		params.put("mobile", mobile);
		// Both mobile and email are put into the map even when only one is used; a null argument
		// is stored as null.
		params.put("email", email);
		params.put("verifyCode", verifyCode);
		params.put("password", password);
		params.put("confirmPass", confirmPass);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 更换手机
	 * 
	 * @param oldMobile
	 * @param newMobile
	 * @param verifyCode
	 * @param errorListener
	 */
	public void changeAccount(String oldMobile, String newMobile, String verifyCode, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		String url = domain + "/member/changeAccount";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		// The old and new numbers are sent together with the code; this method does not check that
		// they differ.
		params.put("oldMobile", oldMobile);
		params.put("newMobile", newMobile);
		params.put("verifyCode", verifyCode);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 修改头像
	 * 
	 * @param avatar
	 * @param errorListener
	 */
	public void setAvatar(String avatar, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/member/setAvatar";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		// The avatar is sent as a string; whether it is a URL or an identifier is decided by the
		// caller.
		params.put("avatar", avatar);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 修改用户昵称
	 * 
	 * @param nickName
	 * @param errorListener
	 */
	public void setNickName(String nickName, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/member/setNickName";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		params.put("nickName", nickName);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 我加入的公司
	 * 
	 * @param errorListener
	 */
	public void myJoinCompanyList(Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/member/myJoinCompanyList";
		MyLog.e(TAG, "url=" + url);

		// No extra parameters: the server must identify the member from the default token and
		// qytMemberId fields.
		Map<String, String> params = getDefaultBodyParam();

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 我申请加入的公司
	 * 
	 * @param errorListener
	 */
	public void myApplyCompanyList(Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/member/myApplyCompanyList";
		MyLog.e(TAG, "url=" + url);

		// Like myJoinCompanyList, the request relies entirely on the default identity fields.
		Map<String, String> params = getDefaultBodyParam();

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 申请加入公司
	 * 
	 * @param companyId
	 * @param memberName
	 * @param applyReason
	 * @param errorListener
	 */
	public void joinCompanyApply(String companyId, String memberName, String applyReason,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/member/joinCompanyApply";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		// companyId here is the target company, separate from the default qytCompanyId field,
		// which still holds the locally stored company id.
		params.put("companyId", companyId);
		params.put("memberName", memberName);
		params.put("applyReason", applyReason);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 公司列表(申请加入)
	 * 
	 * @param searchKey
	 * @param pageNum
	 * @param pageSize
	 * @param errorListener
	 */
	public void companyList(String searchKey, int pageNum, int pageSize, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		String url = domain + "/company/list";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		params.put("searchKey", searchKey);
		// int + "" gives the decimal string, e.g. pageNum 2 becomes "2"; there is no range check,
		// so 0 or a negative value is sent as is.
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 公司详情
	 * 
	 * @param companyId
	 * @param errorListener
	 */
	public void companyDetail(String companyId, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/company/detail";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		// The company to show is sent as "companyId", separate from the default "qytCompanyId"
		// entry.
		params.put("companyId", companyId);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 企业入驻
	 * 
	 * @param settled
	 * @param errorListener
	 */
	public void companySettled(PlatCompanySettled settled, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/company/settled";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		// settled must be non-null because its getters are called directly; seven of its fields
		// are copied under these keys, and a null field value is put as null.
		params.put("companyName", settled.getCompanyName());
		params.put("industry", settled.getIndustry());
		params.put("province", settled.getProvince());
		params.put("city", settled.getCity());
		params.put("companyScale", settled.getCompanyScale());
		params.put("linkName", settled.getLinkName());
		params.put("linkPhone", settled.getLinkPhone());
		
		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 初始化主题订阅
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void imInitTopicList(Listener<JSONObject> listener, ErrorListener errorListener) {
		// Sends only the default identity fields; the response content is defined by the server.
		String url = domain + "/im/gateway/initTopicList";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 创建群
	 * 
	 * @param groupName
	 * @param listener
	 * @param errorListener
	 */
	public void imGroupCreate(String groupName, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/im/group/create";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		// Only the name is sent; imGroupFound below also sends memberIds to the same group path
		// family.
		params.put("groupName", groupName);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 创建群并邀请成员
	 * 
	 * @param groupName
	 * @param memberIds
	 * @param listener
	 * @param errorListener
	 */
	public void imGroupFound(String groupName, String memberIds, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		String url = domain + "/im/group/found";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		params.put("groupName", groupName);
		// memberIds is one string, so joining several ids into it is the caller's job.
		params.put("memberIds", memberIds);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 修改群名称
	 * 
	 * @param groupId
	 * @param groupName
	 * @param listener
	 * @param errorListener
	 */
	public void imGroupEditName(String groupId, String groupName, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		String url = domain + "/im/group/editName";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		// Both the group id and its new name are required by this endpoint, but neither is checked
		// here.
		params.put("groupId", groupId);
		params.put("groupName", groupName);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 发布群公告
	 * 
	 * @param groupId
	 * @param intro
	 * @param listener
	 * @param errorListener
	 */
	public void imGroupAnnounce(String groupId, String intro, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/im/group/announce";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		params.put("groupId", groupId);
		// The announcement text is sent under the key "intro".
		params.put("intro", intro);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 屏蔽/启用群
	 * 
	 * @param groupId
	 * @param state
	 * @param listener
	 * @param errorListener
	 */
	public void imGroupStateChange(String groupId, String state, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		String url = domain + "/im/group/stateChange";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		params.put("groupId", groupId);
		// state is a free-form string here; its allowed values are defined by the server.
		params.put("state", state);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 群详情
	 * 
	 * @param groupId
	 * @param listener
	 * @param errorListener
	 */
	public void imGroupDetail(String groupId, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/im/group/detail";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		// Only the group id is added to the defaults.
		params.put("groupId", groupId);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 邀请群成员
	 * 
	 * @param groupId
	 * @param memberIds
	 * @param listener
	 * @param errorListener
	 */
	public void imMemberInvite(String groupId, String memberIds, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		String url = domain + "/im/member/invite";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		params.put("groupId", groupId);
		// Same parameter shape as imMemberRemove; only the path differs.
		params.put("memberIds", memberIds);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 踢出群成员
	 * 
	 * @param groupId
	 * @param memberIds
	 * @param listener
	 * @param errorListener
	 */
	public void imMemberRemove(String groupId, String memberIds, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		String url = domain + "/im/member/remove";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		params.put("groupId", groupId);
		// memberIds is again one pre-joined string, matching imMemberInvite.
		params.put("memberIds", memberIds);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 退出群
	 * 
	 * @param groupId
	 * @param listener
	 * @param errorListener
	 */
	public void imMemberExit(String groupId, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/im/member/exit";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		// Exits the group for the member identified by the default fields; no member id parameter
		// is sent.
		params.put("groupId", groupId);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 群成员状态变更
	 * 
	 * @param groupId
	 * @param memberId
	 * @param state
	 * @param listener
	 * @param errorListener
	 */
	public void imMemberStateChange(String groupId, String memberId, String state, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		String url = domain + "/im/member/stateChange";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		params.put("groupId", groupId);
		// This endpoint takes a single memberId, unlike the memberIds used by the invite, remove
		// and type-change calls.
		params.put("memberId", memberId);
		params.put("state", state);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 群成员角色变更
	 * 
	 * @param groupId
	 * @param memberIds
	 * @param type
	 * @param listener
	 * @param errorListener
	 */
	public void imMemberTypeChange(String groupId, String memberIds, String type, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		String url = domain + "/im/member/typeChange";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		params.put("groupId", groupId);
		params.put("memberIds", memberIds);
		// Several members can be changed at once through the joined memberIds string, all to the
		// same type.
		params.put("type", type);

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 消息记录列表
	 * 
	 * @param searchKey
	 * @param msgFrom
	 * @param msgTo
	 * @param msgCate
	 * @param pageNum
	 * @param pageSize
	 * @param listener
	 * @param errorListener
	 */
	public void imMessageInfoList(String searchKey, String msgFrom, String msgTo, String msgCate, int pageNum,
			int pageSize, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = domain + "/im/messageInfo/list";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();
		// All four filter strings are put as given, so null ones are stored as null in the map.
		params.put("searchKey", searchKey);
		params.put("msgFrom", msgFrom);
		params.put("msgTo", msgTo);
		params.put("msgCate", msgCate);
		// Paging uses the same int-to-string conversion as companyList, e.g. pageNum 1 and
		// pageSize 20 become "1" and "20".
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * 艾邦商城登录地址
	 * 
	 * @param errorListener
	 */
	public void ibanerShopLoginUrl(Listener<JSONObject> listener, ErrorListener errorListener) {
		// No extra parameters; the default identity fields are all the server receives for this
		// call.
		String url = domain + "/tripartite/ibaner/login";
		MyLog.e(TAG, "url=" + url);

		Map<String, String> params = getDefaultBodyParam();

		JSONHttpClient jsonObj = new JSONHttpClient(Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(jsonObj, TAG);
	}

	/**
	 * Returns the fixed string "release" no matter which host the URLs above point at.
	 */
	public String getEnvironment() {
		return "release";
	}
}
