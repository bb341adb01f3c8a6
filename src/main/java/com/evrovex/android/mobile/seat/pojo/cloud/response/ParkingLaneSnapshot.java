/*
 * Extends AppBizResult with a single picture URL string; the two-argument constructor sets the
 * return code and message through the inherited setters.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

public class ParkingLaneSnapshot extends AppBizResult {

    public ParkingLaneSnapshot() {
    }

    public ParkingLaneSnapshot(String returnCode, String returnMsg) {
        this.setReturn_code(returnCode);
        this.setReturn_msg(returnMsg);
    }

    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
