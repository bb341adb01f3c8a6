/*
 * Message describing a lane-confirmation event by id, with a lifecycle type, a cloud message id,
 * an auto-pop flag and a finish message. The type is meant to be one of the three TYPE_ constants,
 * but setType accepts any int, and the static getters just return those constants.
 */
package com.evrovex.android.mobile.seat.pojo;

public class ParkingConfirmLaneEventMessage {

    //新建
    public static final int TYPE_NEW = 0;

    //更新
    public static final int TYPE_UPDATE = 1;

    //结束
    public static final int TYPE_FINISH = 2;


    private String eventId;

    /**
     * Defaults to 0, which equals TYPE_NEW, when setType is never called.
     */
    private int type;

    private long cloudMsgId;

    private boolean autoPop;

    private String finishMsg;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCloudMsgId() {
        return cloudMsgId;
    }

    public void setCloudMsgId(long cloudMsgId) {
        this.cloudMsgId = cloudMsgId;
    }

    public boolean isAutoPop() {
        return autoPop;
    }

    public void setAutoPop(boolean autoPop) {
        this.autoPop = autoPop;
    }

    public String getFinishMsg() {
        return finishMsg;
    }

    public void setFinishMsg(String finishMsg) {
        this.finishMsg = finishMsg;
    }

    public static int getTypeNew() {
        return TYPE_NEW;
    }

    public static int getTypeUpdate() {
        return TYPE_UPDATE;
    }

    public static int getTypeFinish() {
        return TYPE_FINISH;
    }
}
