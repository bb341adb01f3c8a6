/*
 * Holds one call participant's id, display name and avatar as strings, each with a plain getter
 * and setter and no checks; any field may be null until set.
 */
package com.evrovex.android.mobile.seat.call;

/**
 * 通话用户
 */
public class CallUser {
    private String user_id;
    private String user_name;
    private String user_avatar;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }
}
