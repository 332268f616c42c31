/*
 * Handles hr/ paths and answers leave-handover init and the three member-join endpoints itself.
 * For any other path ending in /add, it writes derived names, dates and the bole bonus into c.p
 * and returns null so the generic handler saves the record. Handover data comes from the caller's
 * records in "hr/leaveApply" whose state is "2": the last match, or the one whose id equals
 * applyId. Member joins are read from the shared StandInServer.userCentre.joins list, filtered by
 * the caller's joinCompanyId and state 0. Approval appends a new entry to the company's staff
 * array and sets the join's state to 1, while rejection sets it to 2.
 */
package standin.server;

import static standin.server.StandInServer.check;
import static standin.server.StandInServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.server.StandInServer.Call;

/**
 * 替身服务器的人事(hr)接口中通用形状之外的部分: 申请记录补上申请人、项目、部门、职员等名称与伯乐奖金额,
 * 离职交接以本人已通过的离职申请为据, 待加入企业的会员的审批(同意即开通员工账号, 会员成为企业成员)。
 */
class HrHandlers {

	/** 由这里回复时返回回复, 否则(含为 add 补好字段后)返回 null 交给通用处理 */
	static JSONObject handle(JSONObject company, String path, Call c, JSONObject me) {
		if (!path.startsWith("hr/")) {
			return null;
		}
		switch (path) {
			case "hr/leaveHandover/init": {
				JSONObject leave = approvedLeave(company, me, null);
				JSONObject r = ok();
				if (leave != null) {
					// 交接单: 带出离职申请的项目与离职日期, 其余待填的字段为空串
					JSONObject e = new JSONObject();
					for (String key : new String[] {"id", "lastInsuranceDate", "lastFundDate", "handoverUserId", "handoverUserName",
							"handoverContent", "handoverAcc", "handoverAdm", "handoverFinance", "memo", "workflowId"}) {
						e.put(key, "");
					}
					for (String key : new String[] {"applyUserId", "applyUserName", "joinDate", "proId", "proName", "lastWorkDate"}) {
						e.put(key, leave.getString(key));
					}
					e.put("applyId", leave.getString("id"));
					e.put("state", "0");
					r.put("entity", e);
				}
				return r;
			}
			case "hr/memberJoin/waitApprovalList": {
				JSONArray found = new JSONArray();
				for (Object o : StandInServer.userCentre.joins) {
					JSONObject join = (JSONObject) o;
					if (join.getString("companyId").equals(me.getString("joinCompanyId")) && join.getIntValue("state") == 0) {
						found.add(0, memberJoin(join));
					}
				}
				JSONObject r = ok();
				r.put("gridDatas", CompanyOa.page(found, c));
				return r;
			}
			case "hr/memberJoin/approvalInit": {
				JSONObject r = ok();
				r.put("entity", memberJoin(pendingJoin(me, c.get("id"))));
				return r;
			}
			case "hr/memberJoin/approval":
				return approve(company, c, me, pendingJoin(me, c.get("userId")));
			default:
		}
		if (path.endsWith("/add")) {
			fill(company, path, c, me);
		}
		return null;
	}

	/** 申请记录的申请人, 以及按ID查出的项目、职员、部门名称 */
	private static void fill(JSONObject company, String path, Call c, JSONObject me) {
		c.p.put("applyUserId", me.getString("userId"));
		c.p.put("applyUserName", me.getString("name"));
		c.p.put("joinDate", me.getString("joinDate"));
		if (!c.get("proId").isEmpty()) {
			JSONObject pro = UserCentre.find(company.getJSONArray("projects"), "proId", c.get("proId"));
			check(pro != null, "项目不存在");
			c.p.put("proName", pro.getString("proName"));
		}
		for (String who : new String[] {"joinUser", "handoverUser"}) {
			if (!c.get(who + "Id").isEmpty()) {
				JSONObject staff = UserCentre.find(company.getJSONArray("staff"), "userId", c.get(who + "Id"));
				check(staff != null, "职员不存在");
				c.p.put(who + "Name", staff.getString("name"));
				if (path.equals("hr/bole/add")) {
					c.p.put("postName", staff.getString("postName"));
					c.p.put("positiveDate", staff.getString("positiveDate"));
					c.p.put("bonus", bonus(staff.getString("postLevel")));
				}
			}
		}
		if (path.equals("hr/postAdjustment/add")) {
			c.p.put("joinDeptId", me.getString("joinDeptId"));
			c.p.put("joinDeptName", me.getString("joinDeptName"));
			c.p.put("joinPostName", me.getString("postName"));
			JSONObject dept = UserCentre.find(company.getJSONArray("depts"), "deptId", c.get("adjustmentDeptId"));
			check(c.get("adjustmentDeptId").isEmpty() || dept != null, "部门不存在");
			c.p.put("adjustmentDeptName", dept == null ? "" : dept.getString("deptName"));
		}
		if (path.equals("hr/leaveHandover/add")) {
			check(approvedLeave(company, me, c.get("applyId")) != null, "您尚未提交离职申请,或您的离职申请正在审批中,不能办理离职交接");
		}
	}

	/** 伯乐奖按被推荐人职级: P1-P3 800, P4-P6 1500, P7 及以上 2000 */
	private static String bonus(String postLevel) {
		int level = postLevel == null || !postLevel.matches("P\\d+") ? 0 : Integer.parseInt(postLevel.substring(1));
		return level >= 7 ? "2000" : level >= 4 ? "1500" : "800";
	}

	/** 本人已通过(state "2")的离职申请, applyId 为 null 时取最近的一条 */
	private static JSONObject approvedLeave(JSONObject company, JSONObject me, String applyId) {
		JSONArray leaves = company.getJSONObject("records").getJSONArray("hr/leaveApply");
		JSONObject found = null;
		for (int i = 0; leaves != null && i < leaves.size(); i++) {
			JSONObject r = leaves.getJSONObject(i);
			if (me.getString("userId").equals(r.getString("userId")) && "2".equals(r.getString("state"))
					&& (applyId == null || applyId.equals(r.getString("id")))) {
				found = r;
			}
		}
		return found;
	}

	/** 本企业待审批的加入申请; 待开通的员工以申请ID为其 userId */
	private static JSONObject pendingJoin(JSONObject me, String id) {
		JSONObject join = UserCentre.find(StandInServer.userCentre.joins, "id", id);
		check(join != null && join.getString("companyId").equals(me.getString("joinCompanyId")) && join.getIntValue("state") == 0,
				"该申请不存在或已处理");
		return join;
	}

	private static JSONObject memberJoin(JSONObject join) {
		JSONObject m = UserCentre.find(StandInServer.userCentre.members, "memberId", join.getString("memberId"));
		JSONObject e = new JSONObject();
		e.put("userId", join.getString("id"));
		e.put("memberId", join.getString("memberId"));
		e.put("memberName", join.getString("memberName"));
		e.put("mobile", m.getString("mobile"));
		e.put("email", m.getString("email"));
		e.put("applyReason", join.getString("applyReason"));
		e.put("createTime", join.getString("createTime"));
		e.put("state", "0");
		return e;
	}

	/** state "1" 同意: 开通员工账号, 会员成为企业成员; "2" 拒绝: 须填写原因 */
	private static JSONObject approve(JSONObject company, Call c, JSONObject me, JSONObject join) {
		if (c.get("state").equals("2")) {
			check(!c.get("rejectReason").isEmpty(), "请填写拒绝原因");
			join.put("state", 2);
			join.put("rejectReason", c.get("rejectReason"));
			return ok();
		}
		check(c.get("state").equals("1"), "请选择审批结果");
		for (String key : new String[] {"account", "code", "userName", "email", "deptId", "joinDate", "postName"}) {
			check(!c.get(key).isEmpty(), "缺少参数:" + key);
		}
		JSONArray staff = company.getJSONArray("staff");
		check(UserCentre.find(staff, "account", c.get("account")) == null, "登录账号已存在");
		check(UserCentre.find(staff, "code", c.get("code")) == null, "职员工号已存在");
		JSONObject dept = UserCentre.find(company.getJSONArray("depts"), "deptId", c.get("deptId"));
		check(dept != null, "部门不存在");
		JSONObject s = new JSONObject();
		for (String key : new String[] {"account", "code", "email", "sex", "joinAddr", "joinDate", "positiveDate", "probationPeriod",
				"postCategory", "postLevel", "contractType", "contractBeginDate", "contractFinalDate", "webRoleIds", "appRoleIds"}) {
			s.put(key, c.get(key));
		}
		s.put("userId", StandInServer.nextId());
		s.put("memberId", join.getString("memberId"));
		s.put("name", c.get("userName"));
		s.put("phonenumber", memberJoin(join).getString("mobile"));
		s.put("photo", "");
		s.put("joinCompanyId", me.getString("joinCompanyId"));
		s.put("joinCompanyName", me.getString("joinCompanyName"));
		s.put("joinDeptId", dept.getString("deptId"));
		s.put("joinDeptName", dept.getString("deptName"));
		String path = dept.getString("deptName");
		for (JSONObject d = dept; (d = UserCentre.find(company.getJSONArray("depts"), "deptId", d.getString("parentId"))) != null; ) {
			path = d.getString("deptName") + "/" + path;
		}
		s.put("ancestorsDeptName", path);
		JSONObject post = UserCentre.find(StandInServer.seed.getJSONObject("dicts").getJSONArray("staff_post_name"), "dictValue", c.get("postName"));
		s.put("postName", post == null ? c.get("postName") : post.getString("dictLabel"));
		s.put("collectTag", c.get("collectTag").equals("1") ? 1 : 0);
		s.put("status", 0);
		staff.add(s);
		join.put("state", 1);
		return ok();
	}
}
