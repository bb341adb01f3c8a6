package com.evrovex.android.common.http;

import java.util.List;
import java.util.Map;

/**
 * HTTP response information interface.
 * 
 *
 */
public interface HttpResponse {
	
    /**
     * Get response code.
     * @return http response code.
     */
    int getResponseCode();
    
    /**
     * Get response message.
     * @return response message.
     */
	String getResponseMessage();

	/**
	 * Get content length.
	 * @return content length.
	 */
	long getContentLength();
	
	/**
	 * Get content type.
	 * @return content type.
	 */
	String getContentType();
	
	/**
	 * Get content encoding.
	 * @return content encoding.
	 */
	String getContentEncoding();

	/**
	 * Get all headers.
	 * @return all headers.
	 */
	Map<String, List<String>> getHeaders();
}
