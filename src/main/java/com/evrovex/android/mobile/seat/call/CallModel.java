/*
 * Carries the data every call needs: app id, room id, the user, that user's signature, and
 * auto-answer and reverse-call flags. Fields are protected so subclasses such as ParkingCallModel
 * can extend them.
 */
package com.evrovex.android.mobile.seat.call;

public class CallModel {

    protected int     app_id;
    /**
     * acceptParkingCall only proceeds when room_id is greater than zero and app_id is non-zero, so
     * the zero defaults count as "not set".
     */
    protected int     room_id;
    protected CallUser user;
    protected String  user_sig;
    protected boolean autoAnswer;
    /**
     * callParkingLane sets this flag to true, and acceptParkingCall refuses any model where it is
     * true.
     */
    protected boolean reverseCall;



    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public CallUser getUser() {
        return user;
    }

    public void setUser(CallUser user) {
        this.user = user;
    }

    public String getUser_sig() {
        return user_sig;
    }

    public void setUser_sig(String user_sig) {
        this.user_sig = user_sig;
    }

    public boolean isAutoAnswer() {
        return autoAnswer;
    }

    public void setAutoAnswer(boolean autoAnswer) {
        this.autoAnswer = autoAnswer;
    }

    public boolean isReverseCall() {
        return reverseCall;
    }

    public void setReverseCall(boolean reverseCall) {
        this.reverseCall = reverseCall;
    }
}
