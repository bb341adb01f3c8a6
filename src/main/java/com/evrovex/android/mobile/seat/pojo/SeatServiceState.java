/*
 * Mutable snapshot of the seat service: the logged-in user, a cloud connection state code and the
 * call currently waiting to be accepted.
 */
package com.evrovex.android.mobile.seat.pojo;

public class SeatServiceState implements Cloneable {

    private SeatLoginUser seatLoginUser;

    private int cloudConnectState;

    private CallWaitingAcceptMessage callWaitingAccept;

    public SeatLoginUser getSeatLoginUser() {
        return seatLoginUser;
    }

    public void setSeatLoginUser(SeatLoginUser seatLoginUser) {
        this.seatLoginUser = seatLoginUser;

    }

    public int getCloudConnectState() {
        return cloudConnectState;
    }

    public void setCloudConnectState(int cloudConnectState) {
        this.cloudConnectState = cloudConnectState;
    }

    public CallWaitingAcceptMessage getCallWaitingAccept() {
        return callWaitingAccept;
    }

    public void setCallWaitingAccept(CallWaitingAcceptMessage callWaitingAccept) {
        this.callWaitingAccept = callWaitingAccept;
    }

    /**
     * Shallow copy: the clone shares the same SeatLoginUser and CallWaitingAcceptMessage objects,
     * so changes made through their setters show in both. Only cloudConnectState and the two
     * references themselves are independent.
     */
    @Override
    public SeatServiceState clone() {
        try {
            SeatServiceState es= (SeatServiceState)super.clone();
            return es;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
