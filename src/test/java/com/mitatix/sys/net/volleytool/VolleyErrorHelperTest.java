package com.mitatix.sys.net.volleytool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.Collections;

import org.junit.Test;

/** 错误归结为状态，每个状态在 HttpState 表中都有提示文字 */
public class VolleyErrorHelperTest {

	private static NetworkResponse status(int code) {
		return new NetworkResponse(code, new byte[0], Collections.<String, String>emptyMap(), false);
	}

	@Test
	public void mapsEveryErrorToAStateWithText() {
		String[][] cases = {
				{ "timeout", VolleyErrorHelper.getMessage(new TimeoutError()) },
				{ "noConnection", VolleyErrorHelper.getMessage(new NoConnectionError()) },
				{ "network", VolleyErrorHelper.getMessage(new NetworkError()) },
				{ "parse", VolleyErrorHelper.getMessage(new ParseError()) },
				{ "404", VolleyErrorHelper.getMessage(new ServerError(status(404))) },
				{ "401", VolleyErrorHelper.getMessage(new AuthFailureError(status(401))) },
				// 表中没有的状态码归为服务器异常
				{ "server", VolleyErrorHelper.getMessage(new ServerError(status(418))) },
				// RequestPms 没有企业地址时给出的错误
				{ "unknown", VolleyErrorHelper.getMessage(new VolleyError("请求地址错误")) }, };
		for (String[] c : cases) {
			assertEquals(c[0], c[1]);
			assertNotNull(c[0], HttpState.getHttpStateMap().get(c[1]));
		}
		assertEquals("请求的地址不存在", HttpState.getHttpStateMap().get("404"));
	}
}
