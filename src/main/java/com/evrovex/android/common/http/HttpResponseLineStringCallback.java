package com.evrovex.android.common.http;

/**
 * http response string line callback.
 * 
 *
 * @param <R> callRs type.
 */
public interface HttpResponseLineStringCallback<R> extends HttpResponseCallback<R>{
	
	/**
	 * callback to notice response string line.
	 * @param line response string context.
	 * @return notice http if continue read response or abort immediately.
	 */
	boolean callback(String line);
}
