/*
 * Holds a seat user's state reply on its own rather than through AppBizResult: a response code and
 * message, an access validity, four duty and call settings, a server time in milliseconds and the
 * requested path, all as strings. equalsWith compares two states by the four settings alone. That
 * lets a caller tell whether the settings differ while ignoring code, message, validity, time and
 * path.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

import java.util.Objects;

public class CloudSeatUserState {

    /**
     * 云端响应结果码
     */
    private String responseCode;

    /**
     * 云端响应结果详细信息
     */
    private String responseMsg;

    private String access_valid_secs;

    private String duty_state;

    private String accept_call;

    private String accept_call_priority;

    private String accept_pass_dialog;

    /**
     * 标识绝对时间毫秒数
     */
    private String server_time_mills;

    /**
     * 请求的服务
     */
    private String requestPath;

    /**
     * The no-argument constructor leaves every field null; the two-argument one fills only the
     * response code and message.
     */
    public CloudSeatUserState() {
    }

    public CloudSeatUserState(String responseCode, String responseMsg) {
        this.responseCode = responseCode;
        this.responseMsg = responseMsg;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public String getAccess_valid_secs() {
        return access_valid_secs;
    }

    public void setAccess_valid_secs(String access_valid_secs) {
        this.access_valid_secs = access_valid_secs;
    }

    public String getDuty_state() {
        return duty_state;
    }

    public void setDuty_state(String duty_state) {
        this.duty_state = duty_state;
    }

    public String getAccept_call() {
        return accept_call;
    }

    public void setAccept_call(String accept_call) {
        this.accept_call = accept_call;
    }

    public String getAccept_call_priority() {
        return accept_call_priority;
    }

    public void setAccept_call_priority(String accept_call_priority) {
        this.accept_call_priority = accept_call_priority;
    }

    public String getAccept_pass_dialog() {
        return accept_pass_dialog;
    }

    public void setAccept_pass_dialog(String accept_pass_dialog) {
        this.accept_pass_dialog = accept_pass_dialog;
    }

    public String getServer_time_mills() {
        return server_time_mills;
    }

    public void setServer_time_mills(String server_time_mills) {
        this.server_time_mills = server_time_mills;
    }

    public String getRequestPath() {
        return requestPath;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    /**
     * equalsWith does not override equals, so equals(), hashCode and hash-based collections keep
     * identity semantics; only code that calls equalsWith gets this field comparison.
     */
    public boolean equalsWith(Object o) {
        if (this == o) return true;
        // Checking getClass() means an instance of a subclass never matches a plain
        // CloudSeatUserState, even with identical settings.
        if (o == null || getClass() != o.getClass()) return false;
        CloudSeatUserState that = (CloudSeatUserState) o;
        // Objects.equals counts two nulls as equal, and the values are compared as text, so "1"
        // and "01" differ. Example: two states with the same duty_state, accept_call, priority and
        // dialog strings but different server_time_mills and responseMsg return true.
        return Objects.equals(duty_state, that.duty_state) && Objects.equals(accept_call, that.accept_call) && Objects.equals(accept_call_priority, that.accept_call_priority) && Objects.equals(accept_pass_dialog, that.accept_pass_dialog);
    }
}
