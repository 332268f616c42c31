/*
 * Pairs the two certificate forms with codes "0" and "1" and their descriptions, and supplies
 * static helpers for exporting all constants and for resolving one from text. toMap and toList
 * carry the same three entries per constant, name, code and desc. toMap indexes them by name in a
 * HashMap, while toList keeps declaration order in an ArrayList; getEnumByName and getEnumByCode
 * return null for null or unknown input.
 */
package com.torvilix.pms.oa.adm.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 0 电子，1 纸质
 */
public enum ProveModalityEnum {
	
	electron("0", "电子"),
	paper("1", "纸质");
	
	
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
	private ProveModalityEnum(String code, String desc) {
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
		ProveModalityEnum[] proveModalities = values();
		Map<String, Map<String,Object>> map = new HashMap<String, Map<String,Object>>();
		for (int i = 0; i < proveModalities.length; i++) {
			Map<String,Object> innerMap = new HashMap<>();
			String key = proveModalities[i].name();
			innerMap.put("name", proveModalities[i].name());
			innerMap.put("code", proveModalities[i].getCode());
			innerMap.put("desc", proveModalities[i].getDesc());
			map.put(key, innerMap);
		}
		return map;
	}
	

	/**
	 * 将枚举的所有名称封装成List集合
	 */
	public static List<Map<String, String>> toList() {
		ProveModalityEnum[] proveModalities = values();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < proveModalities.length; i++) {
			// Each element is its own HashMap, so toList() yields electron's map then paper's map
			// in that order, with key order inside each map not fixed.
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", proveModalities[i].name());
			map.put("code", proveModalities[i].getCode());
			map.put("desc", proveModalities[i].getDesc());
			list.add(map);
		}
		return list;
	}
	
	
	/**
	 * 根据枚举的名称查找枚举
	 * @param name 枚举的名称
	 * @return value 枚举的值
	 */
	public static ProveModalityEnum getEnumByName(String name) {
		ProveModalityEnum[] proveModalities = values();
		for (int i = 0; i < proveModalities.length; i++) {
			if (proveModalities[i].name().equalsIgnoreCase(name)) {
				return proveModalities[i];
			}
		}
		return null;
	}
	
	
	
	/**
	 * 根据枚举的代码查找枚举
	 */
	public static ProveModalityEnum getEnumByCode(String code) {
		ProveModalityEnum[] proveModalities = values();
		for (int i = 0; i < proveModalities.length; i++) {
			// Example: getEnumByCode("1") skips electron on the first pass and returns paper on
			// the second.
			if (proveModalities[i].code.equalsIgnoreCase(code)) {
				return proveModalities[i];
			}
		}
		return null;
	}
	
	
}
