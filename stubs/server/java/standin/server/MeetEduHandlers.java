/*
 * For edu/courseware/list, writes into each seed typeList entry a cnt of the matching courseware
 * records, then returns null so the generic handler replies. For oa/meetRoom/ paths, pageNum "0"
 * becomes "1" before CompanyOa.page. Both booking paths build plan entries and hand them to
 * subscribe. subscribe checks each entry with taken, stamps the booking id, and sorts by day plus
 * period. It takes the begin and end day and time from the first and last entry, then appends to
 * the "meetRoom" records, which records creates on first use. taken counts two "HH:mm-HH:mm"
 * periods as overlapping when each starts before the other ends, by string comparison: 09:00-10:00
 * and 10:00-11:00 do not overlap. Cancelling only sets a cancelled flag, which taken and all/list
 * skip. In a plan, roomId holds the room name and roomCode the room id.
 */
package standin.server;

import static standin.server.StandInServer.check;
import static standin.server.StandInServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer.Call;

/**
 * 替身服务器的会议室(oa/meetRoom)接口, 以及课件列表(edu/courseware/list)各分类的课件数。
 * 会议室取自种子的 rooms, 一天的时间段取自 meetPeriods。
 * 预定存为记录 meetRoom, 每条带它占用的计划 plan(日期、时间段、会议室)。同一会议室同一天时间重叠、
 * 未取消的计划即冲突: 列表不给出, 预定被拒绝。临时预定(周期 "8")是一天里勾选的时间段; 长期预定是
 * 起止日期内合周期(0 每天, 1..7 周一..周日)的每一天的同一时间段。页码 0 与 1 都是第一页。
 */
class MeetEduHandlers {

	/** 会议室接口由这里回复, 其它返回 null; 课件列表先按课件记录算好各分类(种子 extra 的 typeList)的课件数 cnt */
	static JSONObject handle(JSONObject company, String path, Call c, JSONObject me) {
		if (path.equals("edu/courseware/list")) {
			for (Object t : StandInServer.seed.getJSONObject("extra").getJSONObject(path).getJSONArray("typeList")) {
				int cnt = 0;
				for (Object o : company.getJSONObject("records").getJSONArray("edu/courseware")) {
					cnt += ((JSONObject) t).getString("typeId").equals(((JSONObject) o).getString("coursewareTypeId")) ? 1 : 0;
				}
				((JSONObject) t).put("cnt", String.valueOf(cnt));
			}
			return null;
		}
		if (!path.startsWith("oa/meetRoom/")) {
			return null;
		}
		if (c.get("pageNum").equals("0")) {
			c.p.put("pageNum", "1");
		}
		JSONArray periods = company.getJSONArray("meetPeriods");
		JSONArray found = new JSONArray();
		switch (path.substring(3)) {
			case "meetRoom/temporary/list": {
				String day = LocalDate.parse(c.get("scheduleDay")).toString();
				for (Object o : company.getJSONArray("rooms")) {
					JSONObject room = (JSONObject) o;
					JSONArray index = new JSONArray(), period = new JSONArray();
					for (int i = 0; i < periods.size(); i++) {
						if (!taken(company, room, day, periods.getString(i))) {
							index.add(i);
							period.add(periods.getString(i));
						}
					}
					if (!index.isEmpty()) {
						JSONObject r = new JSONObject();
						r.put("roomCode", room.getString("roomId"));
						r.put("roomId", room.getString("roomName"));
						r.put("scheduleDay", day);
						r.put("scheduleIndex", index);
						r.put("schedulePeriod", period);
						found.add(r);
					}
				}
				return page("list", found, c);
			}
			case "meetRoom/temporary/subscribe": {
				// 勾选的会议室名以逗号分隔, 每个会议室的时间段索引在以其编码为名的字段里
				String day = LocalDate.parse(c.get("scheduleDay")).toString();
				for (String name : c.get("roomName").split(",")) {
					JSONObject room = UserCentre.find(company.getJSONArray("rooms"), "roomName", name);
					for (String i : room == null ? new String[0] : c.get(room.getString("roomId")).split(",")) {
						int index = Integer.parseInt(i);
						found.add(plan(room, day, periods.getString(index), index));
					}
				}
				return subscribe(company, c, me, "8", found);
			}
			case "meetRoom/chronic/list":
			case "meetRoom/chronic/subscribe": {
				List<String> days = days(c);
				String time = c.get("meetBeginTime") + "-" + c.get("meetEndTime");
				check(c.get("meetBeginTime").compareTo(c.get("meetEndTime")) < 0, "结束时间须晚于开始时间");
				for (Object o : company.getJSONArray("rooms")) {
					JSONObject room = (JSONObject) o;
					boolean free = true;
					for (String day : days) {
						free &= !taken(company, room, day, time);
					}
					if (path.endsWith("list") && free) {
						JSONObject r = new JSONObject();
						r.put("roomCode", room.getString("roomId"));
						r.put("roomName", room.getString("roomName"));
						r.put("roomDesc", room.getString("address"));
						r.put("roomSeatQuantity", room.getIntValue("capacity"));
						found.add(r);
					} else if (room.getString("roomName").equals(c.get("roomName"))) {
						for (String day : days) {
							found.add(plan(room, day, time, periods.indexOf(time)));
						}
					}
				}
				return path.endsWith("list") ? page("list", found, c) : subscribe(company, c, me, c.get("meetPeriod"), found);
			}
			case "meetRoom/personal/list":
				// 我的预定中与日期范围有交集的, 按会议名或会议室名搜索
				for (Object o : records(company)) {
					JSONObject s = (JSONObject) o;
					if (me.getString("userId").equals(s.getString("createUserId")) && matches(s, c)
							&& inRange(s.getString("meetEndDay"), c.get("beginDay"), "") && inRange(s.getString("meetBeginDay"), "", c.get("endDay"))) {
						found.add(0, view(s));
					}
				}
				return page("subscribeList", found, c);
			case "meetRoom/all/list":
				// 全部未取消的预定在日期范围内的每条计划, 按日期与时间段排序; id 是预定的
				for (Object o : records(company)) {
					JSONObject s = (JSONObject) o;
					for (Object p : s.getBooleanValue("cancelled") || !matches(s, c) ? new JSONArray() : s.getJSONArray("plan")) {
						JSONObject plan = (JSONObject) p;
						if (inRange(plan.getString("planDay"), c.get("beginDay"), c.get("endDay"))) {
							JSONObject row = view(s);
							row.put("planDay", plan.getString("planDay"));
							row.put("timePeriod", plan.getString("timePeriod"));
							row.put("roomId", plan.getString("roomId"));
							found.add(row);
						}
					}
				}
				found.sort((a, b) -> key((JSONObject) a).compareTo(key((JSONObject) b)));
				return page("list", found, c);
			case "meetRoom/personal/details": {
				JSONObject s = UserCentre.find(records(company), "id", c.get("id"));
				check(s != null, "会议不存在");
				JSONObject r = page("plan", s.getJSONArray("plan"), c);
				r.put("details", new JSONArray(Arrays.<Object>asList(view(s))));
				return r;
			}
			case "meetRoom/personal/cancel": {
				JSONObject s = UserCentre.find(records(company), "id", c.get("id"));
				check(s != null && me.getString("userId").equals(s.getString("createUserId")), "会议不存在");
				check(!s.getBooleanValue("cancelled"), "会议已取消");
				s.put("cancelled", true);
				return ok();
			}
			default:
				return null;
		}
	}

	/** 存一条预定; 计划中有已被占用的时间段时拒绝 */
	private static JSONObject subscribe(JSONObject company, Call c, JSONObject me, String meetPeriod, JSONArray plan) {
		check(!c.get("meetName").isEmpty(), "请输入会议名称");
		check(!plan.isEmpty(), "请选择会议室与时间段");
		List<String> rooms = new ArrayList<>();
		String id = StandInServer.nextId();
		for (Object o : plan) {
			JSONObject p = (JSONObject) o;
			JSONObject room = UserCentre.find(company.getJSONArray("rooms"), "roomId", p.getString("roomCode"));
			check(!taken(company, room, p.getString("planDay"), p.getString("timePeriod")),
					p.getString("roomId") + " " + p.getString("planDay") + " " + p.getString("timePeriod") + " 已被预定");
			p.put("subscribeId", id);
			if (!rooms.contains(p.getString("roomId"))) {
				rooms.add(p.getString("roomId"));
			}
		}
		plan.sort((a, b) -> key((JSONObject) a).compareTo(key((JSONObject) b)));
		JSONObject first = plan.getJSONObject(0), last = plan.getJSONObject(plan.size() - 1);
		JSONObject s = new JSONObject();
		s.put("id", id);
		s.put("meetName", c.get("meetName"));
		s.put("meetPeriod", meetPeriod);
		s.put("meetBeginDay", first.getString("planDay"));
		s.put("meetEndDay", last.getString("planDay"));
		s.put("meetBeginTime", first.getString("timePeriod").substring(0, 5));
		s.put("meetEndTime", last.getString("timePeriod").substring(6));
		s.put("roomName", String.join(",", rooms));
		s.put("createUserId", me.getString("userId"));
		s.put("createUserName", me.getString("name"));
		s.put("createDateTime", StandInServer.now());
		s.put("plan", plan);
		records(company).add(s);
		return ok();
	}

	/** 长期预定的日子: 起止日期内合周期的每一天 */
	private static List<String> days(Call c) {
		LocalDate begin = LocalDate.parse(c.get("meetBeginDay")), end = LocalDate.parse(c.get("meetEndDay"));
		check(!end.isBefore(begin), "结束日期不能早于开始日期");
		List<String> period = Arrays.asList(c.get("meetPeriod").split(","));
		check(!c.get("meetPeriod").isEmpty(), "请选择会议周期");
		List<String> days = new ArrayList<>();
		for (LocalDate d = begin; !d.isAfter(end); d = d.plusDays(1)) {
			if (period.contains("0") || period.contains(String.valueOf(d.getDayOfWeek().getValue()))) {
				days.add(d.toString());
			}
		}
		check(!days.isEmpty(), "所选日期内没有合周期的日子");
		return days;
	}

	private static JSONObject plan(JSONObject room, String day, String timePeriod, int index) {
		JSONObject p = new JSONObject();
		p.put("id", StandInServer.nextId());
		p.put("planDay", day);
		p.put("timePeriod", timePeriod);
		p.put("planScheduleIndex", index);
		p.put("planState", 0);
		p.put("roomId", room.getString("roomName"));
		p.put("roomCode", room.getString("roomId"));
		return p;
	}

	/** 会议室在这一天的这段时间("HH:mm-HH:mm")是否已被未取消的预定占用 */
	private static boolean taken(JSONObject company, JSONObject room, String day, String time) {
		for (Object o : records(company)) {
			JSONObject s = (JSONObject) o;
			for (Object p : s.getBooleanValue("cancelled") ? new JSONArray() : s.getJSONArray("plan")) {
				JSONObject plan = (JSONObject) p;
				String t = plan.getString("timePeriod");
				if (room.getString("roomId").equals(plan.getString("roomCode")) && day.equals(plan.getString("planDay"))
						&& t.substring(0, 5).compareTo(time.substring(6)) < 0 && time.substring(0, 5).compareTo(t.substring(6)) < 0) {
					return true;
				}
			}
		}
		return false;
	}

	/** 预定给调用者看的样子: 不带计划, 状态 0 未开始, 1 已开始, 2 已结束, 3 已取消 */
	private static JSONObject view(JSONObject s) {
		JSONObject v = s.clone();
		v.remove("plan");
		v.remove("cancelled");
		String now = LocalDateTime.now().toString().replace('T', ' ');
		JSONArray plan = s.getJSONArray("plan");
		String start = plan.getJSONObject(0).getString("planDay") + " " + s.getString("meetBeginTime");
		String end = plan.getJSONObject(plan.size() - 1).getString("planDay") + " " + s.getString("meetEndTime");
		v.put("meetState", s.getBooleanValue("cancelled") ? 3 : now.compareTo(start) < 0 ? 0 : now.compareTo(end) < 0 ? 1 : 2);
		return v;
	}

	private static String key(JSONObject plan) {
		return plan.getString("planDay") + plan.getString("timePeriod");
	}

	private static boolean matches(JSONObject s, Call c) {
		return (s.getString("meetName") + "," + s.getString("roomName")).contains(c.get("roomName"));
	}

	/** 日期(yyyy-MM-dd)在 from..to 内; 空的界限不限 */
	private static boolean inRange(String day, String from, String to) {
		return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
	}

	private static JSONObject page(String key, JSONArray all, Call c) {
		JSONObject r = ok();
		r.put(key, CompanyOa.page(all, c));
		return r;
	}

	private static JSONArray records(JSONObject company) {
		JSONObject records = company.getJSONObject("records");
		if (records.getJSONArray("meetRoom") == null) {
			records.put("meetRoom", new JSONArray());
		}
		return records.getJSONArray("meetRoom");
	}
}
