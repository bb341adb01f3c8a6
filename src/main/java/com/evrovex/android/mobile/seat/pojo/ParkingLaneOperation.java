/*
 * Describes one parking lane that can be operated: its park code and name, plate prefix, lane
 * number and name, plus an always-open setting. It is a plain mutable bean with no validation.
 */
package com.evrovex.android.mobile.seat.pojo;

public class ParkingLaneOperation {

    /*
    * 车场编码
    * */
    private String park_id;
    /*
    * 车场名称
    * */
    private String park_name;
    /*
     * 车牌前缀
     * */
    private String plate_prefix;
    /*
    * 车道编号
    * */
    private String lane_no;
    /*
    * 车道名称
    * */
    private String lane_name;
    /**
     * 总是开闸
     */
    private int always_open;

    public ParkingLaneOperation() {
    }

    /**
     * Sets the five descriptive fields only. always_open is not a parameter, so it stays 0 until
     * setAlways_open is called.
     */
    public ParkingLaneOperation(String park_id, String park_name, String plate_prefix, String lane_no, String lane_name) {
        this.park_id = park_id;
        this.park_name = park_name;
        this.plate_prefix = plate_prefix;
        this.lane_no = lane_no;
        this.lane_name = lane_name;
    }

    public String getPark_id() {
        return park_id;
    }

    public void setPark_id(String park_id) {
        this.park_id = park_id;
    }

    public String getPark_name() {
        return park_name;
    }

    public void setPark_name(String park_name) {
        this.park_name = park_name;
    }

    public String getPlate_prefix() {
        return plate_prefix;
    }

    public void setPlate_prefix(String plate_prefix) {
        this.plate_prefix = plate_prefix;
    }

    public String getLane_no() {
        return lane_no;
    }

    public void setLane_no(String lane_no) {
        this.lane_no = lane_no;
    }

    public String getLane_name() {
        return lane_name;
    }

    public void setLane_name(String lane_name) {
        this.lane_name = lane_name;
    }

    public int getAlways_open() {
        return always_open;
    }

    /**
     * The value is stored as an int rather than a boolean, so any value is accepted and nothing
     * here restricts it to 0 or 1.
     */
    public void setAlways_open(int always_open) {
        this.always_open = always_open;
    }
}
