/*
 * Fixed list of customer categories, each pairing a short numeric code string with a display
 * label. toMap and toList expose every constant as name, code and desc entries and build new maps
 * on each call. getEnumByName and getEnumByCode scan the constants in declaration order and
 * compare ignoring case. Both return null when nothing matches, including for a null argument,
 * since equalsIgnoreCase(null) is false.
 */
package com.torvilix.pms.oa.crm.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum CustCategoryEnum {
	region_0("0","城商行"),
	region_1("1","农商行"),
	region_2("2","民营银行"),
	region_3("3","股份制银行"),
	region_4("4","外资银行"),
	region_5("5","消金公司"),
	region_6("6","省联社"),
	region_7("7","国有银行"),
	region_8("8","村镇银行");
	private final String code;
	private final String desc;
	private CustCategoryEnum(String code,String desc){
		this.code = code;
		this.desc = desc;
	}
	public String getCode() {
		return code;
	}
	public String getDesc() {
		return desc;
	}	
	public static Map<String,Map<String,Object>> toMap(){
		// The outer map is keyed by constant name, such as "region_3". It is a HashMap, so its
		// iteration order need not follow declaration order; use toList when order matters.
		CustCategoryEnum[] cces = CustCategoryEnum.values();
		Map<String,Map<String,Object>> map = new HashMap<String,Map<String,Object>>();
		for(int i=0;i<cces.length;i++){
			Map<String,Object> item = new HashMap<String,Object>();
			String key = cces[i].name();
			item.put("name", cces[i].name());
			item.put("code", cces[i].getCode());
			item.put("desc", cces[i].getDesc());
			map.put(key, item);
		}
		return map;
	}
	public static List<Map<String,String>> toList(){
		CustCategoryEnum[] cces = CustCategoryEnum.values();
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		for(int i=0;i<cces.length;i++){
			Map<String,String> map = new HashMap<String,String>();
			map.put("name", cces[i].name());
			map.put("code", cces[i].getCode());
			map.put("desc", cces[i].getDesc());
			list.add(map);
		}
		return list;
	}
	public static CustCategoryEnum getEnumByName(String name){
		CustCategoryEnum[] cces = CustCategoryEnum.values();
		for(int i=0;i<cces.length;i++){
			if(cces[i].name().equalsIgnoreCase(name)){
				return cces[i];
			}
		}
		return null;
	}
	public static CustCategoryEnum getEnumByCode(String code){
		CustCategoryEnum[] cces = CustCategoryEnum.values();
		for(int i=0;i<cces.length;i++){
			// For example, code "5" returns region_5 and "9" returns null.
			if(cces[i].code.equalsIgnoreCase(code)){
				return cces[i];
			}
		}
		return null;
	}
}
