/*
 * Lists the approval business types, each with a code and a readable description, and offers
 * static helpers that export them as a map keyed by constant name, an ordered list of maps, a
 * case-insensitive lookup and a JavaScript-style array string. In every constant the code equals
 * the constant name.
 */
package com.torvilix.pms.oa.work.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum ActBusinessTypeEnum {
	
	attendance_supplement("attendance_supplement", "考勤审批-补卡"),
	attendance_overtime("attendance_overtime", "考勤审批-加班"),
	attendance_leave("attendance_leave", "考勤审批-休假"),
	attendance_travel("attendance_travel", "考勤审批-出差"),
	attendance_egress("attendance_egress", "考勤审批-外出"),
	
	hr_join_apply("hr_join_apply", "人事审批-转正申请"),
	hr_leave_apply("hr_leave_apply", "人事审批-离职申请"),
	hr_leave_handover("hr_leave_handover", "人事审批-离职交接"),
	hr_post_adjustment("hr_post_adjustment", "人事审批-调岗"),
	hr_mac_subsidy("hr_mac_subsidy", "人事审批-婚育津贴"),
	hr_visit_subsidy("hr_visit_subsidy", "人事审批-探亲补助"),
	hr_bole_bonus("hr_bole_bonus", "人事审批-伯乐奖金"),
	
	adm_seal_apply("adm_seal_apply", "行政审批-印章申请"),
	adm_card_apply("adm_card_apply", "行政审批-名片印刷申请"),
	adm_passenger_ticket("adm_passenger_ticket", "行政审批-机票购买"),
	adm_prove_apply("adm_prove_apply", "行政审批-个人证明申请"),
	
	crm_customer_visit("crm_customer_visit", "客户-拜访"),
	crm_presale_support("crm_presale_support", "售前技术支持");
	
	private String code;
	private String desc;
		
	ActBusinessTypeEnum(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}
	
	public String getDesc() {
		return desc;
	}

	/**
	 * An enum constant is a single shared instance, so these setters change the code or
	 * description for the whole JVM. The change shows up in every later toMap, toList and
	 * getJsonStr call.
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * Builds a new HashMap on each call, keyed by name(), whose values each hold "name", "code"
	 * and "desc". HashMap iteration order does not follow declaration order.
	 */
	public static Map<String,Map<String,Object>> toMap(){
		ActBusinessTypeEnum[] abtes = ActBusinessTypeEnum.values();
		Map<String,Map<String,Object>> map = new HashMap<>();
		for(int i = 0; i< abtes.length; i++){
			Map<String,Object> map1 = new HashMap<>();
			String s=abtes[i].name();
			map1.put("name", abtes[i].name());
			map1.put("code", abtes[i].getCode());
			map1.put("desc", abtes[i].getDesc());
			map.put(s,map1);
		}
		return map;
	}
	
	/**
	 * Unlike toMap, this keeps declaration order because it walks values() into an ArrayList. It
	 * uses raw types, so callers get untyped maps.
	 */
	public static List toList(){
		ActBusinessTypeEnum[] abtes = ActBusinessTypeEnum.values();
		List list = new ArrayList();
		for(int i = 0; i< abtes.length; i++){
			Map map = new HashMap();
			map.put("name", abtes[i].name());
			map.put("code", abtes[i].getCode());
			map.put("desc", abtes[i].getDesc());
			list.add(map);
		}
		return list;
	}

	/**
	 * Matches on name() ignoring case, so getEnum("HR_LEAVE_APPLY") returns hr_leave_apply. Both
	 * null and an unknown name fall through to null, since equalsIgnoreCase(null) is false.
	 */
	public static ActBusinessTypeEnum getEnum(String s){
		ActBusinessTypeEnum[] abtes = ActBusinessTypeEnum.values();
		for(int i = 0; i< abtes.length; i++){
			if(abtes[i].name().equalsIgnoreCase(s)){
				return abtes[i];
			}
		}
		return null;
	}
	
	public static String getJsonStr(){
		ActBusinessTypeEnum[] abtes = ActBusinessTypeEnum.values();
		StringBuffer s = new StringBuffer("[");
		for(ActBusinessTypeEnum abte:abtes){
			// The buffer still equals "[" only before the first entry, so a comma goes in front of
			// every entry after it.
			if(!"[".equals(s.toString())){
				s.append(",");
			}
			// append(abte) writes the enum's toString(), which is its name. The keys are unquoted
			// and the values single-quoted, giving a JavaScript literal such as
			// [{id:'attendance_supplement',desc:'考勤审批-补卡'},...] rather than strict JSON.
			s.append("{id:'").append(abte).append("',desc:'").append(abte.getDesc()).append("'}");
		}
		return s.append("]").toString();
	}
}
