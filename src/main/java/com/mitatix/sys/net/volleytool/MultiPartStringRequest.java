/*
 * Abstract Volley request that builds a multipart/form-data body in memory and returns the
 * response as a string. Subclasses supply the field map and the file map. getBody writes every
 * string field first, then each file with its guessed content type, then the closing boundary.
 * Each file is read fully into the byte array before sending, so the body must fit in memory.
 */
package com.mitatix.sys.net.volleytool;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.Map;

/**
 * 以multipart/form-data上传文件和表单字段，应答按字符串返回。
 * 使用时实现getFileUploads()（字段名-文件）和getStringUploads()（字段名-值）
 */
public abstract class MultiPartStringRequest extends Request<String> {

	/**
	 * This delimiter must not appear in any field value or file content, because the server splits
	 * parts on it. getBodyContentType and every part separator use this same constant.
	 */
	private static final String BOUNDARY = "----MitatixFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";

	private final Listener<String> listener;

	public MultiPartStringRequest(int method, String url, Listener<String> listener, ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		setShouldCache(false);
	}

	public abstract Map<String, File> getFileUploads();

	public abstract Map<String, String> getStringUploads();

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Map<String, String> strings = getStringUploads();
			if (strings != null) {
				for (Map.Entry<String, String> entry : strings.entrySet()) {
					writeHead(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
					// A null value is sent as an empty field rather than as the text "null".
					String value = entry.getValue() == null ? "" : entry.getValue();
					out.write((value + LINE_END).getBytes("UTF-8"));
				}
			}
			Map<String, File> files = getFileUploads();
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					// Guessed from the file name only. A name that is not recognised falls back to
					// application/octet-stream.
					String type = URLConnection.guessContentTypeFromName(file.getName());
					writeHead(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
							+ file.getName() + "\"" + LINE_END + "Content-Type: "
							+ (type == null ? "application/octet-stream" : type) + LINE_END);
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						// Runs even when a read fails, so the stream is closed before the
						// IOException reaches the catch below.
						in.close();
					}
					// This line break ends the file bytes before the next boundary line.
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			// The closing delimiter is the boundary followed by two dashes. When both maps are
			// null or empty, the body is this line alone.
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
		} catch (IOException e) {
			// An IOException, such as an unreadable file, is rethrown as AuthFailureError, the
			// only checked exception getBody declares.
			throw new AuthFailureError("读取上传文件失败", e);
		}
		return out.toByteArray();
	}

	/** 写一个部分的分隔线和头，头后空一行 */
	private void writeHead(ByteArrayOutputStream out, String text) throws IOException {
		out.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
		out.write(text.getBytes("UTF-8"));
		out.write(LINE_END.getBytes("UTF-8"));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String result;
		try {
			result = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset falls back to the platform's default decoding. The response
			// is then reported as a success in every case.
			result = new String(response.data);
		}
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
