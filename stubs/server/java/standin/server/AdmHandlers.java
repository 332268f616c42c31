package standin.server;

import static standin.server.StandInServer.check;
import static standin.server.StandInServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.server.StandInServer.Call;

/**
 * 替身服务器的行政(adm)接口中通用形状之外的部分: 申请记录的申请人与使用人、项目名称,
 * 名片的撤销(state "3")与员工名片夹, 公告的列表(每人的已读标记)、详情(记为已读, 附件)。
 */
class AdmHandlers {

	/** 由这里回复时返回回复, 否则(含为 add 补好字段后)返回 null 交给通用处理 */
	static JSONObject handle(JSONObject company, String path, Call c, JSONObject me) {
		String userId = me.getString("userId");
		switch (path) {
			case "adm/notice/list": {
				JSONArray found = new JSONArray();
				for (Object o : records(company, "adm/notice")) {
					JSONObject n = (JSONObject) o;
					if (c.get("searchKey").isEmpty() || (n.getString("title") + n.getString("content")).contains(c.get("searchKey"))) {
						found.add(notice(n, userId));
					}
				}
				JSONObject r = ok();
				r.put("gridDatas", CompanyOa.page(found, c));
				return r;
			}
			case "adm/notice/detail": {
				JSONObject n = UserCentre.find(records(company, "adm/notice"), "id", c.get("noticeId"));
				check(n != null, "公告不存在");
				if (!readIds(n).contains(userId)) {
					readIds(n).add(userId);
				}
				JSONObject r = ok();
				r.put("entity", notice(n, userId));
				r.put("attachmentList", n.containsKey("attachments") ? n.getJSONArray("attachments") : new JSONArray());
				return r;
			}
			case "adm/cardApply/revoke": {
				JSONObject card = UserCentre.find(records(company, "adm/cardApply"), "id", c.get("id"));
				check(card != null && userId.equals(card.getString("userId")), "名片不存在");
				card.put("state", "3");
				card.remove("approverId");
				return ok();
			}
			case "adm/cardApply/staffCardList": {
				// 员工已印制的名片: 本人的全部, 他人的只有公开的(openTag "0")
				JSONArray found = new JSONArray();
				for (Object o : records(company, "adm/cardApply")) {
					JSONObject card = (JSONObject) o;
					if (c.get("userId").equals(card.getString("userId")) && "2".equals(card.getString("state"))
							&& (userId.equals(c.get("userId")) || "0".equals(card.getString("openTag")))) {
						found.add(0, card);
					}
				}
				JSONObject r = ok();
				r.put("gridDatas", CompanyOa.page(found, c));
				return r;
			}
			default:
		}
		if (path.startsWith("adm/") && path.endsWith("/add")) {
			c.p.put("applyUserId", userId);
			c.p.put("applyUserName", me.getString("name"));
			JSONObject user = UserCentre.find(company.getJSONArray("staff"), "userId", c.get("useUserId"));
			if (user != null) {
				c.p.put("useUserName", user.getString("name"));
			}
			JSONObject pro = UserCentre.find(company.getJSONArray("projects"), "proId", c.get("proId"));
			if (pro != null) {
				c.p.put("proName", pro.getString("proName"));
				c.p.put("proSerial", pro.getString("proCode"));
			}
		}
		return null;
	}

	private static JSONArray records(JSONObject company, String module) {
		JSONObject records = company.getJSONObject("records");
		if (records.getJSONArray(module) == null) {
			records.put(module, new JSONArray());
		}
		return records.getJSONArray(module);
	}

	private static JSONArray readIds(JSONObject notice) {
		if (notice.getJSONArray("readIds") == null) {
			notice.put("readIds", new JSONArray());
		}
		return notice.getJSONArray("readIds");
	}

	/** 公告给调用者看的样子: 不带已读名单与附件, readTag 为本人是否已读 */
	private static JSONObject notice(JSONObject n, String userId) {
		JSONObject copy = n.clone();
		copy.remove("readIds");
		copy.remove("attachments");
		copy.put("readTag", readIds(n).contains(userId) ? "1" : "0");
		return copy;
	}
}
