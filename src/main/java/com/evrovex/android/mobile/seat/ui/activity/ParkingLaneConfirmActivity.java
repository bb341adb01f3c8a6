/*
 * Runs a full-screen lane confirmation screen for one pending pass event, where an operator can
 * release or reject a vehicle at a parking lane. onCreate takes the event data once from a timeout
 * object pool and passes it to ParkingLaneConfirmView. The activity also registers for lane event
 * messages, so cloud pushes can refresh the data or close the screen. The OK and cancel buttons
 * send confirm or cancel requests to ParkingSeatOperationService. The flags requesting,
 * delayClosing and closedEvent block double submits, stop actions once a final result is shown,
 * and make sure the pop event is closed only once before the activity finishes.
 */
package com.evrovex.android.mobile.seat.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrovex.android.common.DeviceUtils;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.ParkingConfirmLaneEventMessageListener;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ToastUtil;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.pojo.LaneConfirmEventData;
import com.evrovex.android.mobile.seat.pojo.ParkingConfirmLaneEventMessage;
import com.evrovex.android.mobile.seat.pojo.ParkingLaneOperation;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingLaneConfirmOption;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLaneConfirmResult;
import com.evrovex.android.mobile.seat.service.SeatServiceConstants;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatOperationService;
import com.evrovex.android.mobile.seat.ui.view.ParkingLaneConfirmView;

import java.util.HashMap;
import java.util.Map;

/**
 * 车道确认界面
 */
public class ParkingLaneConfirmActivity extends BaseActivity implements View.OnClickListener,
        ParkingConfirmLaneEventMessageListener, ParkingLaneConfirmView.OnRequestNewConfirmEventDataListener {
    /**
     * Set only in initUI, which runs only when the intent data is valid; on the early-return path
     * of onCreate it stays null, so onPause, onDestroy and onBackPressed check it for null.
     */
    private ParkingLaneConfirmView confirmView;

    private String event_id;
    /**
     * Built from the first event data and used only as a fallback when later event data has a null
     * park id or channel number.
     */
    private ParkingLaneOperation operation;//车道信息

    private boolean runDoFinished;
    /**
     * Set to true the first time closeEventId is scheduled, so closePopEvent runs at most once
     * whether the screen closes by back or by a final result.
     */
    private boolean closedEvent;

    /**
     * Highest cloud message id handled so far. It starts at the intent extra, or 0 if missing, and
     * type 1 messages with an id at or below it are ignored.
     */
    private long cloud_id;//已经处理的消息id
    private Dialog selectDialog;
    /**
     * True while a confirm or cancel request is in flight; doOk and doCancel return early so a
     * second tap cannot send a duplicate request.
     */
    private boolean requesting = false;
    /**
     * Once true, the screen is waiting to close after a final result, and all clicks, callbacks
     * and incoming messages are ignored.
     */
    private boolean delayClosing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LaneConfirmEventData info = null;
        Intent _data = getIntent();
        if (_data != null) {
            //从缓存中获取车道确认事件数据
            String cacheKey = _data.getStringExtra("LaneConfirmEventData_cache_key");
            String _event_id = _data.getStringExtra("LaneConfirmEventData_event_id");
            if (_event_id != null && _event_id.length() > 0 && cacheKey != null && cacheKey.length() > 0) {
                this.event_id = _event_id;
                // removeObject takes the cached event data out of the pool, so the same cache key
                // cannot fill a second instance of this screen.
                info = (LaneConfirmEventData) AppUtil.getAppContext().getTimeoutObjectPool().removeObject(cacheKey);
                this.cloud_id = _data.getLongExtra("LaneConfirmEventData_event_cloud_id", 0);
            }
        }
        // Park id, channel number and event id are all needed for the confirm and cancel requests;
        // if any is missing the screen never builds its UI.
        if (info == null || info.getParkId() == null || info.getParkId().length() == 0 ||
                info.getChannelNo() == null || info.getChannelNo().length() == 0 ||
                event_id == null || event_id.length() == 0) {
            // When this is the only activity, such as when it was launched on its own from a
            // notification, it starts the splash or main screen instead of leaving the app with
            // nothing. A login state other than 1 counts as not logged in.
            if (ActivityManager.getAllActivities().size() == 1) {
                if (AppUtil.getAppContext().getLoginUser() == null || AppUtil.getAppContext().getLoginUser().getLogin_state() != 1) {
                    this.doStartActivity(SlashActivity.class, true);
                } else {
                    this.doStartActivity(MainActivity.class, true);
                }
            } else {
                finish();
            }
            return;
        }
        // Set before setContentView so the window can show over the lock screen settings that
        // DeviceUtils applies.
        DeviceUtils.setScreenLockParams(getWindow());
        setContentView(R.layout.activity_parking_lane_confirm);
        this.operation = new ParkingLaneOperation(info.getParkId(), info.getParkName(), info.getPlatePrefix(),
                info.getChannelNo(), info.getChannelName());
        initStatusBar();
        this.initUI();
        confirmView.setLaneConfirmEventData(info);
        // Registered last, after confirmView exists, because incoming messages use confirmView;
        // onDestroy removes the listener again.
        AppUtil.getAppContext().addParkingConfirmLaneEventMessageListener(this);
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        confirmView = (ParkingLaneConfirmView) findViewById(R.id.parking_lane_confirm_view);
        confirmView.backImageView.setOnClickListener(this);
        confirmView.okPassButton.setOnClickListener(this);
        confirmView.cancelPassButton.setOnClickListener(this);
        // The view keeps a reference to this activity; onDestroy clears it by passing null so the
        // view does not hold on to a destroyed activity.
        confirmView.setBaseActivity(this);
        confirmView.setOnRequestNewConfirmEventDataListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        confirmView.onActivityResume();
    }

    @Override
    protected void onDestroy() {
        AppUtil.getAppContext().removeParkingConfirmLaneEventMessageListener(this);
        if (selectDialog != null) {
            selectDialog.dismiss();
            selectDialog = null;
        }
        if (confirmView != null) {
            confirmView.setBaseActivity(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (confirmView != null) {
            confirmView.onActivityPause(this);
        }
    }

    @Override
    protected void onStop() {
        confirmView.onActivityStop();
        super.onStop();
    }

    /**
     * 执行取消放行
     */
    private void doCancel() {
        // confirmView is null only when onCreate returned early, so there is nothing to cancel.
        if (confirmView == null) {
            return;
        }
        if (this.requesting) {
            return;
        }
        if (delayClosing) {
            return;
        }
        if (confirmView.getLaneConfirmEventData() != null) {
            ParkingSeatOperationService operationService = (ParkingSeatOperationService) AppUtil.getAppContext().createCloudService(ParkingSeatOperationService.class);
            ParkingLaneConfirmOption option = new ParkingLaneConfirmOption();
            // Each field prefers the current event data and falls back to the operation built in
            // onCreate; the same fallback is used in doRequestOk.
            option.setParkId(confirmView.getLaneConfirmEventData().getParkId() == null ? operation.getPark_id() : confirmView.getLaneConfirmEventData().getParkId());
            option.setLaneNo(confirmView.getLaneConfirmEventData().getChannelNo() == null ? operation.getLane_no() : confirmView.getLaneConfirmEventData().getChannelNo());
            option.setSessionId(String.valueOf(confirmView.getLaneConfirmEventData().getPassSessionId()));
            option.setHostNo(confirmView.getLaneConfirmEventData().getHostNo());
            this.requesting = true;
            operationService.confirmCancelPass(option, AppBizResult.class).addCompleteListener(new UIBaseObserver<AppBizResult>() {
                @Override
                protected void onSuccess(AppBizResult result) {
                    // The response can arrive after the user has left the screen, so it is dropped
                    // when the activity is finishing or destroyed.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (delayClosing) {
                        return;
                    }
                    // SUCCESS closes the screen with a short toast. RESPONSE_ERROR only shows a
                    // toast and keeps the screen open so the operator can retry. Any other code is
                    // treated as final and closes the screen with a long toast.
                    if ("SUCCESS".equals(result.getReturn_code())) {
                        //成功
                        delayCloseWindow("取消放行成功", false);
                    } else if ("RESPONSE_ERROR".equals(result.getReturn_code())) {
                        showToast("取消放行失败：" + result.getReturn_msg(), 100, true);
                    } else {
                        delayCloseWindow(result.getReturn_msg(), true);
                    }
                }

                @Override
                public void onFinishBefore(Throwable ee, AppBizResult result) {
                    closeLoading();
                }

                @Override
                public void onFinishEnd(Throwable ee, AppBizResult result) {
                    // Clearing the flag here, not in onSuccess, also re-enables the buttons after
                    // a failed or empty response.
                    requesting = false;
                }
            });
        }
    }

    /**
     * 执行确认放行
     */
    private void doOk() {
        if (this.requesting) {
            return;
        }
        if (delayClosing) {
            return;
        }
        LaneConfirmEventData eventData = confirmView.getLaneConfirmEventData();
        if (eventData != null) {
            String number = this.confirmView.plateInputView.getNumber();
            // The plate must have 7 or 8 characters; the view must also report the input as
            // complete in the next check.
            if (number == null || number.length() < 7 || number.length() > 8) {
                ToastUtil.showLong(this, "请输入完整的车牌号码");
                return;
            }
            if (!confirmView.isInputPlateOk()) {
                ToastUtil.showLong(this, "请输入完整的车牌号码");
                return;
            }
            // An edited plate is first sent as a passPlate update and the method returns, so the
            // operator has to press OK again once the event data carries the new plate.
            if (!number.equals(eventData.getPassPlate())) {
                confirmView.hidePlatePopupKeyboard();
                confirmView.updateConfirmOption("passPlate", number, number, new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLong(getActivity(), "检测到车牌修改未提交，现已提交，请重新确认");
                    }
                }, null);
                return;
            }
            // An earlier unpaid exit counts only when enterPay is 2 and the escape record has an
            // enter time, an exit time and an arrears amount above zero; only then does the
            // operator get the cash prompt.
            if (eventData.getEnterPay() != null && eventData.getEnterPay() == 2 && (eventData.getParkingEscape() != null &&
                    eventData.getParkingEscape().getEnter_time() != null && eventData.getParkingEscape().getExit_time() != null &&
                    eventData.getParkingEscape().getArrears_amount() != null && eventData.getParkingEscape().getArrears_amount().doubleValue() > 0)) {
                //存在逃费订单
                //提示是否收取现金
                final String[] choices = {"已收现金", "未收现金"};
                // Any dialog still open is dismissed first so only one choice dialog is tracked in
                // selectDialog.
                if (selectDialog != null) {
                    selectDialog.dismiss();
                    selectDialog = null;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("该车牌上次离场未缴费订单");
                // One-element array so the anonymous listeners can share and change the selected
                // index.
                final int[] selectIndex = {0};
                builder.setSingleChoiceItems(choices, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectIndex[0] = which;
                    }
                });
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            int _t = selectIndex[0];
                            // Only the positive button sends a request. Index 0 passes false and
                            // index 1 passes true to doRequestOk; the negative button reaches this
                            // listener but does nothing.
                            doRequestOk(_t != 0);
                        }
                    }
                };
                builder.setPositiveButton(getString(R.string.buttonOK), clickListener);
                builder.setNegativeButton(getString(R.string.buttonCancel), clickListener);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clears the field whether the dialog closed by a button, by back, or by
                        // onDestroy.
                        selectDialog = null;
                    }
                });
                AlertDialog alertDialog = builder.create();
                selectDialog = alertDialog;
                selectDialog.show();
            } else {
                doRequestOk(false);
            }
        }
    }

    /**
     * 请求放行
     *
     * @param flag true-忽略逃费单，false-不忽略逃费单
     */
    private void doRequestOk(boolean flag) {
        LaneConfirmEventData eventData = confirmView.getLaneConfirmEventData();
        if (eventData != null) {
            ParkingSeatOperationService operationService = (ParkingSeatOperationService) AppUtil.getAppContext().createCloudService(ParkingSeatOperationService.class);
            ParkingLaneConfirmOption option = new ParkingLaneConfirmOption();
            option.setParkId(eventData.getParkId() == null ? operation.getPark_id() : eventData.getParkId());
            option.setLaneNo(eventData.getChannelNo() == null ? operation.getLane_no() : eventData.getChannelNo());
            option.setSessionId(String.valueOf(eventData.getPassSessionId()));
            option.setHostNo(eventData.getHostNo());
            // The flag becomes the service's yes or no string for ignoring the escape order.
            option.setIgnoreEscapeOrder(flag ? SeatServiceConstants.YES_STR : SeatServiceConstants.NO_STR);
            // showLoading is paired with closeLoading in onFinishBefore, which runs whatever the
            // outcome.
            this.showLoading();
            this.requesting = true;
            operationService.confirmOkPass(option, AppBizResult.class).addCompleteListener(new UIBaseObserver<AppBizResult>() {
                @Override
                protected void onSuccess(AppBizResult result) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (delayClosing) {
                        return;
                    }
                    if ("SUCCESS".equals(result.getReturn_code())) {
                        //成功
                        delayCloseWindow("放行成功", false);
                    } else if ("RESPONSE_ERROR".equals(result.getReturn_code()) || "SAVE_PASS_DATA_ERROR".equals(result.getReturn_code())) {
                        showToast("放行失败：" + result.getReturn_msg(), 100, true);
                    } else {
                        delayCloseWindow(result.getReturn_msg(), true);
                    }
                }

                @Override
                public void onFinishBefore(Throwable ee, AppBizResult result) {
                    closeLoading();
                }

                @Override
                public void onFinishEnd(Throwable ee, AppBizResult result) {
                    requesting = false;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (confirmView == null) {
            super.onBackPressed();
            return;
        }
        // With a built UI, back does not finish at once; it goes through doFinish so the pop event
        // is closed first.
        doBack();
    }

    /**
     * 执行返回
     */
    private void doBack() {
        doFinish();
    }

    /**
     * 关闭界面
     */
    private void doFinish() {
        if (!runDoFinished) {
            runDoFinished = true;
        }
        if (!closedEvent) {
            closedEvent = true;
            // finish is delayed until the background closePopEvent has run. If closedEvent is
            // already set, for example by delayCloseWindow, the screen finishes at once.
            closeEventId(new Runnable() {
                @Override
                public void run() {
                    // The callback returns to the UI thread later, so the activity may already be
                    // finishing.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 关闭事件对象
     *
     * @param uiRun 需要回到UI界面的回调
     */
    private void closeEventId(final Runnable uiRun) {
        AppUtil.getAppContext().getWorkThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // closePopEvent runs on the work thread pool, not the UI thread. The finally
                    // block still posts uiRun if it throws, so the screen can close either way.
                    AppUtil.getAppContext().closePopEvent(event_id);
                } finally {
                    if (uiRun != null) {
                        runOnUiThread(uiRun);
                    }
                }
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        if (view == confirmView.backImageView) {
            doBack();
        } else if (view == confirmView.okPassButton) {
            doOk();
        } else if (view == confirmView.cancelPassButton) {
            doCancel();
        }
    }


    /**
     * 延迟关闭窗口
     *
     * @param toastMessage 提示消息
     * @param error        是否错误提示
     */
    private void delayCloseWindow(String toastMessage, boolean error) {
        this.closeLoading();
        // Set before anything else so every later click, response or message is ignored during the
        // 2 second wait.
        this.delayClosing = true;
        // The toast is shown only while the activity is started and the message is non-empty; the
        // close still happens without it.
        if (this.isStarted() && toastMessage != null && toastMessage.length() > 0) {
            if (error) {
                ToastUtil.showLong(this, toastMessage);
            } else {
                ToastUtil.showShort(this, toastMessage);
            }
        }
        if (!closedEvent) {
            closedEvent = true;
            // The pop event is closed right away with no UI callback; when doFinish runs 2 seconds
            // later it sees closedEvent set and calls finish directly.
            closeEventId(null);
        }
        delayRun(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Goes through doFinish rather than finish, so runDoFinished is set here as well.
                doFinish();
            }
        }, 2000);
    }

    /**
     * 接收到车道事件的消息提醒
     *
     * @param eventMessage 车道事件对象
     */
    @Override
    public void onParkingConfirmLaneEventMessage(final ParkingConfirmLaneEventMessage eventMessage) {
        // Only messages for this screen's event id with a non-zero type are handled. Work moves to
        // the UI thread because the result changes views and activity state.
        if (eventMessage != null && eventMessage.getEventId() != null && eventMessage.getEventId().equals(this.event_id) && eventMessage.getType() != 0) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (delayClosing) {
                        return;
                    }
                    if (eventMessage.getType() == 1) {
                        // Example: with cloud_id 5, a message with id 5 or lower is dropped as
                        // already handled, and a message with id 6 is handled and moves cloud_id
                        // to 6.
                        if (eventMessage.getCloudMsgId() <= cloud_id) {
                            return;
                        }
                        cloud_id = eventMessage.getCloudMsgId();
                        //处理事件
                        ParkingSeatOperationService seatOperationService = (ParkingSeatOperationService) AppUtil.getAppContext().createCloudService(ParkingSeatOperationService.class);
                        Map<String, String> paramMap = new HashMap<>();
                        paramMap.put("event_id", event_id);
                        // Type 1 means the event changed, so the full event is fetched again by
                        // event_id rather than taken from the message.
                        seatOperationService.queryParkingLaneConfirmEvent(paramMap, ParkingLaneConfirmResult.class).addCompleteListener(new UIBaseObserver<ParkingLaneConfirmResult>(true) {
                            @Override
                            protected void onSuccess(ParkingLaneConfirmResult result) {
                                if (result == null) {
                                    return;
                                }
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                if (delayClosing) {
                                    return;
                                }
                                if ("SUCCESS".equals(result.getReturn_code()) && result.getConfirmEventData() != null) {
                                    //有新数据更新
                                    LaneConfirmEventData newData = result.getConfirmEventData();
                                    // Park id, name and plate prefix come from the top level of
                                    // the response, so they are copied onto the event data before
                                    // it is shown or stored.
                                    newData.setParkId(result.getParkId());
                                    newData.setParkName(result.getParkName());
                                    newData.setPlatePrefix(result.getPlatePrefix());
                                    //校验新事件
                                    if (newData.getSeq() != null && confirmView.getLaneConfirmEventData() != null && confirmView.getLaneConfirmEventData().getSeq() != null) {
                                        if (newData.getSeq() > confirmView.getLaneConfirmEventData().getSeq()) {
                                            AppUtil.getAppContext().setLatestHandleLaneConfirmEventData(event_id, newData);
                                            confirmView.setLaneConfirmEventData(newData);
                                        }
                                    } else {
                                        AppUtil.getAppContext().setLatestHandleLaneConfirmEventData(event_id, newData);
                                        confirmView.setLaneConfirmEventData(newData);
                                    }
                                } else {
                                    //没有新事件则提示关闭
                                    String errMsg = result.getReturn_msg();
                                    if (errMsg == null || errMsg.length() == 0) {
                                        errMsg = "放行窗口会话结束，已被关闭";
                                    }
                                    delayCloseWindow(errMsg, true);
                                }
                            }

                            // Query failures are ignored, so the current data stays on screen and
                            // the next type 1 message can try again.
                            @Override
                            public void handleError(Throwable e) {
                                //忽略查询错误
                            }
                        });
                    } else if (eventMessage.getType() == 2) {
                        String errMsg = eventMessage.getFinishMsg();
                        if (errMsg == null || errMsg.length() == 0) {
                            errMsg = "放行窗口会话结束，已被关闭";
                        }
                        delayCloseWindow(errMsg, true);
                    }
                }
            });
        }
    }


    /**
     * 请求云端新事件存储成功
     *
     * @param eventData 事件数据
     */
    @Override
    public void onRequestSuccess(LaneConfirmEventData eventData) {
        // Called by the view after it stores new event data, so the app context tracks the same
        // latest data for this event id as the query path does.
        if (eventData != null) {
            AppUtil.getAppContext().setLatestHandleLaneConfirmEventData(event_id, eventData);
        }
    }
}
