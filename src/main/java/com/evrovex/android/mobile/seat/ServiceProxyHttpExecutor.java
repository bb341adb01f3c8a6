package com.evrovex.android.mobile.seat;

import com.evrovex.android.common.http.HttpExecutor;
import com.evrovex.android.common.http.HttpStringContentResponse;
import com.evrovex.android.mobile.seat.pojo.HttpRequestParam;
import com.evrovex.android.mobile.seat.service.remote.AidlHttpExecutor;

import java.util.Map;

/**
 * Sends HTTP POSTs through the remote AidlHttpExecutor. All five arguments are packed, in order,
 * into one HttpRequestParam.
 */
public class ServiceProxyHttpExecutor implements HttpExecutor {
    @Override
    public HttpStringContentResponse doPost(String s, String s1, Map<String, String> map, int i, int i1) {
        HttpStringContentResponse resp = AppUtil.getAppContext()
                .getSeatMessageServiceConnection()
                .getRpcService(AidlHttpExecutor.class)
                .doPost(new HttpRequestParam(s, s1, map, i, i1), null);
        return resp;
    }
}
