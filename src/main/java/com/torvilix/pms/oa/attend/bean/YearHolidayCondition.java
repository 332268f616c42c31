/*
 * A plain serializable holder of day-count figures for one user and one year, with a getter and a
 * setter for each field and no logic of its own.
 */
package com.torvilix.pms.oa.attend.bean;

import java.io.Serializable;

public class YearHolidayCondition implements Serializable {

    /**
     * Fixed at 1 so that serialized instances stay readable after class changes that keep the
     * fields compatible.
     */
    private static final long serialVersionUID = 1L;
    private String userId;
    /**
     * The year is stored as text rather than as a number.
     */
    private String year;
    /**
     * All day counts are doubles, so fractional values such as 0.5 can be held, and each stays 0.0
     * until its setter runs. No relation between the counts, such as a total equalling a sum, is
     * computed or checked here.
     */
    private double countryDays;
    private double personDays;
    private double validDays;
    private double changeDays;
    private double useDays;
    private double totalDays;
    private double usableDays;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public double getCountryDays() {
        return countryDays;
    }

    public void setCountryDays(double countryDays) {
        this.countryDays = countryDays;
    }

    public double getPersonDays() {
        return personDays;
    }

    public void setPersonDays(double personDays) {
        this.personDays = personDays;
    }

    public double getValidDays() {
        return validDays;
    }

    public void setValidDays(double validDays) {
        this.validDays = validDays;
    }

    public double getChangeDays() {
        return changeDays;
    }

    public void setChangeDays(double changeDays) {
        this.changeDays = changeDays;
    }

    public double getUseDays() {
        return useDays;
    }

    public void setUseDays(double useDays) {
        this.useDays = useDays;
    }

    public double getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(double totalDays) {
        this.totalDays = totalDays;
    }

    public double getUsableDays() {
        return usableDays;
    }

    public void setUsableDays(double usableDays) {
        this.usableDays = usableDays;
    }
}
