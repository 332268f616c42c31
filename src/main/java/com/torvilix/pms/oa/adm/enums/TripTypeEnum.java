/*
 * Records the two trip kinds, type_dc with code "0" and type_wf with code "1", each with a
 * description. Static helpers export all constants as name/code/desc maps and resolve a constant
 * from its name or code. Exports are rebuilt on every call from values(), and both lookups return
 * null when the argument is null or matches nothing.
 */
package com.torvilix.pms.oa.adm.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 0 单程，1 往返
 */
public enum TripTypeEnum {
	
	type_dc("0","单程"),
	type_wf("1","往返");
	
	
	/**
	 * 代码
	 */
	private final String code;
	/**
	 * 描述
	 */
	private final String desc;
	
	
	/**
	 * 私有构造器
	 */
	private TripTypeEnum(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	
	public String getCode() {
		return this.code;
	}
	
	public String getDesc() {
		return this.desc;
	}
	
	
	
	/**
	 * 将枚举的所有名称集合转换为Map集合
	 */
	public static Map<String, Map<String,Object>> toMap() {
		TripTypeEnum[] tripTypes = values();
		Map<String, Map<String,Object>> map = new HashMap<String, Map<String,Object>>();
		for (int i = 0; i < tripTypes.length; i++) {
			Map<String,Object> innerMap = new HashMap<>();
			String key = tripTypes[i].name();
			innerMap.put("name", tripTypes[i].name());
			innerMap.put("code", tripTypes[i].getCode());
			innerMap.put("desc", tripTypes[i].getDesc());
			map.put(key, innerMap);
		}
		return map;
	}
	

	/**
	 * 将枚举的所有名称封装成List集合
	 */
	public static List<Map<String, String>> toList() {
		TripTypeEnum[] tripTypes = values();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Two passes, one per constant, so the list has type_dc at index 0 and type_wf at index 1.
		for (int i = 0; i < tripTypes.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", tripTypes[i].name());
			map.put("code", tripTypes[i].getCode());
			map.put("desc", tripTypes[i].getDesc());
			list.add(map);
		}
		return list;
	}
	
	
	/**
	 * 根据枚举的名称查找枚举
	 * @param name 枚举的名称
	 */
	public static TripTypeEnum getEnumByName(String name) {
		TripTypeEnum[] tripTypes = values();
		for (int i = 0; i < tripTypes.length; i++) {
			if (tripTypes[i].name().equalsIgnoreCase(name)) {
				return tripTypes[i];
			}
		}
		return null;
	}
	
	
	
	/**
	 * 根据枚举的代码查找枚举
	 */
	public static TripTypeEnum getEnumByCode(String code) {
		TripTypeEnum[] tripTypes = values();
		
		for (int i = 0; i < tripTypes.length; i++) {
			// Compared against the stored code, "1" returns type_wf, while an argument such as
			// "01" matches neither constant.
			if (tripTypes[i].code.equalsIgnoreCase(code)) {
				return tripTypes[i];
			}
		}
		return null;
	}
	
}
