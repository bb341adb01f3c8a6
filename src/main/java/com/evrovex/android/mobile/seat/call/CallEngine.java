/*
 * Defines the call engine: audio routing, camera and remote-view control, call actions (call,
 * answer, reject, hangup), and queries about the current call's users, role, room and timeouts. It
 * also exposes the status manager, the listener manager and the business service registered for
 * each scene, so the UI and the business layers reach everything through one object.
 */
package com.evrovex.android.mobile.seat.call;

import android.view.View;

import java.util.Collection;
import java.util.List;

public interface CallEngine {

    String ANY_REMOTE_USER_ID = "0";


    public void setMicMute(boolean mute);


    public void setHandsFree(boolean hands);


    public CallingStatusManager getCallingStatusManager();


    public CallingListenerManager getCallingListenerManager();

    /**
     * T is chosen by the caller with no check, so asking for the wrong CallModel subtype fails
     * with a ClassCastException at the assignment.
     */
    public <T extends CallModel> T getCallModel();

    public boolean isCalling();

    public int getCallingId();

    public String getLocalUserId();

    public CallDefine.Role getLatestCallRole();

    public int getLatestRoomId();

    public int getAcceptTimeout();

    public int getWaitingTimeout();

    public boolean isSingleCall();

    public CallingUserModel getLocalUser();

    public CallingUserModel getInviter();

    public List<CallingUserModel> getInviteeList();

    public CallingUserModel getRemoteUser(String user_id);

    public CallingUserModel getCallingUser(String user_id);

    public Collection<CallingUserModel> getJoinedRemoteUsers();

    /**
     * Two overloads: one replaces a known user entry, and the other updates by the given user
     * alone. Both carry an event message describing the change.
     */
    public void updateUser(CallUser oldCallUser, CallUser callUser, String eventMsg);

    public void updateUser(CallUser callUser, String eventMsg);

    public int getWaitingSecs();

    public void playRingtone();

    public void stopRingtone();


    public void hangup(CallDefine.HangupType type, String tips);


    public void call();


    public void reject();


    public void answer();


    /**
     * Returns the service registered for the scene, cast to the type the caller asks for, so a
     * wrong T fails only when the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends CallBusinessService> T getCallBusinessService(CallDefine.Scene scene);


    public void stopLocalAudio();

    public void openCamera(boolean frontCamera, View view);

    public void switchCamera(boolean frontCamera);

    public void closeCamera();

    /**
     * Binds a remote user's video to a view. stopRemoteView undoes this for the same user id.
     */
    public void startRemoteView(String user_id, View view);
    public void stopRemoteView(String user_id);

}
