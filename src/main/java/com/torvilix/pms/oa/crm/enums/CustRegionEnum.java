/*
 * Fixed list of four customer regions with codes "0" to "3", the same codes listed on
 * CrmCustomerInfo's custRegion field. toMap and toList build fresh name, code and desc maps on
 * each call. The lookups by name or code scan values(), ignore case, and return null for no match
 * or a null argument.
 */
package com.torvilix.pms.oa.crm.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum CustRegionEnum {
	region_0("0","东区"),
	region_1("1","西区"),
	region_2("2","南区"),
	region_3("3","北区");
	private final String code;
	private final String desc;
	private CustRegionEnum(String code,String desc){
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
		CustRegionEnum[] cres = CustRegionEnum.values();
		Map<String,Map<String,Object>> map = new HashMap<String,Map<String,Object>>();
		for(int i=0;i<cres.length;i++){
			Map<String,Object> item = new HashMap<String,Object>();
			String key = cres[i].name();
			item.put("name", cres[i].name());
			item.put("code", cres[i].getCode());
			item.put("desc", cres[i].getDesc());
			map.put(key, item);
		}
		return map;
	}
	public static List<Map<String,String>> toList(){
		// values() returns constants in declaration order, so the list runs from code "0" to "3".
		CustRegionEnum[] cres = CustRegionEnum.values();
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		for(int i=0;i<cres.length;i++){
			Map<String,String> map = new HashMap<String,String>();
			map.put("name", cres[i].name());
			map.put("code", cres[i].getCode());
			map.put("desc", cres[i].getDesc());
			list.add(map);
		}
		return list;
	}
	public static CustRegionEnum getEnumByName(String name){
		CustRegionEnum[] cres = CustRegionEnum.values();
		for(int i=0;i<cres.length;i++){
			// Case is ignored, so "REGION_2" finds region_2; an unknown name such as "region_4"
			// returns null.
			if(cres[i].name().equalsIgnoreCase(name)){
				return cres[i];
			}
		}
		return null;
	}
	public static CustRegionEnum getEnumByCode(String code){
		CustRegionEnum[] cres = CustRegionEnum.values();
		for(int i=0;i<cres.length;i++){
			if(cres[i].code.equalsIgnoreCase(code)){
				return cres[i];
			}
		}
		return null;
	}
}
