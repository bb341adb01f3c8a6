/*
 * Extends CallUser with per-participant call flags (entered, left, audio and video available,
 * video view started, remote, caller) and a volume level. Getters are public and setters
 * package-private, so only code in this package can change them. Unlike CallingStatusManager, the
 * fields are plain, unsynchronized and raise no notifications.
 */
package com.evrovex.android.mobile.seat.call;

/**
 * 呼叫中的用户
 */
public class CallingUserModel extends CallUser {
    /**
     * Every flag starts false and volume starts at 0 until a setter runs.
     */
    private boolean enter, audioAvailable, videoAvailable, startVideoView, remote, caller, leave;
    private int volume;

    public boolean isEnter() {
        return enter;
    }

    void setEnter(boolean enter) {
        this.enter = enter;
    }

    public boolean isAudioAvailable() {
        return audioAvailable;
    }

    void setAudioAvailable(boolean audioAvailable) {
        this.audioAvailable = audioAvailable;
    }

    public boolean isVideoAvailable() {
        return videoAvailable;
    }

    void setVideoAvailable(boolean videoAvailable) {
        this.videoAvailable = videoAvailable;
    }

    public boolean isStartVideoView() {
        return startVideoView;
    }

    void setStartVideoView(boolean startVideoView) {
        this.startVideoView = startVideoView;
    }

    public int getVolume() {
        return volume;
    }

    void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isRemote() {
        return remote;
    }

    void setRemote(boolean remote) {
        this.remote = remote;
    }

    public boolean isCaller() {
        return caller;
    }

    void setCaller(boolean caller) {
        this.caller = caller;
    }

    public boolean isLeave() {
        return leave;
    }

    void setLeave(boolean leave) {
        this.leave = leave;
    }
}
