/*
 * Gate-open request that adds a session id, host number, description and escape-order flag to the
 * inherited ParkingLaneOption fields.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

/**
 * 开闸信息
 */
public class ParkingOpenPoleOption extends ParkingLaneOption {

    /**
     * Spelled session_id here but sessionId in ParkingLaneConfirmOption, so code filling both must
     * use each class's own setter.
     */
    private String session_id;

    private String hostNo;

    private String des;

    private String ignoreEscapeOrder;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getHostNo() {
        return hostNo;
    }

    public void setHostNo(String hostNo) {
        this.hostNo = hostNo;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIgnoreEscapeOrder() {
        return ignoreEscapeOrder;
    }

    public void setIgnoreEscapeOrder(String ignoreEscapeOrder) {
        this.ignoreEscapeOrder = ignoreEscapeOrder;
    }
}
