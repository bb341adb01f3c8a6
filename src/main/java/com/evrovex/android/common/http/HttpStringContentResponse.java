/*
 * Holds an HTTP response's status, content metadata, header map and text body. Setters let the
 * code that reads the connection fill it in, and the HttpResponse getters expose it.
 * HttpUtil.doRequest fills everything except content and passes the object to the callback's
 * onHeaders.
 */
package com.evrovex.android.common.http;

import java.util.List;
import java.util.Map;

/**
 * HTTP response with its content as a string.
 * 
 *
 */
public class HttpStringContentResponse implements HttpResponse {

	private int responseCode;
	private String responseMessage;
	/**
	 * A long, so lengths beyond the int range fit. HttpUtil stores the -1 that
	 * getContentLengthLong returns when the length is unknown.
	 */
	private long contentLength;
	private String contentType;
	private String contentEncoding;
	/**
	 * Stored as given, so it is the same map the connection returned. HttpURLConnection's map can
	 * hold a null key for the status line.
	 */
	private Map<String, List<String>> headers;
	/**
	 * Stays null unless a caller sets it.
	 */
	private String content;

	@Override
	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	@Override
	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	@Override
	public long getContentLength() {
		return contentLength;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public String getContentEncoding() {
		return contentEncoding;
	}

	public void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}

	@Override
	public Map<String, List<String>> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}

	/**
	 * Get content.
	 * @return response content.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
