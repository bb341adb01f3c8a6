/*
 * Mutable holder for the main screen's state: a call state code, a room id, whether a call was
 * answered and a login-user data version. It has no logic, and a fresh instance reports 0, 0,
 * false and 0 until each value is set.
 */
package com.evrovex.android.mobile.seat.pojo;

/**
 * mainActivity 的 状态
 */
public class MainAppSate {

    private int callState;

    //房间id
    private int roomId;

    private boolean answerCall;

    private long loginUserDataVersion;

    public int getCallState() {
        return callState;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    public int getRoomId() {
        return roomId;
    }

    public boolean isAnswerCall() {
        return answerCall;
    }

    public void setAnswerCall(boolean answerCall) {
        this.answerCall = answerCall;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public long getLoginUserDataVersion() {
        return loginUserDataVersion;
    }

    public void setLoginUserDataVersion(long loginUserDataVersion) {
        this.loginUserDataVersion = loginUserDataVersion;
    }
}
