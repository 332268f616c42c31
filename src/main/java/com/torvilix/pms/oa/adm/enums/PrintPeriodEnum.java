/*
 * Holds the three print-period choices with codes "0" to "2" and their descriptions. Static
 * helpers either export every constant as a map of name, code and desc, or find one constant by
 * name or by code. Lookups return the first match in declaration order and null when none matches,
 * so callers must handle a null result.
 */
package com.torvilix.pms.oa.adm.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 0 印制(4-6天)，1 加急(1-2天)，2 电子名片(无需印制)
 */
public enum PrintPeriodEnum {
	
	period_common("0", "印制(4-6天)"),
	period_speed("1","加急(1-2天)"),
	period_electronic("2", "电子名片(无需印制)");
	
	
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
	private PrintPeriodEnum(String code, String desc) {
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
		PrintPeriodEnum[] printPeriods = values();
		Map<String, Map<String,Object>> map = new HashMap<String, Map<String,Object>>();
		for (int i = 0; i < printPeriods.length; i++) {
			Map<String,Object> innerMap = new HashMap<>();
			String key = printPeriods[i].name();
			innerMap.put("name", printPeriods[i].name());
			innerMap.put("code", printPeriods[i].getCode());
			innerMap.put("desc", printPeriods[i].getDesc());
			// put would replace an earlier entry with the same key, but enum names are unique, so
			// the result holds exactly three entries.
			map.put(key, innerMap);
		}
		return map;
	}
	

	/**
	 * 将枚举的所有名称封装成List集合
	 */
	public static List<Map<String, String>> toList() {
		PrintPeriodEnum[] printPeriods = values();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < printPeriods.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", printPeriods[i].name());
			map.put("code", printPeriods[i].getCode());
			map.put("desc", printPeriods[i].getDesc());
			list.add(map);
		}
		return list;
	}
	
	
	/**
	 * 根据枚举的名称查找枚举
	 * @param name 枚举的名称
	 */
	public static PrintPeriodEnum getEnumByName(String name) {
		PrintPeriodEnum[] printPeriods = values();
		for (int i = 0; i < printPeriods.length; i++) {
			// Matching ignores case: "PERIOD_SPEED" and "period_speed" both return period_speed,
			// while passing a description instead of a name matches nothing.
			if (printPeriods[i].name().equalsIgnoreCase(name)) {
				return printPeriods[i];
			}
		}
		return null;
	}
	
	
	
	/**
	 * 根据枚举的代码查找枚举
	 */
	public static PrintPeriodEnum getEnumByCode(String code) {
		PrintPeriodEnum[] printPeriods = values();
		for (int i = 0; i < printPeriods.length; i++) {
			if (printPeriods[i].code.equalsIgnoreCase(code)) {
				return printPeriods[i];
			}
		}
		return null;
	}
	
}
