/*
 * Defines two grant-type constants with codes "1" and "2" and Chinese labels, plus helpers that
 * export them as maps and look them up by name or code. The codes and labels repeat those of
 * BoleBonusGrantTypeEnum under different constant names.
 */
package com.torvilix.pms.oa.hr.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum GrantTypeEnum {
    grant_0("1", "报销发放"),
    grant_1("2", "随工资发放");
    private final String code;
    private final String desc;

    GrantTypeEnum(String code, String desc) {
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
     * Builds a new HashMap per call, keyed by constant name, with "name", "code" and "desc" in
     * each value. Iteration order is not fixed.
     */
    public static Map<String, Map<String, Object>> toMap() {
        GrantTypeEnum[] gtes = GrantTypeEnum.values();
        Map<String, Map<String, Object>> map = new HashMap<>();
        for (int i = 0; i < gtes.length; i++) {
            Map<String, Object> map1 = new HashMap<>();
            String s = gtes[i].name();
            map1.put("name", gtes[i].name());
            map1.put("code", gtes[i].getCode());
            map1.put("desc", gtes[i].getDesc());
            map.put(s, map1);
        }
        return map;
    }

    /**
     * Returns the same entries as a list in declaration order: grant_0 with code "1", then grant_1
     * with code "2".
     */
    public static List<Map<String, String>> toList() {
        GrantTypeEnum[] gtes = GrantTypeEnum.values();
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < gtes.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", gtes[i].name());
            map.put("code", gtes[i].getCode());
            map.put("desc", gtes[i].getDesc());
            list.add(map);
        }
        return list;
    }

    /**
     * "GRANT_1" finds grant_1 because the match ignores case; null or unknown input returns null.
     */
    public static GrantTypeEnum getEnumByName(String name) {
        GrantTypeEnum[] gtes = GrantTypeEnum.values();
        for (int i = 0; i < gtes.length; i++) {
            if (gtes[i].name().equalsIgnoreCase(name)) {
                return gtes[i];
            }
        }
        return null;
    }
    /**
     * The code is not the constant's suffix: "1" maps to grant_0, and "0" returns null.
     */
    public static GrantTypeEnum getEnumByCode(String code) {
        GrantTypeEnum[] gtes = GrantTypeEnum.values();
        for (int i = 0; i < gtes.length; i++) {
            if (gtes[i].code.equalsIgnoreCase(code)) {
                return gtes[i];
            }
        }

        return null;
    }

}
