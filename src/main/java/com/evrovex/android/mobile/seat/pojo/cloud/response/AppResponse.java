package com.evrovex.android.mobile.seat.pojo.cloud.response;

/**
 * 云端超文本API与长连接的回应包, read with Gson. data holds the result as a JSON string. The
 * sign is checked over the bean properties, so each field has a getter.
 */
public class AppResponse {

    private String code;
    private String message;
    private String time;
    private String service;
    private String rid;
    private String uid;
    private String data;
    private String sign;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public String getService() {
        return service;
    }

    public String getRid() {
        return rid;
    }

    public String getUid() {
        return uid;
    }

    public String getData() {
        return data;
    }

    public String getSign() {
        return sign;
    }
}
