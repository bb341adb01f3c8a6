/*
 * Shows the waiting screen for a call whose status is Waiting, reading role, scene, call type and
 * model from the call engine held by the UserLayoutFactory. On the first attach it fills the
 * labels and picks the buttons, starts a one-second dot animation, and for a reverse call in the
 * answer role schedules an automatic answer. The animation reschedules itself until the call
 * leaves Waiting or finish() is called. Button clicks check the engine's role and status again
 * before calling answer, reject or hangup.
 */
package com.evrovex.android.mobile.seat.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.call.CallDefine;
import com.evrovex.android.mobile.seat.call.ParkingCallModel;
import com.evrovex.android.mobile.seat.call.UserLayoutFactory;
import com.evrovex.android.mobile.seat.ui.activity.BaseActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 路口、网关/车道、通道呼叫、响应振铃表示
 */
public class ParkingLaneCallWaitingView extends RelativeLayout implements View.OnClickListener {


    public TextView messageTextViewDown;
    public TextView messageTextViewUp;
    /**
     * 挂断电话-呼出等待时
     */
    public ImageView callHangupView;
    /**
     * 挂断电话-接听还未开始拨号时
     */
    public ImageView answerHangupView;
    /**
     * 接通电话-接听还未开始拨号时
     */
    public ImageView answerDialing;

    /**
     * Ensures initData and both posted runnables run only on the first attach, so re-attaching
     * neither restarts the animation nor schedules a second automatic answer.
     */
    private AtomicBoolean start = new AtomicBoolean(false);

    /**
     * Counts dot-animation ticks; the dot string shown is chosen by mCounter modulo 3.
     */
    private int mCounter;//代表秒数
    private UserLayoutFactory mUserLayoutFactory;
    /**
     * Text prefix from initData that the dot animation appends to; until initData runs, only bare
     * dots would show.
     */
    private String waitingMsg;
    /**
     * Once set, the dot loop returns without rescheduling. Nothing resets it.
     */
    private boolean finished;

    public ParkingLaneCallWaitingView(Context context, UserLayoutFactory userLayoutFactory) {
        super(context);
        mUserLayoutFactory = userLayoutFactory;
        initView();

        answerHangupView.setOnClickListener(this);
        answerDialing.setOnClickListener(this);
        callHangupView.setOnClickListener(this);
    }

    /**
     * Runs just before answer() on a manual answer click only, not on the automatic answer.
     */
    private Runnable onBeforeAnswerClick;

    public void setOnBeforeAnswerClick(Runnable onBeforeAnswerClick) {
        this.onBeforeAnswerClick = onBeforeAnswerClick;
    }

    public void setBaseActivity(BaseActivity activity) {

    }
    public void finish(){
        finished = true;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Atomically flips false to true, so only one attach passes this check.
        if (start.compareAndSet(false, true)) {
            initData();
            postDelayed(new Runnable() {
                String[] dots = new String[]{".", "..", "..."};

                @Override
                public void run() {
                    /**
                     * 已经等待到会话了
                     */
                    if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallStatus() != CallDefine.Status.Waiting)
                        return;
                    if (finished) {
                        return;
                    }
                    // Example: the first tick makes mCounter 1, so index is 1 and ".." shows; then
                    // "..." and "." follow, and the cycle repeats. If the int wraps past its
                    // maximum, the tick returns without rescheduling, ending the loop.
                    mCounter++;
                    if (mCounter < 0) return;
                    int index = mCounter % dots.length;
                    String msg = dots[index];
                    if (waitingMsg != null) {
                        msg = waitingMsg + msg;
                    }
                    // When detached, the text update is skipped, but the loop still reschedules.
                    if (isAttachedToWindow())
                        messageTextViewDown.setText(msg);
                    // The loop ends only through the returns above: status no longer Waiting,
                    // finish() called, or a negative counter.
                    postDelayed(this, 1000);
                }
            }, 1000);
            /**
             * 自动接通电话
             */
            if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallRole() == CallDefine.Role.Answer && mUserLayoutFactory.mCallEngine.getCallModel() != null && mUserLayoutFactory.mCallEngine.getCallModel().isReverseCall() && mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallStatus() == CallDefine.Status.Waiting)
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Automatic answer: the same conditions were checked when it was scheduled
                        // and are checked again 500 ms later, since the call may have been
                        // answered, rejected or ended in between.
                        if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallRole() == CallDefine.Role.Answer && mUserLayoutFactory.mCallEngine.getCallModel() != null && mUserLayoutFactory.mCallEngine.getCallModel().isReverseCall() && mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallStatus() == CallDefine.Status.Waiting)
                            mUserLayoutFactory.mCallEngine.answer();
                    }
                }, 500);
        }
    }


    public void initView() {
        // Inflating into this view must happen before the lookups. The constructor sets the click
        // listeners only after this runs, so the button fields are non-null.
        LayoutInflater.from(getContext()).inflate(R.layout.parking_lane_call_waiting_view, this);
        callHangupView = findViewById(R.id.iv_call_hangup);
        answerHangupView = findViewById(R.id.iv_waiting_answer_hangup);
        answerDialing = findViewById(R.id.iv_waiting_answer_dialing);
        messageTextViewDown = findViewById(R.id.tv_waiting_answer_tip_msg1);
        messageTextViewUp = findViewById(R.id.tv_waiting_answer_tip_msg2);
    }

    private void initData() {
        // The park and lane title is set only for the PARING_CALL scene with a ParkingCallModel;
        // otherwise messageTextViewUp keeps its layout text.
        if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallScene() == CallDefine.Scene.PARING_CALL && mUserLayoutFactory.mCallEngine.getCallModel() != null && mUserLayoutFactory.mCallEngine.getCallModel() instanceof ParkingCallModel) {
            ParkingCallModel parkingCallModel = (ParkingCallModel) mUserLayoutFactory.mCallEngine.getCallModel();
            messageTextViewUp.setText(parkingCallModel.getPark_name() + "-" + parkingCallModel.getLane_name());
        }
        int resId;
        // Answer and reject buttons show only in the answer role with a non-null, non-reverse
        // model. Callers, null models and reverse calls, which are answered automatically, get the
        // single hangup button. The text resource depends on call type and, in the answer case, on
        // scene.
        if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallRole() == CallDefine.Role.Answer && mUserLayoutFactory.mCallEngine.getCallModel() != null && !mUserLayoutFactory.mCallEngine.getCallModel().isReverseCall()) {
            answerDialing.setVisibility(VISIBLE);
            answerHangupView.setVisibility(VISIBLE);
            callHangupView.setVisibility(GONE);
            //接听状态
            if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallType() == CallDefine.CallType.Video)    //视频等待接听
                resId = mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallScene() == CallDefine.Scene.PARING_CALL ? R.string.waiting_answer_park_video : R.string.waiting_answer_video;
            else
                resId = mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallScene() == CallDefine.Scene.PARING_CALL ? R.string.waiting_answer_park_audio : R.string.waiting_answer_audio;
        } else {
            answerDialing.setVisibility(GONE);
            answerHangupView.setVisibility(GONE);
            callHangupView.setVisibility(VISIBLE);
            if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallType() == CallDefine.CallType.Video)    //视频等待接听
                resId = R.string.calling_waiting_video;
            else
                resId = R.string.calling_waiting_audio;
        }
        waitingMsg = getContext().getString(resId);
        // Shows the full dots at once, since the first animation tick comes one second later.
        messageTextViewDown.setText(waitingMsg + "...");
    }


    @Override
    public void onClick(View v) {
        //接听电话
        if (v == answerDialing) {
            // Role and status are checked again at click time, so a late tap after the call left
            // Waiting does nothing; the pre-answer hook runs only when answer() will be called.
            if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallRole() == CallDefine.Role.Answer && mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallStatus() == CallDefine.Status.Waiting) {
                if (onBeforeAnswerClick != null) {
                    onBeforeAnswerClick.run();
                }
                mUserLayoutFactory.mCallEngine.answer();
            }
            //挂断接听
        } else if (v == answerHangupView) {
            // Rejects only while still in the answer role and Waiting.
            if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallRole() == CallDefine.Role.Answer && mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallStatus() == CallDefine.Status.Waiting) {
                mUserLayoutFactory.mCallEngine.reject();
            }
            //呼起判断是否需要挂断
        } else if (v == callHangupView) {
            // Hangs up locally only while Waiting; the inner condition matches the initData branch
            // that shows this button.
            if ((mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallStatus() == CallDefine.Status.Waiting)) {
                // Hangs up as caller, or as answerer of a reverse call or with a null model.
                // These are the cases in which callHangupView is made visible.
                if ((mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallRole() != CallDefine.Role.Answer || mUserLayoutFactory.mCallEngine.getCallModel() == null || mUserLayoutFactory.mCallEngine.getCallModel().isReverseCall()))
                    mUserLayoutFactory.mCallEngine.hangup(CallDefine.HangupType.HANGUP_LOCAL, null);
            }
        }
    }

}
