/*
 * Confirmation request for a lane, carrying a session id, a host number and the escape-order flag
 * on top of the inherited ParkingLaneOption fields.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

/**
 * 出入口确认信息
 */
public class ParkingLaneConfirmOption extends ParkingLaneOption {

    /**
     * 会话id
     */
    private String sessionId;

    /**
     * 机器id
     */
    private String hostNo;

    /**
     * 忽略逃单
     * 如果设置1，则 确认开闸时 相关的车辆逃单纪录会被忽略
     */
    private String ignoreEscapeOrder;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getHostNo() {
        return hostNo;
    }

    public void setHostNo(String hostNo) {
        this.hostNo = hostNo;
    }

    public String getIgnoreEscapeOrder() {
        return ignoreEscapeOrder;
    }

    /**
     * Per the field note, "1" makes confirming the gate open skip the car's escape-order records;
     * the setter stores any string.
     */
    public void setIgnoreEscapeOrder(String ignoreEscapeOrder) {
        this.ignoreEscapeOrder = ignoreEscapeOrder;
    }
}
