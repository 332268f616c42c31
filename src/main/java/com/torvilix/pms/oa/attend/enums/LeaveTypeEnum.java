/*
 * Maps each leave type to a string code and a display description. It offers lookups by constant
 * name or by code, and two plain-collection views of every constant in which each entry holds the
 * keys "name", "code" and "desc".
 */
package com.torvilix.pms.oa.attend.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Codes do not follow declaration order, and values() follows the declaration: year_leave, code
 * "3", comes first and check_leave, code "8", comes last.
 */
public enum LeaveTypeEnum {
    year_leave("3", "年假"),
    rest_leave("2", "调休"),
    sick_leave("1", "病假"),
    absence_leave("0", "事假"),
    maternity_leave("6", "产假"),
    chaperone_leave("7", "陪产假"),
    marriage_leave("4", "婚假"),
    mourning_leave("5", "丧假"),
    check_leave("8", "产检假");

    private final String code;
    private final String desc;

    LeaveTypeEnum(String code, String desc) {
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
     * Builds a new HashMap keyed by constant name on each call, so the key order is not the
     * declaration order.
     */
    public static Map<String, Map<String, Object>> toMap() {
        LeaveTypeEnum[] ltes = LeaveTypeEnum.values();
        Map<String, Map<String, Object>> map = new HashMap<>();
        for (int i = 0; i < ltes.length; i++) {
            Map<String, Object> item = new HashMap<>();
            String key = ltes[i].name();
            item.put("name", ltes[i].name());
            item.put("code", ltes[i].getCode());
            item.put("desc", ltes[i].getDesc());
            map.put(key, item);
        }
        return map;
    }

    /**
     * Unlike toMap, this keeps declaration order, so the first entry is name year_leave with code
     * "3".
     */
    public static List<Map<String, String>> toList() {
        LeaveTypeEnum[] ltes = LeaveTypeEnum.values();
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < ltes.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", ltes[i].name());
            map.put("code", ltes[i].getCode());
            map.put("desc", ltes[i].getDesc());
            list.add(map);
        }
        return list;
    }

    /**
     * Matches the constant name ignoring case, so "SICK_LEAVE" gives sick_leave; a null or unknown
     * name falls through to null.
     */
    public static LeaveTypeEnum getEnumByName(String name) {
        LeaveTypeEnum[] ltes = LeaveTypeEnum.values();
        for (int i = 0; i < ltes.length; i++) {
            if (ltes[i].name().equalsIgnoreCase(name)) {
                return ltes[i];
            }
        }
        return null;
    }

    /**
     * Scans the codes the same way, so "6" gives maternity_leave; an unknown or null code returns
     * null, and callers must check for it.
     */
    public static LeaveTypeEnum getEnumByCode(String code) {
        LeaveTypeEnum[] ltes = LeaveTypeEnum.values();
        for (int i = 0; i < ltes.length; i++) {
            if (ltes[i].code.equalsIgnoreCase(code)) {
                return ltes[i];
            }
        }
        return null;
    }
}
