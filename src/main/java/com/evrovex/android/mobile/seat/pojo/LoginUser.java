/*
 * Declares the profile a logged-in seat user carries: identity and organisation, the park it
 * belongs to, login and duty state with their times, call and pass-dialog acceptance settings, an
 * access/refresh token pair with their validity values, a connection id, a sign key and a data
 * version. Every property is a plain getter/setter pair with no behaviour of its own.
 * SeatLoginUser implements it and fills most properties from a CloudSeatUser in one call.
 */
package com.evrovex.android.mobile.seat.pojo;

import java.util.Date;

/**
 * 用户登录信息
 */
public interface LoginUser {

    public String getUser_id();

    public void setUser_id(String user_id);

    public String getUser_code();

    public void setUser_code(String user_code);

    public String getUser_name();

    public void setUser_name(String user_name);

    public String getUser_phone();

    public void setUser_phone(String user_phone);

    public String getOrg_name();

    public void setOrg_name(String org_name);

    public String getPark_id();

    public void setPark_id(String park_id);

    public String getPark_name();

    public void setPark_name(String park_name);
    /**
     * 登录状态
     */
    public int getLogin_state();

    public void setLogin_state(int login_state);
    /**
     * 值班状态
     */
    public int getDuty_state();

    public void setDuty_state(int duty_state);

    /**
     * These dates may be null, because the implementation leaves them null when the source time
     * string is missing or does not parse.
     */
    public Date getLogin_time();

    public void setLogin_time(Date login_time);

    public Date getDuty_on_time();

    public void setDuty_on_time(Date duty_on_time);

    public Date getDuty_off_time();

    public void setDuty_off_time(Date duty_off_time);

    public int getAccept_call();

    public void setAccept_call(int accept_call) ;
    /**
     * 呼叫优先级
     */
    public int getAccept_call_priority();

    public void setAccept_call_priority(int accept_call_priority);

    /**
     * 接受过车提醒
     */
    public int getAccept_pass_dialog();

    public void setAccept_pass_dialog(int accept_pass_dialog);

    public String getAccess_token() ;

    public void setAccess_token(String access_token);
    /**
     * access_token 有效期
     * @return 毫秒数
     */
    public long getAccess_token_valid_mills();

    /**
     * In SeatLoginUser this value is the parsed expiry time string as epoch milliseconds, or 0
     * when that string is missing or unparseable.
     */
    public void setAccess_token_valid_mills(long access_token_valid_mills);

    public String getRefresh_token();

    public void setRefresh_token(String refresh_token);
    /**
     * refresh_token 有效期
     * @return 毫秒数
     */
    public long getRefresh_token_valid_mills();

    public void setRefresh_token_valid_mills(long refresh_token_valid_mills);

    public String getConn_id();

    public void setConn_id(String conn_id);

    public String getSign_key();

    public void setSign_key(String sign_key);

    public long getData_version();

    public void setData_version(long data_version);
}
