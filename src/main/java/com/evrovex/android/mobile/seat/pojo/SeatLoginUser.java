/*
 * Concrete login-user record: a serializable, cloneable bean that implements LoginUser and is
 * refreshed from a CloudSeatUser. resetByCloudSeatUser copies the cloud strings straight across.
 * It turns numeric and time strings into ints, Dates and epoch milliseconds through the static
 * helpers getIntValue, getDate and getDateMills, which swallow parse errors and fall back to a
 * default. equals and hashCode cover every field, and clone makes a shallow copy, so a clone
 * compares equal to its source until either one is changed.
 */
package com.evrovex.android.mobile.seat.pojo;

import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatUser;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * Serialization relies on the fixed serialVersionUID below. Changing the field set therefore
 * affects whether previously serialized instances can still be read.
 */
public class SeatLoginUser implements LoginUser, Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private String user_id;

    private String user_code;

    private String user_name;

    private String user_phone;

    private String org_name;

    private String park_id;

    private String park_name;

    /**
     * Parsed from the cloud string, and 0 when that string is absent or not an integer, so a
     * stored 0 cannot be told apart from a missing value.
     */
    private int login_state;

    private int duty_state;

    private Date login_time;

    private Date duty_on_time;

    private Date duty_off_time;

    private int accept_call;

    private int accept_call_priority;

    private int accept_pass_dialog;

    private String access_token;
    /**
     * Holds the epoch milliseconds of the parsed access validity time string, not a duration, and
     * 0 when the string is missing or unparseable.
     */
    private long access_token_valid_mills;
    private String refresh_token;
    private long refresh_token_valid_mills;

    private String conn_id;
    private String sign_key;
    /**
     * resetByCloudSeatUser never writes this field, so it keeps its value across resets. Within
     * this class only setData_version assigns it.
     */
    private long data_version;


    @Override
    public String getUser_id() {
        return user_id;
    }

    @Override
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String getUser_code() {
        return user_code;
    }

    @Override
    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    @Override
    public String getUser_name() {
        return user_name;
    }

    @Override
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public String getUser_phone() {
        return user_phone;
    }

    @Override
    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    @Override
    public String getOrg_name() {
        return org_name;
    }

    @Override
    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    @Override
    public String getPark_id() {
        return park_id;
    }

    @Override
    public void setPark_id(String park_id) {
        this.park_id = park_id;
    }

    @Override
    public String getPark_name() {
        return park_name;
    }

    @Override
    public void setPark_name(String park_name) {
        this.park_name = park_name;
    }

    /**
     * 登录状态
     */
    @Override
    public int getLogin_state() {
        return login_state;
    }

    @Override
    public void setLogin_state(int login_state) {
        this.login_state = login_state;
    }

    /**
     * 值班状态
     */
    @Override
    public int getDuty_state() {
        return duty_state;
    }

    @Override
    public void setDuty_state(int duty_state) {
        this.duty_state = duty_state;
    }

    @Override
    public Date getLogin_time() {
        return login_time;
    }

    @Override
    public void setLogin_time(Date login_time) {
        this.login_time = login_time;
    }

    @Override
    public Date getDuty_on_time() {
        return duty_on_time;
    }

    @Override
    public void setDuty_on_time(Date duty_on_time) {
        this.duty_on_time = duty_on_time;
    }

    @Override
    public Date getDuty_off_time() {
        return duty_off_time;
    }

    @Override
    public void setDuty_off_time(Date duty_off_time) {
        this.duty_off_time = duty_off_time;
    }

    @Override
    public int getAccept_call() {
        return accept_call;
    }

    @Override
    public void setAccept_call(int accept_call) {
        this.accept_call = accept_call;
    }

    /**
     * 呼叫优先级
     */
    @Override
    public int getAccept_call_priority() {
        return accept_call_priority;
    }

    @Override
    public void setAccept_call_priority(int accept_call_priority) {
        this.accept_call_priority = accept_call_priority;
    }

    @Override
    public int getAccept_pass_dialog() {
        return accept_pass_dialog;
    }

    @Override
    public void setAccept_pass_dialog(int accept_pass_dialog) {
        this.accept_pass_dialog = accept_pass_dialog;
    }

    @Override
    public String getAccess_token() {
        return access_token;
    }

    @Override
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * access_token 有效期
     *
     * @return 毫秒数
     */
    @Override
    public long getAccess_token_valid_mills() {
        return access_token_valid_mills;
    }

    @Override
    public void setAccess_token_valid_mills(long access_token_valid_mills) {
        this.access_token_valid_mills = access_token_valid_mills;
    }

    @Override
    public String getRefresh_token() {
        return refresh_token;
    }

    @Override
    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    /**
     * refresh_token 有效期
     *
     * @return 毫秒数
     */
    @Override
    public long getRefresh_token_valid_mills() {
        return refresh_token_valid_mills;
    }

    @Override
    public void setRefresh_token_valid_mills(long refresh_token_valid_mills) {
        this.refresh_token_valid_mills = refresh_token_valid_mills;
    }

    @Override
    public String getConn_id() {
        return conn_id;
    }

    @Override
    public void setConn_id(String conn_id) {
        this.conn_id = conn_id;
    }

    @Override
    public String getSign_key() {
        return sign_key;
    }

    @Override
    public void setSign_key(String sign_key) {
        this.sign_key = sign_key;
    }

    @Override
    public long getData_version() {
        return data_version;
    }

    @Override
    public void setData_version(long data_version) {
        this.data_version = data_version;
    }

    /**
     * Shallow copy from Object.clone. Strings are immutable, but the three Date fields are shared
     * with the original, so mutating a returned Date in place affects both objects, while calling
     * a setter on one does not affect the other. CloneNotSupportedException cannot occur because
     * the class implements Cloneable, and it is rethrown unchecked only to satisfy the signature.
     */
    @Override
    public SeatLoginUser clone() {
        try {
            return (SeatLoginUser) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // Uses getClass() rather than instanceof, so an instance of a subclass is never equal to a
        // plain SeatLoginUser.
        if (o == null || getClass() != o.getClass()) return false;
        SeatLoginUser that = (SeatLoginUser) o;
        // All 22 fields take part, including data_version and both tokens, so two users that
        // differ only by a refreshed token are unequal.
        return login_state == that.login_state &&
                duty_state == that.duty_state &&
                accept_call == that.accept_call &&
                accept_call_priority == that.accept_call_priority &&
                accept_pass_dialog == that.accept_pass_dialog &&
                access_token_valid_mills == that.access_token_valid_mills &&
                refresh_token_valid_mills == that.refresh_token_valid_mills &&
                Objects.equals(user_id, that.user_id) &&
                Objects.equals(user_code, that.user_code) &&
                Objects.equals(user_name, that.user_name) &&
                Objects.equals(user_phone, that.user_phone) &&
                Objects.equals(org_name, that.org_name) &&
                Objects.equals(park_id, that.park_id) &&
                Objects.equals(park_name, that.park_name) &&
                Objects.equals(login_time, that.login_time) &&
                Objects.equals(duty_on_time, that.duty_on_time) &&
                Objects.equals(duty_off_time, that.duty_off_time) &&
                Objects.equals(access_token, that.access_token) &&
                Objects.equals(refresh_token, that.refresh_token) &&
                Objects.equals(conn_id, that.conn_id) &&
                Objects.equals(sign_key, that.sign_key) &&
                data_version == that.data_version;

    }

    @Override
    public int hashCode() {

        // Hashes the same 22 fields that equals compares, which keeps the two consistent. Every
        // field is mutable, so changing one after the object has been placed in a hash-based
        // collection leaves it in the wrong bucket there.
        return Objects.hash(user_id, user_code, user_name, user_phone, org_name, park_id, park_name, login_state, duty_state, login_time, duty_on_time, duty_off_time, accept_call, accept_call_priority, accept_pass_dialog, access_token, access_token_valid_mills, refresh_token, refresh_token_valid_mills, conn_id, sign_key, data_version);
    }

    /**
     * 用云端座席用户数据覆盖当前实体（data_version 除外）
     *
     * @param cloudSeatUser 初始化数据源
     */
    public void resetByCloudSeatUser(CloudSeatUser cloudSeatUser) {
        // A null cloudSeatUser throws NullPointerException here, before any field has changed.
        // Strings are copied as they are, including null. Numeric and time fields go through the
        // helpers below, each falling back to 0 or null.
        user_id = cloudSeatUser.getUser_id();
        user_code = cloudSeatUser.getUser_code();
        user_name = cloudSeatUser.getUser_name();
        user_phone = cloudSeatUser.getUser_phone();
        park_id = cloudSeatUser.getPark_id();
        org_name = cloudSeatUser.getOrg_name();
        park_name = cloudSeatUser.getPark_name();

        // Example: "1" becomes 1, while null, "" or "on" all become 0.
        login_state = getIntValue(cloudSeatUser.getLogin_state(), 0);
        duty_state = getIntValue(cloudSeatUser.getDuty_state(), 0);

        login_time = getDate(cloudSeatUser.getLogin_time());
        duty_on_time = getDate(cloudSeatUser.getDuty_on_time());
        duty_off_time = getDate(cloudSeatUser.getDuty_off_time());
        accept_call = getIntValue(cloudSeatUser.getAccept_call(), 0);
        accept_call_priority = getIntValue(cloudSeatUser.getAccept_call_priority(), 0);
        accept_pass_dialog = getIntValue(cloudSeatUser.getAccept_pass_dialog(), 0);
        access_token = cloudSeatUser.getAccess_token();
        // The validity time string, in yyyy-MM-dd HH:mm:ss form, becomes an epoch-millisecond
        // instant in the device's default time zone. A blank or unparseable string gives 0.
        access_token_valid_mills = getDateMills(cloudSeatUser.getAccess_valid_time(), 0);
        refresh_token = cloudSeatUser.getRefresh_token();
        refresh_token_valid_mills = getDateMills(cloudSeatUser.getRefresh_valid_time(), 0);
        conn_id = cloudSeatUser.getConn_id();
        sign_key = cloudSeatUser.getSign_key();
    }

    /**
     * Returns defV for null or empty input and for anything Integer.parseInt rejects. For example,
     * " 5" with a leading space, "5.0" and "3000000000" (beyond int range) all give defV, while
     * "-7" gives -7.
     */
    public static int getIntValue(String vs, int defV) {
        if (vs != null && vs.length() > 0) {
            int i;
            try {
                i = Integer.parseInt(vs);
            } catch (Exception e) {
                i = defV;
            }
            return i;
        }
        return defV;
    }

    public static long getDateMills(String ds, long defV) {
        if (ds != null && ds.length() > 0) {
            long l;
            try {
                // A new SimpleDateFormat is created on each call, so no mutable parsing state is
                // shared across threads. The formatter uses the default time zone and is lenient.
                // parse(String) reads from the start of the text, so any characters after a valid
                // timestamp are ignored.
                l = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ds).getTime();
            } catch (Exception e) {
                l = defV;
            }
            return l;
        }
        return defV;
    }

    /**
     * Parses the same way as getDateMills but returns the Date itself, with null instead of a
     * caller-supplied default when the text is blank or unparseable.
     */
    public static Date getDate(String ds) {
        if (ds != null && ds.length() > 0) {
            Date d;
            try {
                d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ds);
            } catch (Exception e) {
                d = null;
            }
            return d;
        }
        return null;
    }
}
