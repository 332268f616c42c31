/*
 * Groups four enums of interview codes that all implement one small code/description interface, so
 * two shared private helpers do the work for each. Each enum's getEnumDesc and toList simply pass
 * values() to desc or list. Adding a constant to any enum therefore extends both the lookup and
 * the list with no other change. A new enum needs only the same two one-line methods.
 */
package com.torvilix.pms.oa.daily.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 面试记录的代码表：面试状态、面试方式、是否通过、是否面试。
 * 每个枚举的 toList 供 EnumMenuChooseDialog 选择（取 "code" 存入 OaInterviewNoticeSub），
 * getEnumDesc 把代码转成显示文字，未知代码返回空串。
 */
public class OaInterviewConstant {

	/**
	 * Package-private contract the helpers rely on. Implementers must return non-null codes,
	 * because desc calls getCode().equals on them.
	 */
	interface CodeDesc {
		String getCode();
		String getDesc();
	}

	/**
	 * 面试进度/状态
	 */
	public enum interViewStateEnum implements CodeDesc {
		state_0("0","未面试"),
		state_1("1","初试完成"),
		state_2("2","复试完成");
		private final String code;
		private final String desc;
		private interViewStateEnum(String code,String desc){
			this.code = code;
			this.desc = desc;
		}
		public String getCode() {
			return code;
		}
		public String getDesc() {
			return desc;
		}
		public static String getEnumDesc(String code){
			return desc(values(), code);
		}
		public static List<Map<String,String>> toList(){
			return list(values());
		}
	}

	/**
	 * 面试方式
	 */
	public enum interviewModeEnum implements CodeDesc {
		mode_0("0","现场面试"),
		mode_1("1","电话面试"),
		mode_2("2","视频面试");
		private final String code;
		private final String desc;
		private interviewModeEnum(String code,String desc){
			this.code = code;
			this.desc = desc;
		}
		public String getCode() {
			return code;
		}
		public String getDesc() {
			return desc;
		}
		public static String getEnumDesc(String code){
			return desc(values(), code);
		}
		public static List<Map<String,String>> toList(){
			return list(values());
		}
	}

	/**
	 * 是否通过（面试结果）
	 */
	public enum interviewIsPassEnum implements CodeDesc {
		pass_0("0","淘汰"),
		pass_1("1","约复试"),
		pass_2("2","谈薪资"),
		pass_3("3","待定"),
		pass_4("4","人员未履约");
		private final String code;
		private final String desc;
		private interviewIsPassEnum(String code,String desc){
			this.code = code;
			this.desc = desc;
		}
		public String getCode() {
			return code;
		}
		public String getDesc() {
			return desc;
		}
		public static String getEnumDesc(String code){
			return desc(values(), code);
		}
		public static List<Map<String,String>> toList(){
			return list(values());
		}
	}

	/**
	 * 是否面试：0否，1是
	 */
	public enum interviewIsInterViewEnum implements CodeDesc {
		no("0","否"),
		yes("1","是");
		private final String code;
		private final String desc;
		private interviewIsInterViewEnum(String code,String desc){
			this.code = code;
			this.desc = desc;
		}
		public String getCode() {
			return code;
		}
		public String getDesc() {
			return desc;
		}
		public static String getEnumDesc(String code){
			return desc(values(), code);
		}
		public static List<Map<String,String>> toList(){
			return list(values());
		}
	}

	private static String desc(CodeDesc[] items, String code){
		for(CodeDesc item : items){
			// Exact, case-sensitive match on the code; a null code matches nothing and gets "".
			// Example: interviewIsPassEnum.getEnumDesc("3") scans pass_0 to pass_3 and returns 待定,
			// while "5" returns "".
			if(item.getCode().equals(code)){
				return item.getDesc();
			}
		}
		return "";
	}

	private static List<Map<String,String>> list(CodeDesc[] items){
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		// List order follows values(), which is declaration order, while key order inside each
		// HashMap is unspecified.
		for(CodeDesc item : items){
			Map<String,String> map = new HashMap<String,String>();
			// Casts to Enum to read the constant name, so every CodeDesc passed in must be an enum
			// constant or this throws ClassCastException; the four enums here all are.
			map.put("name", ((Enum<?>) item).name());
			map.put("code", item.getCode());
			map.put("desc", item.getDesc());
			list.add(map);
		}
		return list;
	}
}
