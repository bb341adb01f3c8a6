package com.evrovex.android.common.http;

/**
 * http response callback.
 * 
 *
 * @param <R>
 * @see HttpResponseLineStringCallback
 * @see HttpResponseDataCallback
 */
public interface HttpResponseCallback<R> {
	
	/**
	 * HTTP headers.
	 * @param headers headers.
	 * @return notice http if continue read response or abort immediately.
	 */
	boolean onHeaders(HttpResponse headers);
	
	/**
	 * callback when receive http response complete.
	 * @return return the callRs type.
	 */
	R onComplete();
	
	/**
	 * callback when errors occur.
	 * @param ex exception.
	 */
	void onException(Throwable ex);
}
