/*
 * Implements the remote HTTP contract by unpacking an HttpRequestParam into URL, post body, header
 * map, and connect and read timeouts. These are passed to the shared DefaultHttpExecutor's doPost,
 * and its response is returned unchanged.
 */
package com.evrovex.android.mobile.seat.service.remote.impl;

import com.evrovex.android.common.Service;
import com.evrovex.android.common.http.DefaultHttpExecutor;
import com.evrovex.android.common.http.HttpStringContentResponse;
import com.evrovex.android.mobile.seat.pojo.HttpRequestParam;
import com.evrovex.android.mobile.seat.service.remote.AidlHttpExecutor;

import java.util.Map;

/**
 * Registered as "aidlHttpExecutor". Delegates to the DefaultHttpExecutor singleton.
 */
@Service("aidlHttpExecutor")
public class AidlHttpExecutorImpl implements AidlHttpExecutor {

    @Override
    public HttpStringContentResponse doPost(HttpRequestParam params, Map<String, Object> connectionParam){
        // The executor's response goes back without inspection, and no exception is caught here.
        HttpStringContentResponse result = DefaultHttpExecutor.getInstance().doPost(params.getUrl(), params.getPostData(), params.getHeadMap(), params.getConnectTimeoutMills(), params.getReadTimeoutMills());
        return result;
    }

}
