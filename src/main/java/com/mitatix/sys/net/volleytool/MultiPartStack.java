/*
 * Volley HurlStack whose connections send the request body in chunks instead of with a fixed
 * length.
 */
package com.mitatix.sys.net.volleytool;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传文件用的HttpStack：请求体（MultiPartStringRequest拼好的multipart表单）分块发送，
 * HttpURLConnection不再把整个请求体缓存一遍
 */
public class MultiPartStack extends HurlStack {

	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		HttpURLConnection connection = super.createConnection(url);
		// Zero asks HttpURLConnection to use its default chunk size.
		connection.setChunkedStreamingMode(0);
		return connection;
	}
}
