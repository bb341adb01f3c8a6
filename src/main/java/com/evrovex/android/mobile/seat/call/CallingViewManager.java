/*
 * Manages the two UIs of the active call: a full-screen view shown through CallActivity and a
 * floating view hosted by FloatCallWindowService. createCallingView builds the full-screen view
 * for the parking scene and registers for home-key events. Back, home and recent-apps presses then
 * swap it for the floating view when overlay permission is held, and tapping the floating view
 * stops the service and reopens the full-screen activity. Both views draw from one shared
 * UserLayoutFactory, so each user's layout and video view is reused by whichever view is showing.
 * A hangupType status change from the call engine tears everything down on the UI thread through
 * closeCallingView.
 */
package com.evrovex.android.mobile.seat.call;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.evrovex.android.common.DeviceUtils;
import com.evrovex.android.common.HomeKeyPressedListener;
import com.evrovex.android.mobile.seat.AppLog;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.backservice.FloatCallWindowService;
import com.evrovex.android.mobile.seat.ui.activity.CallActivity;
import com.evrovex.android.mobile.seat.ui.view.BaseCallView;
import com.evrovex.android.mobile.seat.ui.view.FloatCallView;
import com.evrovex.android.mobile.seat.ui.view.OnAttachedToWindowListener;
import com.evrovex.android.mobile.seat.ui.view.ParkingLaneCallingView;
import com.evrovex.android.mobile.seat.ui.view.UICallVideoView;
import com.evrovex.android.mobile.seat.ui.view.UserLayout;

import java.util.List;

/**
 * 通话界面管理器
 * <p>
 * 大通话窗口 {@link CallActivity}
 * <p>
 * 小通话悬浮窗 {@link FloatCallWindowService}
 * <p>
 */
public class CallingViewManager
        implements BaseCallView.OnBackPressedListener, 
        HomeKeyPressedListener, 
        CallingStatusManager.StatusChangeListener, 
        FloatCallView.OnClickListener {

    /**
     * Application context rather than the caller's, which is why showCallingView must start
     * CallActivity with FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context mContext;

    private final CallEngine mCallEngine;

    private final UserLayoutFactory mUserLayoutFactory;

    /**
     * Full-screen view of the current call, set by createParkingCallView and cleared by
     * closeCallingView; other methods treat it as usable only when non-null and not finished.
     */
    private BaseCallView mBaseCallView;

    /**
     * Non-null from the moment startFloatService opens the floating window until a click or
     * closeCallingView clears it; startFloatService returns early while it is set, so only one
     * floating window is started.
     */
    private FloatCallView mFloatCallView;

    /**
     * Local user cached when the view is created, so onFloatCallViewClick can re-attach the user's
     * own video after the floating window closes.
     */
    private CallingUserModel mSelfUserModel;

    public CallingViewManager(Context context, CallEngine callEngine) {
        this.mContext = context.getApplicationContext();
        this.mCallEngine = callEngine;
        this.mUserLayoutFactory = new UserLayoutFactory(this.mContext, callEngine);
        // Registration lets onStatusChanged see the hangupType event and close every call UI.
        this.mCallEngine.getCallingStatusManager().addGlobalStatusChangeListener(this);
    }

    public void showCallingView() {
        // Passes the current full-screen view to CallActivity before the activity is started.
        CallActivity.updateCallView(mBaseCallView);
        Intent intent = new Intent(mContext, CallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public UserLayoutFactory getUserLayoutFactory() {
        return mUserLayoutFactory;
    }

    /**
     * 当前通话是否处于悬浮状态
     */
    public boolean isCallFloatingView() {
        // All three conditions are needed: the engine is calling, the floating view exists and is
        // not finished, and the float service is reported running. For example, a live floating
        // view whose service has stopped gives false.
        return (mCallEngine.isCalling() && 
                (mFloatCallView != null && (!mFloatCallView.isViewFinished()) && 
                 DeviceUtils.isServiceRunning(
                         AppUtil.getAppContext().getAndroidContext(), 
                         FloatCallWindowService.class.getName())));
    }

    /**
     * user_id is the old id being replaced and callUser carries the new data; either one missing
     * or empty makes this a no-op. The engine is updated even when no layout exists. The layout's
     * model and the live views change only when the factory holds an entity for the old id.
     */
    public void updateUser(CallUser callUser, String user_id) {
        if (user_id == null || user_id.length() == 0) {
            return;
        }

        if (callUser == null || 
                callUser.getUser_id() == null || 
                callUser.getUser_id().length() == 0) {
            return;
        }

        // The entity is looked up by the old id before the engine is told about the change.
        UserLayoutFactory.UserLayoutEntity userLayoutEntity = getUserLayoutFactory().findUserLayoutEntity(user_id);
        mCallEngine.updateUser(callUser, user_id);

        if (userLayoutEntity != null) {
            mCallEngine.updateUser(userLayoutEntity.userModel, callUser, user_id);
            if (userLayoutEntity.layout != null) {
                if (mBaseCallView != null && (!mBaseCallView.isViewFinished())) {
                    // Each view is refreshed only if it still exists and is not finished, so a
                    // closed view is never touched.
                    mBaseCallView.userBasicInfoChanged(userLayoutEntity);
                }
                if (mFloatCallView != null && (!mFloatCallView.isViewFinished())) {
                    mFloatCallView.userBasicInfoChanged(userLayoutEntity);
                }
            }
        }
    }

    /**
     * Result codes: 0 when not calling, 1 when the floating window is already up, 2 when a restore
     * has been posted to the UI thread, 3 when calling but no usable view exists. For example, a
     * live floating view whose service stopped, plus a live full-screen view, returns 2.
     */
    public int tryRecoveryCallingView() {
        if (mCallEngine.isCalling()) {
            if (mFloatCallView != null && (!mFloatCallView.isViewFinished())) {
                // A live floating view whose service is still running needs no recovery.
                if (DeviceUtils.isServiceRunning(
                        AppUtil.getAppContext().getAndroidContext(), 
                        FloatCallWindowService.class.getName())) {
                    return 1;
                }
                if (mBaseCallView != null && (!mBaseCallView.isViewFinished())) {
                    // The posted task runs later, so it re-checks the call and the view before
                    // acting. If the floating view is still alive it goes through
                    // onFloatCallViewClick, which also stops the service and restores video;
                    // otherwise it only reopens the activity.
                    AppUtil.getAppContext().postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallEngine.isCalling() && 
                                    mBaseCallView != null && 
                                    (!mBaseCallView.isViewFinished())) {
                                if (mFloatCallView != null && (!mFloatCallView.isViewFinished())) {
                                    onFloatCallViewClick();
                                } else {
                                    showCallingView();
                                }
                            }
                        }
                    });
                    return 2;
                }
                // Reached when the floating view is alive but its service is not running and no
                // full-screen view is left.
                AppLog.getLog().error("警告：不应该出现的情况，当前正在通话, " + 
                        "但是 mFloatCallView 或 mBaseCallView 不存在");
                return 3;
            } else if (mBaseCallView != null && (!mBaseCallView.isViewFinished())) {
                AppUtil.getAppContext().postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallEngine.isCalling() && 
                                mBaseCallView != null && 
                                (!mBaseCallView.isViewFinished())) {
                            if (mFloatCallView != null && (!mFloatCallView.isViewFinished())) {
                                onFloatCallViewClick();
                            } else {
                                showCallingView();
                            }
                        }
                    }
                });
                return 2;
            } else {
                // Calling but neither view exists.
                AppLog.getLog().error("警告：不应该出现的情况，当前正在通话, " + 
                        "但是 mFloatCallView 或 mBaseCallView 不存在");
                return 3;
            }
        }
        return 0;
    }

    /**
     * Only the PARING_CALL scene builds a view; any other scene returns false and leaves every
     * field unchanged.
     */
    public boolean createCallingView(OnAttachedToWindowListener callback) {
        CallDefine.Scene callScene = mCallEngine.getCallingStatusManager().getCallScene();
        if (callScene == CallDefine.Scene.PARING_CALL) {
            return createParkingCallView(callback);
        }
        return false;
    }

    /**
     * 创建停车场呼叫场景的通话窗口
     *
     * @param callback 视图附加到窗口后的回调
     */
    private boolean createParkingCallView(OnAttachedToWindowListener callback) {
        // Without a local user nothing is created and the caller gets false.
        mSelfUserModel = mCallEngine.getLocalUser();
        if (mSelfUserModel == null) {
            return false;
        }

        // The local user's layout is allocated in the shared factory before the view that reads
        // from that factory is constructed.
        mUserLayoutFactory.allocUserLayout(mSelfUserModel);

        mBaseCallView = new ParkingLaneCallingView(mContext, mUserLayoutFactory);
        mBaseCallView.setOnBackPressedListener(this);
        mBaseCallView.setOnAttachedToWindowListener(callback);

        // The containment check keeps this manager registered once, even when views are created
        // again for a later call.
        if (AppUtil.getAppContext().getHomeKeyPressedWatcher().containsHomeKeyPressedListener(this) == false) {
            AppUtil.getAppContext().getHomeKeyPressedWatcher().addHomeKeyPressedListener(this);
        }

        // CallActivity receives the new view here, and again in showCallingView.
        CallActivity.updateCallView(mBaseCallView);

        return true;
    }

//================================================================================
// OnBackPressedListener
//--------------------------------------------------------------------------------
    /** 
     * 处理通话界面大通话窗口的返回键
     */
    @Override
    public boolean onBackPressed() {
        // The result is whether overlay permission was present before startFloatService ran.
        // Without permission startFloatService asks for it and this returns false; with permission
        // the floating window opens and this returns true.
        if (mCallEngine.isCalling() == false) {
            return false;
        }//通话结束后返回键按下使界面直接关闭

        boolean has_float_permission = AppUtil.getAppContext()
                .getFloatWindowPermissionHelper().hasFloatWindowPermission(mContext);

        startFloatService(); 
        //startFloatService内部判断是否要启动悬浮窗

        return has_float_permission;
    }

//================================================================================
// HomeKeyPressedListener
//--------------------------------------------------------------------------------
    /**
     * Home键按下事件的回调通知
     * <p>
     */
    @Override
    public void onHomePressed() {
        // Unlike back, home and recent-apps act only when permission is already granted, so these
        // keys never trigger a permission request.
        if (mCallEngine.isCalling() && 
                AppUtil.getAppContext()
                       .getFloatWindowPermissionHelper()
                       .hasFloatWindowPermission(mContext)) {
            startFloatService();
        }
    }

    /**
     * RecentApps键按下事件的回调通知
     * <p>
     */
    @Override
    public void onRecentAppsPressed() {
        if (mCallEngine.isCalling() && 
                AppUtil.getAppContext()
                       .getFloatWindowPermissionHelper()
                       .hasFloatWindowPermission(mContext)) {
            // Same rule as onHomePressed.
            startFloatService();
        }
    }

    private void startFloatService() {
        // Checks run in order: an existing floating view, then an ended call, then overlay
        // permission.
        if (mFloatCallView != null) {
            return;
        }//防止重复启动

        if (!mCallEngine.isCalling()) {
            return;
        }//通话結束后按键不响应

        if (AppUtil.getAppContext()
            .getFloatWindowPermissionHelper()
            .hasFloatWindowPermission(mContext)) {   
            //有悬浮窗权限启动悬浮窗
            mFloatCallView = createFloatView();
            // Setting mFloatCallView before the service starts means any repeated key press
            // returns at the first guard; the full-screen activity is finished once the floating
            // window takes over.
            FloatCallWindowService.startFloatService(mContext, mFloatCallView);
            CallActivity.finishCallActivity();       //启动悬浮窗的同时全屏呼叫退出
        } else {                                     //没有悬浮窗权限弹出申请权限对话框
            AppUtil.getAppContext()
                .getFloatWindowPermissionHelper()
                .requestFloatPermission(mContext);
        }
    }

    private FloatCallView createFloatView() {
        FloatCallView floatCallView = new FloatCallView(mContext, mUserLayoutFactory);
        // Tapping the floating view is routed back to onFloatCallViewClick.
        floatCallView.setOnClickListener(this);
        return floatCallView;
    }

//================================================================================
// FloatCallView.OnClickListener
//--------------------------------------------------------------------------------
    /**
     * 点击悬浮窗的处理：关闭悬浮窗并恢复全屏通话界面
     * <p>
     */
    @Override
    public void onFloatCallViewClick() {
        // The service is stopped and the floating view dropped before the calling check, so a tap
        // after the call has ended still removes the window and then returns without reopening
        // anything.
        FloatCallWindowService.stopService(mContext);
        if (mFloatCallView != null) {
            mFloatCallView.finish();
            mFloatCallView = null;
        }
        if (!mCallEngine.isCalling()) {
            return;
        }

        CallDefine.CallType callType = mCallEngine.getCallingStatusManager().getCallType();

        // Only single video calls need their video views moved back. The peer is the first invitee
        // when the local side is the caller and the inviter otherwise. Audio and group calls just
        // reopen the activity.
        if (CallDefine.CallType.Video == callType) { //视频通话
            if (mCallEngine.isSingleCall()) {        //点对点通话
                CallingUserModel user = null;

                if (CallDefine.Role.Caller == 
                        mCallEngine.getCallingStatusManager().getCallRole()) {

                    List<CallingUserModel> inviteeList = mCallEngine.getInviteeList();

                    if (inviteeList != null && (!inviteeList.isEmpty())) {
                        // A null or empty invitee list leaves user null.
                        user = inviteeList.get(0);
                    }

                } else {
                    user = mCallEngine.getInviter();
                }

                CallDefine.Status status = mCallEngine.getCallingStatusManager().getCallStatus();

                if (CallDefine.Status.Accept == status) {
                    // 已接通：把自己和对方的视频画面重新放回通话界面
                    resetVideoCloudView(mSelfUserModel);
                    resetVideoCloudView(user);
                } else {
                    // 未接通：只重置自己的视频画面
                    resetVideoCloudView(mSelfUserModel);
                }
            }

            // The activity is reopened only after the video views have been re-attached to their
            // layouts.
            showCallingView();
        } else {
            showCallingView();
        }
    }

//================================================================================
// 界面销毁相关的操作
//--------------------------------------------------------------------------------
    /**
     * 呼叫完成后调用此函数清理UI资源
     */
    public void closeCallingView() {
        // Cleanup order: finish the full-screen view, clear cached state, stop listening for home
        // keys, close the floating window and its service if one was opened, then finish the
        // activity.
        if (mBaseCallView != null) {
            mBaseCallView.finish();
        }
        mBaseCallView = null;
        mSelfUserModel = null;

        // Removing the listener stops home or recent-apps presses after the call from opening a
        // floating window.
        AppUtil.getAppContext().getHomeKeyPressedWatcher().removeHomeKeyPressedListener(this);

        if (mFloatCallView != null) {
            mFloatCallView.finish();
            mFloatCallView = null;

            // The service is stopped only when a floating view existed.
            FloatCallWindowService.stopService(mContext);
        }

        CallActivity.finishCallActivity();
    }

//================================================================================
// 状态管理器的检测事件
//--------------------------------------------------------------------------------
    @Override
    public void onStatusChanged(String key, CallingStatusManager statusManager, Object value) {
        /**
         *     监听到挂断事件,关闭界面
         */
        if ("hangupType".equals(key)) {
            // View work must run on the Android main thread, so a hangup reported from another
            // thread is posted there.
            if (AppUtil.getAppContext().isOnMainThread()) {
                closeCallingView();
            } else {
                AppUtil.getAppContext().postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeCallingView();
                    }
                });
            }
        }
    }

//================================================================================
// 视频UserLayout的操作
//--------------------------------------------------------------------------------
    /**
     * 把传入的 user 的视频显示画面重置，先移除视频画面再显示画面
     */
    private void resetVideoCloudView(CallingUserModel user) {
        // The user's layout is found by id or allocated when absent. An Android View can have only
        // one parent, so the video view is first detached from whatever holds it, such as the
        // floating window, and then added back to its own layout.
        UserLayout userLayout = mUserLayoutFactory.findUserLayout(user.getUser_id());

        if (userLayout == null) {
            userLayout = mUserLayoutFactory.allocUserLayout(user);
        }

        UICallVideoView videoView = userLayout.getVideoView();

        if (videoView != null) {
            if (videoView.getParent() != null) {
                //先把 videoView 从它当前 Parent 中移除
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }

            userLayout.addVideoView(videoView);
        }
    }
}
