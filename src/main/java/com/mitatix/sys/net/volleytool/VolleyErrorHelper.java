/*
 * Reduces a VolleyError to one HttpState key whose text comes from HttpState.getHttpStateMap(). It
 * checks a timeout first, then any HTTP status, then no-connection, network and parse errors, and
 * falls back to UNKNOWN.
 */
package com.mitatix.sys.net.volleytool;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 把Volley的错误归结为一个状态，用HttpState.getHttpStateMap()取得提示文字
 */
public class VolleyErrorHelper {

	public static String getMessage(VolleyError error) {
		// Checked before networkResponse, so a timeout reads as TIMEOUT even when a response
		// object is attached.
		if (error instanceof TimeoutError) {
			return HttpState.TIMEOUT;
		}
		// 服务器有应答：按HTTP状态码，表中没有的状态码归为服务器异常
		if (error.networkResponse != null) {
			// E.g. status 404 yields "404" if the map has that key; a status absent from the map,
			// such as 418, yields SERVER.
			String code = String.valueOf(error.networkResponse.statusCode);
			return HttpState.getHttpStateMap().containsKey(code) ? code : HttpState.SERVER;
		}
		if (error instanceof NoConnectionError) {
			return HttpState.NO_CONNECTION;
		}
		if (error instanceof NetworkError) {
			return HttpState.NETWORK;
		}
		if (error instanceof ParseError) {
			return HttpState.PARSE;
		}
		return HttpState.UNKNOWN;
	}
}
