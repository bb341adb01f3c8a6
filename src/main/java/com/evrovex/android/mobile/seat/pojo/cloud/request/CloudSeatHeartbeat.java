/*
 * Heartbeat body for a cloud seat: a call_state integer and a token string, both null until set,
 * with no checks on either.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

public class CloudSeatHeartbeat {

    private Integer call_state;

    private String token;

    public Integer getCall_state() {
        return call_state;
    }

    public void setCall_state(Integer call_state) {
        this.call_state = call_state;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
