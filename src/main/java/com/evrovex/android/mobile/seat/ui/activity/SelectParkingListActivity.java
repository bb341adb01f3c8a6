/*
 * Shows a paged list of parking lots and acts on a click according to "page_type". Type 6 sets the
 * operator's service lot through the remote user service and returns a result, and type 17 opens
 * lane settings for the clicked lot. A save runs on the work thread pool and completes an
 * OperationFuture, and its completion listener on the UI side clears the savingSettings flag.
 * While that flag is set, further clicks, the back key and the back image are ignored. The result
 * intent carries the page type, the park id that was passed in and, after a successful save, the
 * new park id.
 */
package com.evrovex.android.mobile.seat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.common.transfer.rpc.RPCRemoteException;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.LoginUserResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLot;
import com.evrovex.android.mobile.seat.service.remote.AidlUserService;
import com.evrovex.android.mobile.seat.ui.activity.adapter.PageListAdapter;
import com.evrovex.android.mobile.seat.ui.view.ParkingListSelectView;

import java.util.HashMap;
import java.util.Map;

public class SelectParkingListActivity extends BaseActivity implements PageListAdapter.OnItemClickListener<ParkingLot>, View.OnClickListener {

    private ParkingListSelectView parkingListSelectView;

    /**
     * The park id passed in by the caller. It is returned unchanged in the result and compared
     * against clicked lots.
     */
    private String currentParkId;

    /**
     * Set on the UI thread and cleared in the completion callback. It marks a save in flight.
     */
    private volatile boolean savingSettings;
    private ParkingLot selectedParkingLot;

    /**
     * Holds -1 when absent. For any type other than 6 or 17, the list still loads but clicks do
     * nothing and back just finishes.
     */
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_parking_list);
        this.parkingListSelectView = findViewById(R.id.parking_lot_list_select_view);
        Intent intent = getIntent();
        if (intent != null) {
            this.currentParkId = intent.getStringExtra("park_id");
            this.pageType = intent.getIntExtra("page_type", -1);
        }
        if (this.pageType == 6) {
            this.parkingListSelectView.tvTitle.setText(this.getString(R.string.select_parking_lot_list_title));
            this.parkingListSelectView.adapter.setOpText(this.getString(R.string.text_select));
        } else if (this.pageType == 17) {
            this.parkingListSelectView.tvTitle.setText("车道设置");
            this.parkingListSelectView.adapter.setOpText(this.getString(R.string.text_select));
        }
        this.parkingListSelectView.setParkingLotClickListener(this);
        this.parkingListSelectView.backImg.setOnClickListener(this);
        // The first search is deferred by 100 through delayRun instead of running directly in
        // onCreate.
        this.delayRun(new Runnable() {
            @Override
            public void run() {
                parkingListSelectView.showLoading();
                parkingListSelectView.doSearchFirstPage();
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        if (this.parkingListSelectView != null) {
            this.parkingListSelectView.onFinish();
        }
        super.onDestroy();
    }

    private OperationFuture<LoginUserResult> doSetServiceParkingLot(final ParkingLot parkingLot) {
        // The returned handler is completed exactly once, with either the result or an exception,
        // whether the work runs or fails to be submitted.
        final OperationFutureHandler futureHandler = AppUtil.getAppContext().createOperationFuture();
        try {
            AppUtil.getAppContext().getWorkThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        AidlUserService aidlUserService = AppUtil.getAppContext().getSeatMessageServiceConnection().getRpcService(AidlUserService.class);
                        Map<String, String> map = new HashMap<>();
                        // Sends only the park id and park name; other lot fields are not passed to
                        // the service.
                        map.put("park_id", parkingLot.getPark_id());
                        map.put("park_name", parkingLot.getPark_name());
                        LoginUserResult userResult = aidlUserService.doSetParkId(map, null);
                        // Any return code other than "SUCCESS" becomes an exception carrying the
                        // service's code and message, so listeners see it as a failure.
                        if (!"SUCCESS".equals(userResult.getReturn_code())) {
                            throw new RPCRemoteException(userResult.getReturn_code(), userResult.getReturn_msg());
                        }
                        // A successful response without a login user is also treated as a failure,
                        // using the code "RESPONSE_ERROR".
                        if (userResult.getSeatLoginUser() == null) {
                            throw new RPCRemoteException("RESPONSE_ERROR", "Service returned loginUser data null");
                        }
                        // The app-wide login user is updated before the future completes, so
                        // completion listeners already see the new park.
                        AppUtil.getAppContext().setLoginUser(userResult.getSeatLoginUser());
                        futureHandler.setResult(userResult);
                    } catch (Throwable e) {
                        futureHandler.setException(e);
                    }
                }
            });
        } catch (Throwable e) {
            // If the pool rejects the task, the future still completes with the exception, so the
            // loading state can be cleared.
            futureHandler.setException(e);
        }
        return futureHandler;
    }

    private void doSetSelectedParkingLot(final ParkingLot parkingLot) {
        // Ignores further clicks while a save is pending, so only one remote update runs at a
        // time.
        if (this.savingSettings) {
            return;
        }
        this.savingSettings = true;
        this.showLoading();
        this.doSetServiceParkingLot(parkingLot)
                .addCompleteListener(new UIBaseObserver<LoginUserResult>() {

                    @Override
                    public void onFinishBefore(Throwable e, LoginUserResult loginUserResult) {
                        // Runs on both success and failure, so the flag and the loading dialog are
                        // always reset before the outcome is handled.
                        savingSettings = false;
                        SelectParkingListActivity.this.closeLoading();
                    }

                    @Override
                    public void onSuccess(LoginUserResult loginUserResult) {
                        if (!"SUCCESS".equals(loginUserResult.getReturn_code())) {
                            throw new RPCRemoteException(loginUserResult.getReturn_code(), loginUserResult.getReturn_msg());
                        }
                        // The lot is recorded only after a successful save, so the result includes
                        // "select_new_park_id" only in that case.
                        SelectParkingListActivity.this.selectedParkingLot = parkingLot;
                        SelectParkingListActivity.this.setSelectParkingLotResultAndFinish();
                    }
                });
    }

    /**
     * The result is always RESULT_OK. On back, it carries no new park id, which leaves the
     * caller's lot unchanged.
     */
    private void setSelectParkingLotResultAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("page_type", this.pageType);
        if (this.currentParkId != null) {
            intent.putExtra("park_id", this.currentParkId);
        }
        if (this.selectedParkingLot != null) {
            intent.putExtra("select_new_park_id", this.selectedParkingLot.getPark_id());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(int position, ParkingLot parkingLot) {
        if (this.pageType == 6) {
            LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
            String parkNameOld = loginUser == null ? null : loginUser.getPark_name();
            if (parkNameOld == null) {
                parkNameOld = "";
            }
            // Skips the remote call when the lot already matches. For example, if current id "A"
            // and login park name "North" match a clicked lot "A" named "North", the page just
            // finishes; the same id with a different name still saves. A missing login park name
            // compares as "".
            if (parkingLot.getPark_id().equals(this.currentParkId) && parkNameOld.equals(parkingLot.getPark_name())) {
                setSelectParkingLotResultAndFinish();
            } else {
                this.doSetSelectedParkingLot(parkingLot);
            }
        }
        else if (this.pageType == 17) {
            // Passes the clicked lot's id and name on to lane settings, and this list stays open
            // underneath.
            Intent intent = new Intent(this, LaneSettingsActivity.class);
            intent.putExtra("page_type", this.pageType);
            intent.putExtra("park_id", parkingLot.getPark_id());
            intent.putExtra("park_name", parkingLot.getPark_name());
            startActivity(intent);
        }
    }

    private void doBack() {
        // Type 6 always answers its caller with a result, even when nothing was chosen.
        if (this.pageType == 6) {
            this.setSelectParkingLotResultAndFinish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed during a save, so the page cannot close before the save finishes.
        if (!this.savingSettings) {
            this.doBack();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_img) {
            if (!this.savingSettings) {
                this.doBack();
            }
        }
    }
}
