/*
 * Read-only response bean with four String fields and getters only. Its user_id and login_token
 * are the values a CloudSeatLogin request carries.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

/**
 * 短信登录后可选择的一个账号
 */
public class CloudSeatLoginOption {
    private String user_id;
    private String login_token;
    private String user_name;
    private String org_name;

    public String getUser_id() {
        return user_id;
    }

    public String getLogin_token() {
        return login_token;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getOrg_name() {
        return org_name;
    }
}
