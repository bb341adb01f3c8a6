/*
 * Mutable bean for a parking lot with a String id, name and plate prefix, each with a getter and
 * setter. ParkingLotPageResult holds a list of these.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

/**
 * 停车场
 */
public class ParkingLot {
    private String park_id;
    private String park_name;
    private String plate_prefix;

    public String getPark_id() {
        return park_id;
    }

    /**
     * No validation is done, so a null or empty id is stored as given.
     */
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
}
