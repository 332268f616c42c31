/*
 * Pins DateTool's results for fixed dates, including a leap-year February, so a change to the date
 * arithmetic shows up here. The helper t turns text such as "2024-03-05 09:00" into a Date through
 * DateTool.conversion with the YYYY_MM_DD_HH_MM pattern.
 */
package org.mitatix.utils.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateToolTest {

    private static Date t(String s) {
        return DateTool.conversion(s, DateTool.YYYY_MM_DD_HH_MM);
    }

    @Test
    public void dayDiffCountsCalendarDaysEndMinusStart() {
        // 2024 is a leap year, so 2024-02-27 to 2024-03-01 steps through the 28th, the 29th and
        // the 1st, which is 3 days. Swapping the arguments gives -3.
        assertEquals(3, DateTool.dateDiffDay("2024-02-27", "2024-03-01", DateTool.YYYY_MM_DD));
        assertEquals(-3, DateTool.dateDiffDay("2024-03-01", "2024-02-27", DateTool.YYYY_MM_DD));
        // An empty start date is expected to give -1 rather than throw.
        assertEquals(-1, DateTool.dateDiffDay("", "2024-02-27", DateTool.YYYY_MM_DD));
    }

    @Test
    public void subtractionIsSecondMinusFirst() {
        // 09:00 to 09:01 is 60000 ms, and the result is positive only when the later date is the
        // second argument.
        assertEquals(60000L, DateTool.dateSubtraction(t("2024-03-05 09:00"), t("2024-03-05 09:01")));
        assertEquals(9.0, DateTool.dateDiffHoursDefinite(t("2024-03-05 09:00"), t("2024-03-05 18:00")), 0);
        assertEquals(t("2024-03-05 14:01"), DateTool.convertAddMinute(t("2024-03-05 14:00"), 1));
    }

    @Test
    public void monthsAndWeeks() {
        // Adding a month to January 31 is expected to clamp to February's last day, the 29th in
        // 2024.
        assertEquals("2024-02-29", DateTool.convertAddMonth("2024-01-31", 1));
        assertEquals("2025-02-15", DateTool.convertAddMonth("2024-11-15", 3));
        assertEquals(29, DateTool.getDayByMonth("2024", "02"));
        assertEquals(28, DateTool.getDayByMonth("2023", "02"));
        // 2024-03-10 is a Sunday. The expected Monday is six days earlier, so a week runs from
        // Monday to Sunday.
        Date sunday = t("2024-03-10 12:00");
        assertEquals("2024-03-04", DateTool.getMonday(sunday));
        assertEquals("2024-03-10", DateTool.getSunday(sunday));
        assertEquals("2024-02-29", DateTool.getLastMonthDay(t("2024-02-10 00:00")));
        assertEquals("星期二", DateTool.getDayForWeek("2024-03-05 14:30:00"));
        assertEquals(9, DateTool.getHoursByDateTimeStr("2024-03-05 09:59:00"));
    }
}
