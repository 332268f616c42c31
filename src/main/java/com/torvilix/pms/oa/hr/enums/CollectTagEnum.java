/*
 * Defines a two-valued tag with codes "0" and "1", each carrying a Chinese label, plus helpers
 * that export all constants as maps or a list and find a constant by name or code. Every export
 * call builds new maps, so a caller can change them without affecting others.
 */
package com.torvilix.pms.oa.hr.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum CollectTagEnum {
    collect_bx("0", "无需采集"),
    collect_xy("1", "需要采集");

    private final String code;
    private final String desc;

    CollectTagEnum(String code, String desc) {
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
     * Returns a HashMap from each constant name to its "name", "code" and "desc" entries. Key
     * order is not defined.
     */
    public static Map<String, Map<String, Object>> toMap() {
        CollectTagEnum[] ctes = CollectTagEnum.values();
        Map<String, Map<String, Object>> map = new HashMap<>();
        for (int i = 0; i < ctes.length; i++) {
            Map<String, Object> map1 = new HashMap<>();
            String s = ctes[i].name();
            map1.put("name", ctes[i].name());
            map1.put("code", ctes[i].getCode());
            map1.put("desc", ctes[i].getDesc());
            map.put(s, map1);
        }
        return map;
    }

    /**
     * Lists one map per constant in declaration order, so collect_bx ("0") comes before collect_xy
     * ("1").
     */
    public static List<Map<String, String>> toList() {
        CollectTagEnum[] ctes = CollectTagEnum.values();
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < ctes.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", ctes[i].name());
            map.put("code", ctes[i].getCode());
            map.put("desc", ctes[i].getDesc());
            list.add(map);
        }
        return list;
    }

    /**
     * Compares names without regard to case; null or an unmatched name returns null rather than
     * throwing.
     */
    public static CollectTagEnum getEnumByName(String name) {
        CollectTagEnum[] ctes = CollectTagEnum.values();
        for (int i = 0; i < ctes.length; i++) {
            if (ctes[i].name().equalsIgnoreCase(name)) {
                return ctes[i];
            }
        }
        return null;
    }
    /**
     * A code of "1" returns collect_xy; a code outside "0" and "1", or null, returns null.
     */
    public static CollectTagEnum getEnumByCode(String code) {
        CollectTagEnum[] ctes = CollectTagEnum.values();
        for (int i = 0; i < ctes.length; i++) {
            if (ctes[i].code.equalsIgnoreCase(code)) {
                return ctes[i];
            }
        }

        return null;
    }

}
