/*
 * Seven sales stages with codes "0" to "6", each with a label. CrmVisitListAdapter shows the same
 * labels for the same codes through its own if-chain, so a label changed here does not reach that
 * list. toMap, toList and the two lookups follow one pattern: fresh maps per call, a list in
 * declaration order, and a case-insensitive scan that returns null for no match or a null
 * argument.
 */
package com.torvilix.pms.oa.crm.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum SellStatusEnum {
	sell_state_0("0","潜在客户"),
	sell_state_1("1","销售初期"),
	sell_state_2("2","方案阶段"),
	sell_state_3("3","合同阶段"),
	sell_state_4("4","成交"),
	sell_state_5("5","合同实施"),
	sell_state_6("6","搁置");
	private final String code;
	private final String desc;
	private SellStatusEnum(String code,String desc){
		this.code = code;
		this.desc = desc;
	}
	public String getCode() {
		return code;
	}
	public String getDesc() {
		return desc;
	}		
	public static Map<String,Map<String,Object>> toMap(){
		SellStatusEnum[] sses = SellStatusEnum.values();
		Map<String,Map<String,Object>> map = new HashMap<String,Map<String,Object>>();
		for(int i=0;i<sses.length;i++){
			Map<String,Object> item = new HashMap<String,Object>();
			String key = sses[i].name();
			item.put("name", sses[i].name());
			item.put("code", sses[i].getCode());
			item.put("desc", sses[i].getDesc());
			map.put(key, item);
		}
		return map;
	};
	/**
	 * The list follows declaration order, so stages come out from "0" to "6".
	 */
	public static List<Map<String,String>> toList(){
		SellStatusEnum[] sses = SellStatusEnum.values();
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		for(int i=0;i<sses.length;i++){
			Map<String,String> map = new HashMap<String,String>();
			map.put("name", sses[i].name());
			map.put("code", sses[i].getCode());
			map.put("desc", sses[i].getDesc());
			list.add(map);
		}
		return list;
	}
	public static SellStatusEnum getEnumByName(String name){
		SellStatusEnum[] sses = SellStatusEnum.values();
		for(int i=0;i<sses.length;i++){
			if(sses[i].name().equalsIgnoreCase(name)){
				return sses[i];
			}
		}
		return null;
	}
	/**
	 * Code "4" returns sell_state_4; "7" returns null.
	 */
	public static SellStatusEnum getEnumByCode(String code){
		SellStatusEnum[] sses = SellStatusEnum.values();
		for(int i=0;i<sses.length;i++){
			if(sses[i].code.equalsIgnoreCase(code)){
				return sses[i];
			}
		}
		return null;
	}
}
