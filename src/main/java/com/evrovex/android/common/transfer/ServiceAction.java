/*
 * Handler for one request, which replies through the given IOResponse.
 */
package com.evrovex.android.common.transfer;

public interface ServiceAction {

	void execute(ServiceRequest request, IOResponse response) throws Exception;
}
