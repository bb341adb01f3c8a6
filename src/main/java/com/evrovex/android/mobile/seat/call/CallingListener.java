/*
 * Callbacks for room membership, voice volume and audio/video availability. Each one also receives
 * the engine that fired it, so a listener can query call state at once. CallingListenerManager
 * fans these calls out to every registered listener.
 */
package com.evrovex.android.mobile.seat.call;

import java.util.List;

public interface CallingListener {

    /**
     * 有新的远端用户加入房间。
     */
    public void onRemoteUserEnter(CallingUserModel userModel, CallEngine callEngine);

    /**
     * 远端用户退出房间。
     */
    public void onRemoteUserLeave(CallingUserModel userModel, CallEngine callEngine);


    /**
     * 通话用户语音音量列表
     */
    public void onUserVoiceVolume(List<CallingUserModel> voiceUsers, CallEngine callEngine);

    /**
     * 用户是否有音频
     */
    public void onUserAudioAvailable(CallingUserModel user, CallEngine callEngine);


    /**
     * 用户是否有画面
     */
    public void onUserVideoAvailable(CallingUserModel user, CallEngine callEngine);




}
