package standin.server;

import static standin.server.StandInServer.check;
import static standin.server.StandInServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import standin.server.StandInServer.Call;

/**
 * 替身服务器(测试与启动用): 用户中心界面(uc)在通用接口之外用到的接口: 版本检查,
 * 企业OA里员工本人的资料与头像、钱包首页地址(外部钱包不重建, 页面是 files/wallet-home.html)。
 */
class UcHandlers {

	/** 用户中心 common/version: 种子数据里的最新版本 */
	static JSONObject version() {
		JSONObject r = ok();
		r.putAll(StandInServer.seed.getJSONObject("appVersion"));
		return r;
	}

	/** 企业OA里的这几个接口, 调用者是员工 me; 别的接口回复null */
	static JSONObject oa(JSONObject company, String path, Call c, JSONObject me) {
		JSONObject r = ok();
		switch (path) {
			case "uc/edit":
				check(me.getString("userId").equals(c.get("userId")), "只能修改本人的资料");
				for (Map.Entry<String, String> e : c.p.entrySet()) {
					if (!CompanyOa.COMMON.contains(e.getKey())) {
						me.put(e.getKey(), e.getValue());
					}
				}
				r.put("staffCacheInfo", me);
				return r;
			case "uc/setAvatar":
				check(!c.get("avatar").isEmpty(), "请上传头像");
				me.put("photo", c.get("avatar"));
				r.put("staffCacheInfo", me);
				return r;
			case "scene/cloud/getHomeUri":
				r.put("sceneCloudHomeUrl", "http://web.example:9002/files/wallet-home.html?userId=" + me.getString("userId"));
				return r;
			default:
				return null;
		}
	}
}
