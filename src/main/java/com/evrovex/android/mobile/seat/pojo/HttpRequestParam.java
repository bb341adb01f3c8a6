/*
 * Carries the URL, POST body, headers and both timeouts for one request. All values are set once
 * in the constructor and read back through getters, with no setters.
 */
package com.evrovex.android.mobile.seat.pojo;

import java.util.Map;

/**
 * 跨进程传递的超文本POST请求参数
 */
public class HttpRequestParam {
    private String url;
    private String postData;
    /**
     * Stored by reference, so later changes to the caller's map also show through getHeadMap.
     */
    private Map<String, String> headMap;
    private int connectTimeoutMills;
    private int readTimeoutMills;

    /**
     * Values, including null ones, are stored without any checks.
     */
    public HttpRequestParam(String url, String postData, Map<String, String> headMap, int connectTimeoutMills, int readTimeoutMills) {
        this.url = url;
        this.postData = postData;
        this.headMap = headMap;
        this.connectTimeoutMills = connectTimeoutMills;
        this.readTimeoutMills = readTimeoutMills;
    }

    public String getUrl() {
        return url;
    }

    public String getPostData() {
        return postData;
    }

    public Map<String, String> getHeadMap() {
        return headMap;
    }

    public int getConnectTimeoutMills() {
        return connectTimeoutMills;
    }

    public int getReadTimeoutMills() {
        return readTimeoutMills;
    }
}
