/*
 * Lets the user pick a parking lot and then a lane, and then runs one lane operation chosen by the
 * "page_type" extra: calling the lane, lowering or raising the barrier, or manual pass. Two list
 * views share the screen, and only one is visible at a time. When the intent carries a "park_id",
 * the lane list opens first; otherwise the lot list does, and firstPageIsParking keeps that choice
 * so each back button knows whether to switch views or finish. Data loads on the first onResume. A
 * lane click stores the lane, newParkingLaneOperation joins it with the selected lot, and the page
 * type then picks the operation method.
 */
package com.evrovex.android.mobile.seat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ToastUtil;
import com.evrovex.android.mobile.seat.call.CallDefine;
import com.evrovex.android.mobile.seat.call.CallModel;
import com.evrovex.android.mobile.seat.call.ParkingCallModel;
import com.evrovex.android.mobile.seat.pojo.ParkingLaneOperation;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLot;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserParkingLane;
import com.evrovex.android.mobile.seat.ui.activity.adapter.LaneSettingsAdapter;
import com.evrovex.android.mobile.seat.ui.activity.adapter.PageListAdapter;
import com.evrovex.android.mobile.seat.ui.view.ParkingLaneListSelectView;
import com.evrovex.android.mobile.seat.ui.view.ParkingListSelectView;

import java.util.List;

public class ParkingLaneOperationActivity extends BaseActivity implements PageListAdapter.OnItemClickListener<ParkingLot>,
        LaneSettingsAdapter.SettingLaneItemClickListener {

    private ParkingListSelectView parkingListSelectView;

    private ParkingLaneListSelectView parkingLaneListSelectView;

    /**
     * Set either from the intent extras or from a lot click. initLaneData and
     * newParkingLaneOperation both read it.
     */
    private ParkingLot selectedParkingLot;
    /**
     * Set only by a lane click. It is not cleared when a different lot is picked.
     */
    private UserParkingLane selectedParkingLane;

    /**
     * Holds -1 when the extra is absent. With -1, no title or option label is set and lane clicks
     * only store the lane.
     */
    private int pageOperation;

    /**
     * Makes onResume load data only the first time, so returning from an operation screen keeps
     * the current lists.
     */
    private boolean firstInit;
    /**
     * True when no usable park id arrived in the intent. It decides which view shows first and
     * what each back button does.
     */
    private boolean firstPageIsParking;

    /**
     * Keeps the lot list's first-page search to a single run, however many times the lot list is
     * shown.
     */
    private boolean isFirstInitParkingViewPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_lane_operation);
        Intent intent = getIntent();
        if (intent != null) {
            String parkId = intent.getStringExtra("park_id");
            String parkName = intent.getStringExtra("park_name");
            String platePrefix = intent.getStringExtra("plate_prefix");
            // An empty park id counts as absent, so the lot list opens first in that case.
            if (parkId != null && parkId.length() > 0) {
                this.selectedParkingLot = new ParkingLot();
                this.selectedParkingLot.setPark_id(parkId);
                this.selectedParkingLot.setPark_name(parkName);
                this.selectedParkingLot.setPlate_prefix(platePrefix);
            }
            // Read after the lot fields because initUI needs both, and initUI runs only after the
            // intent has been parsed.
            this.pageOperation = intent.getIntExtra("page_type", -1);
        }

        initUI();
    }

    @Override
    protected void onDestroy() {
        if (parkingListSelectView != null) {
            parkingListSelectView.onFinish();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here rather than in onCreate. It either searches lots or loads
        // lanes for the preselected lot, depending on firstPageIsParking.
        if (!firstInit) {
            firstInit = true;
            if (this.firstPageIsParking) {
                this.initParkingDataIfNot();
            } else {
                this.initLaneData();
            }
        }
    }

    private void initUI() {
        this.parkingListSelectView = findViewById(R.id.parking_lot_list_select_view);
        this.parkingListSelectView.setParkingLotClickListener(this);
        this.parkingLaneListSelectView = findViewById(R.id.parking_lane_list_select_view);
        this.parkingLaneListSelectView.setSettingLaneItemClickListener(this);
        // With a preselected lot, the lane view shows its name at once, before any lane data
        // arrives.
        if (this.selectedParkingLot != null) {
            this.parkingLaneListSelectView.parkNameLabel.setText(this.selectedParkingLot.getPark_name());
        }

        // Keeps the lot selector visible so the user can switch lots from the lane view even when
        // they came in with a preselected lot.
        this.parkingLaneListSelectView.ivParkLotSelect.setVisibility(View.VISIBLE);

        //onclick listener
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lot selector opens the lot list and loads it if it has not been loaded yet.
                // Each back button returns to the other view only when that view was not the first
                // page; otherwise it finishes the activity.
                if (v == parkingLaneListSelectView.parkLotSelectView) {
                    showSelectListView(true);
                    initParkingDataIfNot();
                } else if (parkingLaneListSelectView.backImg == v) {
                    if (firstPageIsParking) {
                        showSelectListView(true);
                    } else {
                        finish();
                    }
                } else if (parkingListSelectView.backImg == v) {
                    if (firstPageIsParking) {
                        finish();
                    } else {
                        showSelectListView(false);
                    }
                }
            }
        };
        parkingLaneListSelectView.parkLotSelectView.setOnClickListener(onClickListener);
        parkingLaneListSelectView.backImg.setOnClickListener(onClickListener);
        parkingListSelectView.backImg.setOnClickListener(onClickListener);


        // Each known page type (16, 8, 7, 12) sets the same title on both views and the action
        // label for the lane rows. Any other value leaves the layout defaults.
        int pageOperation = this.pageOperation;
        // lane call
        if (16 == pageOperation) {
            parkingListSelectView.tvTitle.setText(R.string.title_call_lane);
            parkingLaneListSelectView.title.setText(R.string.title_call_lane);
            parkingLaneListSelectView.adapter.setOptionName("呼叫");
        } else if (8 == pageOperation) {
            parkingListSelectView.tvTitle.setText(R.string.title_remote_down_pole);
            parkingLaneListSelectView.title.setText(R.string.title_remote_down_pole);
            parkingLaneListSelectView.adapter.setOptionName("落杆");
        } else if (7 == pageOperation) {
            parkingListSelectView.tvTitle.setText(R.string.title_remote_open_pole);
            parkingLaneListSelectView.title.setText(R.string.title_remote_open_pole);
            parkingLaneListSelectView.adapter.setOptionName("起杆");
        } else if (12 == pageOperation) {
            parkingListSelectView.tvTitle.setText(R.string.title_plate_manual_pass);
            parkingLaneListSelectView.title.setText(R.string.title_plate_manual_pass);
            parkingLaneListSelectView.adapter.setOptionName("人工");
        }

        // isSettingPage returns false here, so the lane rows hide their setting descriptions.
        boolean isSettingPge = this.isSettingPage();
        parkingLaneListSelectView.adapter.setShowSettingDes(isSettingPge);

        // With no preselected lot, the screen starts on the lot list, and back navigation follows
        // that choice.
        boolean showDefaultParkingListView = this.selectedParkingLot == null;
        this.firstPageIsParking = showDefaultParkingListView;
        this.showSelectListView(showDefaultParkingListView);
    }

    private void showSelectListView(boolean isParking) {
        if (isParking) {
            this.parkingListSelectView.setVisibility(View.VISIBLE);
            this.parkingLaneListSelectView.setVisibility(View.GONE);
        } else {
            this.parkingListSelectView.setVisibility(View.GONE);
            this.parkingLaneListSelectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Later calls only return. Paging after the first page is left to the list view itself.
     */
    private void initParkingDataIfNot() {
        if (!isFirstInitParkingViewPage) {
            isFirstInitParkingViewPage = true;
            this.parkingListSelectView.showLoading();
            this.parkingListSelectView.doSearchFirstPage();
        }
    }

    private void initLaneData() {
        // Does nothing unless the selected lot has a non-empty park id.
        if (this.selectedParkingLot != null
                && this.selectedParkingLot.getPark_id() != null
                && this.selectedParkingLot.getPark_id().length() != 0) {
            // check parkingLaneListSelectView already shows this parking lot
            if (this.parkingLaneListSelectView.getParkId() != null
                    && this.parkingLaneListSelectView.getParkId().equals(this.selectedParkingLot.getPark_id())) {
               // The lane view already shows this park, so reloading is skipped. For example,
               // picking the same lot again only switches the view back.
               return;
            }
            // Always true here because isSettingPage returns false, so all lanes are requested.
            boolean getAllLanes = !this.isSettingPage();
            KeyValueEntry<String, List<UserParkingLane>> currentParkLanes = AppUtil.getAppContext().getCurrentParkLanes();
            // Uses the lane list cached in the app context when its key matches the selected park.
            // For example, a cached key "P1" with "P1" selected fills the view without a query; a
            // different park, or a null key or list, triggers a remote query.
            if (getAllLanes && currentParkLanes != null
                    && currentParkLanes.getKey() != null && currentParkLanes.getValue() != null
                    && this.selectedParkingLot.getPark_id().equals(currentParkLanes.getKey())) {
                this.parkingLaneListSelectView.setLaneList(currentParkLanes.getValue(), currentParkLanes.getKey());
            } else {
                this.parkingLaneListSelectView.queryAndSetParkingLanes(this.selectedParkingLot.getPark_id(), getAllLanes, true);
            }

        }
    }

    @Override
    public void onItemClick(int position, ParkingLot parkingLot) {
        // Lots without a park id are ignored and the lot list stays visible.
        if (parkingLot != null && parkingLot.getPark_id() != null
                && parkingLot.getPark_id().length() != 0) {
            this.selectedParkingLot = parkingLot;
            this.showSelectListView(false);
            this.parkingLaneListSelectView.parkNameLabel.setText(parkingLot.getPark_name());
            // The new lot replaces the old one before the lanes load, so initLaneData compares
            // against the newly picked park id.
            this.initLaneData();
        }
    }

    @Override
    public void onItemClick(UserParkingLane lane) {
        // Lanes without a lane number are ignored. For any other lane, the page type chooses which
        // operation runs with the lane just stored.
        if (lane != null && lane.getLane_no() != null
                && lane.getLane_no().length() != 0) {
            this.selectedParkingLane = lane;
            int pageOperation = this.pageOperation;
            if (16 == pageOperation) {
                this.doCallLane();
            } else if (8 == pageOperation) {
                this.doDownPole();
            } else if (7 == pageOperation) {
                this.doOpenPole();
            } else if (12 == pageOperation) {
                this.doManualPass();
            }
        }
    }

    /**
     * Returns null unless the lane has a non-empty lane number and the lot has a non-empty park
     * id. Every operation method stops quietly on null.
     */
    public ParkingLaneOperation newParkingLaneOperation() {
        if (this.selectedParkingLane == null
                || this.selectedParkingLane.getLane_no() == null
                || this.selectedParkingLane.getLane_no().length() == 0) {
            return null;
        }
        if (this.selectedParkingLot == null
                || this.selectedParkingLot.getPark_id() == null
                || this.selectedParkingLot.getPark_id().length() == 0) {
            return null;
        }
        return new ParkingLaneOperation(
                this.selectedParkingLot.getPark_id(),
                this.selectedParkingLot.getPark_name(),
                this.selectedParkingLot.getPlate_prefix(),
                this.selectedParkingLane.getLane_no(),
                this.selectedParkingLane.getLane_name());
    }

    public void doManualPass() {
        ParkingLaneOperation operation = this.newParkingLaneOperation();
        if (operation == null) {
            return;
        }
        // Manual pass is refused, with a toast, while an active parking-scene call is on the same
        // park id and lane number. A call on another lane does not block it.
        if (AppUtil.getAppContext().getCallKit().isCalling()
                && AppUtil.getAppContext().getCallKit().getCallEngine().getCallingStatusManager().getCallScene() == CallDefine.Scene.PARING_CALL) {
            CallModel callModel = AppUtil.getAppContext().getCallKit().getCallEngine().getCallModel();
            if (callModel != null && callModel instanceof ParkingCallModel) {
                ParkingCallModel onlineCallModel = (ParkingCallModel) callModel;
                if (operation.getPark_id().equals(onlineCallModel.getPark_id())
                        && operation.getLane_no().equals(onlineCallModel.getLane_no())) {
                    ToastUtil.showLong(this, "当前车道正在呼叫处理中，请先处理");
                    return;
                }
            }
        }
        // The operation travels to the manual-pass screen as a JSON string under the
        // "LaneParkingLaneOperation" key, together with page type 12.
        String parkingLaneOperationJson = GsonBuilder.create().toJson(operation);
        Intent intent = new Intent(this, ParingLaneManualPassActivity.class);
        intent.putExtra("page_type", 12);
        intent.putExtra("LaneParkingLaneOperation", parkingLaneOperationJson);
        startActivity(intent);
    }

    /**
     * Opens the gate-option screen with the selected park and lane names and ids.
     */
    public void doDownPole() {
        ParkingLaneOperation operation = this.newParkingLaneOperation();
        if (operation == null) {
            return;
        }
        ParkingGateOptionActivity.startParkingGateOptionActivity(
                this, operation.getPark_id(), operation.getPark_name(), operation.getLane_no(), operation.getLane_name(), false, false);
    }

    /**
     * Stops when no complete park and lane selection exists; otherwise opens the gate-option
     * screen for that park and lane.
     */
    public void doOpenPole() {
        ParkingLaneOperation operation = this.newParkingLaneOperation();
        if (operation == null) {
            return;
        }
        ParkingGateOptionActivity.startParkingGateOptionActivity(
                this, operation.getPark_id(), operation.getPark_name(), operation.getLane_no(), operation.getLane_name(), false, false);
    }

    /**
     * Copies the selected lot and lane, including the plate prefix, into a new call model and
     * places a video call through the call kit.
     */
    public void doCallLane() {
        ParkingLaneOperation operation = this.newParkingLaneOperation();
        if (operation == null) {
            return;
        }
        ParkingCallModel callModel = new ParkingCallModel();
        callModel.setPlate_prefix(operation.getPlate_prefix());
        callModel.setPark_id(operation.getPark_id());
        callModel.setPark_name(operation.getPark_name());
        callModel.setLane_no(operation.getLane_no());
        callModel.setLane_name(operation.getLane_name());
        // Only result 1 produces feedback here; any other result returns silently.
        int callResult = AppUtil.getAppContext().getCallKit().callParkingLane(callModel, CallDefine.CallType.Video);
        // 1: another call is still in progress
        if (callResult == 1) {
            ToastUtil.showLong(this, "当前通话未结束，请先挂断");
        }
    }

    /**
     * Returns false, which makes initLaneData request all lanes and the adapter hide setting
     * descriptions.
     */
    private boolean isSettingPage() {
        return false;
    }
}
