/*
 * Defines two grant-type constants, each pairing a string code with a Chinese label, plus helpers
 * that export every constant as maps and resolve a constant from its name or code. The codes and
 * labels match GrantTypeEnum one for one, but the constant names differ.
 */
package com.torvilix.pms.oa.hr.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum BoleBonusGrantTypeEnum {
    absence_leave("1", "报销发放"),
    rest_leave("2", "随工资发放");
    private final String code;
    private final String desc;

    BoleBonusGrantTypeEnum(String code, String desc) {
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
     * Builds a new HashMap keyed by constant name, where each value holds "name", "code" and
     * "desc" entries. A HashMap keeps no order, so use toList when order matters.
     */
    public static Map<String, Map<String, Object>> toMap() {
        BoleBonusGrantTypeEnum[] bbgtes = BoleBonusGrantTypeEnum.values();
        Map<String, Map<String, Object>> map = new HashMap<>();
        for (int i = 0; i < bbgtes.length; i++) {
            Map<String, Object> map1 = new HashMap<>();
            String s = bbgtes[i].name();
            map1.put("name", bbgtes[i].name());
            map1.put("code", bbgtes[i].getCode());
            map1.put("desc", bbgtes[i].getDesc());
            map.put(s, map1);
        }
        return map;
    }

    /**
     * Gives the same three entries per constant, as a list in declaration order: code "1" first,
     * then "2".
     */
    public static List<Map<String, String>> toList() {
        BoleBonusGrantTypeEnum[] bbgtes = BoleBonusGrantTypeEnum.values();
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < bbgtes.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", bbgtes[i].name());
            map.put("code", bbgtes[i].getCode());
            map.put("desc", bbgtes[i].getDesc());
            list.add(map);
        }
        return list;
    }

    /**
     * Matches the name without regard to case, so "REST_LEAVE" finds rest_leave; null or unknown
     * input returns null.
     */
    public static BoleBonusGrantTypeEnum getEnumByName(String name) {
        BoleBonusGrantTypeEnum[] bbgtes = BoleBonusGrantTypeEnum.values();
        for (int i = 0; i < bbgtes.length; i++) {
            if (bbgtes[i].name().equalsIgnoreCase(name)) {
                return bbgtes[i];
            }
        }
        return null;
    }
    /**
     * getEnumByCode("2") returns rest_leave; any other string, or null, returns null, which
     * callers must check.
     */
    public static BoleBonusGrantTypeEnum getEnumByCode(String code) {
        BoleBonusGrantTypeEnum[] bbgtes = BoleBonusGrantTypeEnum.values();
        for (int i = 0; i < bbgtes.length; i++) {
            if (bbgtes[i].code.equalsIgnoreCase(code)) {
                return bbgtes[i];
            }
        }

        return null;
    }

}
