/*
 * Request bean for logging out, filled by setters. Only user_id can be read back; the two tokens
 * are write-only here.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

/**
 * 退出登录请求
 */
public class CloudSeatLogout {
    private String user_id;
    private String access_token;
    private String refresh_token;

    /**
     * This is the only getter, so user_id is the one field other code can read from this bean.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
