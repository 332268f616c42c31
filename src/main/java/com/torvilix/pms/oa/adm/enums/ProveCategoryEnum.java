/*
 * Defines three certificate categories coded "0", "1" and "2", each paired with a description.
 * Static helpers turn all constants into name/code/desc maps and resolve a constant back from its
 * name or code. Both lookups scan values() and return the first constant whose name or code equals
 * the argument ignoring case, else null.
 */
package com.torvilix.pms.oa.adm.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 0 在职证明，1 收入证明，2 其它证明
 */
public enum ProveCategoryEnum {
	
	job("0","在职证明"),
	income("1","收入证明"),
	/**
	 * The stored name is ther, so getEnumByName must be given "ther" in some letter case to find
	 * this constant.
	 */
	ther("2","其它证明");
	
	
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
	private ProveCategoryEnum(String code, String desc) {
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
		ProveCategoryEnum[] proveCategories = values();
		Map<String, Map<String,Object>> map = new HashMap<String, Map<String,Object>>();
		for (int i = 0; i < proveCategories.length; i++) {
			Map<String,Object> innerMap = new HashMap<>();
			// The outer key and the inner "name" entry hold the same string, so
			// toMap().get("job").get("code") is "0".
			String key = proveCategories[i].name();
			innerMap.put("name", proveCategories[i].name());
			innerMap.put("code", proveCategories[i].getCode());
			innerMap.put("desc", proveCategories[i].getDesc());
			map.put(key, innerMap);
		}
		return map;
	}
	

	/**
	 * 将枚举的所有名称封装成List集合
	 */
	public static List<Map<String, String>> toList() {
		ProveCategoryEnum[] proveCategories = values();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < proveCategories.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", proveCategories[i].name());
			map.put("code", proveCategories[i].getCode());
			map.put("desc", proveCategories[i].getDesc());
			list.add(map);
		}
		return list;
	}
	
	
	/**
	 * 根据枚举的名称查找枚举
	 * @param name 枚举的名称
	 * @return value 枚举的值
	 */
	public static ProveCategoryEnum getEnumByName(String name) {
		ProveCategoryEnum[] proveCategories = values();
		for (int i = 0; i < proveCategories.length; i++) {
			if (proveCategories[i].name().equalsIgnoreCase(name)) {
				return proveCategories[i];
			}
		}
		return null;
	}
	
	
	
	/**
	 * 根据枚举的代码查找枚举
	 */
	public static ProveCategoryEnum getEnumByCode(String code) {
		ProveCategoryEnum[] proveCategories = values();
		for (int i = 0; i < proveCategories.length; i++) {
			// Reads the code field directly rather than through getCode; a code of "3" matches
			// nothing and returns null.
			if (proveCategories[i].code.equalsIgnoreCase(code)) {
				return proveCategories[i];
			}
		}
		return null;
	}
	
}
