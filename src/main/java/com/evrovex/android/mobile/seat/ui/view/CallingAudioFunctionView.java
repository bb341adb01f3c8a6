/*
 * Audio call control bar with mute, hang-up and speaker buttons, bound to the call engine held by
 * the given factory. The constructor inflates the layout, wires the click handlers and subscribes
 * to the status manager's "micMute" and "handsFree" fields. Clicks only change engine state. The
 * icons follow through onStatusChanged, which drops events while the view is detached, and
 * initData resyncs them on each attach. finish removes the subscription made in the constructor.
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

public class CallingAudioFunctionView extends RelativeLayout implements
        CallingStatusManager.StatusChangeListener {

    private UserLayoutFactory mUserLayoutFactory;

    private LinearLayout mLayoutMute;

    private LinearLayout mLayoutHangup;

    private LinearLayout mLayoutHandsFree;

    private ImageView mImageMute;

    private ImageView mImageHandsFree;

    public CallingAudioFunctionView(Context context, UserLayoutFactory factory) {
        super(context);
        mUserLayoutFactory = factory;

        // initView must run before initListener, because initListener sets handlers on the views
        // that initView looks up.
        this.initView();

        this.initListener();

        // Subscribes to exactly the two field names that onStatusChanged handles.
        factory.mCallEngine.getCallingStatusManager().addUIStatusChangeListener(this,
                "micMute", "handsFree");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reads the current state on every attach, since onStatusChanged ignores updates that
        // arrive while detached.
        this.initData();
    }

    private void initData() {
        updateMicMuteStatus(mUserLayoutFactory.mCallEngine.getCallingStatusManager().isMicMute());
        updateHandFree(mUserLayoutFactory.mCallEngine.getCallingStatusManager().isHandsFree());
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.calling_funcation_view_audio, this);

        mLayoutMute = (LinearLayout) findViewById(R.id.ll_mute);
        mImageMute = (ImageView) findViewById(R.id.img_mute);

        mLayoutHangup = (LinearLayout) findViewById(R.id.ll_hangup);

        mLayoutHandsFree = (LinearLayout) findViewById(R.id.ll_handsfree);
        mImageHandsFree = (ImageView) findViewById(R.id.img_handsfree);
    }

    private void initListener() {
        mLayoutMute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isMicMute = mUserLayoutFactory.mCallEngine.getCallingStatusManager()
                        .isMicMute();
                mUserLayoutFactory.mCallEngine.setMicMute(!isMicMute);
                // The toast is picked from the state before the toggle. If the mic was muted
                // (true), it is now unmuted, so the disable-mute text is shown.
                int resId = isMicMute ? R.string.calling_toast_disable_mute : R.string.calling_toast_enable_mute;
                ToastUtil.showShort(getContext(), resId);
            }
        });

        mLayoutHangup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserLayoutFactory.mCallEngine.hangup(CallDefine.HangupType.HANGUP_LOCAL, null);
            }
        });

        mLayoutHandsFree.setOnClickListener(new OnClickListener() {
            @Override
                    public void onClick(View v) {
                boolean isHandsFree = mUserLayoutFactory.mCallEngine.getCallingStatusManager()
                        .isHandsFree();
                mUserLayoutFactory.mCallEngine.setHandsFree(!isHandsFree);
                // Same rule as mute: if hands-free was on (true), it is now off, so the handset
                // text is shown.
                int resId = isHandsFree ? R.string.calling_toast_use_handset : R.string.calling_toast_hand_free;
                ToastUtil.showShort(getContext(), resId);
            }
        });
    }

    public void updateMicMuteStatus(boolean isMicMute) {
        mImageMute.setActivated(isMicMute);
    }

    public void updateHandFree(boolean isHandFree) {
        mImageHandsFree.setActivated(isHandFree);
    }

    @Override
    public void onStatusChanged(String field, CallingStatusManager statusManager, Object newValue) {
        // Icons are refreshed from the statusManager getters rather than from newValue, so they
        // match the manager's current state.
        if (isAttachedToWindow()) {
            if ("micMute".equals(field)) {
                updateMicMuteStatus(statusManager.isMicMute());
            } else if ("handsFree".equals(field)) {
                updateHandFree(statusManager.isHandsFree());
            }       }
    }

    public void finish(){
        // Undoes the subscription added in the constructor.
        mUserLayoutFactory.mCallEngine.getCallingStatusManager().removeStatusChangeListener(this);
    }

}
