/*
 * Defines three contract-type constants with codes "1", "2" and "3" and Chinese labels, plus
 * helpers that export them as maps for display and look them up by name or code. Lookups scan
 * values() in declaration order and return the first match.
 */
package com.torvilix.pms.oa.hr.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum ContractTypeEnum {
    contract_qz("1", "全职"),
    contract_sx("2", "实习"),
    contract_wp("3", "劳务派遣");

    private final String code;
    private final String desc;

    ContractTypeEnum(String code, String desc) {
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
     * Each constant name becomes a key whose value map has "name", "code" and "desc" entries.
     * Because this is a HashMap, its keys come back in no set order.
     */
    public static Map<String, Map<String, Object>> toMap() {
        ContractTypeEnum[] ctes = ContractTypeEnum.values();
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
     * Keeps declaration order, giving contract_qz, contract_sx and contract_wp for codes "1" to
     * "3".
     */
    public static List<Map<String, String>> toList() {
        ContractTypeEnum[] ctes = ContractTypeEnum.values();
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
     * Matches names without regard to case; null or an unmatched name returns null.
     */
    public static ContractTypeEnum getEnumByName(String name) {
        ContractTypeEnum[] ctes = ContractTypeEnum.values();
        for (int i = 0; i < ctes.length; i++) {
            if (ctes[i].name().equalsIgnoreCase(name)) {
                return ctes[i];
            }
        }
        return null;
    }
    /**
     * getEnumByCode("3") returns contract_wp; "4", an empty string or null returns null.
     */
    public static ContractTypeEnum getEnumByCode(String code) {
        ContractTypeEnum[] ctes = ContractTypeEnum.values();
        for (int i = 0; i < ctes.length; i++) {
            if (ctes[i].code.equalsIgnoreCase(code)) {
                return ctes[i];
            }
        }

        return null;
    }

}
