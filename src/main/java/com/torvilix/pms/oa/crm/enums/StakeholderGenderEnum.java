/*
 * Maps the stored gender codes "0" and "1" to their display text. It exposes them as a list of
 * string maps for pickers and as a lookup from a code back to its constant.
 */
package com.torvilix.pms.oa.crm.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 干系人性别：0男，1女
 */
public enum StakeholderGenderEnum {
	gender_0("0","男"),
	gender_1("1","女");
	private final String code;
	private final String desc;
	private StakeholderGenderEnum(String code,String desc){
		this.code = code;
		this.desc = desc;
	}
	public String getDesc() {
		return desc;
	}
	/**
	 * 按声明顺序，每项一个 {name, code, desc}
	 */
	public static List<Map<String,String>> toList(){
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		for(StakeholderGenderEnum e : values()){
			Map<String,String> map = new HashMap<String,String>();
			map.put("name", e.name());
			map.put("code", e.code);
			map.put("desc", e.desc);
			list.add(map);
		}
		return list;
	}
	/**
	 * 根据代码查找，找不到或为null时返回null
	 */
	public static StakeholderGenderEnum getEnumByCode(String code){
		for(StakeholderGenderEnum e : values()){
			// Every code is a digit, so ignoring case changes no match: "1" returns gender_1,
			// while "2" or null falls through to null.
			if(e.code.equalsIgnoreCase(code)){
				return e;
			}
		}
		return null;
	}
}
