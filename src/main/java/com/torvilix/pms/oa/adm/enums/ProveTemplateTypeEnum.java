/*
 * Distinguishes the two template owners, coded "0" and "1", each with a description. Static
 * helpers export every constant as a name/code/desc map or resolve one constant from its name or
 * code. Every helper starts from values(), so a constant added here appears in both exports and
 * both lookups without further changes.
 */
package com.torvilix.pms.oa.adm.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 0 公司，1 个人
 */
public enum ProveTemplateTypeEnum {

	/**
	 * Codes must stay unique: getEnumByCode returns the first constant with a matching code, so a
	 * repeated code would hide the later constant.
	 */
	company("0", "公司"),
	person("1", "个人");
	
	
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
	private ProveTemplateTypeEnum(String code, String desc) {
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
		ProveTemplateTypeEnum[] proveTemplateTypes = values();
		Map<String, Map<String,Object>> map = new HashMap<String, Map<String,Object>>();
		for (int i = 0; i < proveTemplateTypes.length; i++) {
			Map<String,Object> innerMap = new HashMap<>();
			String key = proveTemplateTypes[i].name();
			innerMap.put("name", proveTemplateTypes[i].name());
			innerMap.put("code", proveTemplateTypes[i].getCode());
			innerMap.put("desc", proveTemplateTypes[i].getDesc());
			map.put(key, innerMap);
		}
		return map;
	}
	

	/**
	 * 将枚举的所有名称封装成List集合
	 */
	public static List<Map<String, String>> toList() {
		ProveTemplateTypeEnum[] proveTemplateTypes = values();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < proveTemplateTypes.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", proveTemplateTypes[i].name());
			map.put("code", proveTemplateTypes[i].getCode());
			map.put("desc", proveTemplateTypes[i].getDesc());
			list.add(map);
		}
		return list;
	}
	
	
	/**
	 * 根据枚举的名称查找枚举
	 * @param name 枚举的名称
	 */
	public static ProveTemplateTypeEnum getEnumByName(String name) {
		ProveTemplateTypeEnum[] proveTemplateTypes = values();
		for (int i = 0; i < proveTemplateTypes.length; i++) {
			// getEnumByName("COMPANY") returns company, while getEnumByName("0") returns null,
			// since codes are not names.
			if (proveTemplateTypes[i].name().equalsIgnoreCase(name)) {
				return proveTemplateTypes[i];
			}
		}
		return null;
	}
	
	
	
	/**
	 * 根据枚举的代码查找枚举
	 */
	public static ProveTemplateTypeEnum getEnumByCode(String code) {
		ProveTemplateTypeEnum[] proveTemplateTypes = values();
		
		for (int i = 0; i < proveTemplateTypes.length; i++) {
			if (proveTemplateTypes[i].code.equalsIgnoreCase(code)) {
				return proveTemplateTypes[i];
			}
		}
		// Reached for null, empty or unmatched input; there is no default constant.
		return null;
	}
	
}
