/*
 * Names the two ways a seal is used, coded "0" and "1", each with a description. Static helpers
 * list every constant as name/code/desc maps or look one up by name or by code. The lookups walk
 * values() in declaration order and return null instead of throwing, unlike the built-in valueOf,
 * which is case-sensitive and throws for an unknown name.
 */
package com.torvilix.pms.oa.adm.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 0 盖章，1 外带
 */
public enum SealUseTypeEnum {
	
	use_sign("0","盖章"),
	use_out("1","外带");
	
	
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
	private SealUseTypeEnum(String code, String desc) {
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
		SealUseTypeEnum[] sealUseTypes = values();
		Map<String, Map<String,Object>> map = new HashMap<String, Map<String,Object>>();
		for (int i = 0; i < sealUseTypes.length; i++) {
			Map<String,Object> innerMap = new HashMap<>();
			// Keys come from name(), so toMap().get("use_out") finds the second constant, while
			// toMap().get("1") returns null.
			String key = sealUseTypes[i].name();
			innerMap.put("name", sealUseTypes[i].name());
			innerMap.put("code", sealUseTypes[i].getCode());
			innerMap.put("desc", sealUseTypes[i].getDesc());
			map.put(key, innerMap);
		}
		return map;
	}
	

	/**
	 * 将枚举的所有名称封装成List集合
	 */
	public static List<Map<String, String>> toList() {
		SealUseTypeEnum[] sealUseTypes = values();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < sealUseTypes.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", sealUseTypes[i].name());
			map.put("code", sealUseTypes[i].getCode());
			map.put("desc", sealUseTypes[i].getDesc());
			list.add(map);
		}
		return list;
	}
	
	
	/**
	 * 根据枚举的名称查找枚举
	 * @param name 枚举的名称
	 */
	public static SealUseTypeEnum getEnumByName(String name) {
		SealUseTypeEnum[] sealUseTypes = values();
		for (int i = 0; i < sealUseTypes.length; i++) {
			// Case-insensitive, so "USE_SIGN" returns use_sign.
			if (sealUseTypes[i].name().equalsIgnoreCase(name)) {
				return sealUseTypes[i];
			}
		}
		return null;
	}
	
	
	/**
	 * 根据枚举的代码查找枚举
	 */
	public static SealUseTypeEnum getEnumByCode(String code) {
		SealUseTypeEnum[] sealUseTypes = values();
		for (int i = 0; i < sealUseTypes.length; i++) {
			if (sealUseTypes[i].code.equalsIgnoreCase(code)) {
				return sealUseTypes[i];
			}
		}
		// Reached when code is null or is neither "0" nor "1".
		return null;
	}
	
}
