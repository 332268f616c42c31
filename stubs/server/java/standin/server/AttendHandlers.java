package standin.server;

import static standin.server.StandInServer.check;
import static standin.server.StandInServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import standin.server.StandInServer.Call;

/**
 * 替身服务器(测试与启动用)的考勤: 打卡(attend/record/...: 按位置判断是否在考勤组的考勤点范围内,
 * 记录上下班打卡并判定正常/迟到/缺勤/旷工/早退), 各申请提交时由起止时间算出时长并补上项目名称,
 * 补卡次数, 请假的年假条件与假期余量, 以及按项目的抄送人(common/drools/getCcStaffList)。
 * 其余(列表、详情、审批)由 CompanyOa 的通用处理完成。
 */
class AttendHandlers {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** 处理考勤的接口; 返回 null 时交给通用处理(提交申请时先在 c 中补上时长与项目名称) */
	static JSONObject handle(JSONObject company, String path, Call c, JSONObject me) {
		switch (path) {
			case "attend/record/init":
				return recordInit(company, c, me);
			case "attend/record/sign":
			case "attend/record/afreshInSign":
				return sign(company, c, me, path.endsWith("afreshInSign"));
			case "attend/supplement/init": {
				JSONObject r = ok();
				r.put("count", supplements(company, me, LocalDate.now().toString().substring(0, 7)));
				return r;
			}
			case "attend/supplement/countAttendSupplementByMonth": {
				JSONObject r = ok();
				r.put("count", supplements(company, me, c.get("month")));
				return r;
			}
			case "attend/leave/init":
				return leaveInit(company, me);
			case "common/drools/getCcStaffList": {
				// 抄送项目经理(本人除外)
				JSONObject pro = find(company.getJSONArray("projects"), "proId", c.get("proId"));
				JSONArray list = new JSONArray();
				if (pro != null && !pro.getString("managerId").equals(me.getString("userId"))) {
					list.add(find(company.getJSONArray("staff"), "userId", pro.getString("managerId")));
				}
				JSONObject r = ok();
				r.put("ccStaffList", list);
				return r;
			}
			case "attend/leave/add":
				duration(c, leaveDays(c.get("startTime"), c.get("endTime")), "天");
				c.p.put("belongProName", proName(company, c.get("belongProId")));
				break;
			case "attend/overtime/add":
			case "attend/egress/add":
				duration(c, Duration.between(time(c.get("startTime")), time(c.get("endTime"))).toMinutes() / 60.0, "小时");
				break;
			case "attend/supplement/add":
				break;
			case "attend/travel/add":
				duration(c, Duration.between(time(c.get("startDay")), time(c.get("endDay"))).toDays() + 1, "天");
				break;
			default:
				return null;
		}
		c.p.put("proName", proName(company, c.get("proId")));
		return null;
	}

	private static void duration(Call c, double d, String unit) {
		check(d > 0, "结束时间须晚于开始时间");
		c.p.put("duration", number(d) + unit);
	}

	// ========== 打卡

	/** 当天的打卡状态: 考勤组、考勤点、是否在范围内、上下班打卡记录 */
	private static JSONObject recordInit(JSONObject company, Call c, JSONObject me) {
		JSONObject r = ok();
		r.put("today", LocalDate.now().toString());
		JSONObject group = group(company, me);
		if (group == null) {
			r.put("tips", "您不在任何考勤组中");
			return r;
		}
		JSONObject point = hitPoint(group, c);
		boolean outSign = "1".equals(group.getString("outSign"));
		r.put("actGroup", group);
		r.put("pointList", group.getJSONArray("points"));
		r.put("hitGroup", point == null ? null : group);
		r.put("attendAdress", point == null ? "" : point.getString("address"));
		r.put("allowTag", point != null || outSign);
		r.put("isOutTag", point == null && outSign);
		r.put("allowSpeedTag", point != null && "1".equals(group.getString("speedSign")));
		r.put("tips", point != null ? "您已进入考勤范围" : outSign ? "您不在考勤范围内,可外勤打卡" : "您尚未进入打卡范围");
		JSONObject in = today(company, me, "in"), out = today(company, me, "out");
		r.put("signInEntity", in);
		r.put("signOutEntity", out);
		r.put("afreshTag", in != null && out == null);
		if (in != null) {
			JSONObject daily = new JSONObject();
			daily.put("signInTime", in.getString("attendTime"));
			daily.put("signInType", in.getString("type"));
			daily.put("signOutType", out == null ? "" : out.getString("type"));
			r.put("daily", daily);
		}
		return r;
	}

	/** 未上班打卡时打上班卡, 否则打(或更新)下班卡; afresh 时覆盖上班卡 */
	private static JSONObject sign(JSONObject company, Call c, JSONObject me, boolean afresh) {
		JSONObject group = group(company, me);
		check(group != null, "您不在任何考勤组中");
		JSONObject point = hitPoint(group, c);
		check(point != null || "1".equals(group.getString("outSign")), "您尚未进入打卡范围");
		JSONObject in = today(company, me, "in"), out = today(company, me, "out");
		if (afresh) {
			check(in != null && out == null, "没有可更新的上班打卡");
		}
		String kind = in == null || afresh ? "in" : "out";
		JSONObject record = kind.equals("in") ? in : out;
		if (record == null) {
			record = new JSONObject();
			record.put("id", StandInServer.nextId());
			record.put("userId", me.getString("userId"));
			records(company, "attend/record").add(record);
		}
		LocalDateTime now = LocalDateTime.now();
		int m = now.getHour() * 60 + now.getMinute();
		String type;
		if (kind.equals("in")) {
			type = m <= minutes(group, "signNormalTime") ? "0" : m <= minutes(group, "signElasticTime") ? "1" : m < 14 * 60 ? "2" : "3";
		} else {
			type = m < 14 * 60 ? "3" : m < minutes(group, "outTime") ? "1" : "0";
		}
		record.put("kind", kind);
		record.put("type", type);
		record.put("attendGroupId", group.getString("groupId"));
		record.put("attendGroupName", group.getString("name"));
		record.put("attendGroupAddrCnt", point == null ? "0" : "1");
		record.put("attendTime", now.format(TIME));
		record.put("attendLng", c.get("lng"));
		record.put("attendLat", c.get("lat"));
		record.put("attendAddr", c.get("addr"));
		record.put("fingerPrint", c.get("fingerPrint"));
		return ok();
	}

	/** 考勤组: 成员部门(deptIds, 逗号分隔)中有我的部门 */
	private static JSONObject group(JSONObject company, JSONObject me) {
		for (Object o : company.getJSONArray("attendGroups")) {
			JSONObject g = (JSONObject) o;
			if (("," + g.getString("deptIds") + ",").contains("," + me.getString("joinDeptId") + ",")) {
				return g;
			}
		}
		return null;
	}

	/** 位置(lat, lng)所在的考勤点: 与考勤点的距离不超过其半径(米); 不在任何范围内时为 null */
	private static JSONObject hitPoint(JSONObject group, Call c) {
		double lat = Double.parseDouble(c.get("lat")), lng = Double.parseDouble(c.get("lng"));
		for (Object o : group.getJSONArray("points")) {
			JSONObject p = (JSONObject) o;
			double dLat = Math.toRadians(lat - p.getDoubleValue("latitude")), dLng = Math.toRadians(lng - p.getDoubleValue("longitude"));
			double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
					* Math.cos(Math.toRadians(p.getDoubleValue("latitude"))) * Math.pow(Math.sin(dLng / 2), 2);
			if (2 * 6371000 * Math.asin(Math.sqrt(a)) <= p.getDoubleValue("radius")) {
				return p;
			}
		}
		return null;
	}

	private static JSONObject today(JSONObject company, JSONObject me, String kind) {
		for (Object o : records(company, "attend/record")) {
			JSONObject r = (JSONObject) o;
			if (r.getString("userId").equals(me.getString("userId")) && kind.equals(r.getString("kind"))
					&& r.getString("attendTime").startsWith(LocalDate.now().toString())) {
				return r;
			}
		}
		return null;
	}

	/** "HH:mm" -> 当天的分钟数 */
	private static int minutes(JSONObject group, String key) {
		String[] hm = group.getString(key).split(":");
		return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
	}

	// ========== 申请

	/** 我本月(yyyy-MM)未被驳回的补卡次数 */
	private static int supplements(JSONObject company, JSONObject me, String month) {
		int n = 0;
		for (JSONObject r : mine(company, me, "attend/supplement")) {
			n += r.getString("supplementTime").startsWith(month) ? 1 : 0;
		}
		return n;
	}

	/** 年假条件(去年与今年: 法定+司龄天数, 已用, 可用), 假期余量, 可选的归属项目 */
	private static JSONObject leaveInit(JSONObject company, JSONObject me) {
		JSONObject days = company.getJSONObject("yearHolidays").getJSONObject(me.getString("userId"));
		int year = LocalDate.now().getYear();
		JSONArray conditions = new JSONArray();
		for (int y = year - 1; days != null && y <= year; y++) {
			double used = 0;
			for (JSONObject r : mine(company, me, "attend/leave")) {
				used += "3".equals(r.getString("leaveType")) && String.valueOf(y).equals(r.getString("collectYear")) ? amount(r) : 0;
			}
			JSONObject cond = new JSONObject();
			cond.put("userId", me.getString("userId"));
			cond.put("year", String.valueOf(y));
			cond.put("countryDays", days.getDoubleValue("countryDays"));
			cond.put("personDays", days.getDoubleValue("personDays"));
			cond.put("totalDays", days.getDoubleValue("countryDays") + days.getDoubleValue("personDays"));
			cond.put("useDays", used);
			cond.put("usableDays", cond.getDoubleValue("totalDays") - used);
			cond.put("validDays", cond.getDoubleValue("usableDays"));
			conditions.add(cond);
		}
		// 调休按每天8小时从加班时长中扣
		double overtime = 0, rest = 0;
		int sickQuarter = 0, sickMonth = 0;
		String month = LocalDate.now().toString().substring(0, 7);
		int quarter = (LocalDate.now().getMonthValue() - 1) / 3;
		for (JSONObject r : mine(company, me, "attend/overtime")) {
			overtime += amount(r);
		}
		for (JSONObject r : mine(company, me, "attend/leave")) {
			rest += "2".equals(r.getString("leaveType")) ? amount(r) * 8 : 0;
			if ("1".equals(r.getString("leaveType")) && r.getString("startTime").startsWith(String.valueOf(year))) {
				sickQuarter += (Integer.parseInt(r.getString("startTime").substring(5, 7)) - 1) / 3 == quarter ? 1 : 0;
				sickMonth += r.getString("startTime").startsWith(month) ? 1 : 0;
			}
		}
		JSONObject map = new JSONObject();
		JSONObject current = conditions.isEmpty() ? new JSONObject() : conditions.getJSONObject(conditions.size() - 1);
		map.put("totalYearHolidays", number(current.getDoubleValue("totalDays")));
		map.put("useYearHolidays", number(current.getDoubleValue("useDays")));
		map.put("validYearHolidays", number(current.getDoubleValue("usableDays")));
		map.put("totalOvertimeDuration", number(overtime));
		map.put("useRestDuration", number(rest));
		map.put("validRestDuration", number(overtime - rest));
		map.put("useSickQuantityOfQuarter", String.valueOf(sickQuarter));
		map.put("useSickQuantityOfCurrMonth", String.valueOf(sickMonth));
		JSONArray belongPro = new JSONArray();
		for (Object o : company.getJSONArray("projects")) {
			if (("," + ((JSONObject) o).getString("memberIds") + ",").contains("," + me.getString("userId") + ",")) {
				belongPro.add(o);
			}
		}
		JSONObject r = ok();
		r.put("staffHolidayMap", map);
		r.put("yearHolidayConditionList", conditions);
		r.put("belongProList", belongPro);
		return r;
	}

	/** 请假天数: 每天分上午(09-14)与下午(14-18)两个半天 */
	private static double leaveDays(String start, String end) {
		LocalDateTime s = time(start), e = time(end);
		long from = s.toLocalDate().toEpochDay() * 2 + (s.getHour() >= 14 ? 1 : 0);
		long to = e.toLocalDate().toEpochDay() * 2 + (e.getHour() >= 18 ? 2 : e.getHour() >= 14 ? 1 : 0);
		return (to - from) / 2.0;
	}

	/** "yyyy-MM-dd", "yyyy-MM-dd HH" 或 "yyyy-MM-dd HH:mm" */
	private static LocalDateTime time(String s) {
		check(s.length() >= 10, s.isEmpty() ? "请选择时间" : "时间格式错误:" + s);
		return LocalDateTime.parse((s + " 00:00:00".substring(s.length() - 10)).substring(0, 19), TIME);
	}

	private static String number(double d) {
		return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** 记录的时长数值("1.5天" -> 1.5) */
	private static double amount(JSONObject r) {
		return Double.parseDouble(r.getString("duration").replaceAll("[^0-9.]", ""));
	}

	/** 我的未驳回、未撤销的申请 */
	private static java.util.List<JSONObject> mine(JSONObject company, JSONObject me, String module) {
		java.util.List<JSONObject> list = new java.util.ArrayList<>();
		for (Object o : records(company, module)) {
			JSONObject r = (JSONObject) o;
			if (me.getString("userId").equals(r.getString("userId")) && !"1".equals(r.getString("state")) && !"3".equals(r.getString("state"))) {
				list.add(r);
			}
		}
		return list;
	}

	private static String proName(JSONObject company, String proId) {
		JSONObject pro = find(company.getJSONArray("projects"), "proId", proId);
		return pro == null ? "" : pro.getString("proName");
	}

	private static JSONObject find(JSONArray list, String key, String value) {
		return value == null || value.isEmpty() ? null : UserCentre.find(list, key, value);
	}

	private static JSONArray records(JSONObject company, String module) {
		JSONObject records = company.getJSONObject("records");
		if (records.getJSONArray(module) == null) {
			records.put(module, new JSONArray());
		}
		return records.getJSONArray(module);
	}
}
