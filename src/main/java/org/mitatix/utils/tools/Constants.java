/*
 * Holds app-wide constants: a preference file name, consecutive request codes, two permission
 * arrays, fixed lists of display strings and two map factories. Both factories build a new HashMap
 * on each call. They share their business type keys, so one key can be looked up in both: one map
 * gives its short Chinese label, the other its detail module name.
 */
package org.mitatix.utils.tools;

import android.Manifest;

import java.util.HashMap;

public class Constants {
	// 设置偏好名称
	public static final String SETTING_PREFERENCE_NAME = "SETTING_PREFERENCE";

	// 动态请求权限
	public final static int MY_PERMISSION_REQUEST_CODE = 10000;

	/**
	 * Request codes run consecutively from 10000 to 10024. A new code must not reuse an existing
	 * value, or two requests become indistinguishable by code.
	 */
	public final static int PIC_PICKED_CODE = 10001;

	public final static int AVATAR_PICKED_CODE = 10002;

	public final static int PHOTO_REQUEST_CUT = 10003;

	public final static int FILE_BROWSER_CODE = 10004;

	public final static int CONTACT_CHOICE_CODE = 10005;

	public final static int CONTACT_RADIO_CODE = 10006;

	public final static int OPEN_GPS_CODE = 10007;

	public final static int CAMERA_REQUEST_CODE = 10008;

	public final static int QR_SCAN_CODE = 10009;

	public final static int PRO_CHOICE_CODE = 10010;

	public final static int CAMERA_OPEN_CODE = 10011;

	public final static int CAMERA_ZOOM_CODE = 10012;

	public final static int PIC_OPEN_CODE = 10013;

	public final static int PIC_ZOOM_CODE = 10014;

	public final static int ZOOM_CODE = 10015;

	public final static int DEPT_CHOICE_CODE = 10016;

	public final static int CRM_CHOICE_CUSTOMER_CODE = 10017;

	public final static int CRM_CHOICE_PERSON_CODE = 10018;

	public final static int POSTNAME_CHOICE_CODE = 10019;

	public final static int PIC_WXQR_CODE = 10020;

	// 项目管理选择任务类型（主体任务或扩展任务）请求码
	public final static int PRO_CHOOSE_TASK_TYPE = 10021;

	// 项目管理选择任务目标等级的请求码
	public final static int PRO_CHOOSE_TARGET = 10022;

	// 项目管理选择 所有用户（通讯录）或 项目成员的请求码
	public final static int PRO_CHOOSE_USER = 10023;

	// 项目管理选择 里程碑类型（主体或拓展）
	public final static int PRO_CHOOSE_MILE_TYPE = 10024;

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WX_APP_KEY = "YOUR_WX_APP_KEY";
	public static final String WX_CREDITLOAN_XCC_ID = "YOUR_WX_MINIPROGRAM_ID";

	// 动态申请权限
	public static final String[] MY_PERMISSION_REQUEST_LIST = { Manifest.permission.CALL_PHONE,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, };

	/**
	 * A shorter set than MY_PERMISSION_REQUEST_LIST: coarse location, phone state and external
	 * storage write. All three also appear in that list.
	 */
	public static final String[] MY_PERMISSION_REQUEST_GPS = { Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, };

	/**
	 * An element's meaning is its position in these fixed arrays, so reordering or inserting
	 * entries changes what any stored index refers to.
	 */
	public static final String[] politicCountenance_list = { "中共党员（含预备）", "团员", "群众" };
	public static final String[] maritalStatus_list = { "已婚", "未婚", "离异" };
	public static final String[] fertilityStatus_list = { "已育", "未育" };
	public static final String[] icType_list = { "本地农业", "外地农业", "本地城镇", "外地城镇" };
	public static final String[] eduType_list = { "博士", "硕士", "本科", "大专", "中专", "高中" };
	/**
	 * Sixteen entries: five with the 公司 prefix, nine with the 代缴 prefix, then 实习无 and 无. 广州
	 * appears under both prefixes, so entries must be compared as whole strings, not by city.
	 */
	public static final String[] insure_addr_list = { "公司-北京", "公司-天津", "公司-广州", "公司-上海", "公司-深圳",
			"代缴-佛山", "代缴-广州", "代缴-成都", "代缴-洛阳", "代缴-南京", "代缴-银川", "代缴-沈阳", "代缴-郑州", "代缴-厦门",
			"实习无", "无"
	};

	/**
	 * Fifty-six entries, with 汉族 first at index 0.
	 */
	public static final String[] nation_list = {
			"汉族", "满族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族", "彝族", "壮族",
			"布依族", "侗族", "瑶族", "白族", "土家族", "哈尼族", "哈萨克族", "傣族", "黎族",
			"傈僳族", "佤族", "畲族", "高山族", "拉祜族", "水族", "东乡族", "纳西族", "景颇族",
			"柯尔克孜族", "土族", "达斡尔族", "仫佬族", "羌族", "布朗族", "撒拉族", "毛南族",
			"仡佬族", "锡伯族", "阿昌族", "普米族", "朝鲜族", "塔吉克族", "怒族", "乌孜别克族",
			"俄罗斯族", "鄂温克族", "德昂族", "保安族", "裕固族", "京族", "塔塔尔族", "独龙族",
			"鄂伦春族", "赫哲族", "门巴族", "珞巴族", "基诺族"
	};

	/**
	 * The trailing comma adds no element: nine strings, "0" to "8", so index i holds the text of
	 * i.
	 */
	public static final String[] daily_hours_list = { "0", "1", "2", "3", "4", "5", "6", "7", "8", };

	/**
	 * 签呈模块类型转换
	 */
	public static HashMap<String, String> getBusinessTypeMap() {
		// Holds fifteen keys. Because the map is rebuilt on every call, a caller may change the
		// returned map without affecting later calls. A key not listed here returns null from get.
		HashMap<String, String> businessTypeMap = new HashMap<>();
		businessTypeMap.put("attendance_supplement", "补卡");
		businessTypeMap.put("attendance_overtime", "加班");
		businessTypeMap.put("attendance_leave", "请假");
		businessTypeMap.put("attendance_travel", "出差");
		businessTypeMap.put("attendance_egress", "外出");
		businessTypeMap.put("hr_join_apply", "入职");
		businessTypeMap.put("hr_leave_apply", "离职");
		businessTypeMap.put("hr_leave_handover", "交接");
		businessTypeMap.put("hr_post_adjustment", "调岗");
		businessTypeMap.put("hr_mac_subsidy", "婚育");
		businessTypeMap.put("hr_visit_subsidy", "探亲");
		businessTypeMap.put("adm_seal_apply", "印章");
		businessTypeMap.put("adm_card_apply", "名片");
		businessTypeMap.put("adm_passenger_ticket", "机票");
		businessTypeMap.put("adm_prove_apply", "证明");

		return businessTypeMap;
	}

	/**
	 * 业务类型对应的H5详情模块
	 */
	public static HashMap<String, String> getBusinessDetailH5Module() {
		// Covers every key of getBusinessTypeMap plus hr_bole_bonus, the report keys and the exam
		// list, whose module names equal their keys. Unknown keys return null.
		HashMap<String, String> businessDetailH5Module = new HashMap<>();
		businessDetailH5Module.put("attendance_supplement", "supplementDetail");
		businessDetailH5Module.put("attendance_overtime", "overTimeDetail");
		businessDetailH5Module.put("attendance_leave", "leaveDetail");
		businessDetailH5Module.put("attendance_travel", "travelDetail");
		businessDetailH5Module.put("attendance_egress", "egressDetail");
		businessDetailH5Module.put("hr_join_apply", "joinDetail");
		businessDetailH5Module.put("hr_leave_apply", "hrLeaveDetail");
		businessDetailH5Module.put("hr_leave_handover", "leaveHandoverDetail");
		businessDetailH5Module.put("hr_post_adjustment", "postAdjustmentDetail");
		businessDetailH5Module.put("hr_mac_subsidy", "macSubsidyDetail");
		businessDetailH5Module.put("hr_visit_subsidy", "visitSubsidyDetail");
		// hr_bole_bonus has a detail module here but no label in getBusinessTypeMap, so a label
		// lookup for it returns null.
		businessDetailH5Module.put("hr_bole_bonus", "boleBonusDetail");
		businessDetailH5Module.put("adm_seal_apply", "sealDetail");
		businessDetailH5Module.put("adm_card_apply", "cardDetail");
		businessDetailH5Module.put("adm_passenger_ticket", "passengerTicketDetail");
		businessDetailH5Module.put("adm_prove_apply", "proveDetail");
		businessDetailH5Module.put("staffArchives", "staffArchives");
		businessDetailH5Module.put("attendReport", "attendReport");
		businessDetailH5Module.put("milestoneReport", "milestoneReport");
		businessDetailH5Module.put("primaryTaskReport", "primaryTaskReport");
		businessDetailH5Module.put("taskReport", "taskReport");
		businessDetailH5Module.put("dailyReport", "dailyReport");
		businessDetailH5Module.put("targetReport", "targetReport");
		businessDetailH5Module.put("kpi_daily_exam", "kpi_daily_exam");

		return businessDetailH5Module;
	}

}
