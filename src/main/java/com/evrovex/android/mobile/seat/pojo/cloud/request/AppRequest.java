/*
 * Bean for one request envelope, filled through setters and read back through getters. Each of its
 * eleven fields is a String, so numbers and times are written in as text.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

/**
 * 云端超文本API与长连接的请求包. All fields are Strings, and data holds the argument as a JSON
 * string. The sign is computed over the bean properties, so each field has a getter.
 */
public class AppRequest {

    /**
     * A field added to this class also needs a getter, or the sign computation, which reads bean
     * properties, will not include it.
     */
    private String ver;
    private String rid;
    private String did;
    private String app;
    private String os;
    /**
     * Kept as a String, so the value is exactly the text the caller passes to setTime.
     */
    private String time;
    private String service;
    /**
     * The argument must already be serialized to JSON text before setData, so the sign covers that
     * text as set.
     */
    private String data;
    private String uid;
    private String token;
    /**
     * Set this only once every other field holds its final value. Because the sign covers the bean
     * properties, any setter call made afterwards leaves it stale.
     */
    private String sign;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
