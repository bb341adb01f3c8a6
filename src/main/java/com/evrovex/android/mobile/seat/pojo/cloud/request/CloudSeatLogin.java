package com.evrovex.android.mobile.seat.pojo.cloud.request;

/**
 * 选定账号后的登录请求: the user picked from the SMS login list and its login token.
 */
public class CloudSeatLogin {
    private String user_id;
    private String login_token;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }
}
