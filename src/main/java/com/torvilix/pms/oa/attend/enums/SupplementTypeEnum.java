/*
 * Defines the two supplement types: code "0" described as going on duty and code "1" as going off
 * duty. It has the same name/code lookups and map and list exports as the other attendance enums.
 */
package com.torvilix.pms.oa.attend.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum SupplementTypeEnum {
    supplement_in("0", "上班"),
    supplement_out("1", "下班");

    private final String code;
    private final String desc;

    SupplementTypeEnum(String code, String desc) {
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
     * The result has exactly two entries, keyed supplement_in and supplement_out, and each is a
     * new map of name, code and desc.
     */
    public static Map<String, Map<String, Object>> toMap() {
        SupplementTypeEnum[] stes = SupplementTypeEnum.values();
        Map<String, Map<String, Object>> map = new HashMap<>();
        for (int i = 0; i < stes.length; i++) {
            Map<String, Object> item = new HashMap<>();
            String key = stes[i].name();
            item.put("name", stes[i].name());
            item.put("code", stes[i].getCode());
            item.put("desc", stes[i].getDesc());
            map.put(key, item);
        }
        return map;
    }

    /**
     * List order is fixed by declaration: supplement_in first, then supplement_out.
     */
    public static List<Map<String, String>> toList() {
        SupplementTypeEnum[] stes = SupplementTypeEnum.values();
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < stes.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", stes[i].name());
            map.put("code", stes[i].getCode());
            map.put("desc", stes[i].getDesc());
            list.add(map);
        }
        return list;
    }

    /**
     * Matches the name ignoring case, so "SUPPLEMENT_IN" gives supplement_in; a null or unknown
     * name returns null.
     */
    public static SupplementTypeEnum getEnumByName(String name) {
        SupplementTypeEnum[] stes = SupplementTypeEnum.values();
        for (int i = 0; i < stes.length; i++) {
            if (stes[i].name().equalsIgnoreCase(name)) {
                return stes[i];
            }
        }
        return null;
    }

    /**
     * Codes are single digits, so the case-insensitive compare acts as an exact match: "1" gives
     * supplement_out, and any other value or null gives null.
     */
    public static SupplementTypeEnum getEnumByCode(String code) {
        SupplementTypeEnum[] stes = SupplementTypeEnum.values();
        for (int i = 0; i < stes.length; i++) {
            if (stes[i].code.equalsIgnoreCase(code)) {
                return stes[i];
            }
        }
        return null;
    }
}
