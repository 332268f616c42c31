/*
 * Key-value store over one private SharedPreferences file, holding login tokens, the login mobile,
 * a completeness flag, and member, company and staff records as JSON strings. Every value is a
 * string. A missing key reads as "", and writing null stores "", so "" is the single "absent"
 * marker and the clear methods simply write it. Records are read back either whole, as beans
 * through fastjson, or as single fields through org.json. Module maps are stored per company under
 * "appModule_" plus the company id.
 */
package org.mitatix.utils.tools.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torvilix.pms.uc.company.bean.CompanyInfo;
import com.torvilix.pms.uc.member.bean.MemberInfo;
import com.torvilix.pms.uc.staff.bean.StaffInfo;

import org.json.JSONObject;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 本地偏好：登录令牌、会员、当前公司、员工信息（均以JSON保存）
 */
public class MySharedPreferences {

	private static final String TAG = MySharedPreferences.class.getSimpleName();

	private static final String QYT_TOKEN = "qytToken";
	private static final String PMS_TOKEN = "pmsToken";
	private static final String LOGIN_MOBILE = "loginMobile";
	private static final String INTACT_FLAG = "intactFlag";
	private static final String MEMBER_INFO = "memberInfo";
	private static final String COMPANY_INFO = "companyInfo";
	private static final String STAFF_INFO = "staffInfo";
	/**
	 * Prefix only. The full key is this prefix plus a company id, for example "appModule_c1".
	 */
	private static final String APP_MODULE = "appModule_";

	private SharedPreferences sp;

	public MySharedPreferences(Context context) {
		sp = context.getSharedPreferences(Constants.SETTING_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private String get(String key) {
		return sp.getString(key, "");
	}

	private void put(String key, String value) {
		// Null is normalised to "" so that get, field and bean only ever see a string. apply saves
		// asynchronously and updates the in-memory copy at once.
		sp.edit().putString(key, value == null ? "" : value).apply();
	}

	/** 保存的JSON中某字段，没有时为"" */
	private String field(String key, String name) {
		try {
			String json = get(key);
			// optString gives "" when the field is missing. Malformed stored JSON is caught and
			// also gives "".
			return TextUtils.isEmpty(json) ? "" : new JSONObject(json).optString(name, "");
		} catch (Exception e) {
			MyLog.e(TAG, "field:" + e.getMessage());
			return "";
		}
	}

	private <T> T bean(String key, Class<T> clazz) {
		String json = get(key);
		// An empty stored value means absent and yields null. Otherwise fastjson maps the stored
		// JSON onto clazz.
		return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, clazz);
	}

	public String getQytToken() {
		return get(QYT_TOKEN);
	}

	public void setQytToken(String token) {
		put(QYT_TOKEN, token);
	}

	public String getPmsToken() {
		return get(PMS_TOKEN);
	}

	public void setPmsToken(String token) {
		put(PMS_TOKEN, token);
	}

	/** 有用户中心令牌即为已登录 */
	public boolean getIsLogin() {
		// Login state rests on the user-centre token alone. The PMS token is not checked.
		return !TextUtils.isEmpty(getQytToken());
	}

	public String getLoginMobile() {
		return get(LOGIN_MOBILE);
	}

	public void setLoginMobile(String mobile) {
		put(LOGIN_MOBILE, mobile);
	}

	/** 资料完善标记："1"未完善 */
	public String getIntactFlag() {
		return get(INTACT_FLAG);
	}

	public void setIntactFlag(String intactFlag) {
		put(INTACT_FLAG, intactFlag);
	}

	/** 会员信息，null时清空 */
	public void setMemberInfo(JSONObject memberInfo) {
		put(MEMBER_INFO, memberInfo == null ? "" : memberInfo.toString());
	}

	/**
	 * 会员实体的字段写入已保存的会员JSON（保留实体没有的字段，如memberId）
	 */
	public void putMemberInfo(MemberInfo memberInfo) {
		// A null bean clears the stored record rather than leaving it unchanged.
		if (memberInfo == null) {
			clearMemberInfo();
			return;
		}
		try {
			String json = get(MEMBER_INFO);
			// The stored JSON is merged, not replaced. With stored {"memberId":"7","name":"a"} and
			// a bean whose name is "b", the saved result is {"memberId":"7","name":"b"}. Fields
			// that fastjson leaves out of the bean's JSON keep their stored values; by default it
			// leaves out null fields.
			JSONObject jo = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
			JSONObject bean = new JSONObject(JSON.toJSONString(memberInfo));
			for (Iterator<String> it = bean.keys(); it.hasNext(); ) {
				String key = it.next();
				jo.put(key, bean.get(key));
			}
			put(MEMBER_INFO, jo.toString());
		} catch (Exception e) {
			// Any exception, such as unparsable stored JSON, leaves the stored value unchanged.
			MyLog.e(TAG, "putMemberInfo:" + e.getMessage());
		}
	}

	public MemberInfo getMemberInfo() {
		return bean(MEMBER_INFO, MemberInfo.class);
	}

	public void clearMemberInfo() {
		put(MEMBER_INFO, "");
	}

	/** 用户中心会员ID */
	public String getQytMemberId() {
		// Read from the raw JSON rather than the bean, because putMemberInfo keeps keys like this
		// one that the entity may lack.
		return field(MEMBER_INFO, "memberId");
	}

	/** 当前公司 */
	public void putCompanyInfo(CompanyInfo companyInfo) {
		put(COMPANY_INFO, companyInfo == null ? "" : JSON.toJSONString(companyInfo));
	}

	public CompanyInfo getCompanyInfo() {
		return bean(COMPANY_INFO, CompanyInfo.class);
	}

	public void clearCompanyInfo() {
		put(COMPANY_INFO, "");
	}

	public String getLocalCompanyId() {
		return field(COMPANY_INFO, "companyId");
	}

	/** 当前公司的接口地址（网关） */
	public String getCompanyHost() {
		return field(COMPANY_INFO, "gatewayHost");
	}

	/** 员工信息，null时清空 */
	public void setStaffInfo(JSONObject staffInfo) {
		// setStaffInfo and putStaffInfoJo write the same key. Whichever runs last wins, and
		// getStaffInfo and getPmsUserId read that value.
		put(STAFF_INFO, staffInfo == null ? "" : staffInfo.toString());
	}

	public void putStaffInfoJo(StaffInfo staffInfo) {
		put(STAFF_INFO, staffInfo == null ? "" : JSON.toJSONString(staffInfo));
	}

	public StaffInfo getStaffInfo() {
		return bean(STAFF_INFO, StaffInfo.class);
	}

	public void clearStaffInfo() {
		put(STAFF_INFO, "");
	}

	/** 办公系统用户ID */
	public String getPmsUserId() {
		return field(STAFF_INFO, "userId");
	}

	/** 公司可用的应用模块（编码-名称） */
	public void putAppModule(String companyId, Map<String, String> appModuleMap) {
		// Each company has its own key, so saving one company's modules leaves the others
		// untouched.
		put(APP_MODULE + companyId, new JSONObject(appModuleMap).toString());
	}

	public Map<String, String> getAppModule(String companyId) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			String json = get(APP_MODULE + companyId);
			if (!TextUtils.isEmpty(json)) {
				JSONObject jo = new JSONObject(json);
				for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
					String key = it.next();
					// Entries are copied one by one. If a value fails part-way, the entries read
					// so far are still returned, and an empty or absent value yields an empty map,
					// never null.
					map.put(key, jo.getString(key));
				}
			}
		} catch (Exception e) {
			MyLog.e(TAG, "getAppModule:" + e.getMessage());
		}
		return map;
	}
}
