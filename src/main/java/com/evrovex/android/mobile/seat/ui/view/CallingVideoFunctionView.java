/*
 * Video call control bar with mute, speaker, camera on/off, camera switch and hang-up controls,
 * bound to the call engine in the given factory. The constructor inflates the layout, sets the
 * click handlers and subscribes to the "cameraOpen", "micMute" and "handsFree" status fields.
 * Clicks change engine state, and the icons follow through onStatusChanged while attached;
 * initData resyncs them on every attach. Camera state also drives the local user's layout, which
 * is marked video-available or not as the camera opens or closes. finish removes the status
 * subscription.
 */
package com.evrovex.android.mobile.seat.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ToastUtil;
import com.evrovex.android.mobile.seat.call.CallDefine;
import com.evrovex.android.mobile.seat.call.CallingStatusManager;
import com.evrovex.android.mobile.seat.call.UserLayoutFactory;

public class CallingVideoFunctionView extends RelativeLayout implements
        CallingStatusManager.StatusChangeListener {

    private LinearLayout mLayoutHangup, mLayoutMute, mLayoutHandsFree,
            mLayoutOpenCamera;

    /**
     * mImageSwitchCamera takes clicks itself, while the other images only show activated state
     * inside their clickable rows.
     */
    private ImageView mImageSwitchCamera, mImageMute, mImageHandsFree, mImageOpenCamera;

    private UserLayoutFactory mUserLayoutFactory;

    public CallingVideoFunctionView(Context context, UserLayoutFactory factory) {
        super(context);
        mUserLayoutFactory = factory;

        this.initView();

        // initView must run first so the views given click handlers here are already looked up.
        this.initClickListener();

        // The front-camera flag is not in this list, so camera switches trigger no icon update
        // here.
        factory.mCallEngine.getCallingStatusManager().addUIStatusChangeListener(this,
                "cameraOpen", "micMute", "handsFree");
    }

    private void initData() {
        updateCameraOpenStatus(mUserLayoutFactory.mCallEngine.getCallingStatusManager()
                .isCameraOpen());
        updateMicMuteStatus(mUserLayoutFactory.mCallEngine.getCallingStatusManager().isMicMute());
        updateHandFree(mUserLayoutFactory.mCallEngine.getCallingStatusManager().isHandsFree());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Resyncs all three icons and the local layout, because updates that arrive while detached
        // are dropped.
        this.initData();
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.calling_funcation_view_video, this);

        mLayoutMute = (LinearLayout) findViewById(R.id.ll_mute);
        mImageMute = (ImageView) findViewById(R.id.iv_mute);

        mLayoutHandsFree = (LinearLayout) findViewById(R.id.ll_handsfree);
        mImageHandsFree = (ImageView) findViewById(R.id.iv_handsfree);

        mLayoutOpenCamera = (LinearLayout) findViewById(R.id.ll_open_camera);
        mImageOpenCamera = (ImageView) findViewById(R.id.img_camera);

        mLayoutHangup = (LinearLayout) findViewById(R.id.ll_hangup);
        mImageSwitchCamera = (ImageView) findViewById(R.id.switch_camera);
    }

    private void initClickListener() {
        mLayoutMute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isMicMute = mUserLayoutFactory.mCallEngine.getCallingStatusManager()
                        .isMicMute();
                mUserLayoutFactory.mCallEngine.setMicMute(!isMicMute);
                // The toast follows the state before the toggle. If the mic was muted (true), it
                // is now unmuted, so the disable-mute text is shown.
                int resId = isMicMute ?  R.string.calling_toast_disable_mute: R.string.calling_toast_enable_mute;
                ToastUtil.showShort(getContext(), resId);
            }
        });

        mLayoutHandsFree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isHandsFree = mUserLayoutFactory.mCallEngine.getCallingStatusManager()
                        .isHandsFree();
                mUserLayoutFactory.mCallEngine.setHandsFree(!isHandsFree);
                // If hands-free was on (true) it is now off, so the handset text is shown.
                int resId = isHandsFree ? R.string.calling_toast_use_handset : R.string.calling_toast_hand_free;
                ToastUtil.showShort(getContext(), resId);
            }
        });

        mLayoutOpenCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().isCameraOpen()) {
                    mUserLayoutFactory.mCallEngine.closeCamera();
                    ToastUtil.showShort(getContext(), R.string.calling_toast_disable_camera);
                } else {
                    // When no layout exists for the local user id, nothing happens: the camera is
                    // not opened and no toast is shown.
                    UserLayout localLayout = mUserLayoutFactory.findUserLayout(mUserLayoutFactory.mCallEngine.getLocalUserId());
                    if (localLayout != null) {
                        // The local layout is marked video-available before openCamera is handed
                        // its video view. The camera facing comes from the stored front-camera
                        // flag.
                        updateVideoAvailable(true, localLayout);
                        mUserLayoutFactory.mCallEngine.openCamera(mUserLayoutFactory.mCallEngine.getCallingStatusManager().isFrontCamera(), localLayout.getVideoView());
                        ToastUtil.showShort(getContext(), R.string.calling_toast_enable_camera);
                    }
                }
            }
        });

        mImageSwitchCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFrontCamera = mUserLayoutFactory.mCallEngine.getCallingStatusManager()
                        .isFrontCamera();
                // Requests the opposite of the current facing; for example, front (true) asks for
                // the back camera (false).
                mUserLayoutFactory.mCallEngine.switchCamera(!isFrontCamera);
                ToastUtil.showShort(getContext(), R.string.calling_toast_switch_camera);
            }
        });

        mLayoutHangup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserLayoutFactory.mCallEngine.hangup(CallDefine.HangupType.HANGUP_LOCAL, null);
            }
        });
    }

    /**
     * Besides setting the icon, this copies the camera state onto the local user's layout, and
     * skips that step when the layout is not found.
     */
    public void updateCameraOpenStatus(boolean isCameraOpen) {
        mImageOpenCamera.setActivated(isCameraOpen);
        UserLayout localLayout = mUserLayoutFactory.findUserLayout(mUserLayoutFactory.mCallEngine.getLocalUserId());
        if (localLayout != null) {
            updateVideoAvailable(isCameraOpen, localLayout);
        }
    }

    public void  updateMicMuteStatus(boolean isMicMute){
        mImageMute.setActivated(isMicMute);
    }

    public void  updateHandFree(boolean isHandFree){
        mImageHandsFree.setActivated(isHandFree);
    }

    /**
     * A null layout is ignored. Every call from this view passes false as the second argument.
     */
    public void updateVideoAvailable(boolean available, UserLayout layout){
        if (layout != null) {
            layout.setVideoAvailable(available, false);
        }
    }

    @Override
    public void onStatusChanged(String field, CallingStatusManager statusManager, Object newValue) {
        // Events that arrive while detached are dropped; initData catches up on the next attach.
        if (isAttachedToWindow()) {
            if ("cameraOpen".equals(field)) {
                updateCameraOpenStatus(statusManager.isCameraOpen());
            } else if ("micMute".equals(field)) {
                updateMicMuteStatus(statusManager.isMicMute());
            } else if ("handsFree".equals(field)) {
                updateHandFree(statusManager.isHandsFree());
            }       }
    }

    public void finish(){
        // Undoes only the subscription added in the constructor.
        mUserLayoutFactory.mCallEngine.getCallingStatusManager().removeStatusChangeListener(this);
    }


}
