/*
 * Formats and parses dates with SimpleDateFormat in the China locale, and does day, week and month
 * arithmetic with Calendar in the default time zone. Parsing goes through conversion, which
 * returns null on failure. The string helpers turn that null into an empty string, while the
 * numeric helpers return -1 or 0. Differences counted in days are taken between midnights from
 * dayStart, so the time of day does not affect them.
 */
package org.mitatix.utils.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateTool {

	private static final String TAG = DateTool.class.getSimpleName();

	public static final String YYYY_MM = "yyyy-MM";
	public static final String YYYY_MM_DD = "yyyy-MM-dd";
	public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
	public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	public static final String HHMM = "HH:mm";
	public static final String MMSS = "mm:ss";

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, since Sunday is 1 there.
	 */
	private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/**
	 * 日期按格式转字符串，null转为""
	 */
	public static String format(Date date, String pattern) {
		// A new formatter is created on each call, so no instance is shared between threads.
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 日期转yyyy-MM-dd
	 */
	public static String format(Date date) {
		return format(date, YYYY_MM_DD);
	}

	/**
	 * 日期字符串（yyyy-MM-dd[ HH:mm[:ss]]）按新格式输出，不能解析时为""
	 */
	public static String format(String dateStr, String pattern) {
		// The input's pattern is chosen by its length in conversion(String); e.g. a date-time
		// string reformatted with HH:mm gives only its time.
		return format(conversion(dateStr), pattern);
	}

	public static String dateToStr(String pattern, Date date) {
		return format(date, pattern);
	}

	public static Date strToDate(String pattern, String str) {
		return conversion(str, pattern);
	}

	/**
	 * 字符串按格式转日期，不能解析时为null
	 */
	public static Date conversion(String str, String pattern) {
		if (str == null) {
			return null;
		}
		try {
			// The input is trimmed first. DateFormat.parse(String) may stop before the end of the
			// text, so extra characters after a match do not cause a failure.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(str.trim());
		} catch (ParseException e) {
			MyLog.e(TAG, "conversion:" + str + "," + pattern);
			return null;
		}
	}

	/**
	 * yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm 或 yyyy-MM-dd 字符串转日期
	 */
	public static Date conversion(String str) {
		String pattern = YYYY_MM_DD;
		// yyyy-MM-dd is 10 characters, the minute form 16 and the full form 19. A trimmed length
		// above 16 picks seconds, 11 to 16 picks minutes, and anything else picks the date form.
		// Null falls through and conversion returns null.
		if (str != null && str.trim().length() > 16) {
			pattern = YYYY_MM_DD_HH_MM_SS;
		} else if (str != null && str.trim().length() > 10) {
			pattern = YYYY_MM_DD_HH_MM;
		}
		return conversion(str, pattern);
	}

	public static Date getNowDate() {
		return new Date();
	}

	/** 当前日期 yyyy-MM-dd */
	public static String getCurrentDay() {
		return format(new Date(), YYYY_MM_DD);
	}

	/** 当前日期 yyyy-MM-dd */
	public static String getDate() {
		return getCurrentDay();
	}

	/** 当前年 yyyy */
	public static String getCurrentYear() {
		return format(new Date(), "yyyy");
	}

	/** 当前月，两位 */
	public static String getCurrentMonth2() {
		return format(new Date(), "MM");
	}

	/** 当前日，两位 */
	public static String getCurrentDay4() {
		return format(new Date(), "dd");
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurAllTime() {
		return format(new Date(), YYYY_MM_DD_HH_MM_SS);
	}

	public static String dateTimeNow() {
		return getCurAllTime();
	}

	public static String dateTimeNow(String pattern) {
		return format(new Date(), pattern);
	}

	/** 日期转 yyyy-MM-dd */
	public static String dateTime(Date date) {
		return format(date, YYYY_MM_DD);
	}

	/** 今天加days天，yyyy-MM-dd */
	public static String convertAddDay(int days) {
		Calendar c = Calendar.getInstance();
		// Calendar.add carries over month and year ends; e.g. adding 1 to a month's last day gives
		// the first of the next month.
		c.add(Calendar.DAY_OF_MONTH, days);
		return format(c.getTime(), YYYY_MM_DD);
	}

	/** yyyy-MM-dd 加months个月（月底按目标月最后一天），不能解析时为"" */
	public static String convertAddMonth(String day, int months) {
		Date date = conversion(day, YYYY_MM_DD);
		if (date == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// E.g. day 31 plus one month into a 30-day month gives day 30.
		c.add(Calendar.MONTH, months);
		return format(c.getTime(), YYYY_MM_DD);
	}

	public static Date convertAddMinute(Date date, int minutes) {
		// The long constant makes the multiplication long, so a large minute count does not
		// overflow int.
		return new Date(date.getTime() + minutes * 60000L);
	}

	/**
	 * date2 - date1，毫秒；date2 晚于 date1 时为正
	 */
	public static long dateSubtraction(Date date1, Date date2) {
		return date2.getTime() - date1.getTime();
	}

	/**
	 * date2 - date1，小时（带小数）
	 */
	public static double dateDiffHoursDefinite(Date date1, Date date2) {
		// E.g. dates 90 minutes apart give 5,400,000 / 3,600,000 = 1.5.
		return dateSubtraction(date1, date2) / 3600000.0;
	}

	/**
	 * end - start，天数（按日历日）；不能解析时为-1
	 */
	public static int dateDiffDay(String start, String end, String pattern) {
		Date s = conversion(start, pattern);
		Date e = conversion(end, pattern);
		if (s == null || e == null) {
			return -1;
		}
		// Rounding absorbs 23- or 25-hour days around clock shifts, so dates one calendar day
		// apart give 1 at any time of day.
		return (int) Math.round((dayStart(e).getTimeInMillis() - dayStart(s).getTimeInMillis()) / 86400000.0);
	}

	/** yyyy-MM-dd HH:mm:ss 中的小时，不能解析时为-1 */
	public static int getHoursByDateTimeStr(String dateTime) {
		Date date = conversion(dateTime);
		if (date == null) {
			return -1;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.HOUR_OF_DAY);
	}

	/** 某年某月的天数，不能解析时为0 */
	public static int getDayByMonth(String year, String month) {
		int y = Tools.convertStringToInt(year);
		int m = Tools.convertStringToInt(month);
		// A failed parse yields 0, which is also rejected here.
		if (y <= 0 || m < 1 || m > 12) {
			return 0;
		}
		Calendar c = Calendar.getInstance();
		// clear resets every field so current time values play no part; months are zero-based,
		// hence m - 1. February of a leap year gives 29.
		c.clear();
		c.set(y, m - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 所在周的周一，yyyy-MM-dd */
	public static String getMonday(Date date) {
		return format(monday(date).getTime(), YYYY_MM_DD);
	}

	/** 所在周的周日，yyyy-MM-dd */
	public static String getSunday(Date date) {
		Calendar c = monday(date);
		c.add(Calendar.DAY_OF_MONTH, 6);
		return format(c.getTime(), YYYY_MM_DD);
	}

	/** 所在月第一天，yyyy-MM-dd */
	public static String getFirstMonthDay(Date date) {
		Calendar c = dayStart(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return format(c.getTime(), YYYY_MM_DD);
	}

	/** 所在月最后一天，yyyy-MM-dd */
	public static String getLastMonthDay(Date date) {
		Calendar c = dayStart(date);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format(c.getTime(), YYYY_MM_DD);
	}

	/** 日期字符串是星期几，不能解析时为"" */
	public static String getDayForWeek(String dateStr) {
		Date date = conversion(dateStr);
		return date == null ? "" : WEEKS[dayStart(date).get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 日期字符串相对今天：昨天、今天、明天，其它为"" */
	public static String getDatState(String dateStr) {
		Date date = conversion(dateStr);
		if (date == null) {
			return "";
		}
		// Positive means the date is after today: 1 is tomorrow and -1 is yesterday.
		long d = Math.round((dayStart(date).getTimeInMillis() - dayStart(new Date()).getTimeInMillis()) / 86400000.0);
		return d == 0 ? "今天" : d == 1 ? "明天" : d == -1 ? "昨天" : "";
	}

	/**
	 * 友好时间：刚刚、N分钟前、今天HH:mm、昨天 HH:mm、同年MM-dd HH:mm、其它yyyy-MM-dd HH:mm
	 */
	public static String friendlyFormat(Date date) {
		if (date == null) {
			return "";
		}
		Date now = new Date();
		long diff = now.getTime() - date.getTime();
		// A future date gives a negative diff and skips both relative forms.
		if (diff >= 0 && diff < 60000L) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 3600000L) {
			// Integer division: 125 seconds ago gives 2. This check runs before the day check, so
			// 30 minutes ago just across midnight still reads in minutes.
			return diff / 60000L + "分钟前";
		}
		long d = Math.round((dayStart(now).getTimeInMillis() - dayStart(date).getTimeInMillis()) / 86400000.0);
		if (d == 0) {
			return format(date, HHMM);
		}
		if (d == 1) {
			return "昨天 " + format(date, HHMM);
		}
		// Years are compared as formatted strings.
		if (format(date, "yyyy").equals(format(now, "yyyy"))) {
			return format(date, "MM-dd HH:mm");
		}
		return format(date, YYYY_MM_DD_HH_MM);
	}

	private static Calendar monday(Date date) {
		Calendar c = dayStart(date);
		int w = c.get(Calendar.DAY_OF_WEEK);
		// Sunday is 1 and Monday 2, so Sunday steps back 6 and other days step by 2 minus their
		// number, e.g. Wednesday (4) goes back 2. Weeks run Monday to Sunday whatever the locale's
		// first day is.
		c.add(Calendar.DAY_OF_MONTH, w == Calendar.SUNDAY ? -6 : Calendar.MONDAY - w);
		return c;
	}

	/**
	 * Moves the same date to 00:00:00.000 in the default time zone; this is the base for every
	 * day-level comparison here.
	 */
	private static Calendar dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
