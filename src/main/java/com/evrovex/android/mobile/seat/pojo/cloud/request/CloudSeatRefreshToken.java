/*
 * Write-only request bean for refreshing the access token. It has setters for all three fields and
 * no getters, so values cannot be read back here.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

/**
 * 刷新access_token的请求
 */
public class CloudSeatRefreshToken {
    private String user_id;
    private String old_access_token;
    private String refresh_token;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setOld_access_token(String old_access_token) {
        this.old_access_token = old_access_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
