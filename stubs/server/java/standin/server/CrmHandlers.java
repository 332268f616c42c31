package standin.server;

import static standin.server.StandInServer.check;
import static standin.server.StandInServer.now;
import static standin.server.StandInServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Call;

/**
 * 替身服务器(测试与启动用)的客户(crm)接口: 客户拜访(crmVisit/...: 新增先补上创建人、客户与干系人的名称再交给
 * 通用处理; 修改, 我的/抄送我的列表, 详情的抄送人), 银行客户与干系人的列表和新增/修改, 以及售前支持
 * (crm/presaleSupportInfo/...): 草稿与正式提交, 销售总监(确认项目)、部门经理、营销总监(指定支持成员)逐级审批
 * 或驳回(approveState 0待审批 1驳回 2/3/4 各级已确认), 支持成员签收, 申请人反馈。角色见种子 oa.{企业}.crm。
 */
class CrmHandlers {

	private static final String PSS = "crm/presaleSupportInfo";

	/** 由这里回复时返回回复, 否则(含为拜访的 add 补好字段后)返回 null 交给通用处理 */
	static JSONObject handle(JSONObject company, String path, Call c, JSONObject me) {
		String userId = me.getString("userId");
		JSONObject crm = company.getJSONObject("crm");
		JSONObject r = ok();
		switch (path) {
			case "crmVisit/add":
				visit(company, c, me);
				return null;
			case "crmVisit/update": {
				JSONObject v = find(company, "crmVisit", c.get("id"));
				check(v != null && userId.equals(v.getString("userId")), "拜访记录不存在");
				visit(company, c, me);
				copy(c, v);
				v.put("updateUserId", userId);
				v.put("updateTime", now());
				return r;
			}
			case "crmVisit/list": {
				// myList: 我的拜访; toMyList: 抄送我的
				JSONArray found = new JSONArray();
				for (Object o : records(company, "crmVisit")) {
					JSONObject v = (JSONObject) o;
					boolean hit = "myList".equals(c.get("type")) ? userId.equals(v.getString("userId"))
							: split(v.getString("ccAccounts")).contains(me.getString("account"));
					if (hit && v.getString("custShortName").contains(c.get("custShortName"))
							&& v.getString("createName").contains(c.get("createName"))) {
						found.add(0, v);
					}
				}
				r.put("gridDatas", CompanyOa.page(found, c));
				return r;
			}
			case "crmVisit/detail": {
				JSONObject v = find(company, "crmVisit", c.get("id"));
				check(v != null, "拜访记录不存在");
				JSONArray cc = new JSONArray();
				for (Object s : company.getJSONArray("staff")) {
					if (split(v.getString("ccAccounts")).contains(((JSONObject) s).getString("account"))) {
						cc.add(s);
					}
				}
				r.put("entity", v);
				r.put("ccStaffList", cc);
				return r;
			}
			case "crmVisit/customerList":
				r.put("infoList", CompanyOa.page(records(company, "crmCustomer"), c));
				return r;
			case "crmVisit/addCustomer": {
				check(!c.get("custFullName").isEmpty() && !c.get("custShortName").isEmpty(), "请填写银行全称与简称");
				JSONObject cust = save(company, "crmCustomer", c);
				if (cust.getString("custSn").isEmpty()) {
					cust.put("custSn", "KH" + cust.getString("id"));
				}
				r.put("entity", cust);
				return r;
			}
			case "crmVisit/personList": {
				JSONArray found = new JSONArray();
				for (Object o : records(company, "crmStakeholder")) {
					if (c.get("custId").equals(((JSONObject) o).getString("custId"))) {
						found.add(o);
					}
				}
				r.put("infoList", found);
				return r;
			}
			case "crmVisit/addPerson":
				check(find(company, "crmCustomer", c.get("custId")) != null, "客户不存在");
				check(!c.get("name").isEmpty(), "请填写干系人姓名");
				r.put("entity", save(company, "crmStakeholder", c));
				return r;
			case PSS + "/init":
				r.put("chiefFlag", chief(crm, userId));
				r.put("chiefStaffList", chiefs(company, crm, userId));
				return r;
			case PSS + "/myList": {
				// type 0我的申请 1我的支援 3我的审批 2抄送我的
				String type = c.get("type");
				JSONArray found = new JSONArray();
				for (Object o : records(company, PSS)) {
					JSONObject p = (JSONObject) o;
					boolean hit = type.equals("0") ? userId.equals(p.getString("createUserId"))
							: type.equals("3") ? userId.equals(p.getString("approveUserId")) || p.getJSONArray("flows").toJSONString().contains("\"approveUserId\":\"" + userId + "\"")
							: team(p, userId, type.equals("1") ? "1" : "2") != null;
					if (hit) {
						found.add(0, p);
					}
				}
				r.put("chiefFlag", chief(crm, userId));
				r.put("gridDatas", CompanyOa.page(found, c));
				return r;
			}
			case PSS + "/detail": {
				JSONObject p = pss(company, c.get("id"));
				JSONObject mine = team(p, userId, "1");
				JSONArray cc = new JSONArray();
				for (Object t : p.getJSONArray("teams")) {
					if ("2".equals(((JSONObject) t).getString("type"))) {
						cc.add(UserCentre.find(company.getJSONArray("staff"), "userId", ((JSONObject) t).getString("userId")));
					}
				}
				r.put("entity", p);
				r.put("chiefFlag", chief(crm, userId));
				r.put("vpFlag", "3".equals(p.getString("approveState")) && userId.equals(p.getString("approveUserId")) ? "1" : "0");
				r.put("signFlag", mine == null ? "1" : mine.getString("state"));
				r.put("teams", p.getJSONArray("teams"));
				r.put("flows", p.getJSONArray("flows"));
				r.put("oss", p.getJSONArray("oss"));
				r.put("chiefStaffList", chiefs(company, crm, userId));
				r.put("ccStaffList", cc);
				return r;
			}
			case PSS + "/add":
			case PSS + "/edit":
				return save(company, crm, c, me, path.endsWith("/add"));
			case PSS + "/approval":
				return approve(company, crm, c, me);
			case PSS + "/signFor": {
				JSONObject t = team(pss(company, c.get("pssId")), userId, "1");
				check(t != null && "0".equals(t.getString("state")), "您不是支持成员或已签收");
				t.put("state", "1");
				t.put("signTime", now());
				return r;
			}
			case PSS + "/feedback": {
				JSONObject p = pss(company, c.get("id"));
				check(userId.equals(p.getString("createUserId")) && "4".equals(p.getString("approveState")), "营销总监确认后申请人才能反馈");
				check(!c.get("saleReport").isEmpty(), "请输入反馈的内容");
				p.put("saleReport", c.get("saleReport"));
				p.put("oss", oss(c.get("oss")));
				cc(company, p, c.get("ccAccounts"));
				return r;
			}
			default:
				return null;
		}
	}

	/** 拜访: 检查必填字段, 补上创建人、客户与干系人的名称 */
	private static void visit(JSONObject company, Call c, JSONObject me) {
		for (Object key : StandInServer.seed.getJSONObject("required").getJSONArray("crmVisit")) {
			check(!c.get((String) key).isEmpty(), "缺少参数:" + key);
		}
		JSONObject cust = find(company, "crmCustomer", c.get("custId"));
		check(cust != null, "客户不存在");
		for (String key : new String[] {"custSn", "custFullName", "custShortName"}) {
			c.p.put(key, cust.getString(key));
		}
		JSONObject holder = find(company, "crmStakeholder", c.get("custStakeholderId"));
		JSONObject leader = find(company, "crmStakeholder", c.get("custLeaderId"));
		check(holder != null, "接触人不存在");
		c.p.put("holderName", holder.getString("name"));
		c.p.put("leaderName", leader == null ? "" : leader.getString("name"));
		c.p.put("createUserId", me.getString("userId"));
		c.p.put("createName", me.getString("name"));
	}

	/** 售前支持的暂存(recordType 0)或正式提交(1): 正式提交后由所选销售总监审批, 申请人本身为销售总监时选项目, 由部门经理审批 */
	private static JSONObject save(JSONObject company, JSONObject crm, Call c, JSONObject me, boolean add) {
		String userId = me.getString("userId");
		boolean chief = chief(crm, userId).equals("1");
		boolean formal = "1".equals(c.get("recordType"));
		check(!c.get("customerId").isEmpty() && find(company, "crmCustomer", c.get("customerId")) != null, "请选择客户");
		check(!formal || chief || crm.getJSONArray("chiefIds").contains(c.get("chiefId")), "请选择销售总监");
		check(!formal || !chief || pro(company, c.get("proId")) != null, "请选择项目");
		JSONObject p;
		if (add) {
			p = new JSONObject();
			p.put("id", StandInServer.nextId());
			p.put("recordSn", "PS" + p.getString("id"));
			p.put("createUserId", userId);
			p.put("createUserName", me.getString("name"));
			p.put("createTime", now());
			p.put("saleReport", "");
			p.put("flows", new JSONArray());
			p.put("teams", new JSONArray());
		} else {
			p = pss(company, c.get("id"));
			check(userId.equals(p.getString("createUserId")) && Arrays.asList("0", "1").contains(p.getString("approveState")),
					"该申请已审批, 不能修改");
		}
		for (String key : new String[] {"recordType", "customerId", "projectType", "supportType", "executeAddr", "executeBeginDay",
				"executeEndDay", "applyIndex", "linkState", "saleDescribe", "supportRequire", "proId"}) {
			p.put(key, c.get(key));
		}
		JSONObject pro = pro(company, c.get("proId"));
		p.put("proName", pro == null ? "" : pro.getString("proName"));
		p.put("customerName", find(company, "crmCustomer", c.get("customerId")).getString("custFullName"));
		p.put("chiefUserId", chief ? "" : c.get("chiefId"));
		p.put("chiefUserName", name(company, p.getString("chiefUserId")));
		p.put("oss", oss(c.get("oss")));
		cc(company, p, c.get("ccUserIds"));
		p.put("approveState", "0");
		approver(company, p, !formal ? "" : chief ? crm.getString("managerId") : c.get("chiefId"));
		p.put("lastUpdateTime", now());
		if (add) {
			records(company, PSS).add(p);
		}
		JSONObject r = ok();
		r.put("entity", p);
		return r;
	}

	/** 当前审批人同意(0)或驳回(1, 须写原因); 同意时依次: 销售总监 -> 2, 部门经理 -> 3, 营销总监(指定支持成员) -> 4 */
	private static JSONObject approve(JSONObject company, JSONObject crm, Call c, JSONObject me) {
		String userId = me.getString("userId");
		JSONObject p = pss(company, c.get("pssId"));
		String state = p.getString("approveState");
		String opinion = c.get("approveOpinion");
		check("1".equals(p.getString("recordType")) && userId.equals(p.getString("approveUserId")), "该申请不存在或已处理");
		check(opinion.equals("0") || opinion.equals("1"), "请选择审批意见");
		check(opinion.equals("0") || !c.get("approveMemo").isEmpty(), "驳回时必须填写驳回的原因");
		String next;
		String approver = "";
		if (opinion.equals("1")) {
			next = "1";
		} else if (state.equals("0") && userId.equals(p.getString("chiefUserId"))) {
			JSONObject pro = pro(company, c.get("proId"));
			check(pro != null, "销售总监需要指定项目");
			p.put("proId", pro.getString("proId"));
			p.put("proName", pro.getString("proName"));
			next = "2";
			approver = crm.getString("managerId");
		} else if (!state.equals("3")) {
			next = "3";
			approver = crm.getString("vpId");
		} else {
			check(!c.get("teams").isEmpty(), "营销总监需要指定支持成员");
			for (String id : c.get("teams").split(",")) {
				check(!name(company, id).isEmpty(), "支持成员不存在");
				p.getJSONArray("teams").add(member(company, id, "1", "0"));
			}
			next = "4";
		}
		JSONObject flow = new JSONObject();
		flow.put("approveUserId", userId);
		flow.put("approveUserName", me.getString("name"));
		flow.put("approveTime", now());
		flow.put("approveOpinion", opinion);
		flow.put("approveMemo", c.get("approveMemo"));
		p.getJSONArray("flows").add(flow);
		p.put("approveState", next);
		approver(company, p, approver);
		return ok();
	}

	private static void approver(JSONObject company, JSONObject p, String userId) {
		p.put("approveUserId", userId);
		p.put("approveUserName", name(company, userId));
	}

	/** 抄送人(团队中 type "2"): 换成 userIds(逗号分隔)所列的员工 */
	private static void cc(JSONObject company, JSONObject p, String userIds) {
		p.getJSONArray("teams").removeIf(t -> "2".equals(((JSONObject) t).getString("type")));
		for (String id : split(userIds)) {
			if (!name(company, id).isEmpty()) {
				p.getJSONArray("teams").add(member(company, id, "2", ""));
			}
		}
	}

	private static JSONObject member(JSONObject company, String userId, String type, String state) {
		JSONObject t = new JSONObject();
		t.put("type", type);
		t.put("userId", userId);
		t.put("userName", name(company, userId));
		t.put("state", state);
		return t;
	}

	/** 附件: common/upload 存下的文件(id.扩展名), 每个为 {oss: {...}} */
	private static JSONArray oss(String ids) {
		JSONArray list = new JSONArray();
		for (String id : split(ids)) {
			File[] f = StandInServer.fileDir.listFiles((d, n) -> n.equals(id) || n.startsWith(id + "."));
			check(f != null && f.length == 1, "附件不存在:" + id);
			JSONObject oss = new JSONObject();
			oss.put("id", id);
			oss.put("name", f[0].getName());
			oss.put("fileName", f[0].getName());
			oss.put("url", StandInServer.MEDIA + f[0].getName());
			JSONObject item = new JSONObject();
			item.put("oss", oss);
			list.add(item);
		}
		return list;
	}

	/** id 为空时新增一条, 否则修改该条 */
	private static JSONObject save(JSONObject company, String module, Call c) {
		JSONObject rec = new JSONObject();
		if (c.get("id").isEmpty()) {
			c.p.put("id", StandInServer.nextId());
			records(company, module).add(rec);
		} else {
			rec = find(company, module, c.get("id"));
			check(rec != null, "记录不存在");
		}
		copy(c, rec);
		return rec;
	}

	private static void copy(Call c, JSONObject rec) {
		for (Map.Entry<String, String> e : c.p.entrySet()) {
			if (!CompanyOa.COMMON.contains(e.getKey())) {
				rec.put(e.getKey(), e.getValue());
			}
		}
	}

	private static String chief(JSONObject crm, String userId) {
		return crm.getJSONArray("chiefIds").contains(userId) ? "1" : "0";
	}

	/** 可选的销售总监(本人除外) */
	private static JSONArray chiefs(JSONObject company, JSONObject crm, String userId) {
		JSONArray list = new JSONArray();
		for (Object id : crm.getJSONArray("chiefIds")) {
			if (!id.equals(userId)) {
				list.add(UserCentre.find(company.getJSONArray("staff"), "userId", (String) id));
			}
		}
		return list;
	}

	private static JSONObject team(JSONObject p, String userId, String type) {
		for (Object o : p.getJSONArray("teams")) {
			JSONObject t = (JSONObject) o;
			if (userId.equals(t.getString("userId")) && type.equals(t.getString("type"))) {
				return t;
			}
		}
		return null;
	}

	private static JSONObject pss(JSONObject company, String id) {
		JSONObject p = find(company, PSS, id);
		check(p != null, "申请不存在");
		return p;
	}

	private static JSONObject pro(JSONObject company, String proId) {
		return UserCentre.find(company.getJSONArray("projects"), "proId", proId);
	}

	private static String name(JSONObject company, String userId) {
		JSONObject s = UserCentre.find(company.getJSONArray("staff"), "userId", userId);
		return s == null ? "" : s.getString("name");
	}

	private static JSONObject find(JSONObject company, String module, String id) {
		return UserCentre.find(records(company, module), "id", id);
	}

	private static List<String> split(String s) {
		return s == null || s.isEmpty() ? Arrays.asList() : Arrays.asList(s.split(","));
	}

	private static JSONArray records(JSONObject company, String module) {
		JSONObject records = company.getJSONObject("records");
		if (records.getJSONArray(module) == null) {
			records.put(module, new JSONArray());
		}
		return records.getJSONArray(module);
	}
}
