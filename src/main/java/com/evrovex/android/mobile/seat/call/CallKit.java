/*
 * Describes the entry point the app uses for calls: it can start a reverse call to a parking lane,
 * accept an incoming lane call, hang up, check whether a call is active, and reach the view
 * manager and the underlying engine.
 */
package com.evrovex.android.mobile.seat.call;

public interface CallKit {


    public CallingViewManager getCallingViewManager();


    public boolean isCalling();


    public void hangup(CallDefine.HangupType type, String tips);


    public int callParkingLane(ParkingCallModel model, CallDefine.CallType callType);


    public int acceptParkingCall(ParkingCallModel parkingCallModel, CallUser laneUser, CallDefine.CallType callType);


    public CallEngine getCallEngine();

}
