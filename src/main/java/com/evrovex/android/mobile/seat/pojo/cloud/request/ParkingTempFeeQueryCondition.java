/*
 * Holds the filter values for a fee query on top of whatever AppPageRequest supplies: park id, a
 * begin and end time, operator name, a combined plate-or-user-name text, a plate number and an int
 * payment type, all stored as given.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

public class ParkingTempFeeQueryCondition extends AppPageRequest {

    /**
     * Java serialization checks this fixed value against the one recorded in a stream; changing it
     * makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6831261683071033318L;

    private String park_id;
    /**
     * Both times are plain strings: no format is parsed or checked here, and nothing ensures
     * begin_time comes before end_time.
     */
    private String begin_time;
    private String end_time;
    private String op_user_name; // 谁操作的
    private String plateOrUserName;

    private String plate_number; // 车牌号
    /**
     * An order_type that is never set reads as 0, so "not set" and an explicit 0 look the same to
     * anything reading this object.
     */
    private int order_type; // 缴费类型

    public String getPark_id() {
        return park_id;
    }

    public void setPark_id(String park_id) {
        this.park_id = park_id;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getOp_user_name() {
        return op_user_name;
    }

    public void setOp_user_name(String op_user_name) {
        this.op_user_name = op_user_name;
    }

    public String getPlateOrUserName() {
        return plateOrUserName;
    }

    public void setPlateOrUserName(String plateOrUserName) {
        this.plateOrUserName = plateOrUserName;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

}
