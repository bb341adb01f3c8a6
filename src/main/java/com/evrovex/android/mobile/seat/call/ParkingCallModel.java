/*
 * Carries the park and lane identity for a parking call on top of CallModel, together with
 * lane-confirm event data whose empty park id, park name and plate prefix are filled from this
 * model when it is set.
 */
package com.evrovex.android.mobile.seat.call;

import com.evrovex.android.mobile.seat.pojo.LaneConfirmEventData;

public class ParkingCallModel extends CallModel {
    /** 停车场ID */
    private String park_id;
    /** 停车场名称 */
    private String park_name;
    /** 车牌前缀 */
    private String plate_prefix;
    /** 车道编号 */
    private String lane_no;
    /** 车道名称 */
    private String lane_name;

    /**
     * Stored as passed, after any gaps have been filled in setConfirmEventData.
     */
    private LaneConfirmEventData confirmEventData;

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

    public LaneConfirmEventData getConfirmEventData() {
        return confirmEventData;
    }

    /**
     * Only null or empty fields of the passed object are filled, and fields that already hold
     * values are kept. Park data therefore has to be set on this model before this call for it to
     * be copied. A null argument is stored as null.
     */
    public void setConfirmEventData(LaneConfirmEventData confirmEventData) {
        if (confirmEventData != null) {
            if (confirmEventData.getParkId() == null || 
                    confirmEventData.getParkId().length() == 0) {
                confirmEventData.setParkId(this.park_id);
            }

            if (confirmEventData.getParkName() == null || 
                    confirmEventData.getParkName().length() == 0) {
                confirmEventData.setParkName(this.park_name);
            }

            if (confirmEventData.getPlatePrefix() == null || 
                    confirmEventData.getPlatePrefix().length() == 0) {
                confirmEventData.setPlatePrefix(this.plate_prefix);
            }
        }

        this.confirmEventData = confirmEventData;
    }
}
