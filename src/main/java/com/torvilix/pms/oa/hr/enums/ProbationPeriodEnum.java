/*
 * Defines probation-period options with codes "0", "1", "2", "3" and "6", each with a Chinese
 * label. Helpers export all options as maps or a list and find one by constant name or code. Each
 * code matches the digit at the end of its constant name.
 */
package com.torvilix.pms.oa.hr.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum ProbationPeriodEnum {


    period_0("0", "无试用期"),
    period_1("1", "一个月"),
    period_2("2", "两个月"),
    period_3("3", "三个月"),
    period_6("6", "半年");



    private final String code;
    private final String desc;

    ProbationPeriodEnum(String code, String desc) {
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
     * Returns a new HashMap from each constant name to its "name", "code" and "desc" entries. Key
     * order is not defined.
     */
    public static Map<String, Map<String, Object>> toMap() {
        ProbationPeriodEnum[] ppes = ProbationPeriodEnum.values();
        Map<String, Map<String, Object>> map = new HashMap<>();
        for (int i = 0; i < ppes.length; i++) {
            Map<String, Object> map1 = new HashMap<>();
            String s = ppes[i].name();
            map1.put("name", ppes[i].name());
            map1.put("code", ppes[i].getCode());
            map1.put("desc", ppes[i].getDesc());
            map.put(s, map1);
        }
        return map;
    }

    /**
     * Lists the five options in declaration order, from period_0 to period_6.
     */
    public static List<Map<String, String>> toList() {
        ProbationPeriodEnum[] ppes = ProbationPeriodEnum.values();
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < ppes.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", ppes[i].name());
            map.put("code", ppes[i].getCode());
            map.put("desc", ppes[i].getDesc());
            list.add(map);
        }
        return list;
    }

    /**
     * Ignores case, so "PERIOD_3" finds period_3; null or an unmatched name returns null.
     */
    public static ProbationPeriodEnum getEnumByName(String name) {
        ProbationPeriodEnum[] ppes = ProbationPeriodEnum.values();
        for (int i = 0; i < ppes.length; i++) {
            if (ppes[i].name().equalsIgnoreCase(name)) {
                return ppes[i];
            }
        }
        return null;
    }
    /**
     * The codes are not a continuous range: getEnumByCode("6") returns period_6, while "4", "5" or
     * null returns null.
     */
    public static ProbationPeriodEnum getEnumByCode(String code) {
        ProbationPeriodEnum[] ppes = ProbationPeriodEnum.values();
        for (int i = 0; i < ppes.length; i++) {
            if (ppes[i].code.equalsIgnoreCase(code)) {
                return ppes[i];
            }
        }

        return null;
    }

}
