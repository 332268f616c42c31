/*
 * Fixed lookup from error-state keys to user-facing messages. A key is either a category name or
 * an HTTP status code as text. The map is built once at class load and wrapped as read-only.
 */
package com.mitatix.sys.net.volleytool;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络错误状态与提示文字的对照表，状态由VolleyErrorHelper.getMessage给出
 */
public class HttpState {

	static final String TIMEOUT = "timeout";
	static final String NO_CONNECTION = "noConnection";
	static final String NETWORK = "network";
	static final String PARSE = "parse";
	static final String SERVER = "server";
	static final String UNKNOWN = "unknown";

	private static final Map<String, String> httpStateMap;

	static {
		Map<String, String> map = new HashMap<String, String>();
		map.put(TIMEOUT, "连接服务器超时，请稍后重试");
		map.put(NO_CONNECTION, "无法连接服务器，请检查网络设置");
		map.put(NETWORK, "网络异常，请检查网络设置");
		map.put(PARSE, "服务器返回的数据有误");
		map.put(SERVER, "服务器异常，请稍后重试");
		map.put(UNKNOWN, "请求失败，请稍后重试");
		// 以下为HTTP状态码
		map.put("401", "没有访问权限，请重新登录");
		map.put("403", "服务器拒绝访问");
		map.put("404", "请求的地址不存在");
		map.put("500", "服务器内部错误");
		map.put("503", "服务器暂时不可用，请稍后重试");
		// Callers of getHttpStateMap cannot add or change entries. A key that has no entry returns
		// null from get.
		httpStateMap = Collections.unmodifiableMap(map);
	}

	public static Map<String, String> getHttpStateMap() {
		return httpStateMap;
	}
}
