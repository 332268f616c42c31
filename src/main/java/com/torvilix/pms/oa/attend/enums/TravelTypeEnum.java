/*
 * Lists the travel request types, each with a string code from "0" to "2" and a description. It
 * provides name and code lookups plus a name-keyed map and an ordered list built from every
 * constant.
 */
package com.torvilix.pms.oa.attend.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constant names are the same as in OverTimeTypeEnum, so a name such as dept_require resolves
 * in both enums; which enum is called decides the description returned.
 */
public enum TravelTypeEnum {
    dept_require("0", "市场销售"),
    customer_require("1", "项目支持"),
    person_require("2", "其它");

    private final String code;
    private final String desc;

    TravelTypeEnum(String code, String desc) {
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
     * Each call returns a new HashMap keyed by constant name, whose values are name/code/desc
     * maps; key order is not guaranteed.
     */
    public static Map<String, Map<String, Object>> toMap() {
        TravelTypeEnum[] ttes = TravelTypeEnum.values();
        Map<String, Map<String, Object>> map = new HashMap<>();
        for (int i = 0; i < ttes.length; i++) {
            Map<String, Object> item = new HashMap<>();
            String key = ttes[i].name();
            item.put("name", ttes[i].name());
            item.put("code", ttes[i].getCode());
            item.put("desc", ttes[i].getDesc());
            map.put(key, item);
        }
        return map;
    }

    /**
     * Keeps declaration order, which here is also code order "0", "1", "2".
     */
    public static List<Map<String, String>> toList() {
        TravelTypeEnum[] ttes = TravelTypeEnum.values();
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < ttes.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", ttes[i].name());
            map.put("code", ttes[i].getCode());
            map.put("desc", ttes[i].getDesc());
            list.add(map);
        }
        return list;
    }

    /**
     * Matches the name ignoring case; a null or unknown name returns null.
     */
    public static TravelTypeEnum getEnumByName(String name) {
        TravelTypeEnum[] ttes = TravelTypeEnum.values();
        for (int i = 0; i < ttes.length; i++) {
            if (ttes[i].name().equalsIgnoreCase(name)) {
                return ttes[i];
            }
        }
        return null;
    }

    /**
     * For example, "2" returns person_require; a code outside "0" to "2", or null, returns null.
     */
    public static TravelTypeEnum getEnumByCode(String code) {
        TravelTypeEnum[] ttes = TravelTypeEnum.values();
        for (int i = 0; i < ttes.length; i++) {
            if (ttes[i].code.equalsIgnoreCase(code)) {
                return ttes[i];
            }
        }
        return null;
    }
}
