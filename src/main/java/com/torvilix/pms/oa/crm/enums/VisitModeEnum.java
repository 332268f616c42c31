/*
 * Maps the stored visit-mode codes "0", "1" and "2" to display text. It offers every constant as a
 * {name, code, desc} map for a list and a reverse lookup from code to constant.
 */
package com.torvilix.pms.oa.crm.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拜访方式：0上门，1微信，2电话
 */
public enum VisitModeEnum {
	mode_0("0","上门"),
	mode_1("1","微信"),
	mode_2("2","电话");
	private final String code;
	private final String desc;
	private VisitModeEnum(String code,String desc){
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
		for(VisitModeEnum e : values()){
			// A new HashMap is built for each constant, so a caller can change one entry without
			// touching the others or the enum. Key order inside each map is not fixed.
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
	public static VisitModeEnum getEnumByCode(String code){
		for(VisitModeEnum e : values()){
			if(e.code.equalsIgnoreCase(code)){
				return e;
			}
		}
		return null;
	}
}
