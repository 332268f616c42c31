/*
 * A serializable bean holding one region row as strings. MyRegionsDBHelper.searchRegions fills one
 * of these from each cursor row.
 */
package com.mitatix.sys.db.regions.bean;

import java.io.Serializable;

public class Regions implements Serializable {
    /**
     * A fixed serial version, so serialized forms stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String region_id = "";
    private String p_region_id = "";
    private String region_grade = "";
    /**
     * Unlike the other fields, which start empty, name starts as the literal "name", so a bean
     * whose name was never set shows that text.
     */
    private String name = "name";

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getP_region_id() {
        return p_region_id;
    }

    public void setP_region_id(String p_region_id) {
        this.p_region_id = p_region_id;
    }

    public String getRegion_grade() {
        return region_grade;
    }

    public void setRegion_grade(String region_grade) {
        this.region_grade = region_grade;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
