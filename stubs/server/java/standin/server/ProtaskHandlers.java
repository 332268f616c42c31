package standin.server;

import static standin.server.StandInServer.check;
import static standin.server.StandInServer.nextId;
import static standin.server.StandInServer.now;
import static standin.server.StandInServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.StandInServer.Call;

/**
 * 替身服务器的项目与任务接口(pro/, team/, milestone/, target/, task/, mytaskinfo/): 项目是种子的 projects
 * 加上 proInfo 里的明细, 团队是项目的 memberIds; 里程碑按类型分组; 主任务挂在里程碑下, 子任务挂在主任务下
 * (周期在主任务之内, 工时合计不超过主任务); 任务的实际工时是已完成的子任务的工时。
 * 权限: 项目经理管理里程碑与目标, 项目经理或里程碑负责人管理其主任务, 项目经理或主任务负责人管理其子任务,
 * 任务负责人完成任务、申请延期。任务的变动记入任务日志, 里程碑的日期调整记入变更日志。
 * 状态: 0未发布, 1进行中, 2已暂停, 3已延期, 4已完成。
 * 我的任务(project/task/): 员工负责的任务按执行状态(0待处理, 1处理中, 3完成)列出; 负责人开始或完成任务, 记入任务的日志。
 */
class ProtaskHandlers {

	private static final String MILESTONE = "pro/milestone", TARGET = "pro/target", TASK = "pro/task",
			DELAY = "pro/taskDelay", LOG = "pro/taskLog", DAYLOG = "pro/milestoneDaylog", MY_TASK = "project/task";
	private static final String[] STATES = {"未发布", "进行中", "已暂停", "已延期", "已完成"};
	private static final String[] STATE_KEYS = {"wfb", "jxz", "yzt", "yyq", "ywc"};

	/** 由这里回复时返回回复, 否则返回 null */
	static JSONObject handle(JSONObject company, String path, Call c, JSONObject me) {
		String userId = me.getString("userId");
		JSONObject r = ok();
		switch (path) {
			case "pro/myProject":
			case "pro/authProjectList":
			case "pro/myJoinProjectList":
			case "task/taskList": {
				JSONArray found = new JSONArray();
				for (Object o : company.getJSONArray("projects")) {
					JSONObject p = project(company, (JSONObject) o);
					boolean lead = userId.equals(p.getString("proManager")) || userId.equals(p.getString("proChief")) || userId.equals(p.getString("proLead"));
					boolean member = ("," + p.getString("memberIds") + ",").contains("," + userId + ",");
					if (path.equals("pro/myProject") ? userId.equals(p.getString("proManager")) : path.equals("pro/authProjectList") ? lead
							: path.equals("pro/myJoinProjectList") ? member
							: (lead || member) && (c.get("proLifeCycle").isEmpty() || c.get("proLifeCycle").equals(p.getString("proLifeCycle")))
									&& (p.getString("proName") + p.getString("proSerial")).contains(c.get("searchKey"))) {
						found.add(p);
					}
				}
				if (path.startsWith("pro/")) {
					r.put("list", found);
				} else {
					page(r, found, c);
				}
				return r;
			}
			case "project/task/myList": {
				JSONArray found = new JSONArray();
				for (JSONObject t : of(company, MY_TASK, "taskPrincipalUserId", userId)) {
					if (c.get("taskExecuteState").equals(t.getString("taskExecuteState"))) {
						found.add(t);
					}
				}
				r.put("list", found);
				return r;
			}
			case "project/task/detail":
				r.put("entity", find(company, MY_TASK, c.get("id"), "任务不存在"));
				return r;
			case "project/task/execute": {
				// 开始: 待处理(0) → 处理中(1); 完成: 处理中(1) → 完成(3)
				JSONObject t = find(company, MY_TASK, c.get("id"), "任务不存在");
				check(userId.equals(t.getString("taskPrincipalUserId")), "只有任务负责人可以变更任务");
				boolean begin = c.get("taskExecuteState").equals("1");
				check(begin || c.get("taskExecuteState").equals("3"), "请选择变更状态");
				check(t.getIntValue("taskExecuteState") == (begin ? 0 : 1), begin ? "任务不在待处理中" : "任务不在处理中");
				t.put("taskExecuteState", begin ? 1 : 3);
				t.put(begin ? "taskActualStartDate" : "taskActualEndDate", now());
				JSONObject log = new JSONObject();
				log.put("operateType", begin ? 1 : 2);
				log.put("operateExplain", me.getString("name") + (begin ? "开始了任务" : "完成了任务"));
				log.put("operateTime", now());
				t.getJSONArray("proTaskLogsList").add(log);
				return r;
			}
			case "team/teamList":
				r.put("gridDatas", team(company, pro(company, c.get("proId"))));
				return r;
			case "task/taskDetail":
				return detail(company, pro(company, c.get("proId")), userId, r);
			case "milestone/add":
			case "milestone/edit": {
				boolean add = path.endsWith("add");
				JSONObject m = add ? new JSONObject() : find(company, MILESTONE, c.get("id"), "里程碑不存在");
				JSONObject p = pro(company, add ? c.get("proId") : m.getString("proId"));
				check(userId.equals(p.getString("proManager")), "只有项目经理可以管理里程碑");
				String type = c.get("milestoneTypeId");
				check(type.equals("0") ? !c.get("milestoneTypeAlias").isEmpty() : typeName(company, type) != null, "请选择里程碑类型");
				check(!c.get("principalUserId").isEmpty(), "请选择里程碑负责人");
				check(!c.get("milestoneStartDay").isEmpty() && !c.get("milestoneEndDay").isEmpty(), "请选择里程碑开始与截止日期");
				ordered(c.get("milestoneStartDay"), c.get("milestoneEndDay"), "里程碑截止日期不能早于开始日期");
				copy(m, c);
				// 同一类型(自定义类型按名称)的里程碑在项目里是一组
				m.put("milestoneGroupKey", p.getString("id") + "-" + type + (type.equals("0") ? "-" + c.get("milestoneTypeAlias") : ""));
				if (add) {
					m.put("id", nextId());
					m.put("state", 0);
					m.put("proProgress", 0);
					m.put("costScale", 0);
					m.put("createUserId", userId);
					m.put("createTime", now());
					m.putIfAbsent("milestoneKind", "0");
					records(company, MILESTONE).add(m);
				}
				return r;
			}
			case "milestone/update": {
				// 发布(1)、暂停(2)或完成(4, 带完成度、成本占比与描述)
				JSONObject m = find(company, MILESTONE, c.get("id"), "里程碑不存在");
				check(userId.equals(pro(company, m.getString("proId")).getString("proManager")), "只有项目经理可以管理里程碑");
				check(m.getIntValue("state") != 4, "里程碑已完成，不可变更");
				check(c.get("state").matches("[124]"), "请选择变更状态");
				m.put("state", Integer.parseInt(c.get("state")));
				if (m.getIntValue("state") == 4) {
					for (String k : new String[] {"proProgress", "costScale", "memo"}) {
						m.put(k, c.get(k));
					}
				}
				return r;
			}
			case "milestone/updateMilestoneDay": {
				JSONObject m = find(company, MILESTONE, c.get("id"), "里程碑不存在");
				check(runs(company, m, userId), "只有项目经理或里程碑负责人可以调整里程碑");
				JSONObject day = new JSONObject();
				for (String k : new String[] {"predictStartDay", "predictEndDay", "actualStartDay", "actualEndDay"}) {
					day.put(k, c.get(k).isEmpty() ? m.getString(k) : c.get(k));
				}
				ordered(day.getString("actualStartDay"), day.getString("actualEndDay"), "实际结束时间不应早于实际开始时间");
				ordered(day.getString("predictStartDay"), day.getString("predictEndDay"), "预估结束时间不应早于预估开始时间");
				m.putAll(day);
				day.put("milestoneId", m.getString("id"));
				day.put("milestoneStartDay", m.getString("milestoneStartDay"));
				day.put("createTime", now());
				records(company, DAYLOG).add(day);
				return r;
			}
			case "milestone/getMilestoneById": {
				JSONObject m = find(company, MILESTONE, c.get("milestoneId"), "里程碑不存在");
				r.put("milestoneInfo", milestone(company, m));
				r.put("taskScopeAuth", runs(company, m, userId) ? "1" : "0");
				return r;
			}
			case "milestone/getMilestoneTypeList": {
				JSONArray types = new JSONArray();
				for (Object o : company.getJSONArray("milestoneTypes")) {
					if (c.get("proMilestoneType").isEmpty() || c.get("proMilestoneType").equals(((JSONObject) o).getString("proMilestoneType"))) {
						types.add(o);
					}
				}
				r.put("gridDatas", types);
				return r;
			}
			case "milestone/daylog/logList":
				r.put("gridDatas", newest(of(company, DAYLOG, "milestoneId", c.get("milestoneId"))));
				return r;
			case "target/add":
			case "target/edit": {
				boolean add = path.endsWith("add");
				JSONObject g = add ? new JSONObject() : find(company, TARGET, c.get("id"), "目标不存在");
				JSONObject p = pro(company, add ? c.get("proId") : g.getString("proId"));
				check(userId.equals(p.getString("proManager")), "只有项目经理可以管理目标");
				check(!c.get("targetName").isEmpty(), "请输入目标名称");
				copy(g, c);
				if (add) {
					g.put("id", nextId());
					g.put("state", 0);
					g.put("createTime", now());
					records(company, TARGET).add(g);
				}
				return r;
			}
			case "target/getTargetById":
				r.put("targetInfo", find(company, TARGET, c.get("targetId"), "目标不存在"));
				return r;
			case "target/selectListByProId":
				r.put("gridDatas", of(company, TARGET, "proId", c.get("proId")));
				return r;
			case "task/typeInfo/all":
				r.put("typeInfoList", company.getJSONArray("taskTypes"));
				return r;
			case "task/add":
			case "task/edit": {
				boolean add = path.endsWith("add");
				JSONObject t = add ? new JSONObject() : find(company, TASK, c.get("id"), "任务不存在");
				JSONObject draft = t.clone();
				copy(draft, c);
				checkTask(company, draft, userId);
				t.putAll(draft);
				if (add) {
					t.put("id", nextId());
					t.put("state", 0);
					t.put("createUserId", userId);
					t.put("createUserName", me.getString("name"));
					t.put("createTime", now());
					records(company, TASK).add(t);
				}
				log(t, me, add ? "创建任务" : "修改任务", company);
				return r;
			}
			case "task/update": {
				// 发布(1)、暂停(2)或完成(4, 带分值)
				JSONObject t = find(company, TASK, c.get("id"), "任务不存在");
				JSONObject above = above(company, t);
				check(runs(company, above, userId), "无权变更该任务的状态");
				check(t.getIntValue("state") != 4, "任务已完成，不可变更");
				check(c.get("state").matches("[124]"), "请选择变更状态");
				check(!c.get("state").equals("1") || above.getIntValue("state") == 1 || above.getIntValue("state") == 3,
						level(t) == 0 ? "里程碑未在进行中，不可发布任务" : "主任务未在进行中，不可发布子任务");
				for (String k : new String[] {"state", "score", "scoreJd", "scoreZl", "scoreZm", "memo", "targetState", "targetScore", "targetMemo"}) {
					if (c.p.containsKey(k)) {
						t.put(k, c.get(k));
					}
				}
				if (c.get("state").equals("4") && t.getIntValue("targetFlag") == 1) {
					target(company, t.getString("targetId"), t.getString("targetState"), t.getString("targetScore"), t.getString("targetMemo"));
				}
				log(t, me, "任务状态变更为" + STATES[t.getIntValue("state")], company);
				return r;
			}
			case "task/setTaskStates": {
				// 任务负责人完成进行中(或已延期)的任务, 任务有目标时目标同时变更
				JSONObject t = find(company, TASK, c.get("taskId"), "任务不存在");
				check(userId.equals(t.getString("principalUserId")) || runs(company, above(company, t), userId), "只有任务负责人可以变更任务");
				check(t.getIntValue("state") == 1 || t.getIntValue("state") == 3, "任务未在进行中");
				check(c.get("taskState").matches("[0-4]"), "请选择变更状态");
				t.put("state", Integer.parseInt(c.get("taskState")));
				t.put("score", c.get("taskScore"));
				t.put("memo", c.get("taskMemo"));
				if (!c.get("targetId").isEmpty()) {
					target(company, c.get("targetId"), c.get("targetState"), c.get("targetScore"), c.get("targetMemo"));
					t.put("targetState", c.get("targetState"));
					t.put("targetScore", c.get("targetScore"));
					t.put("targetMemo", c.get("targetMemo"));
				}
				log(t, me, "任务状态变更为" + STATES[t.getIntValue("state")], company);
				return r;
			}
			case "task/delay/add": {
				// 延期申请: 待审批(0), 同一任务同时只有一个
				JSONObject t = find(company, TASK, c.get("taskId"), "任务不存在");
				check(userId.equals(t.getString("principalUserId")), "只有任务负责人可以申请延期");
				check(c.get("delayEndDay").compareTo(t.getString("taskEndDay")) > 0, "延期结束日期须晚于任务结束日期" + t.getString("taskEndDay"));
				check(c.get("delayWorkload").matches("[1-9][0-9]*"), "请输入延期工时");
				check(!c.get("memo").isEmpty(), "请输入延期说明");
				for (JSONObject d : of(company, DELAY, "taskId", t.getString("id"))) {
					check(d.getIntValue("state") != 0, "该任务已有审批中的延期申请");
				}
				JSONObject d = new JSONObject();
				copy(d, c);
				d.put("id", nextId());
				d.put("taskEndDay", t.getString("taskEndDay"));
				d.put("state", 0);
				d.put("userId", userId);
				d.put("createTime", now());
				records(company, DELAY).add(d);
				log(t, me, "申请延期至" + c.get("delayEndDay"), company);
				return r;
			}
			case "task/delay/taskDelayList":
				r.put("gridDatas", newest(of(company, DELAY, "taskId", c.get("taskId"))));
				return r;
			case "task/log/logList":
				page(r, newest(of(company, LOG, "taskId", c.get("taskId"))), c);
				return r;
			case "task/getTaskById": {
				JSONObject t = find(company, TASK, c.get("taskId"), "任务不存在");
				r.put("taskinfo", task(company, t));
				r.put("taskScopeAuth", runs(company, t, userId) ? "1" : "0");
				return r;
			}
			case "task/getTaskListByParam": {
				// 主任务的子任务(parentId), 或里程碑的主任务(milestoneId, taskLevel 0)
				JSONArray found = new JSONArray();
				boolean children = !c.get("parentId").isEmpty();
				for (JSONObject t : of(company, TASK, children ? "parentId" : "milestoneId", c.get(children ? "parentId" : "milestoneId"))) {
					if (children || level(t) == 0) {
						found.add(task(company, t));
					}
				}
				r.put("gridDatas", found);
				return r;
			}
			case "mytaskinfo/mytaskList": {
				// 我负责的子任务: 按周期与 fromDay~toDay 相交、关键字筛选, 各状态计数, 再按 state 筛选
				JSONArray found = new JSONArray();
				JSONObject counts = new JSONObject();
				for (String k : STATE_KEYS) {
					counts.put(k, 0);
				}
				int total = 0;
				for (JSONObject t : of(company, TASK, "principalUserId", userId)) {
					JSONObject row = task(company, t);
					if (level(t) == 1 && (c.get("fromDay").isEmpty() || t.getString("taskEndDay").compareTo(c.get("fromDay")) >= 0)
							&& (c.get("toDay").isEmpty() || t.getString("taskStartDay").compareTo(c.get("toDay")) <= 0)
							&& (row.getString("taskName") + row.getString("proName")).contains(c.get("searchKey"))) {
						String key = STATE_KEYS[t.getIntValue("state")];
						counts.put(key, counts.getIntValue(key) + 1);
						total++;
						if (c.get("state").isEmpty() || c.get("state").equals(t.getString("state"))) {
							found.add(0, row);
						}
					}
				}
				counts.put("total", total);
				r.put("taskStateMap", counts);
				page(r, found, c);
				return r;
			}
			default:
				return null;
		}
	}

	/** 项目详情: 项目、团队、权限、里程碑分组、目标与各项统计 */
	private static JSONObject detail(JSONObject company, JSONObject p, String userId, JSONObject r) {
		String id = p.getString("id");
		String auth = userId.equals(p.getString("proManager")) ? "1" : "0";
		r.put("pro", p);
		r.put("teams", team(company, p));
		r.put("taskScopeAuth", auth);
		r.put("mileScopeAuth", auth);
		r.put("targetScopeAuth", auth);
		List<JSONObject> main = new ArrayList<>(), child = new ArrayList<>();
		Set<String> principals = new HashSet<>();
		int primaryWh = 0, childWh = 0, actualWh = 0;
		for (JSONObject t : of(company, TASK, "proId", id)) {
			principals.add(t.getString("principalUserId"));
			if (level(t) == 0) {
				main.add(t);
				primaryWh += t.getIntValue("taskWorkload");
			} else {
				child.add(t);
				childWh += t.getIntValue("taskWorkload");
				actualWh += actual(company, t);
			}
		}
		r.put("principalCnt", principals.size());
		r.put("primaryTaskWh", primaryWh);
		r.put("childTaskWh", childWh);
		r.put("actualWh", actualWh);
		counts(r, "primaryTask", main);
		counts(r, "childTask", child);
		List<JSONObject> milestones = of(company, MILESTONE, "proId", id);
		counts(r, "milestone", milestones);
		Map<String, JSONObject> groups = new LinkedHashMap<>();
		for (JSONObject m : milestones) {
			JSONObject g = groups.get(m.getString("milestoneGroupKey"));
			if (g == null) {
				g = new JSONObject();
				g.put("milestoneGroupKey", m.getString("milestoneGroupKey"));
				g.put("milestoneTypeId", m.getString("milestoneTypeId"));
				g.put("milestoneKind", m.getString("milestoneKind"));
				g.put("milestoneTypeAlias", "0".equals(m.getString("milestoneTypeId")) ? m.getString("milestoneTypeAlias") : typeName(company, m.getString("milestoneTypeId")));
				g.put("childList", new JSONArray());
				groups.put(m.getString("milestoneGroupKey"), g);
			}
			g.getJSONArray("childList").add(milestone(company, m));
			g.put("cnt", g.getJSONArray("childList").size());
		}
		r.put("milestoneGroupTree", new ArrayList<>(groups.values()));
		List<JSONObject> targets = of(company, TARGET, "proId", id);
		int[] n = new int[6];
		for (JSONObject g : targets) {
			int cate = g.getIntValue("targetCate") == 1 ? 3 : 0;
			n[cate]++;
			n[cate + (g.getIntValue("state") == 4 ? 1 : 2)]++;
		}
		r.put("targetInfos", targets);
		r.put("targetTotalCnt", targets.size());
		r.put("targetYwcCnt", n[1] + n[4]);
		r.put("targetXmCnt", n[0]);
		r.put("targetXmywc", n[1]);
		r.put("targetXmwwc", n[2]);
		r.put("targetPxCnt", n[3]);
		r.put("targetPxywc", n[4]);
		r.put("targetPxwwc", n[5]);
		return r;
	}

	/** 任务的校验: 名称、负责人、工时、周期; 主任务归里程碑负责人, 子任务归主任务负责人, 且在主任务的周期与剩余工时之内 */
	private static void checkTask(JSONObject company, JSONObject t, String userId) {
		check(!isEmpty(t, "taskName"), "请输入任务名称");
		check(!isEmpty(t, "principalUserId"), "请选择负责人");
		check(t.getIntValue("taskWorkload") > 0, "请输入工时");
		check(!isEmpty(t, "taskStartDay") && !isEmpty(t, "taskEndDay"), "请选择任务开始与结束日期");
		ordered(t.getString("taskStartDay"), t.getString("taskEndDay"), "结束日期不能早于开始日期");
		JSONObject above = above(company, t);
		check(runs(company, above, userId), level(t) == 0 ? "只有里程碑负责人可以管理主任务" : "只有主任务负责人可以管理子任务");
		if (level(t) == 1) {
			String from = above.getString("taskStartDay"), to = above.getString("taskEndDay");
			check(t.getString("taskStartDay").compareTo(from) >= 0 && t.getString("taskEndDay").compareTo(to) <= 0, "任务周期须在主任务周期" + from + "~" + to + "内");
			int free = above.getIntValue("taskWorkload");
			for (JSONObject s : of(company, TASK, "parentId", above.getString("id"))) {
				free -= s.getString("id").equals(t.getString("id")) ? 0 : s.getIntValue("taskWorkload");
			}
			check(t.getIntValue("taskWorkload") <= free, "工时不能超过主任务剩余工时" + free);
		}
	}

	/** 任务的上级: 主任务的里程碑, 子任务的主任务 */
	private static JSONObject above(JSONObject company, JSONObject t) {
		return level(t) == 0 ? find(company, MILESTONE, t.getString("milestoneId"), "里程碑不存在") : find(company, TASK, t.getString("parentId"), "主任务不存在");
	}

	/** 里程碑或任务由其负责人或项目经理管理 */
	private static boolean runs(JSONObject company, JSONObject x, String userId) {
		return userId.equals(x.getString("principalUserId")) || userId.equals(pro(company, x.getString("proId")).getString("proManager"));
	}

	private static void target(JSONObject company, String id, String state, String score, String memo) {
		JSONObject g = find(company, TARGET, id, "目标不存在");
		g.put("state", state);
		g.put("score", score);
		g.put("memo", memo);
	}

	/** 项目行: 种子项目加明细, 负责人等的姓名与各项计数 */
	private static JSONObject project(JSONObject company, JSONObject seed) {
		JSONObject p = seed.clone();
		String id = p.getString("proId");
		JSONObject info = company.getJSONObject("proInfo").getJSONObject(id);
		if (info != null) {
			p.putAll(info);
		}
		JSONObject dept = UserCentre.find(company.getJSONArray("depts"), "deptId", String.valueOf(p.getString("proDepartId")));
		p.put("id", id);
		p.put("proSerial", p.getString("proCode"));
		p.put("proManager", p.getString("managerId"));
		p.put("proManagerName", name(company, p.getString("managerId")));
		p.put("proChiefName", name(company, p.getString("proChief")));
		p.put("proLeadName", name(company, p.getString("proLead")));
		p.put("proDepartName", dept == null ? "" : dept.getString("deptName"));
		p.put("milestoneCnt", of(company, MILESTONE, "proId", id).size());
		p.put("targetCnt", of(company, TARGET, "proId", id).size());
		p.put("taskCnt", of(company, TASK, "proId", id).size());
		p.put("participantCnt", team(company, p).size());
		return p;
	}

	private static JSONObject pro(JSONObject company, String proId) {
		JSONObject p = UserCentre.find(company.getJSONArray("projects"), "proId", proId);
		check(p != null, "项目不存在");
		return project(company, p);
	}

	private static JSONArray team(JSONObject company, JSONObject p) {
		JSONArray team = new JSONArray();
		for (String id : p.getString("memberIds").split(",")) {
			JSONObject u = new JSONObject();
			u.put("userId", id);
			u.put("username", name(company, id));
			team.add(u);
		}
		return team;
	}

	/** 里程碑行: 加上项目、负责人、类型, 主任务的数量、完成数与工时偏差 */
	private static JSONObject milestone(JSONObject company, JSONObject m) {
		JSONObject row = m.clone();
		JSONObject p = pro(company, m.getString("proId"));
		for (String k : new String[] {"proName", "proSerial", "proManager", "proManagerName", "proMilestoneType", "proLifeCycle"}) {
			row.put(k, p.get(k));
		}
		row.put("principalUserName", name(company, m.getString("principalUserId")));
		row.put("milestoneTypeName", "0".equals(m.getString("milestoneTypeId")) ? "其它" : typeName(company, m.getString("milestoneTypeId")));
		int total = 0, done = 0, workload = 0, actual = 0;
		Set<String> people = new HashSet<>();
		for (JSONObject t : of(company, TASK, "milestoneId", m.getString("id"))) {
			people.add(t.getString("principalUserId"));
			if (level(t) == 0) {
				total++;
				done += t.getIntValue("state") == 4 ? 1 : 0;
				workload += t.getIntValue("taskWorkload");
				actual += actual(company, t);
			}
		}
		row.put("totalTask", total);
		row.put("completeTask", done);
		row.put("principalUserCnt", people.size());
		row.put("taskWorkload", workload);
		row.put("currActualWorkload", actual);
		row.put("deviationValue", workload == 0 ? 0 : (actual - workload) * 100 / workload);
		return row;
	}

	/** 任务行: 加上项目、里程碑、主任务、类型、目标的名称与状态, 负责人数与实际工时 */
	private static JSONObject task(JSONObject company, JSONObject t) {
		JSONObject row = t.clone();
		JSONObject p = pro(company, t.getString("proId"));
		for (String k : new String[] {"proName", "proSerial", "proManager", "proManagerName", "proDepartName", "proChiefName", "proLeadName", "proLifeCycle"}) {
			row.put(k, p.get(k));
		}
		JSONObject m = find(company, MILESTONE, t.getString("milestoneId"), "里程碑不存在");
		row.put("milestoneName", m.getString("milestoneName"));
		row.put("milestoneState", m.getIntValue("state"));
		row.put("milestoneStartDay", m.getString("milestoneStartDay"));
		row.put("milestoneEndDay", m.getString("milestoneEndDay"));
		row.put("parentTaskName", level(t) == 0 ? "" : find(company, TASK, t.getString("parentId"), "主任务不存在").getString("taskName"));
		JSONObject type = UserCentre.find(company.getJSONArray("taskTypes"), "id", String.valueOf(t.getString("taskTypeId")));
		row.put("typeName", type == null ? "" : type.getString("typeName"));
		JSONObject g = UserCentre.find(records(company, TARGET), "id", String.valueOf(t.getString("targetId")));
		row.put("targetName", g == null ? "" : g.getString("targetName"));
		row.put("principalUserName", name(company, t.getString("principalUserId")));
		row.put("actualWorkload", actual(company, t));
		Set<String> people = new HashSet<>();
		people.add(t.getString("principalUserId"));
		for (JSONObject s : of(company, TASK, "parentId", t.getString("id"))) {
			people.add(s.getString("principalUserId"));
		}
		row.put("principalUserCnt", people.size());
		for (String k : new String[] {"taskKind", "taskTripType", "targetFlag", "score"}) {
			row.putIfAbsent(k, 0);
		}
		return row;
	}

	/** 实际工时: 子任务完成时为其工时, 主任务为其子任务之和 */
	private static int actual(JSONObject company, JSONObject t) {
		if (level(t) == 1) {
			return t.getIntValue("state") == 4 ? t.getIntValue("taskWorkload") : 0;
		}
		int sum = 0;
		for (JSONObject s : of(company, TASK, "parentId", t.getString("id"))) {
			sum += actual(company, s);
		}
		return sum;
	}

	/** 总数、已完成数、已延期数: prefix + TotalCnt, YwcCnt, DelayCnt */
	private static void counts(JSONObject r, String prefix, List<JSONObject> list) {
		int done = 0, delay = 0;
		for (JSONObject x : list) {
			done += x.getIntValue("state") == 4 ? 1 : 0;
			delay += x.getIntValue("state") == 3 ? 1 : 0;
		}
		r.put(prefix + "TotalCnt", list.size());
		r.put(prefix + "YwcCnt", done);
		r.put(prefix + "DelayCnt", delay);
	}

	private static void log(JSONObject t, JSONObject me, String desc, JSONObject company) {
		JSONObject log = new JSONObject();
		log.put("taskId", t.getString("id"));
		log.put("createUserName", me.getString("name"));
		log.put("createTime", now());
		log.put("logDesc", desc);
		records(company, LOG).add(log);
	}

	private static String typeName(JSONObject company, String typeId) {
		JSONObject type = UserCentre.find(company.getJSONArray("milestoneTypes"), "id", typeId);
		return type == null ? null : type.getString("milestoneName");
	}

	private static String name(JSONObject company, String userId) {
		JSONObject staff = userId == null ? null : UserCentre.find(company.getJSONArray("staff"), "userId", userId);
		return staff == null ? "" : staff.getString("name");
	}

	private static int level(JSONObject t) {
		return t.getIntValue("taskLevel");
	}

	private static boolean isEmpty(JSONObject o, String key) {
		return o.getString(key) == null || o.getString(key).isEmpty();
	}

	/** 两个日期(yyyy-MM-dd)都有时, 后者不得早于前者 */
	private static void ordered(String from, String to, String msg) {
		check(from == null || to == null || from.isEmpty() || to.isEmpty() || from.compareTo(to) <= 0, msg);
	}

	/** 存下请求的字段(公共字段与 id 除外) */
	private static void copy(JSONObject into, Call c) {
		for (Map.Entry<String, String> e : c.p.entrySet()) {
			if (!CompanyOa.COMMON.contains(e.getKey()) && !e.getKey().equals("id")) {
				into.put(e.getKey(), e.getValue());
			}
		}
	}

	private static void page(JSONObject r, JSONArray all, Call c) {
		int num = c.get("pageNum").isEmpty() ? 1 : Integer.parseInt(c.get("pageNum"));
		int size = c.get("pageSize").isEmpty() ? 10 : Integer.parseInt(c.get("pageSize"));
		JSONObject webPage = new JSONObject();
		webPage.put("total", all.size());
		webPage.put("pageNum", num);
		webPage.put("pageSize", size);
		webPage.put("hasNextPage", num * size < all.size());
		r.put("webPage", webPage);
		r.put("gridDatas", CompanyOa.page(all, c));
	}

	private static JSONArray newest(List<JSONObject> list) {
		JSONArray a = new JSONArray();
		for (JSONObject x : list) {
			a.add(0, x);
		}
		return a;
	}

	private static JSONObject find(JSONObject company, String module, String id, String msg) {
		JSONObject x = id == null || id.isEmpty() ? null : UserCentre.find(records(company, module), "id", id);
		check(x != null, msg);
		return x;
	}

	private static List<JSONObject> of(JSONObject company, String module, String key, String value) {
		List<JSONObject> found = new ArrayList<>();
		for (Object o : records(company, module)) {
			if (value.equals(((JSONObject) o).getString(key))) {
				found.add((JSONObject) o);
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
