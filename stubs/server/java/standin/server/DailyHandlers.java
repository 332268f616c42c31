package standin.server;

import static standin.server.StandInServer.check;
import static standin.server.StandInServer.nextId;
import static standin.server.StandInServer.now;
import static standin.server.StandInServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer.Call;

/**
 * 替身服务器的日报(daily/)与面试(oa/interviewNotice/)接口.
 * 日报: 每天每人若干条(项目/任务、工时、内容), 保存即待审批(status "0"), 审批人是项目经理(本人是经理时为部门负责人),
 * 审批 "2" 通过, "1" 驳回; 已通过的不再变动; 一天的工时合计不超过8小时。日历按周(周一起)给出当月每天的状态与工时。
 * 面试: 面试官看自己待面试的安排(当前一轮未记录)与已记录的, 记录一轮的结果; 初试"约复试"即排出复试。
 */
class DailyHandlers {

	private static final String DAILY = "daily/apply", INTERVIEW = "oa/interviewNotice";

	/** 由这里回复时返回回复, 否则返回 null */
	static JSONObject handle(JSONObject company, String path, Call c, JSONObject me) {
		String userId = me.getString("userId");
		JSONObject r = ok();
		switch (path) {
			case "daily/apply/calendars":
			case "daily/apply/v2/calendars":
				r.put("list", calendar(company, userId, Integer.parseInt(c.get("year")), Integer.parseInt(c.get("month"))));
				return r;
			case "daily/apply/dayDailyInit":
			case "daily/apply/v2/dayDailyInit": {
				JSONArray dailyList = new JSONArray();
				dailyList.addAll(mine(company, userId, c.get("day")));
				JSONArray pros = new JSONArray();
				for (Object o : company.getJSONArray("projects")) {
					JSONObject p = (JSONObject) o;
					if (Arrays.asList(p.getString("memberIds").split(",")).contains(userId)) {
						JSONObject e = new JSONObject();
						e.put("id", nextId());
						e.put("proId", p.getString("proId"));
						e.put("proName", p.getString("proName"));
						e.put("proSerial", p.getString("proCode"));
						e.put("dailyDay", c.get("day"));
						e.put("hoursApply", "8");
						e.put("status", "-1");
						pros.add(e);
					}
				}
				if (path.contains("/v2/")) {
					r.put("taskList", tasks(company, userId));
				} else {
					// 未报工(-1)的各项目一条, 供"添加"时选择项目
					dailyList.addAll(pros);
					r.put("proDairyList", pros);
				}
				r.put("dailyList", dailyList);
				return r;
			}
			case "daily/apply/saveDaily":
			case "daily/apply/v2/saveDaily":
				save(company, me, c.get("day"), JSON.parseArray(c.get("dailyJArr")));
				return r;
			case "daily/approval/myApprovalList": {
				JSONArray found = new JSONArray();
				for (Object o : records(company, DAILY)) {
					JSONObject d = (JSONObject) o;
					if (userId.equals(d.getString("approveUserId")) && "0".equals(d.getString("status"))
							&& (c.get("day").isEmpty() || c.get("day").equals(d.getString("dailyDay")))
							&& (c.get("proId").isEmpty() || c.get("proId").equals(d.getString("proId")))
							&& (d.getString("applyUserName") + d.getString("proName") + d.getString("jobContent")).contains(c.get("userKey"))) {
						found.add(0, d);
					}
				}
				r.put("gridDatas", CompanyOa.page(found, c));
				return r;
			}
			case "daily/approval/batchApprove": {
				check(c.get("state").equals("1") || c.get("state").equals("2"), "请选择审批结果");
				check(!c.get("checkArray").isEmpty(), "请选择您要审批的日报");
				List<String> ids = Arrays.asList(c.get("checkArray").split(","));
				for (String id : ids) {
					JSONObject d = UserCentre.find(records(company, DAILY), "id", id);
					check(d != null && "0".equals(d.getString("status")) && userId.equals(d.getString("approveUserId")), "日报不存在或已审批");
				}
				for (String id : ids) {
					JSONObject d = UserCentre.find(records(company, DAILY), "id", id);
					d.put("status", c.get("state"));
					d.put("memo", c.get("memo"));
					d.put("lastUpdateTime", now());
				}
				return r;
			}
			case "oa/interviewNotice/init":
			case "oa/interviewNotice/record": {
				JSONArray found = new JSONArray();
				for (Object o : records(company, INTERVIEW)) {
					JSONObject n = (JSONObject) o;
					boolean recorded = !n.getJSONObject("first").getString("isInterview").isEmpty();
					if (userId.equals(n.getString("interviewUserId")) && (path.endsWith("init") ? current(n).getString("isInterview").isEmpty() : recorded)) {
						JSONObject item = new JSONObject();
						JSONObject notice = n.clone();
						item.put("first", notice.remove("first"));
						item.put("second", notice.remove("second"));
						item.put("notice", notice);
						found.add(item);
					}
				}
				// 面试列表从第0页请求, 即第1页
				c.p.put("pageNum", String.valueOf(Math.max(1, Integer.parseInt("0" + c.get("pageNum")))));
				r.put("list", CompanyOa.page(found, c));
				return r;
			}
			case "oa/interviewNotice/save":
				interview(company, c, me);
				return r;
			default:
				return null;
		}
	}

	/** 一个月的日历: 每周7天(周一起), 本月以外的日子 display 为空 */
	private static JSONArray calendar(JSONObject company, String userId, int year, int month) {
		LocalDate first = LocalDate.of(year, month, 1);
		JSONArray weeks = new JSONArray();
		for (LocalDate d = first.minusDays(first.getDayOfWeek().getValue() - 1); d.getMonthValue() == month || d.isBefore(first); ) {
			JSONArray week = new JSONArray();
			for (int i = 0; i < 7; i++, d = d.plusDays(1)) {
				JSONObject cell = new JSONObject();
				cell.put("year", String.valueOf(d.getYear()));
				cell.put("month", String.format("%02d", d.getMonthValue()));
				cell.put("day", String.valueOf(d.getDayOfMonth()));
				cell.put("date", d.toString());
				cell.put("display", d.getMonthValue() == month ? "1" : "");
				cell.put("holiday", d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY ? "0" : "1");
				// 驳回 > 待审批 > 已通过 > 未报工; 工时为当天各条之和
				String state = "-1";
				int hour = 0;
				for (JSONObject e : mine(company, userId, d.toString())) {
					String s = e.getString("status");
					state = state.equals("1") || s.equals("1") ? "1" : state.equals("0") || s.equals("0") ? "0" : s;
					hour += e.getIntValue("hoursApply");
				}
				cell.put("state", state);
				cell.put("hour", hour);
				week.add(cell);
			}
			JSONObject w = new JSONObject();
			w.put("week", week);
			weeks.add(w);
		}
		return weeks;
	}

	/** 保存一天的日报: 未通过的各条换成提交的(待审批), 已通过的不变 */
	private static void save(JSONObject company, JSONObject me, String day, JSONArray items) {
		check(day.matches("\\d{4}-\\d{2}-\\d{2}"), "缺少参数:day");
		check(items != null && !items.isEmpty(), "没有可提交的日报");
		String userId = me.getString("userId");
		List<JSONObject> old = mine(company, userId, day);
		JSONArray fresh = new JSONArray();
		int hours = 0;
		for (JSONObject o : old) {
			hours += "2".equals(o.getString("status")) ? o.getIntValue("hoursApply") : 0;
		}
		for (int i = 0; i < items.size(); i++) {
			JSONObject e = items.getJSONObject(i);
			JSONObject before = null;
			for (JSONObject o : old) {
				before = o.getString("id").equals(e.getString("id")) ? o : before;
			}
			if (before != null && "2".equals(before.getString("status"))) {
				continue;
			}
			check(e.getString("jobContent") != null && !e.getString("jobContent").trim().isEmpty(), "请输入与" + e.getString("proName") + "相关的工作内容");
			check(e.getString("hoursApply") != null && e.getString("hoursApply").matches("[0-8]"), "工时须在0到8小时之间");
			hours += e.getIntValue("hoursApply");
			JSONObject pro = UserCentre.find(company.getJSONArray("projects"), "proId", String.valueOf(e.getString("proId")));
			check(pro != null, "项目不存在");
			String approver = approver(company, pro, me);
			e.put("id", e.getString("id") == null ? nextId() : e.getString("id"));
			e.put("dailyDay", day);
			e.put("status", "0");
			e.put("memo", "");
			e.put("dailySource", e.getString("dailySource") == null ? "0" : e.getString("dailySource"));
			e.put("proName", pro.getString("proName"));
			e.put("proSerial", pro.getString("proCode"));
			e.put("departmentId", me.getString("joinDeptId"));
			e.put("departmentName", me.getString("joinDeptName"));
			e.put("applyUserId", userId);
			e.put("applyUserName", me.getString("name"));
			e.put("approveUserId", approver);
			e.put("approveUserName", UserCentre.find(company.getJSONArray("staff"), "userId", approver).getString("name"));
			e.put("createTime", before == null ? now() : before.getString("createTime"));
			e.put("lastUpdateTime", now());
			fresh.add(e);
		}
		check(hours <= 8, "当天报工工时合计不能超过8小时");
		for (JSONObject o : old) {
			if (!"2".equals(o.getString("status"))) {
				records(company, DAILY).remove(o);
			}
		}
		records(company, DAILY).addAll(fresh);
	}

	/** 审批人: 项目经理; 本人就是经理时为所在部门(或上级部门)的负责人 */
	private static String approver(JSONObject company, JSONObject pro, JSONObject me) {
		String userId = me.getString("userId");
		if (!userId.equals(pro.getString("managerId"))) {
			return pro.getString("managerId");
		}
		JSONObject dept = UserCentre.find(company.getJSONArray("depts"), "deptId", me.getString("joinDeptId"));
		while (dept != null && userId.equals(dept.getString("leaderId"))) {
			dept = UserCentre.find(company.getJSONArray("depts"), "deptId", dept.getString("parentId"));
		}
		check(dept != null, "没有可审批日报的人");
		return dept.getString("leaderId");
	}

	/** 我负责的进行中的任务, 带项目与按已通过日报算的实际工时 */
	private static JSONArray tasks(JSONObject company, String userId) {
		JSONArray found = new JSONArray();
		for (Object o : records(company, "pro/task")) {
			JSONObject t = (JSONObject) o;
			if (userId.equals(t.getString("principalUserId")) && t.getIntValue("state") == 1) {
				JSONObject task = t.clone();
				JSONObject pro = UserCentre.find(company.getJSONArray("projects"), "proId", t.getString("proId"));
				task.put("proName", pro.getString("proName"));
				task.put("proSerial", pro.getString("proCode"));
				int actual = 0;
				for (Object d : records(company, DAILY)) {
					JSONObject e = (JSONObject) d;
					actual += t.getString("id").equals(e.getString("taskId")) && "2".equals(e.getString("status")) ? e.getIntValue("hoursApply") : 0;
				}
				task.put("actualWorkload", actual);
				task.put("scaleWorkload", t.getIntValue("taskWorkload") > 0 ? actual * 100 / t.getIntValue("taskWorkload") : 0);
				found.add(task);
			}
		}
		return found;
	}

	/** 记录一轮面试: 只能记录当前一轮; 面试了须有结果; 初试约复试则排出复试 */
	private static void interview(JSONObject company, Call c, JSONObject me) {
		JSONObject n = UserCentre.find(records(company, INTERVIEW), "id", c.get("noticeId"));
		check(n != null && me.getString("userId").equals(n.getString("interviewUserId")), "面试不存在");
		JSONObject sub = current(n);
		check(sub.getString("id").equals(c.get("id")), "该轮面试已结束");
		check(c.get("isInterview").equals("0") || c.get("isInterview").equals("1"), "请选择是否面试");
		check(c.get("isInterview").equals("0") || !c.get("isPass").isEmpty(), "请选择面试结果");
		boolean first = sub == n.getJSONObject("first");
		for (String key : new String[] {"interviewTime", "interviewMode", "isPass", "interviewMessage", "isInterview"}) {
			sub.put(key, c.get(key));
		}
		sub.put("interviewState", c.get("isInterview").equals("1") ? (first ? "1" : "2") : sub.getString("interviewState"));
		n.put("progress", first ? "0" : "1");
		if (first && c.get("isInterview").equals("1") && c.get("isPass").equals("1")) {
			JSONObject second = new JSONObject();
			second.put("id", nextId());
			second.put("noticeId", n.getString("id"));
			second.put("interviewTime", now());
			second.put("interviewMode", c.get("interviewMode"));
			second.put("interviewState", "1");
			for (String key : new String[] {"isPass", "interviewMessage", "isInterview"}) {
				second.put(key, "");
			}
			second.put("interviewOfficerName", me.getString("name"));
			n.put("second", second);
			n.put("progress", "1");
		}
	}

	/** 当前一轮: 复试(progress "1")或初试 */
	private static JSONObject current(JSONObject notice) {
		return notice.getJSONObject("1".equals(notice.getString("progress")) ? "second" : "first");
	}

	/** 我某天的日报 */
	private static List<JSONObject> mine(JSONObject company, String userId, String day) {
		List<JSONObject> found = new ArrayList<>();
		for (Object o : records(company, DAILY)) {
			JSONObject e = (JSONObject) o;
			if (userId.equals(e.getString("applyUserId")) && day.equals(e.getString("dailyDay"))) {
				found.add(e);
			}
		}
		return found;
	}

	private static JSONArray records(JSONObject company, String module) {
		JSONObject records = company.getJSONObject("records");
		if (records.getJSONArray(module) == null) {
			records.put(module, new JSONArray());
		}
		return records.getJSONArray(module);
	}
}
