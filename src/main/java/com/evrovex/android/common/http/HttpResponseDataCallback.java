package com.evrovex.android.common.http;

/**
 * http response data callback.
 * 
 *
 * @param <R> callRs type.
 */
public interface HttpResponseDataCallback<R> extends HttpResponseCallback<R>{
	
	/**
	 * callback to notice response data.
	 * @param data response data.
	 * @param offset begin position.
	 * @param length read length.
	 * @return notice http if continue read response or abort immediately or not.
	 */
	boolean callback(byte[] data, int offset, int length);
}
