/*
 * Drops stale list replies by generation. renew() bumps a counter, and each wrapper from latest()
 * keeps the counter value at wrap time. A wrapper forwards a reply or error only while that value
 * is unchanged. Wrap the listeners when the request is built and call renew() before
 * re-requesting.
 */
package com.mitatix.sys.net.volleytool;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 列表界面的请求代次: 每次刷新 renew(), 之前发出的请求的应答(成功或失败)不再交给监听器,
 * 不会把旧的一页加进刷新后的新列表。
 */
public class RequestSeq {

	private int seq = 0;

	public void renew() {
		seq++;
	}

	/** 只在发出后没有再刷新时才转交应答 */
	public <T> Response.Listener<T> latest(final Response.Listener<T> listener) {
		// Snapshot taken when the wrapper is built. E.g. wrapped at 3, then renew() makes seq 4,
		// so this request's reply or error never reaches the listener.
		final int sent = seq;
		return new Response.Listener<T>() {
			@Override
			public void onResponse(T response) {
				if (sent == seq) {
					listener.onResponse(response);
				}
			}
		};
	}

	/** 只在发出后没有再刷新时才转交错误 */
	public Response.ErrorListener latest(final Response.ErrorListener listener) {
		final int sent = seq;
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (sent == seq) {
					listener.onErrorResponse(error);
				}
			}
		};
	}
}
