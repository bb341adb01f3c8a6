/*
 * Plain stand-in for TRTCCloud, the room client of the Tencent TRTC real-time audio/video SDK,
 * which is not served here (its AAR is native). No audio or video flows. It keeps the rooms of
 * this process: the local user enters and leaves them through the calls the app makes, and remote
 * users (the lanes, in a run here) are made to enter, leave and publish audio and video through
 * the static remoteUser* hooks, which a test or the cloud stand-in calls from any thread. As with
 * the SDK, the listener is called back on the main thread. A view that shows a stream is filled
 * with one colour: green for the local camera preview, blue for a remote user's video.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class TRTCCloud {

    /** onEnterRoom result when the room parameters are incomplete. */
    public static final int ERR_ENTER_ROOM_PARAM = -1;

    private static final int LOCAL_PREVIEW_COLOR = 0xFF2E7D32;
    private static final int REMOTE_VIDEO_COLOR = 0xFF1565C0;

    /** What a remote user publishes. */
    private static class RemoteUser {
        boolean audio;
        boolean video;
    }

    /** The remote users of each room, by room id; also the lock of all state here. */
    private static final Map<Integer, Map<String, RemoteUser>> rooms = new HashMap<>();

    private static TRTCCloud sharedInstance;

    private static int logLevel;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    /** Views showing remote users, by user id. */
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();

    private TRTCCloudListener listener;
    /** The parameters of the room the local user is in, or null. */
    private TRTCCloudDef.TRTCParams roomParams;
    private int appScene;
    private TRTCCloudDef.TRTCVideoEncParam videoEncParam;
    private int audioVolumeEvaluationInterval;
    private int audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    private boolean localAudioStarted;
    private boolean localAudioMuted;
    private final int audioCaptureVolume = 100;
    private TXCloudVideoView localPreviewView;

    private TRTCCloud() {
    }

    public static TRTCCloud sharedInstance(Context context) {
        synchronized (rooms) {
            if (sharedInstance == null) {
                sharedInstance = new TRTCCloud();
            }
            return sharedInstance;
        }
    }

    /**
     * Leaves the room without a callback and drops the instance; the next sharedInstance makes a
     * new one.
     */
    public static void destroySharedInstance() {
        synchronized (rooms) {
            if (sharedInstance != null) {
                sharedInstance.leaveRoom();
                sharedInstance.listener = null;
                sharedInstance = null;
            }
        }
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    // ---- hooks: remote users of a room ----

    public static void remoteUserEnterRoom(int roomId, String userId) {
        updateRemoteUser(roomId, userId, null, null);
    }

    /**
     * Publishing audio implies being in the room, so a user not yet there enters first.
     */
    public static void remoteUserAudioAvailable(int roomId, String userId, boolean available) {
        updateRemoteUser(roomId, userId, available, null);
    }

    /**
     * Publishing video implies being in the room, so a user not yet there enters first.
     */
    public static void remoteUserVideoAvailable(int roomId, String userId, boolean available) {
        updateRemoteUser(roomId, userId, null, available);
    }

    public static void remoteUserLeaveRoom(int roomId, final String userId) {
        synchronized (rooms) {
            Map<String, RemoteUser> users = rooms.get(roomId);
            if (users == null || users.remove(userId) == null) {
                return;
            }
            if (users.isEmpty()) {
                rooms.remove(roomId);
            }
            final TRTCCloud cloud = sharedInstance;
            if (cloud != null && cloud.roomParams != null && cloud.roomParams.roomId == roomId) {
                cloud.postInRoom(cloud.roomParams, l -> {
                    cloud.paintRemoteView(userId);
                    l.onRemoteUserLeaveRoom(userId, 0);
                });
            }
        }
    }

    private static void updateRemoteUser(int roomId, final String userId, final Boolean audio,
                                         final Boolean video) {
        if (userId == null || userId.isEmpty()) {
            return;
        }
        synchronized (rooms) {
            Map<String, RemoteUser> users = rooms.computeIfAbsent(roomId, k -> new LinkedHashMap<>());
            RemoteUser user = users.get(userId);
            final boolean entered = user == null;
            if (entered) {
                user = new RemoteUser();
                users.put(userId, user);
            }
            final boolean audioChanged = audio != null && audio != user.audio;
            final boolean videoChanged = video != null && video != user.video;
            if (audioChanged) {
                user.audio = audio;
            }
            if (videoChanged) {
                user.video = video;
            }
            final TRTCCloud cloud = sharedInstance;
            if (cloud != null && cloud.roomParams != null && cloud.roomParams.roomId == roomId
                    && (entered || audioChanged || videoChanged)) {
                cloud.postInRoom(cloud.roomParams, l -> {
                    if (entered) {
                        l.onRemoteUserEnterRoom(userId);
                    }
                    if (audioChanged) {
                        l.onUserAudioAvailable(userId, audio);
                    }
                    if (videoChanged) {
                        cloud.paintRemoteView(userId);
                        l.onUserVideoAvailable(userId, video);
                    }
                });
            }
        }
    }

    // ---- room ----

    public void setListener(TRTCCloudListener listener) {
        synchronized (rooms) {
            this.listener = listener;
        }
    }

    /**
     * Enters at once: onEnterRoom follows on the main thread with the milliseconds taken, then each
     * remote user already in the room enters, with the audio and video it publishes. Incomplete
     * parameters give onEnterRoom(ERR_ENTER_ROOM_PARAM).
     */
    public void enterRoom(final TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        synchronized (rooms) {
            if (params == null || params.roomId <= 0 || params.userId == null || params.userId.isEmpty()) {
                mainHandler.post(() -> {
                    TRTCCloudListener l = listener;
                    if (l != null) {
                        l.onEnterRoom(ERR_ENTER_ROOM_PARAM);
                    }
                });
                return;
            }
            leaveRoom();
            roomParams = params;
            appScene = scene;
            final Map<String, RemoteUser> present = new LinkedHashMap<>();
            Map<String, RemoteUser> users = rooms.get(params.roomId);
            if (users != null) {
                for (Map.Entry<String, RemoteUser> entry : users.entrySet()) {
                    RemoteUser copy = new RemoteUser();
                    copy.audio = entry.getValue().audio;
                    copy.video = entry.getValue().video;
                    present.put(entry.getKey(), copy);
                }
            }
            postInRoom(params, l -> {
                l.onEnterRoom(SystemClock.elapsedRealtime() - start);
                for (Map.Entry<String, RemoteUser> entry : present.entrySet()) {
                    if (!isInRoom(params)) {
                        return;
                    }
                    String userId = entry.getKey();
                    l.onRemoteUserEnterRoom(userId);
                    if (entry.getValue().audio) {
                        l.onUserAudioAvailable(userId, true);
                    }
                    if (entry.getValue().video) {
                        l.onUserVideoAvailable(userId, true);
                    }
                }
            });
        }
    }

    /**
     * Leaves the room, if in one, and calls back onExitRoom(0) on the main thread.
     */
    public void exitRoom() {
        synchronized (rooms) {
            if (roomParams == null) {
                return;
            }
            leaveRoom();
            mainHandler.post(() -> {
                TRTCCloudListener l = listener;
                if (l != null) {
                    l.onExitRoom(0);
                }
            });
        }
    }

    private void leaveRoom() {
        roomParams = null;
        final List<TXCloudVideoView> views = new ArrayList<>(remoteViews.values());
        remoteViews.clear();
        runOnMain(() -> {
            for (TXCloudVideoView view : views) {
                view.setBackground(null);
            }
        });
    }

    private boolean isInRoom(TRTCCloudDef.TRTCParams params) {
        synchronized (rooms) {
            return roomParams == params;
        }
    }

    /**
     * Calls back on the main thread, if the local user is still in the room of params then and a
     * listener is set.
     */
    private void postInRoom(final TRTCCloudDef.TRTCParams params, final Consumer<TRTCCloudListener> callback) {
        mainHandler.post(() -> {
            TRTCCloudListener l;
            synchronized (rooms) {
                if (roomParams != params || listener == null) {
                    return;
                }
                l = listener;
            }
            callback.accept(l);
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // ---- video ----

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        this.videoEncParam = param;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        synchronized (rooms) {
            remoteViews.put(userId, view);
        }
        paintRemoteView(userId);
    }

    public void stopRemoteView(String userId, int streamType) {
        TXCloudVideoView view;
        synchronized (rooms) {
            view = remoteViews.remove(userId);
        }
        if (view != null) {
            view.setBackground(null);
        }
    }

    /**
     * Main thread: shows in the user's view whether the user's video arrives.
     */
    private void paintRemoteView(String userId) {
        TXCloudVideoView view;
        boolean video = false;
        synchronized (rooms) {
            view = remoteViews.get(userId);
            if (view == null) {
                return;
            }
            Map<String, RemoteUser> users = roomParams == null ? null : rooms.get(roomParams.roomId);
            RemoteUser user = users == null ? null : users.get(userId);
            video = user != null && user.video;
        }
        if (video) {
            view.setBackgroundColor(REMOTE_VIDEO_COLOR);
        } else {
            view.setBackground(null);
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.switchCamera(frontCamera);
        if (localPreviewView != null && localPreviewView != view) {
            localPreviewView.setBackground(null);
        }
        localPreviewView = view;
        if (view != null) {
            view.setBackgroundColor(LOCAL_PREVIEW_COLOR);
        }
    }

    public void stopLocalPreview() {
        if (localPreviewView != null) {
            localPreviewView.setBackground(null);
            localPreviewView = null;
        }
    }

    // ---- audio ----

    public void enableAudioVolumeEvaluation(int intervalMs, boolean enableVadDetection) {
        this.audioVolumeEvaluationInterval = intervalMs;
    }

    public void setAudioRoute(int route) {
        this.audioRoute = route;
    }

    public void startLocalAudio(int quality) {
        localAudioStarted = true;
    }

    public void stopLocalAudio() {
        localAudioStarted = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public int getAudioCaptureVolume() {
        return audioCaptureVolume;
    }
}
