/*
 * Shows a parking lane's pending manual-pass event and lets the operator confirm or cancel the
 * pass through ParkingSeatOperationService. onCreate parses the lane operation from a JSON intent
 * extra. The first onResume schedules loadManualPassData, which fills the confirm view with event
 * data and backfills any empty park id, park name or plate prefix from that operation. The ok
 * button checks the plate and, when the event carries a positive arrears amount, asks about cash
 * in a dialog before doRequestOk sends the confirm request. Back and cancel send a cancel request
 * unless the confirm response has already marked the screen for delayed closing. The okRequesting
 * and okDelayClosing flags are shared by the request callbacks and the back, cancel and ok
 * handlers, so none of them acts while a confirm request is in flight.
 */
package com.evrovex.android.mobile.seat.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.transfer.rpc.RPCRemoteException;
import com.evrovex.android.mobile.seat.AppLog;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ToastUtil;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.pojo.LaneConfirmEventData;
import com.evrovex.android.mobile.seat.pojo.ParkingLaneOperation;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingLaneConfirmOption;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingLaneOption;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLaneConfirmResult;
import com.evrovex.android.mobile.seat.service.SeatServiceConstants;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatOperationService;
import com.evrovex.android.mobile.seat.ui.view.ParkingLaneConfirmView;

/**
 * 停车场车道人工放行操作
 */
public class ParingLaneManualPassActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 操作车道信息
     */
    private ParkingLaneOperation operation;
    /**
     * 视图
     */
    private ParkingLaneConfirmView confirmView;
    /**
     * 是否第一遍运行
     */
    private boolean firstRun;

    /**
     * 选择欠费处理方式后继续放行的对话窗
     */
    private Dialog selectDialog;
    /**
     * 是否正在请求放行
     */
    private boolean okRequesting = false;
    /**
     * 是否延迟关闭界面
     */
    private boolean okDelayClosing = false;

    /**
     * Reads the "LaneParkingLaneOperation" extra as JSON. A parse failure logs the error and
     * closes the screen at once. A missing or empty extra leaves operation null, so no data is
     * ever loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paring_lane_manual_pass);

        Intent intent = getIntent();
        if (intent != null) {
            String s = intent.getStringExtra("LaneParkingLaneOperation");
            if (s != null && s.length() > 0) {
                try {
                    operation = GsonBuilder.create().fromJson(s, ParkingLaneOperation.class);
                } catch (Exception e) {
                    AppLog.getLog().error(e.getMessage(), e);
                    finish();
                    return;
                }
                // An operation without both a park id and a lane number cannot address a lane, so
                // it is dropped. The screen then stays open with an empty confirm view instead of
                // closing.
                if (operation.getPark_id() == null || operation.getPark_id().length() == 0
                        || operation.getLane_no() == null || operation.getLane_no().length() == 0) {
                    operation = null;
                }
            }
        }
        initStatusBar();
        initUI();
    }


    /**
     * 初始化界面
     */
    private void initUI() {
        // The view's three buttons all route to onClick below. The view is given this activity,
        // and that reference is cleared again in onDestroy.
        confirmView = findViewById(R.id.parking_lane_confirm_view);
        confirmView.backImageView.setOnClickListener(this);
        confirmView.okPassButton.setOnClickListener(this);
        confirmView.cancelPassButton.setOnClickListener(this);
        confirmView.setBaseActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume starts loading, 100 ms later on the view's message queue. firstRun
        // is set even when operation is null, so later resumes only forward to the view.
        if (!firstRun) {
            firstRun = true;
            if (operation != null) {
                confirmView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadManualPassData();
                    }
                }, 100);
            }
        } else {
            confirmView.onActivityResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the arrears dialog so its window does not outlive the activity.
        if (selectDialog != null) {
            selectDialog.dismiss();
            selectDialog = null;
        }
        if (confirmView != null) {
            confirmView.setBaseActivity(null);
        }
        // When this is the only activity left in the list, the app goes to MainActivity if the
        // logged-in user has login state 1, and to SlashActivity otherwise. In every other case
        // finish is called.
        if (ActivityManager.getAllActivities().size() == 1) {
            // 仅剩当前界面时，根据登录状态跳转主界面或启动界面
            if (AppUtil.getAppContext().getLoginUser() != null && AppUtil.getAppContext().getLoginUser().getLogin_state() == 1) {
                doStartActivity(MainActivity.class, true);
            } else {
                doStartActivity(SlashActivity.class, true);
            }
        } else {
            finish();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and stop are forwarded to the confirm view. Resume is forwarded only after the
        // first run.
        confirmView.onActivityPause(this);
    }

    @Override
    protected void onStop() {
        confirmView.onActivityStop();
        super.onStop();
    }

    /**
     * 加载人工放行数据
     */
    private void loadManualPassData() {
        // Requests the lane's manual-pass event using only the park id and lane number of the
        // parsed operation. The loading indicator is closed in onFinishBefore, whatever the
        // result.
        showLoading();
        ParkingLaneOption parkingLaneOption = new ParkingLaneOption();
        parkingLaneOption.setParkId(operation.getPark_id());
        parkingLaneOption.setLaneNo(operation.getLane_no());

        ParkingSeatOperationService parkingVehicleSeatOperationService = AppUtil.getAppContext().createCloudService(ParkingSeatOperationService.class);
        parkingVehicleSeatOperationService.plateManualPass(parkingLaneOption, ParkingLaneConfirmResult.class).addCompleteListener(new UIBaseObserver<ParkingLaneConfirmResult>() {
            @Override
            protected void onSuccess(ParkingLaneConfirmResult obj) {
                if ("SUCCESS".equals(obj.getReturn_code())) {
                    if (obj.getConfirmEventData() != null) {
                        // Top-level result fields are copied into the event data first. Any that
                        // are still null or empty fall back to the intent's operation. For
                        // example, a result parkName of "" with an operation park_name of "A"
                        // leaves "A" in the event data.
                        obj.getConfirmEventData().setPlatePrefix(obj.getPlatePrefix());
                        obj.getConfirmEventData().setParkName(obj.getParkName());
                        obj.getConfirmEventData().setParkId(obj.getParkId());
                        if(obj.getConfirmEventData().getParkId() == null || obj.getConfirmEventData().getParkId().length()==0){
                            obj.getConfirmEventData().setParkId(operation.getPark_id());
                        }
                        if(obj.getConfirmEventData().getParkName()==null || obj.getConfirmEventData().getParkName().length() == 0){
                            obj.getConfirmEventData().setParkName(operation.getPark_name());
                        }
                        if(obj.getConfirmEventData().getPlatePrefix() == null || obj.getConfirmEventData().getPlatePrefix().length() == 0){
                            obj.getConfirmEventData().setPlatePrefix(operation.getPlate_prefix());
                        }
                        confirmView.setLaneConfirmEventData(obj.getConfirmEventData());
                    } else {
                        // A success code without event data is treated like a failure, so the
                        // screen never stays open without data to confirm.
                        handleError(new RPCRemoteException("ERROR", "操作失败：服务器返回空数据"));
                    }
                } else {
                    if (obj.getReturn_msg() != null && obj.getReturn_msg().length() > 0) {
                        handleError(new RPCRemoteException("ERROR", "操作失败：" + obj.getReturn_msg()));
                    } else {
                        handleError(new RPCRemoteException("ERROR", "操作失败"));
                    }
                }
            }

            @Override
            public void handleError(Throwable t) {
                // Shows the error, then finishes after 2000 ms. The state check skips finish if
                // the user has already left or the activity was destroyed in the meantime.
                showToast(t, 100);
                delayRun(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) {
                            finish();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onFinishBefore(Throwable e, ParkingLaneConfirmResult parkingLaneConfirmResult) {
                closeLoading();
            }
        });
    }

    /**
     * 执行取消
     */
    private void doCancel() {
        // Does nothing until event data has loaded. Park id and lane number fall back to the
        // operation only when they are null, not when they are empty.
        if (confirmView.getLaneConfirmEventData() != null) {
            ParkingSeatOperationService parkingVehicleSeatOperationService = AppUtil.getAppContext().createCloudService(ParkingSeatOperationService.class);
            ParkingLaneConfirmOption parkingLaneConfirmOption = new ParkingLaneConfirmOption();
            parkingLaneConfirmOption.setParkId(confirmView.getLaneConfirmEventData().getParkId() == null ? operation.getPark_id() : confirmView.getLaneConfirmEventData().getParkId());
            parkingLaneConfirmOption.setLaneNo(confirmView.getLaneConfirmEventData().getChannelNo() == null ? operation.getLane_no() : confirmView.getLaneConfirmEventData().getChannelNo());
            parkingLaneConfirmOption.setSessionId(String.valueOf(confirmView.getLaneConfirmEventData().getPassSessionId()));
            parkingLaneConfirmOption.setHostNo(confirmView.getLaneConfirmEventData().getHostNo());
            // No listener is attached, so callers finish the screen without waiting for the cancel
            // result.
            parkingVehicleSeatOperationService.confirmCancelPass(parkingLaneConfirmOption, AppBizResult.class);
        }
    }

    /**
     * 执行确认放行
     */
    private void doOk() {
        LaneConfirmEventData laneConfirmEventData = confirmView.getLaneConfirmEventData();
        if (laneConfirmEventData != null) {
            String number = confirmView.plateInputView.getNumber();
            // Accepts only 7 or 8 characters; for example, a 6-character entry is rejected before
            // the view's own plate check runs.
            if (number == null || number.length() < 7 || number.length() > 8) {
                ToastUtil.showLong(ParingLaneManualPassActivity.this, "请输入完整的车牌号码");
                return;
            }
            if (!confirmView.isInputPlateOk()) {
                ToastUtil.showLong(ParingLaneManualPassActivity.this, "请输入完整的车牌号码");
                return;
            }
            // If the typed plate differs from the event's pass plate, the edit is submitted
            // instead of confirming. The operator must tap ok again, and that tap then compares
            // against the updated pass plate.
            if (!number.equals(laneConfirmEventData.getPassPlate())) {
                confirmView.hidePlatePopupKeyboard();
                confirmView.updateConfirmOption("passPlate", number, number, new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLong(ParingLaneManualPassActivity.this.getActivity(), "检测到车牌修改未提交，现已提交，请重新确认");
                    }
                }, null);
                return;
            }

            // The arrears dialog is shown only when enterPay is 2 and the escape record has both
            // entry and exit times and an arrears amount above 0. For example, an amount of 0 goes
            // straight to doRequestOk(false).
            if (laneConfirmEventData.getEnterPay() != null && laneConfirmEventData.getEnterPay().intValue() == 2
                    && laneConfirmEventData.getParkingEscape() != null && laneConfirmEventData.getParkingEscape().getEnter_time() != null && laneConfirmEventData.getParkingEscape().getExit_time() != null
                    && laneConfirmEventData.getParkingEscape().getArrears_amount() != null && laneConfirmEventData.getParkingEscape().getArrears_amount().doubleValue() > 0) {
                // 有欠费
                String[] items = {"已收现金", "未收现金"};
                // Closes any earlier dialog so that at most one selection dialog is open and
                // referenced.
                if (selectDialog != null) {
                    selectDialog.dismiss();
                    selectDialog = null;
                }
                AlertDialog.Builder selectDialogBuilder = new AlertDialog.Builder(ParingLaneManualPassActivity.this);
                selectDialogBuilder.setTitle("该车牌上次离场未缴费订单");
                // A one-element array lets the anonymous listener record the choice. It starts at
                // 0 to match the item that is checked by default.
                final int[] selectIndex = new int[]{0};
                selectDialogBuilder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        selectIndex[0] = i;
                    }
                });
                selectDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Clearing the field on dismiss keeps onDestroy and the next doOk from
                        // acting on a dialog that is already closed.
                        selectDialog = null;
                    }
                });
                DialogInterface.OnClickListener onclickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons share this listener, but only the positive button sends.
                        // Index 0 sends ignoreEscapeOrder false and index 1 sends true.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // 确定
                            int i = selectIndex[0];
                            doRequestOk(i != 0);
                        }
                    }
                };
                selectDialogBuilder.setPositiveButton(getString(R.string.buttonOK), onclickListener);
                selectDialogBuilder.setNegativeButton(getString(R.string.buttonCancel), onclickListener);
                selectDialog = selectDialogBuilder.create();
                selectDialog.show();
            } else {
                doRequestOk(false);
            }
        }
    }

    /**
     * 执行请求放行
     */
    private void doRequestOk(boolean ignoreEscapeOrder) {
        // Ignores repeated taps while a confirm request is pending, so a second request is never
        // sent.
        if (okRequesting) {
            return;
        }
        LaneConfirmEventData laneConfirmEventData = confirmView.getLaneConfirmEventData();
        if (laneConfirmEventData != null) {
            ParkingSeatOperationService parkingVehicleSeatOperationService = AppUtil.getAppContext().createCloudService(ParkingSeatOperationService.class);
            final ParkingLaneConfirmOption parkingLaneConfirmOption = new ParkingLaneConfirmOption();
            // Uses the same null-only fallback to the operation as doCancel.
            parkingLaneConfirmOption.setParkId(laneConfirmEventData.getParkId() == null ? operation.getPark_id() : laneConfirmEventData.getParkId());
            parkingLaneConfirmOption.setLaneNo(laneConfirmEventData.getChannelNo() == null ? operation.getLane_no() : laneConfirmEventData.getChannelNo());
            parkingLaneConfirmOption.setSessionId(String.valueOf(laneConfirmEventData.getPassSessionId()));
            parkingLaneConfirmOption.setHostNo(laneConfirmEventData.getHostNo());
            parkingLaneConfirmOption.setIgnoreEscapeOrder(ignoreEscapeOrder ? SeatServiceConstants.YES_STR : SeatServiceConstants.NO_STR);
            showLoading();
            // The flags are set before the call. Resetting okDelayClosing lets back and cancel
            // behave normally again after a retry.
            okRequesting = true;
            okDelayClosing = false;
            parkingVehicleSeatOperationService.confirmOkPass(parkingLaneConfirmOption, AppBizResult.class).addCompleteListener(new UIBaseObserver<AppBizResult>() {
                @Override
                public void onFinishBefore(Throwable t, AppBizResult parkingLaneConfirmResult) {
                    closeLoading();
                }

                @Override
                protected void onSuccess(AppBizResult obj) {
                    // SUCCESS closes the screen after 2 s. RESPONSE_ERROR and SAVE_PASS_DATA_ERROR
                    // show the error and keep the screen open so the operator can retry. Any other
                    // code shows its message and also closes after 2 s.
                    if ("SUCCESS".equals(obj.getReturn_code())) {
                        showToast("放行成功", 100, false);
                        okDelayClosing = true;
                    } else {
                        if ("RESPONSE_ERROR".equals(obj.getReturn_code()) || "SAVE_PASS_DATA_ERROR".equals(obj.getReturn_code())) {
                            showToast("放行失败：" + obj.getReturn_msg(), 100, true);
                        } else {
                            showToast(obj.getReturn_msg(), 100, true);
                            okDelayClosing = true;
                        }
                    }
                    if (okDelayClosing) {
                        delayRun(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing() && !isDestroyed()) {
                                    finish();
                                }
                            }
                        }, 2000);
                    }
                }

                @Override
                public void onFinishEnd(Throwable t, AppBizResult parkingLaneConfirmResult) {
                    // Cleared in onFinishEnd so that ok, back and cancel work again after the
                    // request ends, whatever its outcome.
                    okRequesting = false;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    private void doBack() {
        // Back is ignored while a confirm request is pending. Once a delayed close is set, back
        // leaves without cancelling. Otherwise the operator must confirm, and the cancel request
        // is sent before finishing.
        if (okRequesting) {
            return;
        }
        if (okDelayClosing) {
            finish();
        } else {
            showConfirmDialog("取消放行确认", "是否取消本次人工放行操作？", null, new Runnable() {
                @Override
                public void run() {
                    doCancel();
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view == confirmView.backImageView) {
            doBack();
        } else if (view == confirmView.okPassButton) {
            doOk();
        } else if (view == confirmView.cancelPassButton) {
            // The cancel button follows the same rules as back but skips the confirmation dialog.
            if (okRequesting) {
                return;
            }
            if (!okDelayClosing) {
                doCancel();
            }
            finish();
        }
    }
}
