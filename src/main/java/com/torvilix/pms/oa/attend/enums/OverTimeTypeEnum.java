/*
 * Lists the overtime request types, each with a string code from "0" to "2" and a description.
 * They can be looked up by name or code, or exported as a name-keyed map or an ordered list of
 * name/code/desc maps.
 */
package com.torvilix.pms.oa.attend.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum OverTimeTypeEnum {
    dept_require("0", "部门要求"),
    customer_require("1", "客户要求"),
    person_require("2", "个人申请");

    private final String code;
    private final String desc;

    OverTimeTypeEnum(String code, String desc) {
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
     * Builds a fresh HashMap on each call, keyed by constant name, so callers may change it
     * without affecting the enum. Key iteration order is not guaranteed.
     */
    public static Map<String, Map<String, Object>> toMap() {
        OverTimeTypeEnum[] ottes = OverTimeTypeEnum.values();
        Map<String, Map<String, Object>> map = new HashMap<>();
        for (int i = 0; i < ottes.length; i++) {
            Map<String, Object> item = new HashMap<>();
            String key = ottes[i].name();
            item.put("name", ottes[i].name());
            item.put("code", ottes[i].getCode());
            item.put("desc", ottes[i].getDesc());
            map.put(key, item);
        }
        return map;
    }

    /**
     * Keeps declaration order, which here also matches ascending code: "0", "1", "2".
     */
    public static List<Map<String, String>> toList() {
        OverTimeTypeEnum[] ottes = OverTimeTypeEnum.values();
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < ottes.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", ottes[i].name());
            map.put("code", ottes[i].getCode());
            map.put("desc", ottes[i].getDesc());
            list.add(map);
        }
        return list;
    }

    /**
     * Compares names ignoring case and returns null when name is null or matches no constant.
     */
    public static OverTimeTypeEnum getEnumByName(String name) {
        OverTimeTypeEnum[] ottes = OverTimeTypeEnum.values();
        for (int i = 0; i < ottes.length; i++) {
            if (ottes[i].name().equalsIgnoreCase(name)) {
                return ottes[i];
            }
        }
        return null;
    }

    /**
     * For example, "1" returns customer_require; anything outside "0" to "2", or null, returns
     * null.
     */
    public static OverTimeTypeEnum getEnumByCode(String code) {
        OverTimeTypeEnum[] ottes = OverTimeTypeEnum.values();
        for (int i = 0; i < ottes.length; i++) {
            if (ottes[i].code.equalsIgnoreCase(code)) {
                return ottes[i];
            }
        }
        return null;
    }
}
