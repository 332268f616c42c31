/*
 * Lists the app modules and their sub-entries, such as attendance, kpi, hr, adm and seller, each
 * with a code and a description, using the same static export and lookup helpers as
 * ActBusinessTypeEnum. Entries are grouped by a shared code prefix, but no method here links a
 * sub-entry to its parent. Most constants have a code equal to their name, but three do not, and
 * every helper keys on the name.
 */
package com.torvilix.pms.oa.work.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum AppModuleEnum {
	kb("kb", "知识库"),
	kb_cloud_disk("kb_cloud_disk", "云盘"),
	kb_notice("kb_notice", "公告"),
	edu_courseware("edu_courseware", "课件"),
	
	attendance("attendance", "考勤"),
	attendance_sign("attendance_sign", "打卡"),
	attendance_report("attendance_report", "统计"),
	attendance_supply("attendance_supply", "补卡"),
	attendance_overtime("attendance_overtime", "加班"),
	attendance_vacation("attendance_vacation", "请假"),
	attendance_travel("attendance_travel", "出差"),
	attendance_egress("attendance_egress", "外出"),
	attendance_approve("attendance_approve", "考勤审批"),
	
	kpi("kpi", "日常工作"),
	kpi_daily_mine("kpi_daily_mine", "我的日报"),
	kpi_daily_approve("kpi_daily_approve", "日报审批"),
	
	/**
	 * For these three constants the name differs from the code, so getEnum("kpi_daily_interview")
	 * returns null while getEnum("dailyInterViewLayer") finds the entry. The toMap key and the
	 * getJsonStr id are likewise dailyInterViewLayer, not the code.
	 */
	dailyInterViewLayer("kpi_daily_interview", "面试安排"),
	dailyExamLayer("kpi_daily_exam", "技能考试"),
	dailyMeetingLayer("kpi_daily_meeting", "会议"),
	
	hr("hr", "人事"),
	hr_account_create("hr_account_create", "开通账号"),
	hr_join_apply("hr_join_apply", "转正申请"),
	hr_leave_apply("hr_leave_apply", "离职申请"),
	hr_leave_handover("hr_leave_handover", "离职交接"),
	hr_post_adjustment("hr_post_adjustment", "调岗申请"),
	hr_mac_subsidy("hr_mac_subsidy", "婚育津贴"),
	hr_visit_subsidy("hr_visit_subsidy", "探亲补助"),
	hr_bole_bonus("hr_bole_bonus", "伯乐奖金"),
	hr_approval("hr_approval", "人事审批"),
	
	adm("adm", "行政"),
	adm_seal_apply("adm_seal_apply", "印章申请"),
	adm_card_apply("adm_card_apply", "名片印制"),
	adm_passenger_ticket("adm_passenger_ticket", "机票购买"),
	adm_prove_apply("adm_prove_apply", "个人证明"),
	adm_approval("adm_approval", "行政审批"),
	
	seller("seller", "销售"),
	seller_crm_visit("seller_crm_visit", "客户拜访"),
	seller_presale_support("seller_presale_support", "售前支持");
	
	private String code;
	private String desc;
		
	AppModuleEnum(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Changing the code or description changes the shared constant for the whole JVM and every
	 * later export.
	 */
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * Builds a new HashMap on each call, keyed by name() rather than code, with "name", "code" and
	 * "desc" in each value. Its order is unspecified.
	 */
	public static Map<String,Map<String,Object>> toMap(){
		AppModuleEnum[] ames = AppModuleEnum.values();
		Map<String,Map<String,Object>> map = new HashMap<>();
		for(int i = 0; i< ames.length; i++){
			Map<String,Object> map1 = new HashMap<>();
			String s=ames[i].name();
			map1.put("name", ames[i].name());
			map1.put("code", ames[i].getCode());
			map1.put("desc", ames[i].getDesc());
			map.put(s,map1);
		}
		return map;
	}
	
	/**
	 * Keeps declaration order, so the parent entries such as hr stay directly ahead of their hr_
	 * sub-entries.
	 */
	public static List toList(){
		AppModuleEnum[] ames = AppModuleEnum.values();
		List list = new ArrayList();
		for(int i = 0; i< ames.length; i++){
			Map map = new HashMap();
			map.put("name", ames[i].name());
			map.put("code", ames[i].getCode());
			map.put("desc", ames[i].getDesc());
			list.add(map);
		}
		return list;
	}

	/**
	 * Compares the input only against name() and ignores case, returning null for null or
	 * unmatched input.
	 */
	public static AppModuleEnum getEnum(String s){
		AppModuleEnum[] ames = AppModuleEnum.values();
		for(int i = 0; i< ames.length; i++){
			if(ames[i].name().equalsIgnoreCase(s)){
				return ames[i];
			}
		}
		return null;
	}
	
	public static String getJsonStr(){
		AppModuleEnum[] ames = AppModuleEnum.values();
		StringBuffer s = new StringBuffer("[");
		for(AppModuleEnum ame:ames){
			// Adds a comma before every entry except the first, which is detected by the buffer
			// still holding just "[".
			if(!"[".equals(s.toString())){
				s.append(",");
			}
			// The id is the constant name from toString(), so for the three kpi_daily entries it
			// differs from the code returned by getCode().
			s.append("{id:'").append(ame).append("',desc:'").append(ame.getDesc()).append("'}");
		}
		return s.append("]").toString();
	}
}
