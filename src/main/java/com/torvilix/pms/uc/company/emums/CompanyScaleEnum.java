/*
 * Lists company-size brackets, each pairing a digit code with a display label: none, under 10,
 * 10–50, 50–200, 200–1000 and over 1000 people. Static helpers export every constant as name, code
 * and description entries, either in a map keyed by constant name or in a list. Two lookups find a
 * constant by name or by code, ignoring case, and return null when nothing matches.
 */
package com.torvilix.pms.uc.company.emums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum CompanyScaleEnum {

	/**
	 * Code "0" stands for no size given rather than a size range.
	 */
	scale_0("0", "无"),

	scale_1("1", "10人以下"),
	
	scale_2("2", "10~50人"),
	
	scale_3("3", "50~200人"),
	
	scale_4("4", "200~1000人"),
	
	scale_5("5", "1000以上");
	
	private final String code;
	private final String desc;
	
	private CompanyScaleEnum(String code, String desc) {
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
	 * 枚举转成Map
	 */
	public static Map<String, Map<String, Object>> toMap() {
		CompanyScaleEnum[] information = CompanyScaleEnum.values();
		// A HashMap keyed by constant name, so iterating over it does not follow declaration
		// order.
		Map<String, Map<String, Object>> map = new HashMap<String, Map<String, Object>>();
		for (int i = 0; i < information.length; i++) {
			Map<String, Object> tmp = new HashMap<String, Object>();
			String key = information[i].name();
			tmp.put("name", information[i].name());
			tmp.put("code", information[i].getCode());
			tmp.put("desc", information[i].getDesc());
			map.put(key, tmp);
		}
		return map;
	}
	
	/**
	 * 枚举转成list
	 */
	public static List<Map<String, String>> toList() {
		CompanyScaleEnum[] information = CompanyScaleEnum.values();
		// values() returns the constants in declaration order, so the list runs from scale_0 to
		// scale_5.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < information.length; i++) {
			Map<String, String> tmp = new HashMap<String, String>();
			tmp.put("name", information[i].name());
			tmp.put("code", information[i].getCode());
			tmp.put("desc", information[i].getDesc());
			list.add(tmp);
		}
		return list;
	}

	/**
	 * 根据名称获取枚举
	 */
	public static CompanyScaleEnum getEnumByName(String name) {
		CompanyScaleEnum[] information = CompanyScaleEnum.values();
		for (int i = 0; i < information.length; i++) {
			// equalsIgnoreCase returns false for null, so a null name falls through and the method
			// returns null.
			if (information[i].name().equalsIgnoreCase(name)) {
				return information[i];
			}
		}
		return null;
	}
	
	/**
	 * 根据编码获取枚举
	 */
	public static CompanyScaleEnum getEnumByCode(String code) {
		CompanyScaleEnum[] information = CompanyScaleEnum.values();
		for (int i = 0; i < information.length; i++) {
			// For example, code "3" returns scale_3, while "7" or null returns null.
			if (information[i].code.equalsIgnoreCase(code)) {
				return information[i];
			}
		}
		return null;
	}
	
}
