package com.evrovex.android.common.http;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * http request tools, based on HttpURLConnection.
 * 
 *
 */
public class HttpUtil {

	/**
	 * default connect timeout in milliseconds.
	 */
	private static final int DEFAULT_CONNECT_TIMEOUT = 8000;

	/**
	 * default read timeout in milliseconds.
	 */
	private static final int DEFAULT_READ_TIMEOUT = 15000;

	private HttpUtil() {
	}

	/**
	 * do request with default timeouts, GET when body is null, otherwise POST.
	 * @param url request url.
	 * @param headers request headers, may be null.
	 * @param body request body, may be null.
	 * @return response content when the response code is 200, otherwise null.
	 * @throws IOException
	 */
	public static String doRequest(String url, Map<String, String> headers, String body) throws IOException {
		return doRequest(url, headers, body, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
	}

	/**
	 * do request, GET when body is null, otherwise POST.
	 * @param url request url.
	 * @param headers request headers, may be null.
	 * @param body request body, may be null.
	 * @param connectTimeout connect timeout in milliseconds.
	 * @param readTimeout read timeout in milliseconds.
	 * @return response content when the response code is 200, otherwise null.
	 * @throws IOException
	 */
	public static String doRequest(String url, Map<String, String> headers, String body, int connectTimeout,
			int readTimeout) throws IOException {
		return doRequest(url, null, headers, null, body, createSimpleStringCallback(), connectTimeout, readTimeout);
	}

	/**
	 * do POST request with a json body and default timeouts.
	 * @param url request url.
	 * @param headers request headers, may be null.
	 * @param json request body.
	 * @return response content when the response code is 200, otherwise null.
	 * @throws IOException
	 */
	public static String doJsonRquest(String url, Map<String, String> headers, String json) throws IOException {
		return doRequest(url, "POST", headers, "application/json;charset=UTF-8", json, createSimpleStringCallback(),
				DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
	}

	/**
	 * do request. The callback is told the headers first (false stops reading), then the content by
	 * line ({@link HttpResponseLineStringCallback}) or by bytes ({@link HttpResponseDataCallback})
	 * until it returns false or the content ends, then onComplete gives the result.
	 * @param url request url.
	 * @param method request method, null means GET when body is null, otherwise POST.
	 * @param headers request headers, may be null.
	 * @param contentType body content type, null means the Content-Type in headers, else text/plain;charset=UTF-8.
	 * @param body request body in UTF-8, may be null.
	 * @param callback response callback.
	 * @param connectTimeout connect timeout in milliseconds.
	 * @param readTimeout read timeout in milliseconds.
	 * @return the result of callback.onComplete().
	 * @throws IOException when the request fails, after callback.onException.
	 */
	public static <R> R doRequest(String url, String method, Map<String, String> headers, String contentType,
			String body, HttpResponseCallback<R> callback, int connectTimeout, int readTimeout) throws IOException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod(method != null ? method : (body == null ? "GET" : "POST"));
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if (body != null) {
				byte[] data = body.getBytes(StandardCharsets.UTF_8);
				conn.setDoOutput(true);
				if (contentType != null || conn.getRequestProperty("Content-Type") == null) {
					conn.setRequestProperty("Content-Type", contentType != null ? contentType : "text/plain;charset=UTF-8");
				}
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}

			HttpStringContentResponse response = new HttpStringContentResponse();
			response.setResponseCode(conn.getResponseCode());
			response.setResponseMessage(conn.getResponseMessage());
			response.setContentLength(conn.getContentLengthLong());
			response.setContentType(conn.getContentType());
			response.setContentEncoding(conn.getContentEncoding());
			response.setHeaders(conn.getHeaderFields());

			if (callback.onHeaders(response)) {
				InputStream in = response.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
				if (in != null) {
					if (callback instanceof HttpResponseLineStringCallback) {
						HttpResponseLineStringCallback<R> lineCallback = (HttpResponseLineStringCallback<R>) callback;
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(in, getCharset(response.getContentType())));
						String line;
						while ((line = reader.readLine()) != null) {
							if (!lineCallback.callback(line)) {
								break;
							}
						}
					} else if (callback instanceof HttpResponseDataCallback) {
						HttpResponseDataCallback<R> dataCallback = (HttpResponseDataCallback<R>) callback;
						byte[] buffer = new byte[4096];
						int n;
						while ((n = in.read(buffer)) != -1) {
							if (!dataCallback.callback(buffer, 0, n)) {
								break;
							}
						}
					}
				}
			}
			return callback.onComplete();
		} catch (IOException | RuntimeException e) {
			callback.onException(e);
			throw e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * create a callback that returns the whole content as a string when the response code is 200,
	 * otherwise null.
	 * @return new callback.
	 */
	public static HttpResponseCallback<String> createSimpleStringCallback() {
		return new HttpResponseDataCallback<String>() {
			private final ByteArrayOutputStream content = new ByteArrayOutputStream();
			private Charset charset = StandardCharsets.UTF_8;
			private boolean ok;

			@Override
			public boolean onHeaders(HttpResponse headers) {
				ok = headers.getResponseCode() == 200;
				charset = getCharset(headers.getContentType());
				return ok;
			}

			@Override
			public boolean callback(byte[] data, int offset, int length) {
				content.write(data, offset, length);
				return true;
			}

			@Override
			public String onComplete() {
				return ok ? new String(content.toByteArray(), charset) : null;
			}

			@Override
			public void onException(Throwable ex) {
			}
		};
	}

	/**
	 * charset named by the content type, UTF-8 when none or unknown.
	 */
	private static Charset getCharset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					try {
						return Charset.forName(part.substring(8).trim().replace("\"", ""));
					} catch (Exception e) {
						// unknown charset
					}
				}
			}
		}
		return StandardCharsets.UTF_8;
	}
}
