/*
 * Lists four file categories, each holding a code from "0" to "3" and a description, with static
 * helpers that export all constants as name/code/desc maps and resolve a constant by name or by
 * code. Each helper walks values(), which yields a fresh array in declaration order. Each export
 * builds new maps on every call, so one caller changing its result does not affect what another
 * caller receives.
 */
package com.torvilix.pms.oa.adm.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 0 销售类文件，1 行政类文件，2 人事离职类文件，3 人事一般类文件
 */
public enum FileCategoryEnum {
	
	file_sell("0", "销售类文件"),
	file_adm("1", "行政类文件"),
	file_hr_leave("2", "人事离职类文件"),
	file_hr_common("3", "人事一般类文件");
	
	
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
	private FileCategoryEnum(String code, String desc) {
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
		FileCategoryEnum[] fileCategories = values();
		Map<String, Map<String, Object>> map = new HashMap<String, Map<String,Object>>();
		for (int i = 0; i < fileCategories.length; i++) {
			Map<String, Object> innerMap = new HashMap<>();
			String key = fileCategories[i].name();
			innerMap.put("name", fileCategories[i].name());
			innerMap.put("code", fileCategories[i].getCode());
			innerMap.put("desc", fileCategories[i].getDesc());
			map.put(key, innerMap);
		}
		return map;
	}
	

	/**
	 * 将枚举的所有名称封装成List集合
	 */
	public static List<Map<String, String>> toList() {
		FileCategoryEnum[] fileCategories = values();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Loop order follows declaration, so toList returns file_sell, file_adm, file_hr_leave,
		// file_hr_common at indexes 0 to 3.
		for (int i = 0; i < fileCategories.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", fileCategories[i].name());
			map.put("code", fileCategories[i].getCode());
			map.put("desc", fileCategories[i].getDesc());
			list.add(map);
		}
		return list;
	}
	
	
	/**
	 * 根据枚举的名称查找枚举
	 * @param name 枚举的名称
	 */
	public static FileCategoryEnum getEnumByName(String name) {
		FileCategoryEnum[] fileCategories = values();
		for (int i = 0; i < fileCategories.length; i++) {
			if (fileCategories[i].name().equalsIgnoreCase(name)) {
				return fileCategories[i];
			}
		}
		return null;
	}
	
	
	/**
	 * 根据枚举的代码查找枚举
	 */
	public static FileCategoryEnum getEnumByCode(String code) {
		FileCategoryEnum[] fileCategories = values();
		for (int i = 0; i < fileCategories.length; i++) {
			// Codes are digit strings, so ignoring case changes nothing here; "2" yields
			// file_hr_leave, while "4" or null yields null.
			if (fileCategories[i].code.equalsIgnoreCase(code)) {
				return fileCategories[i];
			}
		}
		return null;
	}
	
	
}
