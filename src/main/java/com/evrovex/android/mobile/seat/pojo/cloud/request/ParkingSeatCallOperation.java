/*
 * Write-only request bean with five fields and no getters. role and operation are ints, and the
 * other three fields are Strings.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

/**
 * 坐席呼叫操作上报: answerCall and callNotify.
 */
public class ParkingSeatCallOperation {
    /**
     * This is a primitive int, so it stays 0 unless setRole is called; operation behaves the same
     * way.
     */
    private int role;
    private String room_id;
    private String user_id;
    private String user_name;
    private int operation;

    public void setRole(int role) {
        this.role = role;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }
}
