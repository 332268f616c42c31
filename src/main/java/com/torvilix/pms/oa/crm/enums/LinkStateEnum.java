/*
 * Three link stages with codes "0" to "2", each with a label. toMap keys new per-call maps by
 * constant name, and toList keeps declaration order. getEnumByName and getEnumByCode do
 * case-insensitive linear scans and return null for no match or a null argument.
 */
package com.torvilix.pms.oa.crm.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum LinkStateEnum {
	
	state_fst("0","初次接触"),
	state_deep("1","深入交流"),
	state_bid("2","投标");
	
	private final String code;
	private final String desc;
	private LinkStateEnum(String code,String desc){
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
		// Each call builds a new map tree, so callers may change the result without affecting
		// later calls.
		LinkStateEnum[] lses = LinkStateEnum.values();
		Map<String,Map<String,Object>> map = new HashMap<String,Map<String,Object>>();
		for(int i=0;i<lses.length;i++){
			Map<String,Object> item = new HashMap<String,Object>();
			String key = lses[i].name();
			item.put("name", lses[i].name());
			item.put("code", lses[i].getCode());
			item.put("desc", lses[i].getDesc());
			map.put(key, item);
		}
		return map;
	}
	public static List<Map<String,String>> toList(){
		LinkStateEnum[] lses = LinkStateEnum.values();
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		for(int i=0;i<lses.length;i++){
			Map<String,String> map = new HashMap<String,String>();
			map.put("name", lses[i].name());
			map.put("code", lses[i].getCode());
			map.put("desc", lses[i].getDesc());
			list.add(map);
		}
		return list;
	}
	/**
	 * Matching uses name(), not the label, so passing a desc string here returns null.
	 */
	public static LinkStateEnum getEnumByName(String name){
		LinkStateEnum[] lses = LinkStateEnum.values();
		for(int i=0;i<lses.length;i++){
			if(lses[i].name().equalsIgnoreCase(name)){
				return lses[i];
			}
		}
		return null;
	}
	public static LinkStateEnum getEnumByCode(String code){
		LinkStateEnum[] lses = LinkStateEnum.values();
		for(int i=0;i<lses.length;i++){
			// Code "1" returns state_deep; "3" returns null.
			if(lses[i].code.equalsIgnoreCase(code)){
				return lses[i];
			}
		}
		return null;
	}
}
