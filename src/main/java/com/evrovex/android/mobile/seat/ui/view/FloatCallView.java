/*
 * Shows a small call window: for a one-to-one video call it hosts one user's video view or avatar,
 * and otherwise an audio icon with a waiting hint and the elapsed time. The constructor inflates
 * the layout, draws the first state and registers with the engine's status manager and calling
 * listener manager. Status and user callbacks rerun updateFloatView, which picks a user and hands
 * off to updateView. finish() sets the finished flag and unregisters both listeners, after which
 * every update returns early.
 */
package com.evrovex.android.mobile.seat.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovex.android.mobile.seat.ImageLoader;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.call.CallDefine;
import com.evrovex.android.mobile.seat.call.CallEngine;
import com.evrovex.android.mobile.seat.call.CallingListener;
import com.evrovex.android.mobile.seat.call.CallingStatusManager;
import com.evrovex.android.mobile.seat.call.CallingUserModel;
import com.evrovex.android.mobile.seat.call.UserLayoutFactory;

import java.util.List;
import java.util.Objects;

/**
 * 通话悬浮窗口视图
 */

public class FloatCallView extends RelativeLayout implements CallingStatusManager.StatusChangeListener, CallingListener {
    /**
     * Source of the call engine and of the per-user layouts whose video views are borrowed into
     * this window.
     */
    private UserLayoutFactory mUserLayoutFactory;
    private final Context mContext;
    private ImageView mImageFloatAvatar;
    private ImageView mImageAudio;
    private RelativeLayout mLayoutVideoView;
    /**
     * Set by updateView and read by updateCallTimeView, which hides the call time while a video
     * user is shown.
     */
    private boolean mIsVideoAvailable;
    private UserLayout mVideoLayout;
    private TextView mTextHint;
    private TextView mTextTime;
    private OnClickListener mOnClickListener;
    /**
     * Volatile, so the write in finish() is visible to updates on any thread; once true, updates
     * do nothing.
     */
    private volatile boolean finished;

    public FloatCallView(Context context, UserLayoutFactory factory) {
        super(context);
        mContext = context;
        this.mUserLayoutFactory = factory;
        initView(context);
        updateFloatView();

        // Only the callStatus and acceptClock keys reach onStatusChanged; registration comes after
        // the views are bound, so callbacks never see unset fields.
        mUserLayoutFactory.mCallEngine.getCallingStatusManager().addUIStatusChangeListener(this, "callStatus", "acceptClock");
        mUserLayoutFactory.mCallEngine.getCallingListenerManager().addUICallingListener(this);
    }

    /**
     * Stops further updates and detaches from both listener managers; it does not remove the view
     * from its parent.
     */
    public void finish() {
        finished = true;
        mUserLayoutFactory.mCallEngine.getCallingStatusManager().removeStatusChangeListener(this);
        mUserLayoutFactory.mCallEngine.getCallingListenerManager().removeCallingListener(this);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.calling_floatwindow_layout, this);
        mLayoutVideoView = findViewById(R.id.rl_video_view);
        mImageFloatAvatar = findViewById(R.id.img_float_avatar);
        mTextHint = findViewById(R.id.tv_float_hint);
        mImageAudio = findViewById(R.id.float_audioView);
        mTextTime = findViewById(R.id.tv_float_time);
        // View.OnClickListener is spelled out because the nested OnClickListener shadows it here;
        // a tap is forwarded only if a listener is set.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onFloatCallViewClick();
                }
            }
        });
    }

    private void updateFloatView() {
        if (finished) {
            return;
        }
        // The video layout is used only for a single video call; any other call shows the audio
        // icon.
        if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallType() == CallDefine.CallType.Video && mUserLayoutFactory.mCallEngine.isSingleCall()) {
            enableCallingHint(false);
            String userId = null;
            // Picks who fills the window: the local user while Waiting, the first invitee when
            // this side is the caller, otherwise the inviter.
            if(CallDefine.Status.Waiting == mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallStatus()){
                userId = mUserLayoutFactory.mCallEngine.getLocalUserId();
            }else if(CallDefine.Role.Caller == mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallRole()){
                List<CallingUserModel> invitees =  mUserLayoutFactory.mCallEngine.getInviteeList();
                if(invitees != null && !invitees.isEmpty()){
                    CallingUserModel model = invitees.get(0);
                    if(model!=null){
                        userId = model.getUser_id();
                    }
                }
            }else{
                CallingUserModel inviter =  mUserLayoutFactory.mCallEngine.getInviter();
                if(inviter!=null){
                    userId = inviter.getUser_id();
                }
            }
            // A null or empty id, for example from an empty invitee list, falls back to the audio
            // icon.
            updateView(!TextUtils.isEmpty(userId), userId);
        } else {
            // The hint shows only while the status is Waiting.
            enableCallingHint(mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallStatus() == CallDefine.Status.Waiting);
            updateView(false, null);
        }
    }

    /**
     * A found model with video off gets the avatar; a user with no matching entity still takes the
     * video path.
     */
    private void updateView(boolean isVideoCall, String userId) {
        mIsVideoAvailable = isVideoCall;
        if (!isVideoCall) {
            mLayoutVideoView.setVisibility(View.GONE);
            mImageFloatAvatar.setVisibility(View.GONE);
            mImageAudio.setVisibility(View.VISIBLE);
        } else if(mUserLayoutFactory != null && !TextUtils.isEmpty(userId)){
            mImageAudio.setVisibility(View.GONE);

            CallingUserModel userModel = null;
            // Linear scan for the first entity whose model has the same user id; null entries are
            // skipped.
            for (UserLayoutFactory.UserLayoutEntity layoutEntity:mUserLayoutFactory.mLayoutEntityList) {
                if(layoutEntity == null || layoutEntity.userModel == null){
                    continue;
                }
                if(Objects.equals(layoutEntity.userModel.getUser_id(), userId)) {
                    userModel = layoutEntity.userModel;
                    break;
                }
            }
            if(userModel != null && !userModel.isVideoAvailable()){
                // Clears any video view borrowed earlier so it is not held in this window while
                // the avatar shows.
                mLayoutVideoView.removeAllViews();
                mLayoutVideoView.setVisibility(View.GONE);
                mImageFloatAvatar.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, mImageFloatAvatar, userModel.getUser_avatar(), R.mipmap.ic_calling_avatar);

                return;
            }
            mImageFloatAvatar.setVisibility(View.GONE);

            mVideoLayout = mUserLayoutFactory.findUserLayout(userId);
            // With no layout for this user the video area is left as it was.
            if(mVideoLayout == null){
                return;
            }
            reloadVideoView();
        }
    }

    private void reloadVideoView() {
        if(mVideoLayout == null){
            return;
        }
        UICallVideoView videoView = mVideoLayout.getVideoView();
        if(videoView == null){
            return;
        }
        // A View can have only one parent, so addView below would throw if the view were still
        // attached to its former container.
        if(videoView.getParent() != null) {
            ((ViewGroup)videoView.getParent()).removeView(videoView);
        }
        mLayoutVideoView.removeAllViews();
        mLayoutVideoView.setVisibility(VISIBLE);
        mLayoutVideoView.addView(videoView);
    }

    private void enableCallingHint(boolean enable) {
        mTextHint.setVisibility(enable?VISIBLE:GONE);
    }

    private void updateCallTimeView(String text) {
        if(finished) {
            return;
        }
        if(mIsVideoAvailable){//视频模式下不显示通话时间
            mTextTime.setVisibility(GONE);
            return;
        }

        mTextTime.setText(text);
        // Empty text becomes INVISIBLE rather than GONE, so the time keeps its space in the
        // layout.
        mTextTime.setVisibility(TextUtils.isEmpty(text)?INVISIBLE:VISIBLE);
    }

    /**
     * Overload taking the nested interface, not an override of View.setOnClickListener; the click
     * handler from initView calls this listener.
     */
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void userBasicInfoChanged(UserLayoutFactory.UserLayoutEntity userLayoutEntity) {
    }

    @Override
    public void onRemoteUserEnter(CallingUserModel userModel, CallEngine engine) {
        updateFloatView();
    }

    @Override
    public void onRemoteUserLeave(CallingUserModel userModel, CallEngine engine) {
    }

    @Override
    public void onUserVideoAvailable(CallingUserModel userModel, CallEngine engine) {
        updateFloatView();
    }

    @Override
    public void onUserAudioAvailable(CallingUserModel userModel, CallEngine engine) {
        updateFloatView();
    }

    @Override
    public void onUserVoiceVolume(final List<CallingUserModel> userVolumes, CallEngine engine) {
    }

    public boolean isViewFinished() {
        return finished;
    }

    public interface OnClickListener {
        void onFloatCallViewClick();
    }

    @Override
    public void onStatusChanged(String propertyKey, CallingStatusManager statusManager, Object oldValue) {
        // Both keys are ignored unless the status is Accept: a callStatus change redraws the
        // window, an acceptClock change refreshes the time.
        if ("callStatus".equals(propertyKey)) {
            if (statusManager.getCallStatus() == CallDefine.Status.Accept) {
                updateFloatView();
            }
        } else if ("acceptClock".equals(propertyKey)) {
            if (statusManager.getCallStatus() == CallDefine.Status.Accept) {
                updateCallTimeView(getShowTime(statusManager.getAcceptClock()));
            }
        }
    }

    private String getShowTime(int acceptClock) {

        // Splits a count of seconds into minutes and seconds for the format resource, e.g. 125
        // gives 2 and 5.
        return mContext.getString(R.string.calling_time_format, acceptClock / 60, acceptClock % 60);
    }
}
