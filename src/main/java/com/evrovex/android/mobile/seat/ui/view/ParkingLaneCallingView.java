/*
 * Shows a parking-lane call screen that combines the call's user video layouts with a lane
 * confirmation panel and a waiting panel, and lets the operator hang up or remotely open the
 * barrier. The constructor builds the views and subscribes to call-status and calling events.
 * Allocating the first user layout installs both panels, and a posted makeFloatLayout then places
 * the factory's shared entity list so its first entry fills the view and the rest float in side
 * columns. When the status moves from Waiting to Accept, the waiting panel gives way to the
 * confirmation panel, whose lane data is fetched from the cloud service if the call model lacks
 * it. The open-gate button runs a plate-change check, an arrears confirmation and then the
 * open-pole request, guarded by two volatile flags, and finish must be called to recycle layouts
 * and drop the listeners added in the constructor.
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

import com.evrovex.android.common.DeviceUtils;
import com.evrovex.android.common.DisplayUtils;
import com.evrovex.android.common.transfer.rpc.RPCRemoteException;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ToastUtil;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.call.CallDefine;
import com.evrovex.android.mobile.seat.call.CallEngine;
import com.evrovex.android.mobile.seat.call.CallModel;
import com.evrovex.android.mobile.seat.call.CallingListener;
import com.evrovex.android.mobile.seat.call.CallingStatusManager;
import com.evrovex.android.mobile.seat.call.CallingUserModel;
import com.evrovex.android.mobile.seat.call.ParkingCallModel;
import com.evrovex.android.mobile.seat.call.UserLayoutFactory;
import com.evrovex.android.mobile.seat.pojo.LaneConfirmEventData;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingLatestPassSessionOption;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingOpenPoleOption;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLaneConfirmResult;
import com.evrovex.android.mobile.seat.service.SeatServiceConstants;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatOperationService;
import com.evrovex.android.mobile.seat.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own status listener, calling listener and click handler for the two confirmation
 * buttons; which user is full-screen is not stored here but decided by the order of the factory's
 * shared entity list.
 */
public class ParkingLaneCallingView extends BaseCallView implements CallingStatusManager.StatusChangeListener, CallingListener
        , View.OnClickListener
{
    /**
     * Panel with lane, plate and pass data plus the hang-up and open-gate buttons; it is sized and
     * raised over the first, full-screen user layout and is shown while the call functions are
     * hidden.
     */
    public ParkingLaneConfirmView parkingLaneConfirmView;

    /**
     * Sits over the first user layout until the call is accepted; showAccept hides it.
     */
    private ParkingLaneCallWaitingView parkingLaneCallWaitingView;

    /**
     * Set once the arrears dialog has been confirmed; this class never resets it.
     */
    private boolean confirmEscapeMoney;

    /**
     * 布局工厂类
     */
    private UserLayoutFactory mUserLayoutFactory;

    /**
     * 用户视频view保存布局
     */
    private RelativeLayout mLayoutUserContainer;
    /**
     * 切换到悬浮状态时的显示时间
     */
    private TextView mTextTime;

    /**
     * 切换到悬浮状态时的功能按钮
     */
    private RelativeLayout mLayoutFunction;

    /**
     * Holds the image that, when tapped, hides the call functions and brings the confirmation
     * panel back.
     */
    private RelativeLayout mLayoutFloatView;

    /**
     * Hidden on every attach and cleared in finish; this class adds nothing to it.
     */
    private RelativeLayout mLayoutSwitchAudio;

    /**
     * Hidden on every attach and cleared in finish; this class adds nothing to it.
     */
    private RelativeLayout mLayoutUserWaitView;

    /**
     * 功能按钮view
     */
    private View mFunctionView;
    /**
     * 悬浮状态下的图片
     */
    private ImageView mImageFloatFunction;
    /**
     * 不同用户所处的布局的定义列表
     */
    private List<RelativeLayout.LayoutParams> mFloatParamList;

    /**
     * True while an open-pole request is in flight; onClick drops open-gate taps during that time
     * and the request's finish callback clears it.
     */
    private volatile boolean openGating;

    /**
     * Set after the first successful open-pole reply; later open-gate taps then ask for a repeat
     * confirmation first. Nothing in this class clears it.
     */
    private volatile boolean openGateSuccess;

    /**
     * finish is the only place that removes the two listeners registered here, so every instance
     * has to be finished.
     */
    public ParkingLaneCallingView(Context context, UserLayoutFactory userLayoutFactory)
    {
        super(context);
        mUserLayoutFactory = userLayoutFactory;
        this.initView();
        // These two field names must match the strings compared in onStatusChanged.
        mUserLayoutFactory.mCallEngine.getCallingStatusManager().addUIStatusChangeListener(this, "callStatus", "acceptClock");
        mUserLayoutFactory.mCallEngine.getCallingListenerManager().addUICallingListener(this);
    }

    /**
     * Each attach hides the two unused containers, re-adds the local user's layout through
     * initData and refreshes the clock.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (mLayoutUserWaitView.getVisibility() != View.GONE)
        {
            mLayoutUserWaitView.setVisibility(View.GONE);
        }
        if (mLayoutSwitchAudio.getVisibility() != View.GONE)
        {
            mLayoutSwitchAudio.setVisibility(View.GONE);
        }
        this.initData();
        this.showTime();
    }

    /**
     * Passes the same activity on to both child panels when they exist.
     */
    @Override
    public void setBaseActivity(BaseActivity baseActivity)
    {
        super.setBaseActivity(baseActivity);
        if (parkingLaneCallWaitingView != null)
        {
            parkingLaneCallWaitingView.setBaseActivity(baseActivity);
        }
        if (parkingLaneConfirmView != null)
        {
            parkingLaneConfirmView.setBaseActivity(baseActivity);
        }
    }

    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    /**
     * Runs from the constructor before the listeners are registered; mUserLayoutFactory must
     * already be set because the waiting panel and the function view both receive it.
     */
    public void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.calling_background_single_view, this);
        mLayoutUserContainer = findViewById(R.id.rl_video_container);
        mLayoutFloatView = findViewById(R.id.rl_float_view);
        mLayoutUserWaitView = findViewById(R.id.rl_single_video_user);
        mLayoutSwitchAudio = findViewById(R.id.rl_switch_audio);
        mTextTime = findViewById(R.id.tv_single_time);
        mLayoutFunction = findViewById(R.id.rl_single_function);

        parkingLaneConfirmView = new ParkingLaneConfirmView(getContext());

        parkingLaneCallWaitingView = new ParkingLaneCallWaitingView(getContext(), mUserLayoutFactory);
        // Runs before the answer button's own action; the loading indicator shown for the
        // answering side is closed later by showAccept or by the lane data request's finish
        // callback.
        parkingLaneCallWaitingView.setOnBeforeAnswerClick(new Runnable()
        {
            @Override
            public void run()
            {
                if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallRole() == CallDefine.Role.Answer)
                {
                    showLoading();
                }
            }
        });

        // Keeps the call model's confirmation data in step with what the panel reloads, because
        // onClick and doOpenPole read plate, session id, host number and arrears from the model
        // rather than from the panel.
        parkingLaneConfirmView.setOnRequestNewConfirmEventDataListener(new ParkingLaneConfirmView.OnRequestNewConfirmEventDataListener()
        {
            @Override
            public void onRequestSuccess(LaneConfirmEventData newlaneConfirmEventData)
            {
                if (newlaneConfirmEventData == null)
                {
                    return;
                }

                CallModel callModel = mUserLayoutFactory.mCallEngine.getCallModel();
                if (callModel != null && callModel instanceof ParkingCallModel)
                {
                    ((ParkingCallModel) callModel).setConfirmEventData(newlaneConfirmEventData);
                }
            }
        });

        // The panel's two pass buttons are repurposed: cancel hangs up the call and ok opens the
        // gate; both go to onClick, which tells them apart by identity.
        parkingLaneConfirmView.cancelPassButton.setText(getContext().getString(R.string.calling_text_hangup));
        parkingLaneConfirmView.okPassButton.setText(getContext().getString(R.string.open_gate));
        parkingLaneConfirmView.cancelPassButton.setOnClickListener(this);
        parkingLaneConfirmView.okPassButton.setOnClickListener(this);

        parkingLaneConfirmView.backImageView.setVisibility(View.GONE);
        parkingLaneConfirmView.isVideoCall = true;

        // Full-size image in the float area; tapping it switches from the function bar back to the
        // confirmation panel through doHideCallAllFun.
        mImageFloatFunction = new ImageView(getContext());
        mImageFloatFunction.setBackgroundResource(R.mipmap.ic_move_back_white);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImageFloatFunction.setLayoutParams(params);
        mImageFloatFunction.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ParkingLaneCallingView.this.doHideCallAllFun();
            }
        });
        mLayoutFloatView.addView(mImageFloatFunction);

        // The call type is read once here, so the function view matches the type known at
        // construction time.
        if (isVideoCall())
        {
            mFunctionView = new CallingVideoFunctionView(getContext(), mUserLayoutFactory);
        } else
        {
            mFunctionView = new CallingAudioFunctionView(getContext(), mUserLayoutFactory);
        }
        mLayoutFunction.addView(mFunctionView);
    }

    /**
     * 根据数据创建用户界面布局
     *
     * @param userModel
     * @return
     */
    private UserLayout allocUserLayout(CallingUserModel userModel)
    {
        // A null model or blank id yields null; initData skips that result, and onRemoteUserEnter
        // checks the id before calling.
        if (userModel == null || TextUtils.isEmpty(userModel.getUser_id()))
        {
            return null;
        }

        // A layout handed back by the factory may still sit in another parent, and addView throws
        // for a child that already has one, so it is detached first.
        UserLayout userLayout = mUserLayoutFactory.allocUserLayout(userModel);
        if (userLayout.getParent() != null)
        {
            ((ViewGroup) userLayout.getParent()).removeView(userLayout);
        }
        userLayout.setVisibility(View.VISIBLE);
        // Only the local user's audio icon is disabled.
        userLayout.disableAudioImage(!userModel.isRemote());
        mLayoutUserContainer.addView(userLayout);

        // The first layout added since construction or the last recycle also installs the
        // confirmation and waiting panels.
        if (mCount == 0)
        {
            this.initParkingView();
        }
        mCount++;

        // Posted so positions are computed after this view has been laid out and getWidth returns
        // a real size; the first run caches the slot list with that width.
        this.post(new Runnable()
        {
            @Override
            public void run()
            {
                makeFloatLayout();
            }
        });

        return userLayout;
    }

    /**
     * Toggles clock, function bar and float button together; callers pair enableFun(true) with
     * hiding the confirmation panel and enableFun(false) with showing it, except before acceptance
     * when both stay hidden.
     */
    private void enableFun(boolean visible)
    {
        mTextTime.setVisibility(visible ? View.VISIBLE : View.GONE);
        mLayoutFunction.setVisibility(visible ? View.VISIBLE : View.GONE);
        mLayoutFloatView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Count of user layouts added since the last recycle; only its zero value is acted on, as the
     * trigger for initParkingView, and recyclerAllUserLayout sets it back to zero.
     */
    private int mCount = 0;

    /**
     * Detaches both panels from any earlier parent before re-adding them, so it can run again
     * after a recycle.
     */
    private void initParkingView()
    {
        if (parkingLaneConfirmView.getParent() != null)
        {
            ((ViewGroup) parkingLaneConfirmView.getParent()).removeView(parkingLaneConfirmView);
        }
        if (parkingLaneCallWaitingView.getParent() != null)
        {
            ((ViewGroup) parkingLaneCallWaitingView.getParent()).removeView(parkingLaneCallWaitingView);
        }
        // Before acceptance the confirmation panel is hidden; after acceptance the shared hide
        // flag chooses between showing the panel and showing the function bar.
        if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallStatus() != CallDefine.Status.Accept)
        {
            parkingLaneConfirmView.setVisibility(View.GONE);
        } else
        {
            if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().isHideCallAllFun())
            {
                this.enableFun(false);
                parkingLaneConfirmView.setVisibility(View.VISIBLE);
            } else
            {
                parkingLaneConfirmView.setVisibility(View.GONE);
                this.enableFun(true);
            }
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLayoutUserContainer.addView(parkingLaneConfirmView, params);

        // Not yet accepted: the waiting panel is added on top and the hide flag is forced to true,
        // so the function bar stays off when showAccept later reveals the confirmation panel.
        // Already accepted: lane data is loaded at once.
        if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallStatus() != CallDefine.Status.Accept)
        {
            parkingLaneCallWaitingView.setVisibility(View.VISIBLE);
            mLayoutUserContainer.addView(parkingLaneCallWaitingView, params);
            this.enableFun(false);
            //需要出现这个 我播打的等待接通界面
            mUserLayoutFactory.mCallEngine.getCallingStatusManager().setHideCallAllFun(true);
        } else
        {
            initAcceptData();
        }
    }

    /**
     * 初始化视频布局的定义列表
     *
     * @param context
     * @param parentWidth
     * @param parentHeight
     * @return
     */
    private List<RelativeLayout.LayoutParams> initFloatParamList(Context context, int parentWidth, int parentHeight)
    {
        // Without a measured size only the width falls back to the screen width; the height is
        // never used by the positions below.
        if (parentWidth <= 0 || parentHeight <= 0)
        {
            parentWidth = DeviceUtils.getScreenSize(context)[0];
        }
        List<RelativeLayout.LayoutParams> list = new ArrayList<RelativeLayout.LayoutParams>(7);
        // Slot 0 fills the parent and is used by the first entity and by both panels.
        list.add(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        int space = DisplayUtils.dip2px(context, 10f);
        int totalLeftMargin = DisplayUtils.dip2px(context, 15f);
        int topMargin = DisplayUtils.dip2px(context, 50f);
        int floatHeight = DisplayUtils.dip2px(context, 180f);
        int floatWidth = DisplayUtils.dip2px(context, 120f);
        // Slots 1 to 3 stack down the right edge, each 120 by 180 dp, starting 50 dp from the top
        // with 10 dp gaps. At density 3 and width 1080 px: size 360 by 540, left margin 1080 - 45
        // - 360 = 675, tops 150, 720 and 1290 px.
        for (int i = 0; i < 3; i++)
        {
            RelativeLayout.LayoutParams floatLayoutParams = new RelativeLayout.LayoutParams(floatWidth, floatHeight);
            floatLayoutParams.leftMargin = parentWidth - totalLeftMargin - floatWidth;
            floatLayoutParams.topMargin = topMargin + (floatHeight + space) * i;
            list.add(floatLayoutParams);
        }
        // Slots 4 to 6 repeat the same rows at a 15 dp left margin, so they are only reached with
        // more than four entities.
        for (int i = 0; i < 3; i++)
        {
            RelativeLayout.LayoutParams floatLayoutParams = new RelativeLayout.LayoutParams(floatWidth, floatHeight);
            floatLayoutParams.leftMargin = totalLeftMargin;
            floatLayoutParams.topMargin = topMargin + (floatHeight + space) * i;
            list.add(floatLayoutParams);
        }
        return list;
    }

    /**
     * Built lazily on first use and then kept, so positions reflect the size seen at that first
     * call and do not follow later size changes.
     */
    private RelativeLayout.LayoutParams getUserLayoutParam(int index)
    {
        if (mFloatParamList == null || mFloatParamList.size() == 0)
        {
            mFloatParamList = this.initFloatParamList(getContext(), getWidth(), getHeight());
        }
        // Indices past the end reuse the last slot: with eight entities index 7 maps to slot 6, so
        // the seventh and eighth entities overlap.
        index = index >= mFloatParamList.size() ? mFloatParamList.size() - 1 : index;
        return mFloatParamList.get(index);
    }

    /**
     * List order decides placement: the first non-null entity fills the view and cannot be moved,
     * later ones float. Null entries are skipped without using up a slot index.
     */
    private void makeFloatLayout()
    {
        int i = 0;
        for (UserLayoutFactory.UserLayoutEntity entity : mUserLayoutFactory.mLayoutEntityList)
        {
            if (entity == null)
            {
                continue;
            }

            RelativeLayout.LayoutParams params = getUserLayoutParam(i);
            entity.layout.setLayoutParams(params);
            entity.layout.setMoveAble(i != 0);
            setFloatViewClickListener(entity);
            // bringToFront follows list order, so later floats end on top; the panels are raised
            // right after the first entity, which keeps them above the full-screen video but below
            // the floats.
            entity.layout.bringToFront();
            if (i == 0)
            {
                if (parkingLaneConfirmView.getParent() != null)
                {
                    parkingLaneConfirmView.setLayoutParams(params);
                    parkingLaneConfirmView.bringToFront();
                }
                // The waiting panel is only raised before acceptance; afterwards it stays beneath
                // the others.
                if (parkingLaneCallWaitingView.getParent() != null && mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallStatus() != CallDefine.Status.Accept)
                {
                    parkingLaneCallWaitingView.setLayoutParams(params);
                    parkingLaneCallWaitingView.bringToFront();
                }
            }
            i++;
        }
    }

    /**
     * 设置悬浮view点击事件
     */
    private void setFloatViewClickListener(final UserLayoutFactory.UserLayoutEntity entity)
    {
        if (entity == null)
        {
            return;
        }
        entity.layout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The entity is looked up from the clicked view at click time; only floating
                // (movable) layouts react, so taps on the full-screen layout are ignored.
                UserLayoutFactory.UserLayoutEntity selectEntity = mUserLayoutFactory.findUserLayoutEntity(v);
                if (selectEntity == null || !selectEntity.layout.isMoveAble())
                {
                    return;
                }
                if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallStatus() != CallDefine.Status.Accept)
                {
                    return;
                }
                // With functions hidden, a float tap shows the function bar, hides the
                // confirmation panel and clears the name label that showTime used for the clock,
                // and in video calls the tapped user becomes full-screen. With functions shown,
                // only video calls react, by making the tapped user full-screen.
                if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().isHideCallAllFun())
                {
                    mUserLayoutFactory.mCallEngine.getCallingStatusManager().setHideCallAllFun(false);
                    parkingLaneConfirmView.setVisibility(View.GONE);
                    enableFun(true);
                    selectEntity.layout.mTextUserName.setText(null);
                    if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallType() == CallDefine.CallType.Video)
                    {
                        makeFullVideoView(selectEntity);
                    }
                    return;
                } else
                {
                    if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallType() == CallDefine.CallType.Video)
                    {
                        makeFullVideoView(selectEntity);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Returns early unless the call is accepted and the functions are currently shown, so repeated
     * taps do nothing.
     */
    private void doHideCallAllFun()
    {
        if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallStatus() != CallDefine.Status.Accept)
        {
            return;
        }
        if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().isHideCallAllFun())
        {
            return;
        }
        mUserLayoutFactory.mCallEngine.getCallingStatusManager().setHideCallAllFun(true);

        enableFun(false);

        parkingLaneConfirmView.setVisibility(View.VISIBLE);

        // Brings the local user to full-screen unless it already heads the list; showTime then
        // writes the clock into the first remote user's name label.
        String localUserId = mUserLayoutFactory.mCallEngine.getLocalUserId();
        if (localUserId != null)
        {
            UserLayoutFactory.UserLayoutEntity topEntity = mUserLayoutFactory.mLayoutEntityList.peekFirst();
            if (topEntity == null || !localUserId.equals(topEntity.userModel.getUser_id()))
            {
                UserLayoutFactory.UserLayoutEntity localViewEntity = mUserLayoutFactory.findUserLayoutEntity(localUserId);
                if (localViewEntity != null)
                {
                    makeFullVideoView(localViewEntity);
                }
            }
        }

        showTime();
    }

    /**
     * Moves the entity to the head of the shared list and re-lays out; if remove finds no such
     * entity, nothing changes.
     */
    private void makeFullVideoView(UserLayoutFactory.UserLayoutEntity entity)
    {
        if (entity != null && mUserLayoutFactory.mLayoutEntityList.remove(entity))
        {
            mUserLayoutFactory.mLayoutEntityList.addFirst(entity);
            makeFloatLayout();
        }
    }

    /**
     * Local entities get their layout re-added to this view with video on; the camera is opened
     * into it only for video calls when the status manager reports it closed. Remote entities are
     * only refreshed after acceptance and only when their layout exists.
     */
    private void initData()
    {
        for (UserLayoutFactory.UserLayoutEntity userModel : mUserLayoutFactory.mLayoutEntityList)
        {
            if (!userModel.userModel.isRemote())
            {
                UserLayout userLayout = allocUserLayout(userModel.userModel);
                if (userLayout == null)
                {
                    continue;
                }
                //本地视频需要开启视频
                userLayout.setVideoAvailable(true, false);

                if (isVideoCall() && !mUserLayoutFactory.mCallEngine.getCallingStatusManager().isCameraOpen())
                {
                    mUserLayoutFactory.mCallEngine.openCamera(mUserLayoutFactory.mCallEngine.getCallingStatusManager().isFrontCamera(), userLayout.getVideoView());
                }
            } else
            {
                //接听中，并且远端界面已经加载
                if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallStatus() == CallDefine.Status.Accept
                        && userModel.layout != null
                )
                {
                    userModel.layout.setAudioVolume(userModel.userModel.getVolume(), userModel.userModel.isAudioAvailable());
                    userModel.layout.setVideoAvailable(userModel.userModel.isVideoAvailable(), true);
                }
            }
        }
    }

    private boolean isVideoCall()
    {
        return mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallType() == CallDefine.CallType.Video;
    }

    /**
     * 将这个popuplayout所有布局都回收掉
     */
    private void recyclerAllUserLayout()
    {
        if (mUserLayoutFactory == null || mLayoutUserContainer == null)
        {
            return;
        }
        // Empties the shared factory list through the iterator while removing each layout from the
        // container.
        for (Iterator<UserLayoutFactory.UserLayoutEntity> it = mUserLayoutFactory.mLayoutEntityList.iterator(); it.hasNext(); )
        {
            UserLayoutFactory.UserLayoutEntity entity = it.next();
            mLayoutUserContainer.removeView(entity.layout);
            it.remove();
        }
        mCount = 0;
    }

    @Override
    public void finish()
    {
        // Teardown order: recycle user layouts, finish the function view by its concrete type and
        // the waiting panel, clear every container, then unregister both listeners before the base
        // class finishes.
        recyclerAllUserLayout();
        if (mFunctionView instanceof CallingVideoFunctionView)
        {
            ((CallingVideoFunctionView) mFunctionView).finish();
        } else if (mFunctionView instanceof CallingAudioFunctionView)
        {
            ((CallingAudioFunctionView) mFunctionView).finish();
        }

        if (parkingLaneCallWaitingView != null)
        {
            parkingLaneCallWaitingView.finish();
        }

        mLayoutFunction.removeAllViews();
        mLayoutFloatView.removeAllViews();
        mLayoutUserWaitView.removeAllViews();
        mLayoutSwitchAudio.removeAllViews();
        mLayoutUserContainer.removeAllViews();
        mUserLayoutFactory.mCallEngine.getCallingStatusManager().removeStatusChangeListener(this);
        mUserLayoutFactory.mCallEngine.getCallingListenerManager().removeCallingListener(this);
        super.finish();
    }

    private void showLoading()
    {
        // Both loading helpers do nothing while detached or without an activity, so a skipped show
        // is matched by a skipped close.
        if (!this.isAttachedToWindow())
        {
            return;
        }

        if (baseActivity != null)
        {
            baseActivity.showLoading();
        }
    }


    private void closeLoading()
    {
        if (!this.isAttachedToWindow())
        {
            return;
        }

        if (baseActivity != null)
        {
            baseActivity.closeLoading();
        }
    }

    /**
     * 初始化接听过程，尚无道闸数据时访问网络接口获取最新数据
     *
     * @return 发起了数据请求则返回true，否则返回false
     */
    private boolean initAcceptData()
    {
        CallModel callModel = mUserLayoutFactory.mCallEngine.getCallModel();

        // Call models that are not parking calls start no request and return false.
        if (callModel instanceof ParkingCallModel)
        {
            final ParkingCallModel parkingCallModel = (ParkingCallModel) callModel;

            // Existing confirmation data is shown directly with no request; otherwise lane and
            // park names are shown at once while the request runs.
            if (parkingCallModel.getConfirmEventData() == null)
            {
                parkingLaneConfirmView.passLaneText.setText(parkingCallModel.getLane_name());
                parkingLaneConfirmView.parkNameTextView.setText(parkingCallModel.getPark_name());
            } else
            {
                parkingLaneConfirmView.setLaneConfirmEventData(parkingCallModel.getConfirmEventData());
                return false;
            }

            showLoading();

            //请求最新的道闸数据
            ParkingLatestPassSessionOption requesetOption = new ParkingLatestPassSessionOption();
            requesetOption.setParkId(parkingCallModel.getPark_id());
            requesetOption.setLaneNo(parkingCallModel.getLane_no());
            //优惠选项
            requesetOption.setQueryDiscountSelectList(1);
            //车型选择
            requesetOption.setQueryCarTypeList(1);
            requesetOption.setCreateIfNotExist(1);

            ParkingSeatOperationService operationService = (ParkingSeatOperationService) AppUtil.getAppContext().createCloudService(ParkingSeatOperationService.class);
            operationService.obtainLatestLanePassData(requesetOption, ParkingLaneConfirmResult.class).addCompleteListener(new UIBaseObserver<ParkingLaneConfirmResult>()
            {
                @Override
                protected void onSuccess(ParkingLaneConfirmResult result)
                {
                    // A return code other than SUCCESS, or a SUCCESS reply without confirmation
                    // data, goes to handleError, with return_msg appended to the message when it
                    // is non-empty.
                    if (!"SUCCESS".equals(result.getReturn_code()))
                    {
                        if (result.getReturn_msg() != null && result.getReturn_msg().length() > 0)
                        {
                            this.handleError(new RPCRemoteException("ERROR", "加载最新车道信息失败：" + result.getReturn_msg()));
                        } else
                        {
                            this.handleError(new RPCRemoteException("ERROR", "加载最新车道信息失败"));
                        }
                        return;
                    }
                    if (result.getConfirmEventData() == null)
                    {
                        this.handleError(new RPCRemoteException("ERROR", "加载最新车道信息失败：服务器返回空数据"));
                        return;
                    }
                    // Plate prefix, park name and park id arrive on the outer result and are
                    // copied onto the event data, which is the object handed to the panel.
                    result.getConfirmEventData().setPlatePrefix(result.getPlatePrefix());
                    result.getConfirmEventData().setParkName(result.getParkName());
                    result.getConfirmEventData().setParkId(result.getParkId());

                    // Null lists become empty ones so the panel never receives null.
                    if (result.getCarTypeList() == null)
                    {
                        result.setCarTypeList(new ArrayList<>(0));
                    }
                    if (result.getDiscountOptions() == null)
                    {
                        result.setDiscountOptions(new ArrayList<>(0));
                    }

                    parkingLaneConfirmView.setCarTypeList(result.getCarTypeList());
                    parkingLaneConfirmView.setDiscountOptions(result.getDiscountOptions());

                    // Stored on the model first, then the model's copy is handed to the panel.
                    parkingCallModel.setConfirmEventData(result.getConfirmEventData());
                    //赋值给全局界面
                    parkingLaneConfirmView.setLaneConfirmEventData(parkingCallModel.getConfirmEventData());
                }

                // Closes the loading indicator shown before the request was sent.
                @Override
                public void onFinishBefore(Throwable e, ParkingLaneConfirmResult result)
                {
                    closeLoading();
                }
            });
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Swaps the waiting panel for the confirmation panel and loads lane data; when no request is
     * started, the loading shown by the before-answer hook is closed here, otherwise the request's
     * completion closes it.
     */
    private void showAccept()
    {
        if (parkingLaneCallWaitingView.getParent() != null)
        {
            parkingLaneCallWaitingView.setVisibility(View.GONE);
        }
        parkingLaneConfirmView.setVisibility(View.VISIBLE);
        if (!this.initAcceptData())
        {
            closeLoading();
        }
    }

    private void showTime()
    {
        // Only runs after acceptance with more than one layout. With functions hidden the time
        // text view is off, so the clock goes into the first remote user's name label; otherwise
        // it goes to the time text view.
        if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().getCallStatus() == CallDefine.Status.Accept && mUserLayoutFactory.mLayoutEntityList.size() > 1)
        {
            if (mUserLayoutFactory.mCallEngine.getCallingStatusManager().isHideCallAllFun())
            {
                UserLayoutFactory.UserLayoutEntity userLayoutEntity = null;
                //设置为远程的
                for (UserLayoutFactory.UserLayoutEntity entity : mUserLayoutFactory.mLayoutEntityList)
                {
                    if ((entity.userModel != null && entity.userModel.isRemote()) && entity.layout != null)
                    {
                        userLayoutEntity = entity;
                        break;
                    }
                }
                if (userLayoutEntity != null)
                {
                    userLayoutEntity.layout.mTextUserName.setText(getShowTime(mUserLayoutFactory.mCallEngine.getCallingStatusManager().getAcceptClock()));
                }
                return;
            } else
            {
                mTextTime.setText(getShowTime(mUserLayoutFactory.mCallEngine.getCallingStatusManager().getAcceptClock()));
            }
        }
    }

    @Override
    public void onStatusChanged(String fieldName, CallingStatusManager callingStatusManager, Object param)
    {
        // A callStatus change triggers showAccept only when the current status is Accept and the
        // param is Waiting; every other transition is ignored here.
        if ("callStatus".equals(fieldName))
        {
            if (CallDefine.Status.Accept == callingStatusManager.getCallStatus() && CallDefine.Status.Waiting == param)
            {
                //等待接听，转接听，开始通讯
                showAccept();
            }
        } else if ("acceptClock".equals(fieldName))
        {
            //刷新时间
            this.showTime();
        }
    }

    /**
     * 获得显示的时间
     *
     * @param seconds 秒
     * @return
     */
    private String getShowTime(int seconds)
    {
        // Splits seconds into minutes and remainder for the format resource: 125 seconds gives 2
        // and 5.
        return getContext().getString(R.string.calling_time_format, seconds / 60, seconds % 60);
    }

    /**
     * Leaving users are not handled here; layouts are removed by recyclerAllUserLayout during
     * finish.
     */
    @Override
    public void onRemoteUserLeave(CallingUserModel userModel, CallEngine callEngine)
    {
    }

    @Override
    public void onRemoteUserEnter(CallingUserModel userModel, CallEngine callEngine)
    {
        if (userModel == null || userModel.getUser_id() == null || userModel.getUser_id().length() == 0)
        {
            return;
        }
        // Reuses an existing layout for the id, else allocates one, which on the first allocation
        // also installs both panels.
        UserLayout userLayout = mUserLayoutFactory.findUserLayout(userModel.getUser_id());

        if (userLayout == null)
        {
            userLayout = this.allocUserLayout(userModel);
        }

        userLayout.setVideoAvailable(userModel.isVideoAvailable(), true);
        userLayout.setAudioVolume(userModel.getVolume(), userModel.isAudioAvailable());

        // Remote video is bound to the layout's video view only in video calls.
        if (isVideoCall())
        {
            mUserLayoutFactory.mCallEngine.startRemoteView(userModel.getUser_id(), userLayout.getVideoView());
        }
    }

    @Override
    public void onUserVideoAvailable(CallingUserModel userModel, CallEngine callEngine)
    {
        // Events arriving while detached are dropped; the next attach refreshes remote state
        // through initData, but only after acceptance.
        if (!this.isAttachedToWindow() || userModel == null)
        {
            return;
        }
        UserLayout userLayout = mUserLayoutFactory.findUserLayout(userModel.getUser_id());
        if (userLayout != null)
        {
            userLayout.setVideoAvailable(userModel.isVideoAvailable(), true);
        }
    }

    @Override
    public void onUserAudioAvailable(CallingUserModel userModel, CallEngine callEngine)
    {
        if (!this.isAttachedToWindow() || userModel == null)
        {
            return;
        }
        UserLayout userLayout = mUserLayoutFactory.findUserLayout(userModel.getUser_id());
        if (userLayout != null)
        {
            userLayout.setAudioVolume(userModel.getVolume(), userModel.isAudioAvailable());
        }
    }

    @Override
    public void onUserVoiceVolume(List<CallingUserModel> userModels, CallEngine callEngine)
    {
        if (!this.isAttachedToWindow() || userModels == null)
        {
            return;
        }
        // Only remote users' volume is shown; local entries are skipped.
        for (CallingUserModel userModel : userModels)
        {
            if (!userModel.isRemote())
            {
                continue;
            }
            UserLayout userLayout = mUserLayoutFactory.findUserLayout(userModel.getUser_id());
            if (userLayout != null)
            {
                userLayout.setAudioVolume(userModel.getVolume(), userModel.isAudioAvailable());
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == parkingLaneConfirmView.cancelPassButton)
        {
            mUserLayoutFactory.mCallEngine.hangup(CallDefine.HangupType.HANGUP_LOCAL, null);
        } else if (v == parkingLaneConfirmView.okPassButton)
        {
            // A tap while a request is in flight is dropped.
            if (this.openGating)
            {
                return;
            }
            // After a successful opening, a confirm dialog guards a repeat, and confirming calls
            // doOpenPole directly, skipping the plate and arrears checks; without an activity the
            // normal path below runs instead.
            if (this.openGateSuccess && baseActivity != null)
            {
                baseActivity.showConfirmDialog("重复起杆确认", "您已成功开闸放行过，是否重复开闸?", null, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        doOpenPole();
                    }
                });
                return;
            } else
            {
                CallModel callModel = mUserLayoutFactory.mCallEngine.getCallModel();
                LaneConfirmEventData confirmEventData = null;
                if (callModel instanceof ParkingCallModel)
                {
                    confirmEventData = ((ParkingCallModel) callModel).getConfirmEventData();
                }

                //检验车牌修改
                if (confirmEventData != null && parkingLaneConfirmView.plateInputView.getVisibility() == View.VISIBLE)
                {
                    if (baseActivity != null)
                    {
                        String newPlateNumber = parkingLaneConfirmView.plateInputView.getNumber();
                        if (newPlateNumber != null && (newPlateNumber.length() == 7 || newPlateNumber.length() == 8) && !newPlateNumber.equals(confirmEventData.getPassPlate()))
                        {
                            //需要提交修改
                            parkingLaneConfirmView.hidePlatePopupKeyboard();
                            parkingLaneConfirmView.updateConfirmOption("passPlate", newPlateNumber, newPlateNumber, new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ToastUtil.showLong(baseActivity, "检测到车牌修改未提交，现已提交，请重新确认开闸");
                                }
                            }, new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    doOpenPole1();
                                }
                            });
                            return;
                        }
                    }
                }

                doOpenPole1();
            }
        }
    }

    /**
     * Asks for confirmation when the pass record has enterPay 2 and an escape record with enter
     * and exit times and arrears above zero; confirming sets confirmEscapeMoney, so later taps
     * skip the dialog. With arrears of 0, without an activity, or when any condition fails, it
     * goes straight to doOpenPole.
     */
    private void doOpenPole1()
    {
        CallModel callModel = mUserLayoutFactory.mCallEngine.getCallModel();
        LaneConfirmEventData confirmEventData = null;
        if (callModel instanceof ParkingCallModel)
        {
            confirmEventData = ((ParkingCallModel) callModel).getConfirmEventData();
        }
        //如果出场逃单，时间正确 入口收费
        if (!this.confirmEscapeMoney
                && confirmEventData != null
                && confirmEventData.getEnterPay() != null
                && confirmEventData.getEnterPay().intValue() == 2
                && confirmEventData.getParkingEscape() != null
                && confirmEventData.getParkingEscape().getEnter_time() != null
                && confirmEventData.getParkingEscape().getExit_time() != null
                && confirmEventData.getParkingEscape().getArrears_amount() != null
                && confirmEventData.getParkingEscape().getArrears_amount().doubleValue() > 0)
        {
            if (baseActivity != null)
            {
                baseActivity.showConfirmDialog("忽略欠费订单确认", "该车存在欠费订单，如果远程开闸，将忽略此费用", null, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        confirmEscapeMoney = true;
                        doOpenPole();
                    }
                });
                return;
            }
        }

        doOpenPole();
    }

    private void doOpenPole()
    {
        // Does nothing when the engine reports no active call or the model is not a parking call.
        if (!mUserLayoutFactory.mCallEngine.isCalling())
        {
            return;
        }
        CallModel callModel = mUserLayoutFactory.mCallEngine.getCallModel();
        if (callModel instanceof ParkingCallModel)
        {
            ParkingCallModel parkingCallModel = (ParkingCallModel) callModel;
            ParkingOpenPoleOption openPoleOption = new ParkingOpenPoleOption();
            openPoleOption.setParkId(parkingCallModel.getPark_id());
            openPoleOption.setLaneNo(parkingCallModel.getLane_no());
            // Session id and host number come from the confirmation data when present; without it
            // only park id and lane number are sent.
            if (parkingCallModel.getConfirmEventData() != null)
            {
                openPoleOption.setSession_id(String.valueOf(parkingCallModel.getConfirmEventData().getPassSessionId()));
                openPoleOption.setHostNo(parkingCallModel.getConfirmEventData().getHostNo());

                LaneConfirmEventData confirmEventData = parkingCallModel.getConfirmEventData();

                // The same arrears condition checked in doOpenPole1 sets the ignore-escape flag to
                // YES_STR, so the flag is sent whenever those arrears exist.
                if (confirmEventData.getEnterPay() != null
                        && confirmEventData.getEnterPay().intValue() == 2
                        && confirmEventData.getParkingEscape() != null
                        && confirmEventData.getParkingEscape().getEnter_time() != null
                        && confirmEventData.getParkingEscape().getExit_time() != null
                        && confirmEventData.getParkingEscape().getArrears_amount() != null
                        && confirmEventData.getParkingEscape().getArrears_amount().doubleValue() > 0)
                {
                    openPoleOption.setIgnoreEscapeOrder(SeatServiceConstants.YES_STR);
                }
            }
            openPoleOption.setDes("呼叫APP远程开闸");
            ParkingSeatOperationService operationService = (ParkingSeatOperationService) AppUtil.getAppContext().createCloudService(ParkingSeatOperationService.class);
            // The in-flight flag is set before sending and cleared in the finish callback, which
            // keeps onClick from sending a second request meanwhile.
            this.openGating = true;
            showLoading();
            operationService.openPole(openPoleOption, AppBizResult.class).addCompleteListener(new UIBaseObserver<AppBizResult>()
            {
                @Override
                protected void onSuccess(AppBizResult result)
                {
                    // Only SUCCESS sets openGateSuccess, which sends later taps through the
                    // repeat-confirmation path; failures show the server message in an error
                    // toast.
                    if ("SUCCESS".equals(result.getReturn_code()))
                    {
                        openGateSuccess = true;
                        this.showToast("起杆成功", 200L, false);
                    } else
                    {
                        this.showToast("起杆失败！" + result.getReturn_msg(), 200L, true);
                    }
                }

                @Override
                public void onFinishBefore(Throwable e, AppBizResult result)
                {
                    openGating = false;
                    closeLoading();

                }
            });
        }

    }
}
