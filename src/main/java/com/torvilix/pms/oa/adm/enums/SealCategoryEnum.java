/*
 * Enumerates three seal categories with codes "0" to "2" and descriptions, together with static
 * helpers that export all constants as maps or resolve a constant by name or code. The exports
 * build fresh collections from values() on each call. The lookups compare the argument
 * case-insensitively and return null when no constant fits.
 */
package com.torvilix.pms.oa.adm.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 0 公章，1 合同章，2 法人章
 */
public enum SealCategoryEnum {
	
	seal_public("0", "公章"),
	/**
	 * getEnumByName must be given seal_contact in some letter case; the code "1" reaches it
	 * through getEnumByCode.
	 */
	seal_contact("1", "合同章"),
	seal_boss("2", "法人章");
	
	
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
	private SealCategoryEnum(String code, String desc) {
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
		SealCategoryEnum[] sealCategories = values();
		Map<String, Map<String, Object>> map = new HashMap<String, Map<String,Object>>();
		for (int i = 0; i < sealCategories.length; i++) {
			Map<String, Object> innerMap = new HashMap<>();
			String key = sealCategories[i].name();
			innerMap.put("name", sealCategories[i].name());
			innerMap.put("code", sealCategories[i].getCode());
			innerMap.put("desc", sealCategories[i].getDesc());
			// Names are unique per enum, so no put overwrites another and the map ends with three
			// keys.
			map.put(key, innerMap);
		}
		return map;
	}
	

	/**
	 * 将枚举的所有名称封装成List集合
	 */
	public static List<Map<String, String>> toList() {
		SealCategoryEnum[] sealCategories = values();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < sealCategories.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", sealCategories[i].name());
			map.put("code", sealCategories[i].getCode());
			map.put("desc", sealCategories[i].getDesc());
			list.add(map);
		}
		return list;
	}
	
	
	/**
	 * 根据枚举的名称查找枚举
	 * @param name 枚举的名称
	 */
	public static SealCategoryEnum getEnumByName(String name) {
		SealCategoryEnum[] sealCategories = values();
		for (int i = 0; i < sealCategories.length; i++) {
			if (sealCategories[i].name().equalsIgnoreCase(name)) {
				return sealCategories[i];
			}
		}
		return null;
	}
	
	
	/**
	 * 根据枚举的代码查找枚举
	 */
	public static SealCategoryEnum getEnumByCode(String code) {
		SealCategoryEnum[] sealCategories = values();
		for (int i = 0; i < sealCategories.length; i++) {
			// getEnumByCode(" 1") with a leading space returns null, since the argument is
			// compared as is without trimming.
			if (sealCategories[i].code.equalsIgnoreCase(code)) {
				return sealCategories[i];
			}
		}
		return null;
	}
	
}
