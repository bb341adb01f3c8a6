package com.evrovex.android.mobile.seat.pojo.cloud.request;

/**
 * 车道操作条件: the park and lane an operation targets.
 */
public class ParkingLaneOption {
    private String parkId;
    private String laneNo;

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setLaneNo(String laneNo) {
        this.laneNo = laneNo;
    }
}
