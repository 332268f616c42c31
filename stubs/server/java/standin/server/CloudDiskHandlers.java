package standin.server;

import static standin.server.StandInServer.check;
import static standin.server.StandInServer.now;
import static standin.server.StandInServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import standin.server.StandInServer.Call;

/**
 * 替身服务器的云盘(clouddisk)接口: 企业的目录树(种子 cloudDisk.dirs, 顶层 parentId "0")与其中上传的文件(files)。
 * 目录 type "0" 公司公开, "1" 私有(只有创建人可见), "2" 部门(只有该部门员工可见), 看得见的条件对所有上级都成立;
 * 只有创建人能改名、删除目录与文件, 非空的目录不能删。
 */
class CloudDiskHandlers {

	/** clouddisk/ 下的接口由这里回复, 别的接口返回 null */
	static JSONObject handle(JSONObject company, String path, Call c, JSONObject me) {
		if (!path.startsWith("clouddisk/")) {
			return null;
		}
		if (company.getJSONObject("cloudDisk") == null) {
			company.put("cloudDisk", JSON.parseObject("{\"dirs\":[],\"files\":[]}"));
		}
		JSONArray dirs = company.getJSONObject("cloudDisk").getJSONArray("dirs");
		JSONArray files = company.getJSONObject("cloudDisk").getJSONArray("files");
		String userId = me.getString("userId");
		JSONObject r = ok();
		switch (path) {
			case "clouddisk/disk/disk": {
				String dirId = c.get("dirId");
				if (!dirId.equals("0")) {
					r.put("dirEntity", dir(dirs, dirId, me));
				}
				JSONArray childDirList = new JSONArray();
				for (Object o : dirs) {
					if (dirId.equals(((JSONObject) o).getString("parentId")) && visible(dirs, (JSONObject) o, me)) {
						childDirList.add(o);
					}
				}
				r.put("childDirList", childDirList);
				r.put("attachmentList", in(files, "dirId", dirId));
				return r;
			}
			case "clouddisk/disk/addDir": {
				if (!c.get("parentDirId").equals("0")) {
					dir(dirs, c.get("parentDirId"), me);
				}
				JSONObject d = new JSONObject();
				d.put("id", StandInServer.nextId());
				d.put("parentId", c.get("parentDirId"));
				d.put("userId", userId);
				d.put("userName", me.getString("name"));
				d.put("deptId", me.getString("joinDeptId"));
				d.put("createTime", now());
				set(d, c);
				dirs.add(d);
				r.put("entity", d);
				return r;
			}
			case "clouddisk/disk/editDir":
				set(own(dir(dirs, c.get("dirId"), me), userId), c);
				return r;
			case "clouddisk/disk/removeDir": {
				JSONObject d = own(dir(dirs, c.get("dirId"), me), userId);
				check(in(dirs, "parentId", d.getString("id")).isEmpty() && in(files, "dirId", d.getString("id")).isEmpty(), "请先清空该文件夹");
				dirs.remove(d);
				return r;
			}
			case "clouddisk/attachment/addFile": {
				if (!c.get("dirId").equals("0")) {
					dir(dirs, c.get("dirId"), me);
				}
				// 附件须是 common/upload 存下的文件
				JSONObject oss = JSON.parseObject(c.get("accessory"));
				check(oss != null && oss.getString("fileName") != null && new File(StandInServer.fileDir, oss.getString("fileName")).isFile(), "请先上传文件");
				JSONObject f = new JSONObject();
				f.put("id", StandInServer.nextId());
				f.put("dirId", c.get("dirId"));
				f.put("name", oss.getString("name"));
				f.put("fileType", StandInServer.category(oss.getString("fileName")));
				f.put("url", oss.getString("url"));
				f.put("userId", userId);
				f.put("userName", me.getString("name"));
				f.put("createTime", now());
				files.add(f);
				r.put("entity", f);
				return r;
			}
			case "clouddisk/attachment/delFile": {
				JSONObject f = UserCentre.find(files, "id", c.get("fileId"));
				check(f != null && c.get("dirId").equals(f.getString("dirId")), "文件不存在");
				files.remove(own(f, userId));
				return r;
			}
			default:
				return null;
		}
	}

	/** 调用者看得见的目录, 否则拒绝 */
	private static JSONObject dir(JSONArray dirs, String id, JSONObject me) {
		JSONObject d = UserCentre.find(dirs, "id", id);
		check(d != null && visible(dirs, d, me), "文件夹不存在");
		return d;
	}

	/** 目录及其所有上级: 私有的须是本人的, 部门的须是本部门的 */
	private static boolean visible(JSONArray dirs, JSONObject d, JSONObject me) {
		for (; d != null; d = UserCentre.find(dirs, "id", d.getString("parentId"))) {
			if ("1".equals(d.getString("type")) && !me.getString("userId").equals(d.getString("userId"))
					|| "2".equals(d.getString("type")) && !me.getString("joinDeptId").equals(d.getString("deptId"))) {
				return false;
			}
		}
		return true;
	}

	private static JSONObject own(JSONObject o, String userId) {
		check(userId.equals(o.getString("userId")), "只有创建人才能修改或删除");
		return o;
	}

	private static void set(JSONObject d, Call c) {
		check(!c.get("dirName").trim().isEmpty(), "请输入文件夹名称");
		check(c.get("dirType").matches("[012]"), "请选择文件夹类型");
		d.put("name", c.get("dirName"));
		d.put("type", c.get("dirType"));
	}

	private static JSONArray in(JSONArray list, String key, String value) {
		JSONArray found = new JSONArray();
		for (Object o : list) {
			if (value.equals(((JSONObject) o).getString(key))) {
				found.add(o);
			}
		}
		return found;
	}
}
