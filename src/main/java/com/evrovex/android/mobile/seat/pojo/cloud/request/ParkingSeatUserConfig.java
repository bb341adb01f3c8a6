/*
 * Carries a user's seat settings for one park as a plain bean: a park id string and four Integer
 * settings, each set and read on its own with no validation or cross-field checks.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

public class ParkingSeatUserConfig {

    private String park_id;

    /**
     * 是否上班
     */
    private Integer duty_state;

    /**
     * 是否接收通行请求
     */
    private Integer accept_call;

    /**
     * 接收请求优先级
     */
    private Integer accept_call_priority;

    /**
     * 是否接收手动开闸
     */
    private Integer accept_lane_dialog;

    /**
     * All four settings are boxed Integer, so each reads as null until set; assigning a null one
     * to an int unboxes it and throws NullPointerException.
     */
    public Integer getDuty_state() {
        return duty_state;
    }

    public void setDuty_state(Integer duty_state) {
        this.duty_state = duty_state;
    }

    public Integer getAccept_call() {
        return accept_call;
    }

    public void setAccept_call(Integer accept_call) {
        this.accept_call = accept_call;
    }

    public Integer getAccept_call_priority() {
        return accept_call_priority;
    }

    public void setAccept_call_priority(Integer accept_call_priority) {
        this.accept_call_priority = accept_call_priority;
    }

    public Integer getAccept_lane_dialog() {
        return accept_lane_dialog;
    }

    public void setAccept_lane_dialog(Integer accept_lane_dialog) {
        this.accept_lane_dialog = accept_lane_dialog;
    }

    /**
     * The park id accessors sit after the others but behave the same: the string is stored and
     * returned as given, null included.
     */
    public String getPark_id() {
        return park_id;
    }

    public void setPark_id(String park_id) {
        this.park_id = park_id;
    }
}
