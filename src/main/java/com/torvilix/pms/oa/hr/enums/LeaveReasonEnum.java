/*
 * Lists six reasons, each using the same Chinese text as both its code and its label. Helpers
 * export all reasons as maps or a list and find one by constant name or by that text.
 */
package com.torvilix.pms.oa.hr.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum LeaveReasonEnum {
    reason_gr("个人原因", "个人原因"),
    reason_xz("薪资原因", "薪资原因"),
    reason_fz("发展原因", "发展原因"),
    reason_jt("家庭原因", "家庭原因"),
    reason_gz("工作压力", "工作压力"),
    reason_qt("其它", "其它");
    private final String code;
    private final String desc;

    LeaveReasonEnum(String code, String desc) {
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
     * Keys a new HashMap by constant name; each value holds "name", "code" and "desc", where code
     * and desc are always equal.
     */
    public static Map<String, Map<String, Object>> toMap() {
        LeaveReasonEnum[] lres = LeaveReasonEnum.values();
        Map<String, Map<String, Object>> map = new HashMap<>();
        for (int i = 0; i < lres.length; i++) {
            Map<String, Object> map1 = new HashMap<>();
            String s = lres[i].name();
            map1.put("name", lres[i].name());
            map1.put("code", lres[i].getCode());
            map1.put("desc", lres[i].getDesc());
            map.put(s, map1);
        }
        return map;
    }

    /**
     * Keeps declaration order, so reason_gr comes first and reason_qt last.
     */
    public static List<Map<String, String>> toList() {
        LeaveReasonEnum[] lres = LeaveReasonEnum.values();
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < lres.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", lres[i].name());
            map.put("code", lres[i].getCode());
            map.put("desc", lres[i].getDesc());
            list.add(map);
        }
        return list;
    }

    /**
     * Matches constant names such as "REASON_JT" without regard to case; null or an unmatched name
     * returns null.
     */
    public static LeaveReasonEnum getEnumByName(String name) {
        LeaveReasonEnum[] lres = LeaveReasonEnum.values();
        for (int i = 0; i < lres.length; i++) {
            if (lres[i].name().equalsIgnoreCase(name)) {
                return lres[i];
            }
        }
        return null;
    }
    /**
     * Callers pass the Chinese text itself as the code. Case-insensitive matching has no effect on
     * these characters, so the text must match exactly; null or any other text returns null.
     */
    public static LeaveReasonEnum getEnumByCode(String code) {
        LeaveReasonEnum[] lres = LeaveReasonEnum.values();
        for (int i = 0; i < lres.length; i++) {
            if (lres[i].code.equalsIgnoreCase(code)) {
                return lres[i];
            }
        }

        return null;
    }

}
