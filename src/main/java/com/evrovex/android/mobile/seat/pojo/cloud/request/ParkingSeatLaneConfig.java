/*
 * Carries one lane's seat settings as a plain bean: a park id and a lane number as strings plus
 * four int settings, each read and written only through its own getter and setter, with no
 * validation, defaults or checks between fields.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

/**
 * @describe: 车道配置实体类
 */
public class ParkingSeatLaneConfig {

    /**
     * 车场编码
     */
    private String park_id;

    /**
     * 车道编码
     */
    private String lane_no;

    /**
     * 是否接收通行请求
     */
    private int accept_call;

    /**
     * 请求优先级
     */
    private int call_priority;

    /**
     * 是否接受手动开闸
     */
    private int accept_pass_dialog;

    /**
     * 当前值守状态
     */
    private int duty_type;

    public String getPark_id() {
        return park_id;
    }

    public void setPark_id(String park_id) {
        this.park_id = park_id;
    }

    public String getLane_no() {
        return lane_no;
    }

    public void setLane_no(String lane_no) {
        this.lane_no = lane_no;
    }

    /**
     * The four int fields start at 0 when never set, so a 0 read back here cannot be told apart
     * from a value set to 0 on purpose; ParkingSeatUserConfig uses Integer instead, where an unset
     * value reads as null.
     */
    public int getAccept_call() {
        return accept_call;
    }

    public void setAccept_call(int accept_call) {
        this.accept_call = accept_call;
    }

    public int getCall_priority() {
        return call_priority;
    }

    public void setCall_priority(int call_priority) {
        this.call_priority = call_priority;
    }

    public int getAccept_pass_dialog() {
        return accept_pass_dialog;
    }

    public void setAccept_pass_dialog(int accept_pass_dialog) {
        this.accept_pass_dialog = accept_pass_dialog;
    }

    public int getDuty_type() {
        return duty_type;
    }

    public void setDuty_type(int duty_type) {
        this.duty_type = duty_type;
    }
}
