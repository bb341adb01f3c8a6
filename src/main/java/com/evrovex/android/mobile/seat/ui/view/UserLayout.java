package com.evrovex.android.mobile.seat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovex.android.mobile.seat.R;

/**
 * 通话中一个用户的画面
 * <p>
 * One call user's window (calling_group_user_layout): the video view, or the head image while
 * there is no video, the user's name, and a microphone icon with the voice volume. It can be
 * dragged while movable, and a tap on it is a click (MoveAbleLayout).
 */
public class UserLayout extends MoveAbleLayout {

    public TextView mTextUserName;

    private UICallVideoView mVideoView;

    /**
     * Where the video view sits in the layout; addVideoView puts it back there.
     */
    private ViewGroup mVideoParent;

    private ImageView mImageHead;

    private ImageView mImageAudioInput;

    private ProgressBar mProgressAudio;

    public UserLayout(Context context) {
        this(context, null);
    }

    public UserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        setClickable(true);
        initGestureDetector();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.calling_group_user_layout, this, true);
        mVideoView = findViewById(R.id.tx_cloud_view);
        mVideoParent = (ViewGroup) mVideoView.getParent();
        mImageHead = findViewById(R.id.img_head);
        mTextUserName = findViewById(R.id.tv_name);
        mImageAudioInput = findViewById(R.id.iv_audio_input);
        mProgressAudio = findViewById(R.id.progressBar1);
        mProgressAudio.setMax(100);
    }

    /**
     * The video view stays this user's even while another view (the float window) holds it.
     */
    public UICallVideoView getVideoView() {
        return mVideoView;
    }

    /**
     * Puts the video view (back) into this layout, under the other views. It must have no parent.
     */
    public void addVideoView(UICallVideoView videoView) {
        mVideoView = videoView;
        mVideoParent.addView(videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the video when it is available, else the head image; the same for local and remote
     * users.
     */
    public void setVideoAvailable(boolean available, boolean isRemote) {
        mVideoView.setVisibility(available ? View.VISIBLE : View.GONE);
        mImageHead.setVisibility(available ? View.GONE : View.VISIBLE);
    }

    /**
     * volume is 0-100; a user without audio shows the muted microphone and no volume.
     */
    public void setAudioVolume(int volume, boolean audioAvailable) {
        mImageAudioInput.setImageResource(audioAvailable ? R.mipmap.ic_mic_unmute : R.mipmap.ic_mic_mute);
        mProgressAudio.setProgress(audioAvailable ? volume : 0);
    }

    /**
     * Hides the microphone icon and volume (the local user's window has none).
     */
    public void disableAudioImage(boolean disable) {
        mImageAudioInput.setVisibility(disable ? View.GONE : View.VISIBLE);
        mProgressAudio.setVisibility(disable ? View.GONE : View.VISIBLE);
    }
}
