package standin.server;

import static standin.server.StandInServer.check;
import static standin.server.StandInServer.now;
import static standin.server.StandInServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Refused;

/**
 * 替身服务器(测试与启动用)的企业OA: /oa/{companyId}/app/... 按接口形状通用处理:
 * .../add 为调用者存一条待审批(state "0")的记录, .../list 分页返回调用者的记录(及公开的种子记录),
 * .../detail 按 id, .../init 返回种子数据里表单所需的内容, .../approval/todoList 与 .../approval/handle
 * 由审批人(申请人所在部门的负责人)查看与处理, activiti/query/... 是跨模块的我的申请/待办/已办/抄送与计数。
 */
class CompanyOa {

	/** 每个请求都带的公共字段, 不存进记录 */
	static final List<String> COMMON = Arrays.asList("c", "ch", "v", "osv", "imei", "imsi", "pm", "pf",
			"token", "pmsUserId", "pageNum", "pageSize", "searchKey");

	private final JSONObject companies = StandInServer.seed.getJSONObject("oa");
	private final JSONObject businessTypes = StandInServer.seed.getJSONObject("businessTypes");
	/** 企业OA令牌 -> 员工 */
	private final Map<String, JSONObject> sessions = new HashMap<>();

	JSONObject handle(String companyId, String path, Call c) {
		JSONObject company = companies.getJSONObject(companyId);
		check(company != null, "企业不存在");
		JSONObject reply = path.equals("common/init") ? init(company, c) : call(company, path, c, staff(companyId, c));
		JSONObject extra = StandInServer.seed.getJSONObject("extra").getJSONObject(path);
		if (extra != null && "0".equals(reply.getString("code"))) {
			reply.putAll(extra);
		}
		return reply;
	}

	/** 网页: 按 id、businessId 或 userId 找到本企业的记录(申请、名片、公告、员工), 列出它的字段 */
	String page(String companyId, String name, Call c) {
		JSONObject company = companies.getJSONObject(companyId);
		String id = c.get("id") + c.get("businessId") + c.get("userId");
		JSONObject found = null;
		List<Object> lists = new java.util.ArrayList<>(company == null ? Collections.emptyList() : company.values());
		if (company != null) {
			lists.addAll(company.getJSONObject("records").values());
		}
		for (Object list : lists) {
			if (!(list instanceof JSONArray)) {
				continue;
			}
			for (Object o : (JSONArray) list) {
				if (o instanceof JSONObject && !id.isEmpty() && (id.equals(((JSONObject) o).getString("id")) || id.equals(((JSONObject) o).getString("userId")))) {
					found = (JSONObject) o;
				}
			}
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>").append(name).append("</title></head><body>");
		if (id.isEmpty()) {
			html.append("<h3>").append(c.get("module")).append("</h3>");
		} else if (found == null) {
			html.append("<p>记录不存在</p>");
		} else {
			html.append("<table>");
			for (Map.Entry<String, Object> e : found.entrySet()) {
				if (!(e.getValue() instanceof JSONArray) && !(e.getValue() instanceof JSONObject)) {
					html.append("<tr><th>").append(e.getKey()).append("</th><td>").append(e.getValue()).append("</td></tr>");
				}
			}
			html.append("</table>");
		}
		return html.append("</body></html>").toString();
	}

	/** 流程图: 提交 -> 部门负责人审批 -> 结束, 三个节点与箭头 */
	static byte[] flowImage() throws java.io.IOException {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(360, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 360, 80);
		java.awt.Color[] colors = {new java.awt.Color(0x2E7D32), new java.awt.Color(0x1565C0), new java.awt.Color(0x616161)};
		for (int i = 0; i < 3; i++) {
			g.setColor(colors[i]);
			g.fillRoundRect(20 + i * 120, 20, 80, 40, 16, 16);
			if (i < 2) {
				g.setColor(java.awt.Color.DARK_GRAY);
				g.drawLine(100 + i * 120, 40, 140 + i * 120, 40);
				g.fillPolygon(new int[]{140 + i * 120, 132 + i * 120, 132 + i * 120}, new int[]{40, 35, 45}, 3);
			}
		}
		g.dispose();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** 进入企业: 已在用户中心登录的会员换取本企业的令牌与员工信息 */
	private JSONObject init(JSONObject company, Call c) {
		if (!StandInServer.userCentre.sessions.containsValue(c.get("memberId"))) {
			throw new Refused("401", "登录已失效,请重新登录");
		}
		JSONObject staff = UserCentre.find(company.getJSONArray("staff"), "memberId", c.get("memberId"));
		check(staff != null, "您不是该企业的员工");
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, staff);
		JSONObject r = counts(company, staff);
		r.put("token", token);
		r.put("staffInfo", staff);
		r.put("appModuleList", company.getJSONArray("modules"));
		r.put("intactFlag", isBlank(staff, "icNum") || isBlank(staff, "linkName") ? "1" : "0");
		r.put("monthEnd", String.valueOf(lastWorkday(LocalDate.now())));
		return r;
	}

	private JSONObject staff(String companyId, Call c) {
		JSONObject staff = sessions.get(c.get("token"));
		if (staff == null || !companyId.equals(staff.getString("joinCompanyId"))) {
			throw new Refused("401", "登录已失效,请重新登录");
		}
		return staff;
	}

	private JSONObject call(JSONObject company, String path, Call c, JSONObject me) {
		switch (path) {
			case "common/dict":
				return StandInServer.dict(c);
			case "common/upload":
				return StandInServer.upload(c);
			case "work/home/badge":
			case "activiti/query/count":
				return counts(company, me);
			case "activiti/query/setCcState": {
				JSONObject r = record(company, c.get("id"));
				check(r != null && cc(r, me), "记录不存在");
				readers(r, "ccReadIds").add(me.getString("userId"));
				return ok();
			}
			default:
		}
		JSONObject adm = AdmHandlers.handle(company, path, c, me);
		if (adm != null) {
			return adm;
		}
		JSONObject hr = HrHandlers.handle(company, path, c, me);
		if (hr != null) {
			return hr;
		}
		JSONObject uc = UcHandlers.oa(company, path, c, me);
		if (uc != null) {
			return uc;
		}
		JSONObject attend = AttendHandlers.handle(company, path, c, me);
		if (attend != null) {
			return attend;
		}
		JSONObject crm = CrmHandlers.handle(company, path, c, me);
		if (crm != null) {
			return crm;
		}
		JSONObject meet = MeetEduHandlers.handle(company, path, c, me);
		if (meet != null) {
			return meet;
		}
		JSONObject daily = DailyHandlers.handle(company, path, c, me);
		if (daily != null) {
			return daily;
		}
		JSONObject disk = CloudDiskHandlers.handle(company, path, c, me);
		if (disk != null) {
			return disk;
		}
		JSONObject pro = ProtaskHandlers.handle(company, path, c, me);
		if (pro != null) {
			return pro;
		}
		JSONObject contact = ContactHandlers.handle(company, path, c, me);
		if (contact != null) {
			return contact;
		}
		int slash = path.lastIndexOf('/');
		String module = slash < 0 ? "" : path.substring(0, slash);
		String action = path.substring(slash + 1);
		if (path.matches("activiti/query/my(Apply|Todo|Done)List|activiti/query/ccToMeList") || module.endsWith("/approval") && action.equals("todoList")) {
			String area = module.endsWith("/approval") ? module.substring(0, module.length() - 9) : "";
			return query(company, action, area, c, me);
		}
		switch (action) {
			case "add":
				return add(company, module, c, me);
			case "list": {
				JSONArray found = new JSONArray();
				for (Object o : list(company, module)) {
					JSONObject r = (JSONObject) o;
					if ((r.getString("userId") == null || r.getString("userId").equals(me.getString("userId"))) && matches(r, c)) {
						found.add(0, r);
					}
				}
				JSONObject reply = ok();
				reply.put("gridDatas", page(found, c));
				return reply;
			}
			case "detail": {
				JSONObject r = UserCentre.find(list(company, module), "id", c.get("id"));
				check(r != null, "记录不存在");
				JSONObject reply = ok();
				reply.put("entity", r);
				return reply;
			}
			case "init":
				return ok();
			case "handle":
				if (module.endsWith("/approval")) {
					return handleTask(company, c, me);
				}
				break;
			default:
		}
		return StandInServer.fail("404", "接口不存在:" + path);
	}

	/** 存一条调用者的记录: 待审批, 审批人是申请人所在部门(或上级部门)的负责人 */
	private JSONObject add(JSONObject company, String module, Call c, JSONObject me) {
		JSONArray required = StandInServer.seed.getJSONObject("required").getJSONArray(module);
		for (int i = 0; required != null && i < required.size(); i++) {
			check(!c.get(required.getString(i)).isEmpty(), "缺少参数:" + required.getString(i));
		}
		JSONObject r = new JSONObject();
		for (Map.Entry<String, String> e : c.p.entrySet()) {
			if (!COMMON.contains(e.getKey())) {
				r.put(e.getKey(), e.getValue());
			}
		}
		r.put("id", StandInServer.nextId());
		r.put("module", module);
		r.put("userId", me.getString("userId"));
		r.put("staffName", me.getString("name"));
		r.put("deptName", me.getString("joinDeptName"));
		r.put("state", "0");
		r.put("createTime", now());
		r.put("flows", new JSONArray());
		String businessType = businessTypes.getString(module);
		if (businessType != null) {
			r.put("businessType", businessType);
			r.put("approverId", approver(company, me));
		}
		list(company, module).add(r);
		if (businessType != null) {
			ImGateway.current.workflow(company, r, r.getString("approverId"), "TASK_CREATED");
		}
		JSONObject reply = ok();
		reply.put("entity", r);
		return reply;
	}

	private static String approver(JSONObject company, JSONObject me) {
		JSONObject dept = UserCentre.find(company.getJSONArray("depts"), "deptId", me.getString("joinDeptId"));
		while (dept != null && me.getString("userId").equals(dept.getString("leaderId"))) {
			dept = UserCentre.find(company.getJSONArray("depts"), "deptId", dept.getString("parentId"));
		}
		return dept == null ? null : dept.getString("leaderId");
	}

	/** 审批人处理待办: opinion "0" 通过(state "2"), "1" 驳回(state "1"), 记入流程 */
	private JSONObject handleTask(JSONObject company, Call c, JSONObject me) {
		JSONObject r = record(company, c.get("taskId"));
		check(r != null && "0".equals(r.getString("state")) && me.getString("userId").equals(r.getString("approverId")),
				"该任务不存在或已处理");
		check(c.get("opinion").equals("0") || c.get("opinion").equals("1"), "请选择审批意见");
		JSONObject flow = new JSONObject();
		flow.put("userId", me.getString("userId"));
		flow.put("staffName", me.getString("name"));
		flow.put("opinion", c.get("opinion"));
		flow.put("memo", c.get("memo"));
		flow.put("handleTime", now());
		r.getJSONArray("flows").add(flow);
		r.put("state", c.get("opinion").equals("0") ? "2" : "1");
		r.remove("approverId");
		ImGateway.current.workflow(company, r, r.getString("userId"), "PROCESS_COMPLETED");
		return ok();
	}

	/** 审批查询: myApplyList, myTodoList, myDoneList, ccToMeList 及各域的 approval/todoList */
	private JSONObject query(JSONObject company, String action, String area, Call c, JSONObject me) {
		String userId = me.getString("userId");
		JSONArray found = new JSONArray();
		for (JSONObject r : flowRecords(company)) {
			boolean hit;
			switch (action) {
				case "myApplyList":
					hit = userId.equals(r.getString("userId"));
					break;
				case "myDoneList":
					hit = r.getJSONArray("flows").toJSONString().contains("\"userId\":\"" + userId + "\"");
					break;
				case "ccToMeList":
					hit = cc(r, me);
					break;
				default:
					hit = userId.equals(r.getString("approverId")) && r.getString("module").startsWith(area);
			}
			if (hit && (c.get("businessType").isEmpty() || c.get("businessType").equals(r.getString("businessType")))
					&& (c.get("searchKey").isEmpty() || r.toJSONString().contains(c.get("searchKey")))) {
				found.add(0, item(r, action, me));
			}
		}
		JSONObject reply = action.equals("todoList") ? counts(company, me) : ok();
		reply.put("gridDatas", action.equals("todoList") ? found : page(found, c));
		return reply;
	}

	private static JSONObject item(JSONObject r, String action, JSONObject me) {
		JSONObject item = new JSONObject();
		String businessType = r.getString("businessType");
		String name = StandInServer.seed.getJSONObject("businessNames").getString(businessType);
		item.put("businessType", businessType);
		item.put("businessId", r.getString("id"));
		item.put("taskId", r.getString("id"));
		item.put("staffName", r.getString("staffName"));
		item.put("businessMemo", memo(r));
		if (action.equals("ccToMeList")) {
			item.put("id", r.getString("id"));
			item.put("businessKey", businessType);
			item.put("businessTitle", r.getString("staffName") + "的" + name + "," + memo(r));
			item.put("state", readers(r, "ccReadIds").contains(me.getString("userId")) ? 1 : 0);
			item.put("createTime", r.getString("createTime"));
		} else if (action.equals("todoList")) {
			item.put("title", r.getString("staffName") + "的" + name);
			item.put("createTime", r.getString("createTime"));
		} else {
			JSONArray flows = r.getJSONArray("flows");
			item.put("startTime", r.getString("createTime"));
			item.put("endActId", "0".equals(r.getString("state")) ? "" : "end");
			item.put("opinion", flows.isEmpty() ? "" : flows.getJSONObject(flows.size() - 1).getString("opinion"));
		}
		return item;
	}

	/** 待办与未读计数: 合计, 按业务类型及按域(attendance_cnt, hr_cnt, adm_cnt ...) */
	private JSONObject counts(JSONObject company, JSONObject me) {
		String userId = me.getString("userId");
		int apply = 0, todo = 0, done = 0, unreadCc = 0, unreadNotice = 0;
		JSONObject todoMap = new JSONObject();
		for (JSONObject r : flowRecords(company)) {
			apply += userId.equals(r.getString("userId")) ? 1 : 0;
			done += r.getJSONArray("flows").toJSONString().contains("\"userId\":\"" + userId + "\"") ? 1 : 0;
			unreadCc += cc(r, me) && !readers(r, "ccReadIds").contains(userId) ? 1 : 0;
			if (userId.equals(r.getString("approverId"))) {
				todo++;
				String type = r.getString("businessType");
				String areaKey = type.substring(0, type.indexOf('_')) + "_cnt";
				todoMap.put(type, todoMap.getIntValue(type) + 1);
				todoMap.put(areaKey, todoMap.getIntValue(areaKey) + 1);
			}
		}
		for (Object o : list(company, "adm/notice")) {
			unreadNotice += readers((JSONObject) o, "readIds").contains(userId) ? 0 : 1;
		}
		JSONObject reply = ok();
		reply.put("myApplyCnt", apply);
		reply.put("myTodoCnt", todo);
		reply.put("myDoneCnt", done);
		reply.put("myUnReadCcCnt", unreadCc);
		reply.put("myTodoCntMap", todoMap);
		reply.put("unReaderNoticeCnt", unreadNotice);
		return reply;
	}

	/** 一个模块的记录(种子里的公开记录没有 userId) */
	private static JSONArray list(JSONObject company, String module) {
		JSONObject records = company.getJSONObject("records");
		if (records.getJSONArray(module) == null) {
			records.put(module, new JSONArray());
		}
		return records.getJSONArray(module);
	}

	/** 走审批流程的记录(有业务类型的) */
	private static List<JSONObject> flowRecords(JSONObject company) {
		List<JSONObject> all = new java.util.ArrayList<>();
		for (Object records : company.getJSONObject("records").values()) {
			for (Object r : (JSONArray) records) {
				if (((JSONObject) r).getString("businessType") != null) {
					all.add((JSONObject) r);
				}
			}
		}
		return all;
	}

	private static JSONObject record(JSONObject company, String id) {
		for (JSONObject r : flowRecords(company)) {
			if (r.getString("id").equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** 抄送给我: ccAccounts(逗号分隔的账号)中有我的账号 */
	private static boolean cc(JSONObject r, JSONObject me) {
		return Arrays.asList(r.getString("ccAccounts") == null ? new String[0] : r.getString("ccAccounts").split(","))
				.contains(me.getString("account"));
	}

	private static JSONArray readers(JSONObject r, String key) {
		if (r.getJSONArray(key) == null) {
			r.put(key, new JSONArray());
		}
		return r.getJSONArray(key);
	}

	private static String memo(JSONObject r) {
		JSONArray fields = StandInServer.seed.getJSONObject("memo").getJSONArray(r.getString("module"));
		StringBuilder sb = new StringBuilder();
		for (Object key : fields == null ? Arrays.asList("reason") : fields) {
			String v = r.getString((String) key);
			if (v != null && !v.isEmpty()) {
				sb.append(sb.length() == 0 ? "" : ",").append(v);
			}
		}
		return sb.toString();
	}

	/** 列表筛选: searchKey 出现在记录中, 其它非空的字段(记录也有该字段时)须相等 */
	private static boolean matches(JSONObject r, Call c) {
		if (!c.get("searchKey").isEmpty() && !r.toJSONString().contains(c.get("searchKey"))) {
			return false;
		}
		for (Map.Entry<String, String> e : c.p.entrySet()) {
			if (!COMMON.contains(e.getKey()) && !e.getValue().isEmpty() && r.containsKey(e.getKey())
					&& !e.getValue().equals(r.getString(e.getKey()))) {
				return false;
			}
		}
		return true;
	}

	/** 按 pageNum(从1起)与 pageSize(默认10)分页 */
	static JSONArray page(JSONArray all, Call c) {
		int size = c.get("pageSize").isEmpty() ? 10 : Integer.parseInt(c.get("pageSize"));
		int from = ((c.get("pageNum").isEmpty() ? 1 : Integer.parseInt(c.get("pageNum"))) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
			page.add(all.get(i));
		}
		return page;
	}

	private static boolean isBlank(JSONObject o, String key) {
		return o.getString(key) == null || o.getString(key).isEmpty();
	}

	/** 当天是否本月最后一个工作日(周一至周五) */
	private static boolean lastWorkday(LocalDate day) {
		if (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
			return false;
		}
		for (LocalDate d = day.plusDays(1); d.getMonth() == day.getMonth(); d = d.plusDays(1)) {
			if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
				return false;
			}
		}
		return true;
	}
}
