/*
 * Drives the operator home screen: it shows the login user, duty and cloud-connection state,
 * parking lot, lane, box, host and camera counts, today's temporary-fee total and the duty lane
 * list, and its buttons start lane operations or open query pages. MainViewModel publishes
 * LiveData values, and the observers registered in onCreate write them into the current binding.
 * Each combined result is also cached on MainActivity, so a recreated view replays it through
 * onHomeDataChanged instead of reloading. doResume decides what to load: everything when no cached
 * result exists, otherwise only the partial refreshCondition that handlePageResult recorded after
 * a settings or parking-lot page returned. Seat service callbacks arrive off the UI thread and are
 * applied through runOnUiThread.
 */
package com.evrovex.android.mobile.seat.ui.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.gson.reflect.TypeToken;
import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.BaseObserver;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.SeatServiceStateListener;
import com.evrovex.android.mobile.seat.ToastUtil;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.databinding.FragmentMainBinding;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.SeatLoginUser;
import com.evrovex.android.mobile.seat.pojo.SeatServiceState;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingSeatAppMainQueryCondition;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLot;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingSeatAppMainResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingStatus;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingTempFeeTotal;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserDutyParkingCallStats;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserDutyParkingStats;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserParkingLane;
import com.evrovex.android.mobile.seat.service.remote.AidlUserService;
import com.evrovex.android.mobile.seat.ui.activity.LaneSettingsActivity;
import com.evrovex.android.mobile.seat.ui.activity.MainActivity;
import com.evrovex.android.mobile.seat.ui.activity.SelectParkingListActivity;
import com.evrovex.android.mobile.seat.ui.activity.adapter.MainSelectedLinesListAdapter;
import com.evrovex.android.mobile.seat.viewmodel.MainViewModel;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Registers as MainActivity's home-data listener and as an app-wide seat service state listener in
 * onViewCreated, and drops both registrations in onDestroyView.
 */
public class MainFragment extends BaseFragment implements MainActivity.HomePageDataChangeListener, SeatServiceStateListener {

    /**
     * Created in onCreate before any view exists. Its observers use the fragment lifecycle, not
     * the view lifecycle, and always write to whatever binding the latest onCreateView stored.
     */
    private MainViewModel vm;

    /**
     * Rebuilt by each initUI call and fed by the dutyLaneListData observer.
     */
    private MainSelectedLinesListAdapter mainSelectedLinesListAdapter;
    /**
     * Snapshot of the last lane list delivered by dutyLaneListData, and null until the first
     * delivery. Readers copy it to a local first, so a new list swapped in mid-loop does not
     * affect them.
     */
    private volatile List<UserParkingLane> currentSelectLanesList;

    /**
     * Lane count of the current parking lot, taken from parkingStatusData and reset to 0 when that
     * value is null. The duty-lane observer uses it as the denominator and reads whatever value is
     * set when it runs.
     */
    private int currentLineCount;

    /**
     * Assigned in initUI, so it always points at the view from the latest onCreateView.
     */
    private FragmentMainBinding binding;

    /**
     * True between onResume and onPause. The delayed resume posted from the worker thread checks
     * it before running.
     */
    private boolean active;

    /**
     * Last duty state drawn on screen. The -1 start value makes the first setDutyState repaint,
     * because the computed state is 0 unless the user's own duty state is -1.
     */
    private volatile int dutyState = -1;
    /**
     * Last connection state drawn on screen, with the same -1 start value so the first
     * setCloudConnectedState call repaints.
     */
    private volatile int cloudConnectedState = -1;
    // 修改工作/签到状态对话框
    private static final String TAG_DIALOG_CHANGE_WORK = "ChangeWork";
    private static final String TAG_DIALOG_SELECT_ROAD = "SelectRoad";
    /**
     * Holds at most one duty confirmation dialog. It is cleared by its dismiss listener and by
     * onDestroyView.
     */
    private AlertDialog changeWorkDutyDialog;

    // 当前选择的停车厂
    private ParkingLot parkingLot;

    // 设置或页面跳转返回后需要执行的刷新相关数据
    private ParkingSeatAppMainQueryCondition refreshCondition = null;


    /**
     * AndroidX requires registration before the fragment reaches STARTED, so this is done in
     * onCreate. Results go to handlePageResult, which only records a refresh condition; the next
     * onResume applies it.
     */
    private ActivityResultLauncher activityResultLauncher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Observers are attached before the view exists. LiveData only delivers once the fragment
        // is started, and by then onCreateView has set binding.
        initViewModel();

        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                handlePageResult(result);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local binding shadows the field; initUI copies it into the field.
        FragmentMainBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main, container, false);
        initUI(binding);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity activity = getMainActivity();
        // The guard stops a second registration when the view is recreated for the same fragment.
        if (!AppUtil.getAppContext().containsSeatServiceStateListener(this)) {
            AppUtil.getAppContext().addSeatServiceStateListener(this);
        }
        if (activity != null) {
            // The flag is consumed once. Clearing the activity cache means no stale result is
            // replayed below, and the next doResume sees no cache and reloads everything.
            if (AppUtil.getAppContext().getAttribute("PARKING_LAN_CONFIG_CHANGED") != null) {
                AppUtil.getAppContext().removeAttribute("PARKING_LAN_CONFIG_CHANGED");
                // 当参数配置改变时，需要恢复数据加载到底部状态，并进行重新加载
                activity.setHomeDataKV(null);
            }
            // Registered before the cache is read, so later changes pushed by MainActivity also
            // reach this fragment.
            activity.setHomePageDataChangeListener(this);
            KeyValueEntry<ParkingSeatAppMainQueryCondition, ParkingSeatAppMainResult> parkingSeatAppMainResultKV = activity.getHomeDataKV();
            if (parkingSeatAppMainResultKV != null) {
                // Replays the cached result into the view model so the observers repaint the new
                // view without a network call.
                onHomeDataChanged(parkingSeatAppMainResultKV);
            }
        }
    }

    @Override
    public void onDestroyView() {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            // Unregisters only while MainActivity still points at this instance, so a newer
            // fragment's registration is left in place.
            if (activity.getHomePageDataChangeListener() != null) {
                if (activity.getHomePageDataChangeListener() == this) {
                    activity.setHomePageDataChangeListener(null);
                }
            }
        }
        if (AppUtil.getAppContext().containsSeatServiceStateListener(this)) {
            AppUtil.getAppContext().removeSeatServiceStateListener(this);
        }
        // The parkingSeatAppMainData observer returns early on null, so this reset does not clear
        // MainActivity's cached entry.
        vm.parkingSeatAppMainData.setValue(null);
        if (changeWorkDutyDialog != null) {
            changeWorkDutyDialog.dismiss();
            changeWorkDutyDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Returns null when the fragment is detached or hosted by a different activity. Callers must
     * check the result.
     */
    private MainActivity getMainActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            return (MainActivity) activity;
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        // With no login user yet, the seat service connection may still be starting. A worker
        // thread then waits up to 5000 ms for it, fetches the service state and stores it
        // app-wide, and only then runs doResume. If a login user is already known, doResume runs
        // at once.
        LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
        if (loginUser == null) {
            AppUtil.getAppContext().getWorkThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 最多等待5s
                        if (AppUtil.getAppContext().getSeatMessageServiceConnection().awaitInitConnection(5000L) != null
                                && AppUtil.getAppContext().getLoginUser() == null) {
                            // 刷新用户值
                            AidlUserService aidlUserService = AppUtil.getAppContext().getSeatMessageServiceConnection().getRpcService(AidlUserService.class);
                            // Queried with an empty header map and a null second argument. Any
                            // exception along this path is swallowed, so a failed query leaves the
                            // screen unloaded until the next resume.
                            SeatServiceState seatServiceState = aidlUserService.getSeatServiceState(Collections.<String, String>emptyMap(), null);
                            SeatLoginUser seatLoginUser = null;
                            if (seatServiceState != null) {
                                // Any pending call-waiting-accept entry is dropped before the
                                // state is stored for the whole app.
                                if (seatServiceState.getCallWaitingAccept() != null) {
                                    seatServiceState.setCallWaitingAccept(null);
                                }
                                AppUtil.getAppContext().setSeatServiceState(seatServiceState);
                                seatLoginUser = seatServiceState.getSeatLoginUser();
                            }
                            // Without a seat login user nothing is posted, and home data is not
                            // loaded on this resume.
                            if (seatLoginUser != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checks active again because the fragment may have paused
                                        // while the worker was waiting on the connection.
                                        if (active) {
                                            doResume();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            doResume();
        }
    }

    /**
     * Takes and clears refreshCondition so each pending condition is applied once. There are three
     * outcomes: a cached result with a pending condition gives a partial refresh; a cached result
     * alone does nothing, since the observers already show it; no cache gives a full refresh for
     * the login user's park id, which may be null.
     */
    private void doResume() {
        ParkingSeatAppMainQueryCondition condition = this.refreshCondition;
        this.refreshCondition = null;

        MainActivity activity = getMainActivity();
        if (activity != null) {
            // Same flag handling as onViewCreated. It covers the case where the flag was set while
            // the view stayed alive.
            if (AppUtil.getAppContext().getAttribute("PARKING_LAN_CONFIG_CHANGED") != null) {
                AppUtil.getAppContext().removeAttribute("PARKING_LAN_CONFIG_CHANGED");
                // 当参数配置改变时，需要恢复数据加载到底部状态，并进行重新加载
                activity.setHomeDataKV(null);
            }
            KeyValueEntry<ParkingSeatAppMainQueryCondition, ParkingSeatAppMainResult> parkingSeatAppMainResultKV = activity.getHomeDataKV();
            if (parkingSeatAppMainResultKV != null) {
                if (condition != null) {
                    doRefreshMainData(condition);
                }
            } else {
                LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
                // The full-refresh condition is built by the view model for the login user's park,
                // or for a null park when nobody is logged in.
                condition = vm.createRefreshAllCondition((loginUser != null ? loginUser.getPark_id() : null));
                doRefreshMainData(condition);
            }
        }
    }

    /**
     * Shows the loading indicator and asks the view model to run the query. On an error the
     * activity cache is cleared, so the next doResume falls into the full-refresh branch instead
     * of trusting partial data.
     */
    public void doRefreshMainData(ParkingSeatAppMainQueryCondition condition) {
        showLoading();
        vm.doRefreshMainData(condition, new BaseObserver.OnFinishCallback<ParkingSeatAppMainResult>() {
            @Override
            public void onFinishBefore(Throwable e, ParkingSeatAppMainResult parkingSeatAppMainResult) {
                // The loading indicator is closed on both success and failure.
                MainFragment.this.closeLoading();
                if (e != null) {
                    MainActivity activity = getMainActivity();
                    if (activity != null) {
                        activity.setHomeDataKV(null);
                    }
                }
            }

            @Override
            public void onFinishEnd(Throwable e, ParkingSeatAppMainResult result) {

            }
        });
    }


    /**
     * Last value from parkingLotData. It stays null until a query with setQueryParkingLot has
     * returned, and createParkIdIntent and createPageIntent then fall back to the login user's
     * park.
     */
    public ParkingLot getCurrentSelectParkingLot() {
        return parkingLot;
    }

    /**
     * Fills the header from the app's login user. The parking label shows the truncated park name
     * when a park id is set and the select-parking prompt otherwise; the parkingStatus observer
     * later replaces it with the name plus online or offline text.
     */
    private void setLoginUserData() {
        final LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
        binding.tvLoginOrgName.setText(loginUser == null ? null : loginUser.getOrg_name());
        binding.tvLoginUserName.setText(loginUser != null ? loginUser.getUser_name() : null);
        setDutyState();

        if (loginUser != null && loginUser.getPark_id() != null && loginUser.getPark_id().length() > 0) {
            binding.tvCurrentSelectParkingLotTxt.setText(getParkingNameStr(loginUser.getPark_name()));
        } else {
            binding.tvCurrentSelectParkingLotTxt.setText(getString(R.string.selectParkingLot));
        }
    }

    /**
     * The effective state is 0 unless the user is logged in (login_state 1), in which case it is
     * the user's duty_state. The view is only repainted when the value changes. For example,
     * login_state 1 with duty_state 1 shows the on-duty text in light green, and the button offers
     * going off duty.
     */
    private void setDutyState() {
        final LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
        int duty_state = 0;
        if (loginUser != null) {
            if (loginUser.getLogin_state() == 1) {
                duty_state = loginUser.getDuty_state();
            }
        }
        if (duty_state != this.dutyState) {
            this.dutyState = duty_state;
            if (dutyState == 1) {
                binding.tvLoginDutyStateDes.setText(getString(R.string.on_duty));
                binding.tvLoginDutyStateDes.setTextColor(getResources().getColor(R.color.colorLightGreen, null));
                binding.ivChangeWorkerTxt.setText(getString(R.string.duty_off));
            } else {
                binding.tvLoginDutyStateDes.setText(getString(R.string.not_duty));
                binding.tvLoginDutyStateDes.setTextColor(getResources().getColor(R.color.colorYellow, null));
                binding.ivChangeWorkerTxt.setText(getString(R.string.duty_on));
            }
        }
    }

    /**
     * Reads the app-wide SeatServiceState and toggles between the connected and disconnected
     * labels, where 1 means connected. Like setDutyState, it only touches the views when the
     * stored value changes.
     */
    private void setCloudConnectedState() {
        int cloudConnectState = AppUtil.getAppContext().getSeatServiceState().getCloudConnectState();
        if (this.cloudConnectedState != cloudConnectState) {
            this.cloudConnectedState = cloudConnectState;
            if (cloudConnectedState == 1) {
                binding.tvNetConnect.setVisibility(View.VISIBLE);
                binding.tvNetDisconnect.setVisibility(View.GONE);
            } else {
                binding.tvNetConnect.setVisibility(View.GONE);
                binding.tvNetDisconnect.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isOnDuty() {
        // Delegates to MainActivity's own duty check rather than this fragment's dutyState field.
        return getMainActivity().isOnDuty();
    }

    /**
     * Comes from the login user, not from parkingLot, so it can differ from the lot most recently
     * loaded by parkingLotData.
     */
    public String getSelectedParkId() {
        LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
        if (loginUser == null) {
            return null;
        }
        return loginUser.getPark_id();
    }

    /**
     * A single listener serves every button and dispatches on the view id. The lint suppression
     * covers switching on resource ids, which the lint check treats as non-constant.
     */
    @SuppressLint("NonConstantResourceId")
    private class OnButtonClickListener implements View.OnClickListener {

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_change_worker:
                    showChangeWorkDutyDialog();
                    break;
                case R.id.iv_setting_select_lanes_txt:
                case R.id.iv_setting_select_lanes: {
                    // Lane settings need a park id. createParkIdIntent shows a toast and returns
                    // null when none is known, and launchActivity then does nothing. Page type 14
                    // comes back in the result intent and selects the settings branch of
                    // handlePageResult.
                    Intent pageIntent = createParkIdIntent(LaneSettingsActivity.class, 14);
                    launchActivity(pageIntent);
                    break;
                }
                case R.id.tv_current_select_parking_lot_txt:
                case R.id.iv_more_select_parking_lot: {
                    // The parking list opens even without a current park; page type 6 comes back
                    // with the newly chosen park id.
                    Intent pageIntent = createPageIntent(SelectParkingListActivity.class, 6);
                    launchActivity(pageIntent);
                    break;
                }

                case R.id.btn_anpr:
                    if (getMainActivity() != null) {
                        // The numeric operation codes are passed unchanged to MainActivity, which
                        // runs the lane operation.
                        getMainActivity().doParkingLaneOperation(16);
                    }
                    break;
                case R.id.btn_green_light:
                    if (getMainActivity() != null) {
                        getMainActivity().doParkingLaneOperation(12);
                    }
                    break;
                case R.id.btn_qi_gan:
                    if (getMainActivity() != null) {
                        getMainActivity().doParkingLaneOperation(7);
                    }
                    break;
                case R.id.btn_luo_gan:
                    if (getMainActivity() != null) {
                        getMainActivity().doParkingLaneOperation(8);
                    }
                    break;
                case R.id.btn_vip:
                    if (getMainActivity() != null) {
                        // The numeric codes in this and the following cases select which query
                        // page MainActivity opens.
                        getMainActivity().openParkingDataQueryActivity(1);
                    }
                    break;
                case R.id.iv_enter_charges_list:
                case R.id.tv_charges_list:
                    if (getMainActivity() != null) {
                        getMainActivity().openParkingDataQueryActivity(2);
                    }
                    break;
                case R.id.btn_charge_note_list:
                    if (getMainActivity() != null) {
                        getMainActivity().openParkingDataQueryActivity(4);
                    }
                    break;
                case R.id.btn_road_list:
                    if (getMainActivity() != null) {
                        getMainActivity().openParkingDataQueryActivity(5);
                    }
                    break;
            }
        }
    }

    /**
     * Linear search of the lane snapshot by lane_no. It returns null for a null or empty laneNo, a
     * missing or empty list, or no match; with duplicate numbers the first match wins.
     */
    private UserParkingLane getOperationSelectLane(String laneNo) {
        UserParkingLane selectLane = null;

        if (laneNo == null || laneNo.length() == 0) {
            return selectLane;
        }
        List<UserParkingLane> currentSelectLanesList = this.currentSelectLanesList;
        if (currentSelectLanesList != null && !currentSelectLanesList.isEmpty()) {
            for (UserParkingLane parkingLane : currentSelectLanesList) {
                if (laneNo.equals(parkingLane.getLane_no())) {
                    selectLane = parkingLane;
                    break;
                }
            }
        }
        return selectLane;
    }

    /**
     * Opens the operation dialog for a tapped lane only when the lane is in the snapshot, the
     * operator is on duty, the activity is present and the login user has a non-empty park id.
     * Otherwise the tap is silently ignored.
     */
    private void doClickMainSelectedLineNo(String laneNo) {
        final UserParkingLane operationSelectLane = getOperationSelectLane(laneNo);
        if (operationSelectLane == null) {
            return;
        }
        if (!isOnDuty()) {
            // 非值班状态无法操作
            return;
        }
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            String select_park_id = getSelectedParkId();
            if (select_park_id != null && select_park_id.length() > 0) {
                mainActivity.showSelectLaneOperationDialog(select_park_id, laneNo, operationSelectLane.getLane_name(), operationSelectLane.getAlways_open());
            }
        }
    }

    /**
     * Binds the freshly inflated view: it stores the binding, attaches a new lane adapter, wires
     * every click and fills the user and connection sections from current app state.
     */
    private void initUI(FragmentMainBinding fragmentMainBinding) {

        this.binding = fragmentMainBinding;

        mainSelectedLinesListAdapter = new MainSelectedLinesListAdapter(this);
        binding.mainSelectLanes.setAdapter(mainSelectedLinesListAdapter);
        mainSelectedLinesListAdapter.setOnItemClickListener(new MainSelectedLinesListAdapter.OnMainSelectedLaneClickListener() {
            @Override
            public void onClick(int position, String laneNo) {
                doClickMainSelectedLineNo(laneNo);
            }
        });
        // Two line breaks, the same text the lane observer sets when the list is not empty.
        binding.tvSelectedRoadGrap.setText("\n\n");
        // 设置点击事件
        OnButtonClickListener onButtonClickListener = new OnButtonClickListener();
        binding.btnChangeWorker.setOnClickListener(onButtonClickListener);
        binding.ivSettingSelectLanesTxt.setOnClickListener(onButtonClickListener);
        binding.ivSettingSelectLanes.setOnClickListener(onButtonClickListener);
        binding.tvCurrentSelectParkingLotTxt.setOnClickListener(onButtonClickListener);
        binding.ivMoreSelectParkingLot.setOnClickListener(onButtonClickListener);
        binding.btnAnpr.setOnClickListener(onButtonClickListener);
        binding.btnGreenLight.setOnClickListener(onButtonClickListener);
        binding.btnQiGan.setOnClickListener(onButtonClickListener);
        binding.btnLuoGan.setOnClickListener(onButtonClickListener);
        binding.btnVip.setOnClickListener(onButtonClickListener);
        binding.btnChargeNoteList.setOnClickListener(onButtonClickListener);
        binding.btnRoadList.setOnClickListener(onButtonClickListener);
        binding.tvChargesList.setOnClickListener(onButtonClickListener);
        binding.ivEnterChargesList.setOnClickListener(onButtonClickListener);
        // 设置登录用户名称/机构名称
        setLoginUserData();

        // Because cloudConnectedState survives view recreation, this call only repaints the new
        // view when the state has changed since it was last drawn.
        setCloudConnectedState();
    }

    /**
     * Null becomes an empty string, and names over 20 characters are cut to their first 20 plus
     * "...". A 25-character name therefore becomes 23 characters.
     */
    private String getParkingNameStr(String itemParkingName) {
        if (itemParkingName == null) {
            return "";
        }
        if (itemParkingName.length() > 20) {
            itemParkingName = itemParkingName.substring(0, 20) + "...";
        }
        return itemParkingName;
    }

    /**
     * Null or empty input becomes "0.00". A value that parses and has only zeros after the point
     * becomes its integer form, for example "12.00" gives "12", while "12.50" is kept as is. Text
     * that cannot be parsed is returned unchanged. A value outside the int range, such as
     * "3000000000.00", fails the double-to-int equality and is also returned as given.
     */
    private String getMoneyStr(String payTotal) {
        if (payTotal == null || payTotal.length() == 0) {
            payTotal = "0.00";
        } else {
            try {
                BigDecimal decimal = new BigDecimal(payTotal);
                double decimalDouble = decimal.doubleValue();
                int intVal = decimal.intValue();
                if (decimalDouble == intVal) {
                    // 如果小数点后全是0，则去掉小数点
                    payTotal = String.valueOf(intVal);
                }
            } catch (Exception ex) {

            }
        }
        return payTotal;
    }

    private void initViewModel() {
        // Scoped to this fragment, so the view model and its LiveData live as long as the
        // fragment, not the view.
        vm = getFragmentScopeViewModel(MainViewModel.class);


        vm.userDutyParkingStatsData.observe(this, new Observer<UserDutyParkingStats>() {
            @Override
            public void onChanged(UserDutyParkingStats userDutyParkingStats) {
                if (userDutyParkingStats != null) {
                    // Each pair is shown as online over total, for example "3/5". A null value
                    // leaves the previous text on screen.
                    binding.tvOnlineParkingLotsTxt.setText((userDutyParkingStats.getOnline_parkinglot_count() + "/" + userDutyParkingStats.getParkinglot_count()));
                    binding.tvOnlineParkingLanesTxt.setText((userDutyParkingStats.getNormal_lane_count() + "/" + userDutyParkingStats.getLane_count()));
                }
            }
        });

        vm.userDutyParkingCallStatsData.observe(this, new Observer<UserDutyParkingCallStats>() {
            @Override
            public void onChanged(UserDutyParkingCallStats userDutyParkingCallStats) {
                if (userDutyParkingCallStats != null) {
                    // A null value leaves the previous counts on screen.
                    binding.tvAcceptCallParkingLotsTxt.setText(String.valueOf(userDutyParkingCallStats.getAccept_call_park_count()));
                    binding.tvAcceptCallLanesTxt.setText(String.valueOf(userDutyParkingCallStats.getAccept_call_lane_count()));
                }
            }
        });

        // 停车厂状态数据监听
        vm.parkingStatusData.observe(this, new Observer<ParkingStatus>() {
            @Override
            public void onChanged(ParkingStatus parkingStatus) {
                // A non-null status fills the box, host and camera counts and replaces the parking
                // label with the truncated name plus an online or offline tag, where online_state
                // 1 means online. A null status resets every count to "0/0" and restores the
                // select-parking prompt.
                if (parkingStatus != null) {
                    binding.tvOnlineParkingBoxTxt.setText(parkingStatus.getOnline_box_count() + "/" + parkingStatus.getParking_box_count());
                    binding.tvOnlinePcHostTxt.setText((parkingStatus.getOnline_pc_count() + "/" + parkingStatus.getPc_client_count()));
                    binding.tvOnlineCameraTxt.setText((parkingStatus.getOnline_camera_count() + "/" + parkingStatus.getCamera_count()));

                    String parking_name = getParkingNameStr(parkingStatus.getParking_name());

                    final String parkingStateStr;

                    if (parkingStatus.getOnline_state() == 1) {
                        parkingStateStr = parking_name + " [" + getString(R.string.online) + "]";
                    } else {
                        parkingStateStr = parking_name + " [" + getString(R.string.offline) + "]";
                    }
                    binding.tvCurrentSelectParkingLotTxt.setText(parkingStateStr);

                    // Stored for the duty-lane observer, which uses it as its denominator.
                    currentLineCount = parkingStatus.getLane_count();
                    binding.tvAcceptCallCurrentLanesTxt.setText((parkingStatus.getAccept_call_lane_count() + "/" + currentLineCount));

                } else {
                    currentLineCount = 0;
                    binding.tvOnlineParkingBoxTxt.setText("0/0");
                    binding.tvOnlinePcHostTxt.setText("0/0");
                    binding.tvOnlineCameraTxt.setText("0/0");
                    binding.tvCurrentSelectParkingLotTxt.setText(getString(R.string.selectParkingLot));
                    binding.tvAcceptCallCurrentLanesTxt.setText("0/0");
                }
            }
        });


        vm.dutyLaneListData.observe(this, new Observer<List<UserParkingLane>>() {
            @Override
            public void onChanged(List<UserParkingLane> userParkingLanes) {

                // Counts lanes with a non-zero accept_pass_dialog and lanes whose duty_type is 1.
                // For three lanes with accept_pass_dialog 1, 0, 1, duty_type 1, 1, 2 and
                // currentLineCount 5, the views show "2" and "2/5".
                if (userParkingLanes == null || userParkingLanes.isEmpty()) {
                    binding.tvAcceptDialogCurrentLanesText.setText("0");
                    binding.tvDutyManageLanesTxt.setText("0/" + currentLineCount);
                } else {
                    int acceptDialogCount = 0;
                    int dutyLaneCount =0;
                    for (UserParkingLane parkingLane : userParkingLanes) {
                        if (parkingLane.getAccept_pass_dialog() != 0) {
                            acceptDialogCount++;
                        }
                        if (parkingLane.getDuty_type() == 1) {
                            dutyLaneCount++;
                        }
                    }
                    binding.tvAcceptDialogCurrentLanesText.setText(String.valueOf(acceptDialogCount));
                    binding.tvDutyManageLanesTxt.setText(dutyLaneCount + "/" + currentLineCount);
                }


                // The adapter and the snapshot are replaced together, null included, so taps and
                // the always-open updates look up the same lanes the list shows.
                mainSelectedLinesListAdapter.setList(userParkingLanes);
                MainFragment.this.currentSelectLanesList = userParkingLanes;

                if (userParkingLanes == null || userParkingLanes.isEmpty()) {
                    // An empty list shows the no-selected-channels tip in place of the plain line
                    // breaks.
                    binding.tvSelectedRoadGrap.setText(getString(R.string.no_selected_channels_tips) + "\n\n\n\n");
                } else {
                    binding.tvSelectedRoadGrap.setText("\n\n");
                }
            }
        });

        vm.parkingTempFeeTotalData.observe(this, new Observer<ParkingTempFeeTotal>() {
            @Override
            public void onChanged(ParkingTempFeeTotal parkingTempFeeTotal) {
                // A missing fee total goes through getMoneyStr as null and is shown as "0.00".
                binding.tvAmount.setText(getMoneyStr((parkingTempFeeTotal == null ? null : parkingTempFeeTotal.getPay_total())));
            }
        });


        vm.parkingLotData.observe(this, new Observer<ParkingLot>() {
            @Override
            public void onChanged(ParkingLot parkingLot) {
                // Only stored here; read when building intents for the settings and parking-list
                // pages.
                MainFragment.this.parkingLot = parkingLot;
            }
        });

        vm.parkingSeatAppMainData.observe(this, new Observer<KeyValueEntry<ParkingSeatAppMainQueryCondition, ParkingSeatAppMainResult>>() {
            @Override
            public void onChanged(KeyValueEntry<ParkingSeatAppMainQueryCondition, ParkingSeatAppMainResult> parkingSeatAppMainResultKV) {
                // Null values come from the reset in onDestroyView and are skipped.
                if (parkingSeatAppMainResultKV == null) {
                    return;
                }
                MainActivity activity = getMainActivity();
                if (activity != null) {
                    // Each non-null combined result is cached on the activity, where a recreated
                    // view or doResume can find it.
                    activity.setHomeDataKV(parkingSeatAppMainResultKV);
                }
            }
        });
    }

    @Override
    public void onHomeDataChanged(KeyValueEntry<ParkingSeatAppMainQueryCondition, ParkingSeatAppMainResult> parkingSeatAppMainResultKV) {
        // Pushes the cached condition and result back into the view model so every per-section
        // observer fires again. Callers pass a non-null entry.
        vm.setParkingSeatAppMainData(parkingSeatAppMainResultKV.getKey(), parkingSeatAppMainResultKV.getValue());
    }

    @Override
    public void onSelectLaneAlwaysOpenChanged(final String laneNo, final int alwaysOpen) {
        List<UserParkingLane> parkingLaneList = this.currentSelectLanesList;
        if (parkingLaneList != null) {
            UserParkingLane selectLane = null;
            for (UserParkingLane userParkingLane : parkingLaneList) {
                if (userParkingLane.getLane_no().equals(laneNo)) {
                    selectLane = userParkingLane;
                    break;
                }
            }
            if (selectLane != null && selectLane.getAlways_open() != alwaysOpen) {
                selectLane.setAlways_open(alwaysOpen);
            }
        }
        if (this.mainSelectedLinesListAdapter != null) {
            mainSelectedLinesListAdapter.updateAlwaysOpenDisplay(laneNo, alwaysOpen);
        }
    }

    @Override
    public void onSeatServiceState(SeatServiceState seatServiceState) {
        // May be called off the UI thread. It derives the duty state with the same login_state
        // rule as setDutyState and posts a repaint only when the duty or connection state differs
        // from what is drawn. The posted code re-reads app state instead of using this argument.
        if (seatServiceState == null) {
            return;
        }
        LoginUser loginUser = seatServiceState.getSeatLoginUser();

        int duty_state = 0;
        if (loginUser != null) {
            if (loginUser.getLogin_state() == 1) {
                duty_state = loginUser.getDuty_state();
            }
        }

        if (seatServiceState.getCloudConnectState() != this.cloudConnectedState || duty_state != this.dutyState) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setDutyState();
                    setCloudConnectedState();
                }
            });
        }
    }

    /**
     * Sends the requested duty state, 0 or 1, through the view model. The loading indicator is
     * closed by the shared callback, and on success the header is redrawn from the updated login
     * user.
     */
    private void setDutyState(final int dutyState) {
        showLoading();
        vm.setDutyState(dutyState)
                .addCompleteListener(new UIBaseObserver<AppBizResult>(getCloseLoadingCallback()) {
                    @Override
                    protected void onSuccess(AppBizResult data) {
                        setDutyState();
                    }
                });
    }


    /**
     * Replaces any open confirmation dialog. Both buttons share one listener, and only the
     * positive button acts.
     */
    private void showChangeWorkDutyDialog() {
        if (changeWorkDutyDialog != null) {
            changeWorkDutyDialog.dismiss();
            changeWorkDutyDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // True when the operator is currently on duty, which means the dialog asks to go off duty.
        final boolean isOffDuty = this.dutyState == 1;
        String title = getString(isOffDuty ? R.string.offDutyDialogConfirmTitle : R.string.onDutyDialogConfirmTitle);
        String msg = getString(isOffDuty ? R.string.offDutyDialogConfirmMsg : R.string.onDutyDialogConfirmMsg);
        builder.setTitle(title);
        builder.setMessage(msg);
        DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    // Reads dutyState at click time and flips it: 1 becomes 0, and any other value
                    // becomes 1.
                    int setDutyState = dutyState == 1 ? 0 : 1;
                    setDutyState(setDutyState);
                }
            }
        };
        builder.setPositiveButton(getString(R.string.buttonOK), listener1);
        builder.setNegativeButton(getString(R.string.buttonCancel), listener1);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                changeWorkDutyDialog = null;
            }
        });
        // Kept in the field so showChangeWorkDutyDialog and onDestroyView can dismiss it.
        changeWorkDutyDialog = builder.create();
        changeWorkDutyDialog.show();
    }


    /**
     * Prefers the loaded parkingLot and falls back to the login user's park. With no park id it
     * shows the select-parking-first toast and returns null. park_name is only added when it is
     * not empty.
     */
    private Intent createParkIdIntent(Class<?> cp, int pageType) {
        // 获取当前停车厂
        String park_id = null;
        String park_name = null;
        if (parkingLot != null) {
            park_id = parkingLot.getPark_id();
            park_name = parkingLot.getPark_name();
        } else {
            LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
            park_id = loginUser != null ? loginUser.getPark_id() : null;
            park_name = loginUser != null ? loginUser.getPark_name() : null;
        }
        if (park_id == null || park_id.length() == 0) {
            ToastUtil.showLong(requireActivity(), getString(R.string.selectParkingLotFirst));
            return null;
        }
        Intent pageIntent = new Intent(requireContext(), cp);
        pageIntent.putExtra("page_type", pageType);
        pageIntent.putExtra("park_id", park_id);
        if (park_name != null && park_name.length() > 0) {
            pageIntent.putExtra("park_name", park_name);
        }
        return pageIntent;
    }


    @NonNull
    private Intent createPageIntent(Class<?> cp, int pageType) {
        Intent pageIntent = new Intent(requireContext(), cp);
        pageIntent.putExtra("page_type", pageType);
        String currParkingId;
        if (parkingLot != null) {
            currParkingId = parkingLot.getPark_id();
        } else {
            currParkingId = getSelectedParkId();
        }
        if (currParkingId != null) {
            pageIntent.putExtra("park_id", currParkingId);
        }
        return pageIntent;
    }

    private void launchActivity(Intent pageIntent) {
        // A null intent means createParkIdIntent already told the user to pick a parking lot.
        if (pageIntent == null) {
            return;
        }
        activityResultLauncher.launch(pageIntent);
    }

    /**
     * Turns the keys changed on the lane settings page into a partial refresh condition. With
     * park_id equal to the current park P and accept_call present, it requests call stats, the
     * duty lane list and parking status for P. With a different park_id but accept_call present,
     * only call stats are requested, with no park id. If no key applies, any earlier pending
     * condition is kept.
     */
    private void handleSettingDataChanged(Map<String, String> allChangedValues) {
        if (allChangedValues == null || allChangedValues.isEmpty()) {
            return;
        }
        // 设置界面打开之前的停车厂ID
        String parkId = null;

        // 构造新的查询条件
        ParkingSeatAppMainQueryCondition createCondition = null;

        if (allChangedValues.containsKey("accept_call")) {
            // 修改了值班连接数量需要刷新停车厂连接停车场数量、连接车道数量
            createCondition = new ParkingSeatAppMainQueryCondition();
            createCondition.setQueryParkCallStats(1);
        }

        String oldNowSelectedParkId = getSelectedParkId();

        // The lane-level queries are only built when the settings page changed the park currently
        // shown.
        if (oldNowSelectedParkId != null && oldNowSelectedParkId.length() > 0 && oldNowSelectedParkId.equals(allChangedValues.get("park_id"))) {
            parkId = oldNowSelectedParkId;
            // 当前停车厂修改了valuesKey
            if (allChangedValues.containsKey("accept_call") || allChangedValues.containsKey("call_priority")
                    || allChangedValues.containsKey("duty_type") || allChangedValues.containsKey("accept_pass_dialog")) {
                // 如果设置为接车或者取消接车或修改来车优先级、值班类型，存在接车弹框变化：修改放行弹框状态
                // 需要重新加载值班通道数据
                if (createCondition == null) {
                    createCondition = new ParkingSeatAppMainQueryCondition();
                }
                createCondition.setQueryDutyLaneList(1);
            }
            if (allChangedValues.containsKey("accept_call")) {
                if (createCondition == null) {
                    createCondition = new ParkingSeatAppMainQueryCondition();
                }
                // 可能用户点击了接车或者不接车，需要刷新当前停车厂数据(左上)
                createCondition.setQueryParkingStatus(1);
            }

            if (createCondition != null) {
                createCondition.setPark_id(parkId);

            }
        }
        // Overwrites any condition still pending; doResume consumes it on the next resume.
        if (createCondition != null) {
            this.refreshCondition = createCondition;
        }
    }

    /**
     * Results without data or not RESULT_OK are ignored. The page_type echoed back by the opened
     * page selects the branch.
     */
    private void handlePageResult(ActivityResult result) {
        Intent resultIntent = result.getData();
        if (resultIntent == null) {
            return;
        }
        final int resultCode = result.getResultCode();
        if (resultCode == Activity.RESULT_OK) {
            final int page_type = resultIntent.getIntExtra("page_type", -1);
            if (page_type == 14) {
                String laneSettingChangedResult = resultIntent.getStringExtra("KEY_LaneSettingChangedResult");
                if (laneSettingChangedResult == null || laneSettingChangedResult.length() == 0) {
                    // 没有修改任何设置
                } else {
                    // The settings page returns its changes as a JSON object of string keys to
                    // string values.
                    Map<String, String> parkingLanConfigMap = GsonBuilder.create().fromJson(laneSettingChangedResult, new TypeToken<Map<String, String>>() {
                    }.getType());
                    handleSettingDataChanged(parkingLanConfigMap);
                }
            } else if (page_type == 6) {
                String new_park_id = resultIntent.getStringExtra("select_new_park_id");
                if (new_park_id != null && new_park_id.length() > 0) {
                    // Choosing another park requests the parking lot, the duty lanes, today's
                    // temporary fees and the parking status for the new park id. doResume applies
                    // this on the next resume because a cached result still exists.
                    ParkingSeatAppMainQueryCondition createCondition = new ParkingSeatAppMainQueryCondition();
                    createCondition.setPark_id(new_park_id);
                    // 查询当前停车厂
                    createCondition.setQueryParkingLot(1);
                    // 查询选车值班数据
                    createCondition.setQueryDutyLaneList(1);
                    // 查询车场临停数据、车场状态(主要用于停车厂线程及停车厂状态数据),界面顶部当前停车场(在线或离线)
                    createCondition.setQueryTodayTempFeeStat(1);
                    createCondition.setQueryParkingStatus(1);

                    this.refreshCondition = createCondition;
                }
            }
        }

    }
}
