/*
 * Adapts the TRTC SDK to the BasicCallEngine hooks. Each do* override turns one base-class step
 * into calls on the shared TRTCCloud instance, and the anonymous listener sends SDK callbacks back
 * to the base class's on* handlers. doEnterRoom sets up video (video calls only) and audio,
 * registers the listener, then enters the room with a video-call or audio-call scene matching the
 * call type. Instance access goes through getTRTCCloud, whose static cache is shared by all
 * engines so the log level is set once per SDK instance. onDestroy either tears that instance down
 * or only detaches the listener.
 */
package com.evrovex.android.mobile.seat.call;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.evrovex.android.mobile.seat.AppLog;
import com.evrovex.android.mobile.seat.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TRTCCallEngine extends BasicCallEngine {

    /**
     * Registered in doEnterRoom just before entering the room, and removed again by
     * onDestroy(false).
     */
    private TRTCCloudListener mTRTCCloudListener = new TRTCCloudListener() {
        @Override
        public void onError(int errorCode, String errorMsg, Bundle bundle) {
            AppLog.getLog().error("TRTC CALL onError: " + errorCode + " " + errorMsg);
            TRTCCallEngine.this.onError(errorCode, errorMsg);
        }

        @Override
        public void onEnterRoom(long elapsed) {
            // A negative elapsed value marks a failed entry and carries the error code. It is
            // logged here but still forwarded, so the base class can react to the failure.
            if (elapsed < 0) {
                AppLog.getLog().error("Failed to enter the TRTC room！Error code：" + elapsed);
            }
            TRTCCallEngine.this.onEnterRoom(elapsed);
        }

        @Override
        public void onExitRoom(int reason) {
            TRTCCallEngine.this.onExitRoom(reason);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            TRTCCallEngine.this.onRemoteUserEnter(userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            TRTCCallEngine.this.onRemoteUserLeave(userId);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            TRTCCallEngine.this.onUserVideoAvailable(userId, available);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            TRTCCallEngine.this.onUserAudioAvailable(userId, available);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int totalVolume) {
            // Rebuilds the SDK's volume list as a map from user id to volume. An entry with a null
            // userId is stored under the local user's id, so local and remote speakers share one
            // key space. If an id repeats, the last volume wins.
            Map<String, Integer> volumeMap = new HashMap<>();
            for (TRTCCloudDef.TRTCVolumeInfo info : arrayList) {
                volumeMap.put(info.userId == null ? getLocalUserId() : info.userId, info.volume);
            }
            TRTCCallEngine.this.onUserVoiceVolume(volumeMap);
        }
    };

    public TRTCCallEngine(Context context) {
        super(context);
    }

    @Override
    protected boolean checkEnterRoomParam() {
        // Entry needs a positive room id and app id, a non-null signature and a non-empty user id.
        // The signature is only checked for null, so an empty one passes.
        return getCallModel() != null && getCallModel().getRoom_id() > 0 && getCallModel().getApp_id() > 0 &&
                getCallModel().getUser_sig() != null && getCallModel().getUser() != null &&
                getCallModel().getUser().getUser_id() != null && getCallModel().getUser().getUser_id().length() > 0;
    }

    @Override
    protected void doEnterRoom() {
        TRTCCloud trtcCloud = getTRTCCloud();
        // Beauty and encoder settings are applied only for video calls; audio calls leave them
        // untouched.
        if (getCallingStatusManager().getCallType() == CallDefine.CallType.Video) {
            TXBeautyManager txBeautyManager = getTRTCCloud().getBeautyManager();
            txBeautyManager.setBeautyStyle(1);
            txBeautyManager.setBeautyLevel(5);
            txBeautyManager.setWhitenessLevel(1);

            TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
            encParam.videoResolution = 110;
            encParam.videoFps = 15;
            encParam.videoBitrate = 1000;//码率
            encParam.videoResolutionMode = 1;//设置分辨率方向
            encParam.enableAdjustRes = true;//是否允许动态调整分辨率

            trtcCloud.setVideoEncoderParam(encParam);
        }

        // Reads the fields that checkEnterRoomParam validates; a null user at this point would
        // throw.
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams(getCallModel().getApp_id(),
                getCallModel().getUser().getUser_id(), getCallModel().getUser_sig(),
                getCallModel().getRoom_id(), "", "");
        params.role = 20;

        // Volume reports every 1000 ms drive the listener's onUserVoiceVolume.
        trtcCloud.enableAudioVolumeEvaluation(1000, false);
        // The speaker route set here is replaced a few lines below by doSetHandsFree, which
        // applies the saved hands-free state.
        trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        trtcCloud.startLocalAudio(1);

        // Stored mic and hands-free settings are reapplied after capture starts, so a mute chosen
        // before entering still takes effect.
        if (getLocalUser() != null)
            getLocalUser().setAudioAvailable(true);
        getCallingStatusManager().setAudioOpen(true);
        doSetMicMute(getCallingStatusManager().isMicMute());
        doSetHandsFree(getCallingStatusManager().isHandsFree());

        // The listener is attached before enterRoom so the onEnterRoom result and early room
        // events are not missed.
        trtcCloud.setListener(mTRTCCloudListener);
        trtcCloud.enterRoom(params, getCallingStatusManager().getCallType() == CallDefine.CallType.Video ?
                TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL : TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
    }

    @Override
    protected void doExitRoom() {
        getTRTCCloud().exitRoom();
    }

    @Override
    protected void doStartRemoteView(String userId, View playView) {
        // Views that are not TXCloudVideoView are ignored without error; only the big stream is
        // played.
        if (playView instanceof TXCloudVideoView)
            getTRTCCloud().startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, (TXCloudVideoView) playView);
    }

    @Override
    protected void doStopRemoteView(String userId) {
        getTRTCCloud().stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    @Override
    protected void doOpenLocalCamera(boolean isFront, View renderView) {
        if (renderView instanceof TXCloudVideoView)
            getTRTCCloud().startLocalPreview(isFront, (TXCloudVideoView) renderView);
    }

    @Override
    protected void doCloseLocalCamera() {
        getTRTCCloud().stopLocalPreview();
    }

    @Override
    protected void doSwitchCamera(boolean isFront) {
        getTRTCCloud().getDeviceManager().switchCamera(isFront);
    }

    @Override
    protected boolean isFrontCamera() {
        return getTRTCCloud().getDeviceManager().isFrontCamera();
    }

    @Override
    protected void doSetMicMute(boolean isMute) {
        getTRTCCloud().muteLocalAudio(isMute);
    }

    @Override
    protected void doSetHandsFree(boolean isHandsFree) {
        if (isHandsFree)
            getTRTCCloud().setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        else
            getTRTCCloud().setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    @Override
    protected void doStopLocalAudio() {
        getTRTCCloud().stopLocalAudio();
    }

    @Override
    public void onDestroy(boolean isShutDown) {
        // Shutdown destroys the shared SDK instance and clears the static cache, so the next
        // getTRTCCloud sets the log level again. Otherwise the instance is kept and only this
        // engine's listener is detached.
        if (isShutDown) {
            TRTCCloud.destroySharedInstance();
            cachedCloud = null;
        } else {
            getTRTCCloud().setListener(null);
        }
    }

    @Override
    protected int doGetAudioLocalVolume() {
        return getTRTCCloud().getAudioCaptureVolume();
    }

    /**
     * Static, so it is shared across engine instances; it is used only to notice when
     * sharedInstance returns a different object.
     */
    private static TRTCCloud cachedCloud;
    private TRTCCloud getTRTCCloud() {
        // Uses the application context rather than the context given to the constructor.
        TRTCCloud trtcCloud = TRTCCloud.sharedInstance(AppUtil.getAppContext().getAndroidContext());
        // set the log level once for each new shared instance
        if (cachedCloud == null || cachedCloud != trtcCloud) {
            cachedCloud = trtcCloud;
            TRTCCloud.setLogLevel(3);
        }
        return trtcCloud;
    }

}
