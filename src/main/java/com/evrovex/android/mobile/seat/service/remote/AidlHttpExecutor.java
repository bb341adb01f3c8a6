/*
 * Declares a remote contract with a single operation that performs an HTTP POST described by an
 * HttpRequestParam and returns the string response.
 */
package com.evrovex.android.mobile.seat.service.remote;

import com.evrovex.android.common.http.HttpStringContentResponse;
import com.evrovex.android.common.transfer.connection.RemoteService;
import com.evrovex.android.mobile.seat.pojo.HttpRequestParam;

import java.util.Map;

public interface AidlHttpExecutor extends RemoteService {


    HttpStringContentResponse doPost(HttpRequestParam params, Map<String, Object> connectionParam);
}
