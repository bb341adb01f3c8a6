/*
 * Read-only bean for the logged-in seat user. It extends AppBizResult, so the same object also
 * carries return_code and return_msg from the business call. Its own fields have no setters and
 * can only be filled by something that writes fields directly. Callers must interpret the text
 * values themselves.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

/**
 * 云端座席登录用户. Every field is a String as sent by the cloud; times use
 * "yyyy-MM-dd HH:mm:ss" and states use "1" for yes.
 */
public class CloudSeatUser extends AppBizResult {

    /**
     * AppBizResult declares only return_code and return_msg, so every getter below reads a field
     * of this class.
     */
    private String user_id;
    private String user_code;
    private String user_name;
    private String user_phone;
    private String park_id;
    private String org_name;
    private String park_name;
    /**
     * Compare this with the string "1", not a number, because the state is kept as text;
     * duty_state, accept_call and accept_pass_dialog behave the same way.
     */
    private String login_state;
    private String duty_state;
    /**
     * Kept as text, so ordering or any time arithmetic first needs a parse with the class's date
     * pattern; the same applies to the duty and valid times.
     */
    private String login_time;
    private String duty_on_time;
    private String duty_off_time;
    private String accept_call;
    private String accept_call_priority;
    private String accept_pass_dialog;
    /**
     * Each token has a matching valid-time string. To check whether a token has expired, parse
     * that string and compare it with the current time.
     */
    private String access_token;
    private String access_valid_time;
    private String refresh_token;
    private String refresh_valid_time;
    private String conn_id;
    private String sign_key;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_code() {
        return user_code;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getPark_id() {
        return park_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getPark_name() {
        return park_name;
    }

    public String getLogin_state() {
        return login_state;
    }

    public String getDuty_state() {
        return duty_state;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getDuty_on_time() {
        return duty_on_time;
    }

    public String getDuty_off_time() {
        return duty_off_time;
    }

    public String getAccept_call() {
        return accept_call;
    }

    public String getAccept_call_priority() {
        return accept_call_priority;
    }

    public String getAccept_pass_dialog() {
        return accept_pass_dialog;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getAccess_valid_time() {
        return access_valid_time;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getRefresh_valid_time() {
        return refresh_valid_time;
    }

    public String getConn_id() {
        return conn_id;
    }

    public String getSign_key() {
        return sign_key;
    }
}
