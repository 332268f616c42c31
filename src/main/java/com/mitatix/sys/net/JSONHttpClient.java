/*
 * Volley request that sends a map of form parameters and hands the decoded JSON object to a
 * listener. Volley calls getParams to build the body, then parseNetworkResponse to decode the
 * bytes, then deliverResponse to pass the result to the listener.
 */
package com.mitatix.sys.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * 以表单字段（application/x-www-form-urlencoded）提交参数，把应答解析成JSONObject
 */
public class JSONHttpClient extends Request<JSONObject> {

	private final Map<String, String> params;
	private final Listener<JSONObject> listener;

	public JSONHttpClient(int method, String url, Map<String, String> params, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		super(method, url, errorListener);
		this.params = params;
		this.listener = listener;
		// 同一地址的应答随提交的字段而变，不缓存
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() {
		// Returned as given. Under Volley's default getBody, a null or empty map produces no body.
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset is taken from the Content-Type header, falling back to UTF-8 when the
			// header names none.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// An unsupported charset, or text that is not a JSON object, becomes a ParseError for
			// the error listener.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
