/*
 * Maps each open-tag constant to a stored string code and a display text, and offers four static
 * helpers built on values(). Two export every constant as name/code/desc maps, and two resolve a
 * constant from its name or its code. Lookups scan in declaration order and return null rather
 * than throwing when nothing matches.
 */
package com.torvilix.pms.oa.adm.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 0 公开，1 不公开
 */
public enum CardOpenTagEnum {
	
	/**
	 * Code "0"; getEnumByCode("0") resolves here, while getEnumByName needs the identifier
	 * open_publick in any letter case.
	 */
	open_publick("0","公开"),
	open_private("1","不公开");
	
	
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
	private CardOpenTagEnum(String code, String desc) {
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
		CardOpenTagEnum[] cardOpenTags = values();
		// A HashMap keyed by name(), so iteration order is not fixed; toList is the export that
		// keeps declaration order.
		Map<String, Map<String,Object>> map = new HashMap<String, Map<String,Object>>();
		for (int i = 0; i < cardOpenTags.length; i++) {
			Map<String,Object> innerMap = new HashMap<>();
			String key = cardOpenTags[i].name();
			innerMap.put("name", cardOpenTags[i].name());
			innerMap.put("code", cardOpenTags[i].getCode());
			innerMap.put("desc", cardOpenTags[i].getDesc());
			map.put(key, innerMap);
		}
		return map;
	}
	

	/**
	 * 将枚举的所有名称封装成List集合
	 */
	public static List<Map<String, String>> toList() {
		CardOpenTagEnum[] cardOpenTags = values();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < cardOpenTags.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", cardOpenTags[i].name());
			map.put("code", cardOpenTags[i].getCode());
			map.put("desc", cardOpenTags[i].getDesc());
			list.add(map);
		}
		return list;
	}
	
	
	/**
	 * 根据枚举的名称查找枚举
	 * @param name 枚举的名称
	 * @return value 枚举的值
	 */
	public static CardOpenTagEnum getEnumByName(String name) {
		CardOpenTagEnum[] cardOpenTags = values();
		for (int i = 0; i < cardOpenTags.length; i++) {
			// equalsIgnoreCase returns false for a null argument, so a null name falls through to
			// the null return.
			if (cardOpenTags[i].name().equalsIgnoreCase(name)) {
				return cardOpenTags[i];
			}
		}
		return null;
	}
	
	
	
	/**
	 * 根据枚举的代码查找枚举
	 */
	public static CardOpenTagEnum getEnumByCode(String code) {
		CardOpenTagEnum[] cardOpenTags = values();
		for (int i = 0; i < cardOpenTags.length; i++) {
			if (cardOpenTags[i].code.equalsIgnoreCase(code)) {
				return cardOpenTags[i];
			}
		}
		return null;
	}
	
	
}
