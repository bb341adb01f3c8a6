/*
 * Adds to the members of ParkingLaneOption one requested change, named by modifyItem and carrying
 * its new value in modifyValue, plus a host number and a session id, all plain strings with no
 * checks.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

public class ParkingUpdateConfirmOption extends ParkingLaneOption {

    /**
     * These four constants are plain string literals; nothing in this class checks modifyItem or
     * modifyValue against them, so any string, null included, can be set.
     */
    public final static String ITEM_UPDATE_carTypeNo = "carTypeNo";
    public final static String ITEM_UPDATE_discount = "discount";
    public final static String ITEM_UPDATE_passPlate = "passPlate";
    public final static String Value_noDiscount = "noDiscount";

    private String modifyItem;
    private String modifyValue;

    private String hostNo;// 主机编号
    private String sessionId;      // 会话标识

    public String getModifyItem() {
        return modifyItem;
    }

    public void setModifyItem(String modifyItem) {
        this.modifyItem = modifyItem;
    }

    public String getModifyValue() {
        return modifyValue;
    }

    public void setModifyValue(String modifyValue) {
        this.modifyValue = modifyValue;
    }

    public String getHostNo() {
        return hostNo;
    }

    public void setHostNo(String hostNo) {
        this.hostNo = hostNo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
