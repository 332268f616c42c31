/*
 * Three project types whose codes start at "1", not "0", each paired with a label. toMap and
 * toList expose name, code and desc in new maps on each call. getEnumByName and getEnumByCode scan
 * values() ignoring case and return null for no match or a null argument.
 */
package com.torvilix.pms.oa.crm.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum ProjectTypeEnum {
	type_union("1","联合运营"),
	type_build("2","系统建设"),
	type_consult("3","咨询服务");
	
	private final String code;
	private final String desc;
	private ProjectTypeEnum(String code,String desc){
		this.code = code;
		this.desc = desc;
	}
	public String getCode() {
		return code;
	}
	public String getDesc() {
		return desc;
	}	
	/**
	 * Keys are constant names such as "type_build", each mapped to its own name, code and desc
	 * map.
	 */
	public static Map<String,Map<String,Object>> toMap(){
		ProjectTypeEnum[] ptes = ProjectTypeEnum.values();
		Map<String,Map<String,Object>> map = new HashMap<String,Map<String,Object>>();
		for(int i=0;i<ptes.length;i++){
			Map<String,Object> item = new HashMap<String,Object>();
			String key = ptes[i].name();
			item.put("name", ptes[i].name());
			item.put("code", ptes[i].getCode());
			item.put("desc", ptes[i].getDesc());
			map.put(key, item);
		}
		return map;
	}
	public static List<Map<String,String>> toList(){
		ProjectTypeEnum[] ptes = ProjectTypeEnum.values();
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		for(int i=0;i<ptes.length;i++){
			Map<String,String> map = new HashMap<String,String>();
			map.put("name", ptes[i].name());
			map.put("code", ptes[i].getCode());
			map.put("desc", ptes[i].getDesc());
			list.add(map);
		}
		return list;
	}
	public static ProjectTypeEnum getEnumByName(String name){
		ProjectTypeEnum[] ptes = ProjectTypeEnum.values();
		for(int i=0;i<ptes.length;i++){
			if(ptes[i].name().equalsIgnoreCase(name)){
				return ptes[i];
			}
		}
		return null;
	}
	public static ProjectTypeEnum getEnumByCode(String code){
		ProjectTypeEnum[] ptes = ProjectTypeEnum.values();
		for(int i=0;i<ptes.length;i++){
			// Because codes start at "1", getEnumByCode("0") finds nothing and returns null, while
			// "3" returns type_consult.
			if(ptes[i].code.equalsIgnoreCase(code)){
				return ptes[i];
			}
		}
		return null;
	}
}
