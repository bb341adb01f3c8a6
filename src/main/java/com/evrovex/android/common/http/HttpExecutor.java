package com.evrovex.android.common.http;

import java.util.Map;

/**
 * abstract http executor.
 * 
 *
 */
public interface HttpExecutor {

	/**
	 * do HTTP POST request.
	 * @param url
	 * @param body
	 * @param headers
	 * @param connectTimeout
	 * @param readTimeout
	 * @return
	 */
	HttpStringContentResponse doPost(String url, String body, Map<String, String> headers,
			int connectTimeout, int readTimeout);
}
