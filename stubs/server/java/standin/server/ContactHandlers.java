package standin.server;

import static standin.server.StandInServer.check;
import static standin.server.StandInServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.server.StandInServer.Call;

/**
 * 替身服务器的通讯录(contact)接口: 组织架构与部门成员维护。
 * 部门树: 集团根部门(种子 orgRoot) -> 企业(部门ID即企业ID) -> 企业的部门(种子里 parentId "0" 的挂在企业下)。
 * 员工的 status: 种子与人事接口按账号状态存(0 正常), App 的通讯录以 1 为在职。
 */
class ContactHandlers {

	/** 由这里回复时返回回复, 别的接口回复 null */
	static JSONObject handle(JSONObject company, String path, Call c, JSONObject me) {
		JSONObject r = ok();
		switch (path) {
			case "contact/organization": {
				JSONArray depts = tree(company, me);
				JSONArray staffList = new JSONArray();
				for (Object o : company.getJSONArray("staff")) {
					staffList.add(contact((JSONObject) o, depts));
				}
				r.put("deptList", depts);
				r.put("staffList", staffList);
				return r;
			}
			case "contact/deptStaffManagerInit": {
				check(UserCentre.find(company.getJSONArray("depts"), "deptId", c.get("deptId")) != null, "部门不存在");
				JSONArray depts = tree(company, me);
				JSONArray curr = new JSONArray(), govern = new JSONArray();
				for (Object o : company.getJSONArray("staff")) {
					JSONObject s = (JSONObject) o;
					(c.get("deptId").equals(s.getString("joinDeptId")) ? curr : govern).add(contact(s, depts));
				}
				r.put("currStaffList", curr);
				r.put("governStaffList", govern);
				return r;
			}
			case "contact/deptStaffManagerSave": {
				JSONObject dept = UserCentre.find(company.getJSONArray("depts"), "deptId", c.get("deptId"));
				check(dept != null, "部门不存在");
				check(!c.get("userIds").isEmpty(), "请选择职员");
				String names = dept.getString("deptName");
				for (JSONObject d = dept; (d = UserCentre.find(company.getJSONArray("depts"), "deptId", d.getString("parentId"))) != null; ) {
					names = d.getString("deptName") + "/" + names;
				}
				for (String userId : c.get("userIds").split(",")) {
					check(UserCentre.find(company.getJSONArray("staff"), "userId", userId) != null, "职员不存在:" + userId);
				}
				for (String userId : c.get("userIds").split(",")) {
					JSONObject s = UserCentre.find(company.getJSONArray("staff"), "userId", userId);
					s.put("joinDeptId", dept.getString("deptId"));
					s.put("joinDeptName", dept.getString("deptName"));
					s.put("ancestorsDeptName", names);
				}
				return r;
			}
			default:
				return null;
		}
	}

	/** 集团根部门、本企业及其部门, 各带上级、祖级(引号括起的ID与名称, 逗号分隔, 由上而下)与在职人数(含下级部门) */
	private static JSONArray tree(JSONObject company, JSONObject me) {
		JSONObject root = StandInServer.seed.getJSONObject("orgRoot");
		String companyId = me.getString("joinCompanyId");
		JSONObject info = UserCentre.find(StandInServer.seed.getJSONArray("companies"), "companyId", companyId);
		JSONArray depts = new JSONArray();
		depts.add(dept(root.getString("deptId"), root.getString("deptName"), "0", null));
		depts.add(dept(companyId, info.getString("companyName"), root.getString("deptId"), depts));
		for (Object o : company.getJSONArray("depts")) {
			JSONObject d = (JSONObject) o;
			String parentId = "0".equals(d.getString("parentId")) ? companyId : d.getString("parentId");
			depts.add(dept(d.getString("deptId"), d.getString("deptName"), parentId, depts));
		}
		for (Object o : company.getJSONArray("staff")) {
			JSONObject s = (JSONObject) o;
			if (s.getIntValue("status") != 0) {
				continue;
			}
			for (JSONObject d = UserCentre.find(depts, "deptId", s.getString("joinDeptId")); d != null; d = UserCentre.find(depts, "deptId", d.getString("parentId"))) {
				d.put("cnt", d.getIntValue("cnt") + 1);
			}
		}
		return depts;
	}

	/** 上级须已在 depts 里(种子里部门排在其下级之前) */
	private static JSONObject dept(String id, String name, String parentId, JSONArray depts) {
		JSONObject parent = depts == null ? null : UserCentre.find(depts, "deptId", parentId);
		JSONObject d = new JSONObject();
		d.put("deptId", id);
		d.put("deptName", name);
		d.put("parentId", parentId);
		d.put("parentName", parent == null ? "" : parent.getString("deptName"));
		d.put("ancestorsDeptId", parent == null ? "" : join(parent.getString("ancestorsDeptId"), "'" + parentId + "'"));
		d.put("ancestorsDeptName", parent == null ? "" : join(parent.getString("ancestorsDeptName"), parent.getString("deptName")));
		d.put("orderNum", depts == null ? 0 : depts.size());
		d.put("cnt", 0);
		return d;
	}

	private static String join(String head, String tail) {
		return head.isEmpty() ? tail : head + "," + tail;
	}

	/** 通讯录里的员工: 祖级部门名称取自部门树, status 1 在职 */
	private static JSONObject contact(JSONObject s, JSONArray depts) {
		JSONObject copy = s.clone();
		JSONObject dept = UserCentre.find(depts, "deptId", s.getString("joinDeptId"));
		copy.put("ancestorsDeptName", dept == null ? "" : dept.getString("ancestorsDeptName"));
		copy.put("status", s.getIntValue("status") == 0 ? 1 : 0);
		return copy;
	}
}
