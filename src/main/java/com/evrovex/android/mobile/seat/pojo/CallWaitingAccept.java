/*
 * Holds one accepted waiting call as four mutable fields: a scene code, an untyped data payload, a
 * room number and the accepting user's id. They are filled either by the four-argument constructor
 * or one at a time through setters after the empty constructor.
 */
package com.evrovex.android.mobile.seat.pojo;

public class CallWaitingAccept {

    /**
     * Scene value 1, held at class level and shared by all instances rather than stored per
     * object.
     */
    public static int SCENE_PARING_CALL = 1;

    private int scene;

    /**
     * Untyped payload, so readers must cast it to whatever type was stored.
     */
    private Object data;

    private int roomId;

    private String acceptUserId;

    public CallWaitingAccept() {

    }

    public CallWaitingAccept(int scene, Object data, int roomId, String acceptUserId) {
        this.scene = scene;
        this.data = data;
        this.roomId = roomId;
        this.acceptUserId = acceptUserId;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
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
        this.acceptUserId =acceptUserId;
    }

}
