/*
 * Message form of an accepted incoming call, with the same scene, room and user fields as
 * CallWaitingAccept. The call payload here is a String rather than an arbitrary Object, so it is
 * held as text instead of a live object.
 */
package com.evrovex.android.mobile.seat.pojo;

/**
 * 接听呼入请求的消息内容
 */
public class CallWaitingAcceptMessage {

    /**
     * Scene value 1 as a static field, so it belongs to the class and is not part of any
     * instance's state.
     */
    public static int SCENE_PARING_CALL = 1;

    /**
     * 接听场景
     */
    private int scene;

    /**
     * 设备所属房间号
     */
    private int roomId;

    /**
     * 接听用户id
     */
    private String acceptUserId;

    /**
     * 呼叫信息
     */
    private String callData;

    public CallWaitingAcceptMessage() {

    }

    public CallWaitingAcceptMessage(int scene, int roomId, String acceptUserId, String callData) {
        this.scene = scene;
        this.roomId = roomId;
        this.acceptUserId = acceptUserId;
        this.callData = callData;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getAcceptUserId() {
        return acceptUserId;
    }

    public void setAcceptUserId(String acceptUserId) {
        this.acceptUserId = acceptUserId;
    }

    public String getCallData() {
        return callData;
    }

    public void setCallData(String callData) {
        this.callData = callData;
    }
}
