/*
 * Sends an HTTP POST through HttpUtil.doRequest and returns the outcome as an
 * HttpStringContentResponse. An anonymous line callback copies the status and headers, asks the
 * request to stop reading unless the status is 200, and joins the body lines. Anything thrown by
 * the request becomes a response with a negative code instead.
 */
package com.evrovex.android.common.http;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * default http executor.
 * 
 *
 */
public class DefaultHttpExecutor implements HttpExecutor {
	
	private static DefaultHttpExecutor instance = null;
	
	/**
	 * Created on the first call and reused on later calls.
	 */
	public static DefaultHttpExecutor getInstance() {
		if (instance == null) {
			instance = new DefaultHttpExecutor();
		}
		return instance;
	}
	
	
	@Override
	public HttpStringContentResponse doPost(String url, String body,
			Map<String, String> headers, int connectTimeout, int readTimeout) {

		HttpStringContentResponse r = null;
		try {
			r = HttpUtil
					.doRequest(url, null, headers, null, body,
							new HttpResponseLineStringCallback<HttpStringContentResponse>() {
								StringBuilder sbr = new StringBuilder();
								HttpStringContentResponse r = new HttpStringContentResponse();

								@Override
								public boolean callback(String line) {
									// Lines are trimmed, empty ones are dropped, and the rest are
									// joined with no separator, so "  a " then "" then "b" yields
									// "ab".
									if (line != null) {
										line = line.trim();
										if (line.length() > 0)
											sbr.append(line.trim());
									}
									return true;
								}

								@Override
								public HttpStringContentResponse onComplete() {
									// For any status other than 200, the returned response keeps
									// its headers and status but has no content set.
									if (r.getResponseCode() == 200) {
										r.setContent(sbr.toString());
									}
									return r;
								}

								@Override
								public boolean onHeaders(HttpResponse response) {
									r.setResponseCode(response.getResponseCode());
									r.setHeaders(response.getHeaders());
									r.setContentEncoding(response.getContentEncoding());
									r.setResponseMessage(response.getResponseMessage());
									r.setContentLength(response.getContentLength());
									r.setContentType(response.getContentType());
									// Returning false for a non-200 status tells the request to
									// abort instead of reading the body.
									return r.getResponseCode() == 200 ? true : false;
								}

								@Override
								public void onException(Throwable e) {
								}

							}, connectTimeout, readTimeout);
		} catch (Throwable e) {
			// The exception message becomes the response message, and the code is -1 for a
			// timeout, -3 for an unknown host and -2 for any other failure.
			r = new HttpStringContentResponse();
			r.setResponseMessage(e.getMessage());
			if (e instanceof SocketTimeoutException) {
				// timed out
				r.setResponseCode(-1);
			} else if (e instanceof UnknownHostException) {
				// unknown host
				r.setResponseCode(-3);
			} else {
				// other error
				r.setResponseCode(-2);
			}
		}
		return r;
	}

}
