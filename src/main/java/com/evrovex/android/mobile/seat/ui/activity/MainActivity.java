/*
 * Hosts the main screen of a parking-seat app. It sets up bottom navigation with three top-level
 * destinations and asks for runtime permissions. A background job refreshes the home page data
 * every 10 seconds from a cloud query service. Each refresh is merged into one cached
 * condition/result pair under a lock, and a single registered listener is told of the change on
 * the UI thread. Lane operations chosen in a dialog are sent by option code to call, gate, or
 * manual-pass screens. Each of those screens gets park and lane details built from the cache, with
 * fallbacks to the login user and the current park lane list.
 */
package com.evrovex.android.mobile.seat.ui.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.JobTask;
import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.mobile.seat.AppLog;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ToastUtil;
import com.evrovex.android.mobile.seat.UpgradeTool;
import com.evrovex.android.mobile.seat.call.CallDefine;
import com.evrovex.android.mobile.seat.call.CallModel;
import com.evrovex.android.mobile.seat.call.ParkingCallModel;
import com.evrovex.android.mobile.seat.databinding.ActivityMainBinding;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.ParkingLaneOperation;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingSeatAppMainQueryCondition;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingSeatAppMainResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserParkingLane;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatQueryService;
import com.evrovex.android.mobile.seat.ui.activity.fragment.SelectLanOptionFragment;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity {
    /**
     * 请求权限的请求码
     */
    private static final int REQ_PERMISSION_CODE = 0x1001;
    private ActivityMainBinding binding;
    /**
     * Counts granted results within one permission callback; it is reset to 0 after every check so
     * the next request starts fresh.
     */
    private int mGrantedCount = 0;
    /**
     * Handle of the periodic home refresh; it is cancelled before a new one is scheduled and again
     * in onDestroy so two refresh loops never run at once.
     */
    private ScheduledFuture<?> refreshHomeDataJob;
    /**
     * Dialog options: the key is the operation code that doClickSelectLineOperation dispatches on,
     * and the value is the display label.
     */
    private List<KeyValueEntry<Integer, String>> lineSelectOptionList;
    private SelectLanOptionFragment selectLanOptionFragment;
    /**
     * Key is the query condition that produced the value, value is the merged result. Writes go
     * through setHomeDataKV under homeDataKVLock, while the other methods read it without the
     * lock, relying on volatile for visibility.
     */
    private volatile KeyValueEntry<ParkingSeatAppMainQueryCondition, ParkingSeatAppMainResult> homeDataKV;
    private final Object homeDataKVLock = new Object();
    /**
     * Only one listener is kept; setting a new one replaces the previous.
     */
    private volatile HomePageDataChangeListener homePageDataChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityMainBinding.inflate(getLayoutInflater());
        View root = this.binding.getRoot();
        setContentView(root);
        getSupportActionBar().hide();
        BottomNavigationView navView = (BottomNavigationView) findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_notifications, R.id.navigation_me)
                .build();
        // The three menu IDs above are treated as top-level destinations, so no up arrow is shown
        // when switching between them.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_main);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(this.binding.navView, navController);
        // Runs before the permission check so the refresh job is scheduled even while permissions
        // are still pending.
        this.initData0();
        // When any permission is missing, initData is deferred until onRequestPermissionsResult
        // reports that all requested permissions were granted.
        if(this.checkPermission()){
            this.initData();
        }
    }

    private void initData0(){
        this.lineSelectOptionList = new ArrayList<>();
        // Codes 12, 7, 8 and 16 must match the branches in doClickSelectLineOperation, otherwise
        // picking the option does nothing.
        this.lineSelectOptionList.add(new KeyValueEntry<>(12/*人工放行*/,getString(R.string.laneOperation_PlatePass)));
        this.lineSelectOptionList.add(new KeyValueEntry<>(7/*打开道闸*/ ,getString(R.string.laneOperation_OpenPole)));
        this.lineSelectOptionList.add(new KeyValueEntry<>(8/*关闭道闸*/,getString(R.string.laneOperation_DownPole)));
        this.lineSelectOptionList.add(new KeyValueEntry<>(16/*呼叫车道*/,getString(R.string.calling_lane)));
        if(this.refreshHomeDataJob != null){
            this.refreshHomeDataJob.cancel(true);
            this.refreshHomeDataJob = null;
        }
        // The first refresh runs after a 10000 ms delay and then every 10000 ms. doRefresh posts
        // its result back with runOnUiThread instead of touching views directly.
        this.refreshHomeDataJob = AppUtil.getAppContext().schedule(new JobTask(){
            @Override
            protected void doRun() throws Exception {
                MainActivity.this.doRefresh();
            }
        }, 10000L, 10000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds a query condition from the login user and the cached data, calls the cloud service,
     * and hands the result to setHomeDataKV on the UI thread. It quietly does nothing when the
     * activity is inactive or the user is not logged in.
     */
    private void doRefresh(){
        if(!this.isActive()){
            return;
        }
        LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
        // A login_state of 1 is required; any other value, or no user, skips this tick without
        // clearing the cache.
        if(loginUser == null || loginUser.getLogin_state() != 1){
            return;
        }
        ParkingSeatAppMainQueryCondition queryCondition = new ParkingSeatAppMainQueryCondition();
        KeyValueEntry<ParkingSeatAppMainQueryCondition, ParkingSeatAppMainResult> kv = this.homeDataKV;
        // With no cache yet, all six sections are requested so setHomeDataKV can store a complete
        // first result.
        if(kv == null){
            queryCondition.setPark_id(loginUser.getPark_id());
            queryCondition.setQueryParkingLot(1);
            queryCondition.setQueryParkingStatus(1);
            queryCondition.setQueryTodayTempFeeStat(1);
            queryCondition.setQueryDutyLaneList(1);
            queryCondition.setQueryParkStats(1);
            queryCondition.setQueryParkCallStats(1);
        }
        else{
            String park_id = loginUser.getPark_id();
            // Null ids are turned into empty strings so the comparison below never throws; a null
            // cached id and an empty login id count as the same park.
            if(park_id == null){
                park_id = "";
            }
            String park_id1 = kv.getKey().getPark_id();
            if(park_id1 == null){
                park_id1 = "";
            }
            queryCondition.setPark_id(loginUser.getPark_id());
            queryCondition.setQueryParkingStatus(1);
            queryCondition.setQueryTodayTempFeeStat(1);
            // Example: the cached park is "" and the login park is "P1", so they differ and the
            // parking lot is queried again. If both are "P1", the lot section is not requested and
            // the cached one is kept.
            if(!park_id.equals(park_id1)){
                //如果停车场切换了（即，由无停车场变为有停车场【即首次绑定停车场或者注销】，或者由有停车场变为另一个有停车场【即切换到另一个停车场】），则需要重新查询基本信息和车道查询操作
                queryCondition.setQueryParkingLot(1);
            }
            queryCondition.setQueryParkStats(1);
            queryCondition.setQueryDutyLaneList(1);
        }
        ParkingSeatQueryService psQueryService = (ParkingSeatQueryService) AppUtil.getAppContext().createCloudService(ParkingSeatQueryService.class);
        ParkingSeatAppMainResult parkingSeatAppMainResult;
        // On failure the warning is logged and the cache is left as it is; the next 10-second tick
        // retries.
        try {
            parkingSeatAppMainResult = psQueryService.queryParkingSeatAppMainData(queryCondition);
        }
        catch (Exception e){
            AppLog.getLog().warn("刷新首页数据异常！" + e.getMessage());
            return;
        }
        // Pairing the condition with its result lets setHomeDataKV see which sections this
        // response actually contains.
        KeyValueEntry<ParkingSeatAppMainQueryCondition, ParkingSeatAppMainResult> kv0 = new KeyValueEntry<>(queryCondition, parkingSeatAppMainResult);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may have been finished or destroyed between the network call and
                // this runnable, so the update is dropped.
                if(MainActivity.this.isFinishing() || MainActivity.this.isDestroyed()){
                    return;
                }
                // Locally stored always-open values override the server's value for each duty
                // lane. For park "P1" and lane "3" the pool key is
                // "MainActivity_laneAlwaysOpen_P1_3", and only Integer entries are applied.
                if(kv0.getKey() != null && kv0.getKey().getPark_id() != null && kv0.getKey().getPark_id().length() > 0){
                    if(kv0.getValue().getDutyLaneList() != null && !kv0.getValue().getDutyLaneList().isEmpty()){
                        for(UserParkingLane upl : kv0.getValue().getDutyLaneList()){
                            String laneAlwaysOpenTimeoutObjKey = "MainActivity_laneAlwaysOpen_" + kv0.getKey().getPark_id() + "_" + upl.getLane_no();
                            Object alwaysOpenObject = AppUtil.getAppContext().getTimeoutObjectPool().getObject(laneAlwaysOpenTimeoutObjKey);
                            if(alwaysOpenObject != null && alwaysOpenObject instanceof Integer){
                                int laneAlwaysOpen = (int)alwaysOpenObject;
                                upl.setAlways_open(laneAlwaysOpen);
                            }
                        }
                    }
                }
                // Merging happens on the UI thread, so the listener is also called on the UI
                // thread.
                MainActivity.this.setHomeDataKV(kv0);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) may interrupt a refresh that is running, and the open lane dialog is
        // dismissed before the activity goes away.
        if(this.refreshHomeDataJob != null){
            this.refreshHomeDataJob.cancel(true);
            this.refreshHomeDataJob = null;
        }
        if(this.selectLanOptionFragment != null && !this.selectLanOptionFragment.isDismissed()){
            this.selectLanOptionFragment.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // initData runs only if every requested permission was granted. Example: four were
        // requested and three granted, so 3 != 4 and initData is skipped.
        if(requestCode == REQ_PERMISSION_CODE){
            for(int grantResult : grantResults){
                if(grantResult == PackageManager.PERMISSION_GRANTED){
                    mGrantedCount++;
                }
            }
            if(mGrantedCount == permissions.length){
                this.onPermissionGranted();
            }
            mGrantedCount = 0;
        }
        else if(requestCode == UpgradeTool.GET_UNKNOWN_APP_SOURCES){
            if (getPackageManager().canRequestPackageInstalls()) {
                //版本检查
                String downloadNewVersion = UpgradeTool.getDownloadVersion();
                // An install is offered only when a download version is recorded and comparing the
                // installed version with it gives a negative result.
                if(downloadNewVersion != null && downloadNewVersion.length() > 0 && UpgradeTool.compareVersion(AppUtil.getAppContext().getSeatConfig().getVersion(), UpgradeTool.getDownloadVersion()) < 0) {
                    long downloadId = UpgradeTool.getDownloadId();
                    if(downloadId > 0L){
                        // The download must report STATUS_SUCCESSFUL together with a non-null
                        // local location string.
                        KeyValueEntry<Integer, String> kv = UpgradeTool.getDownloadStatus(this, downloadId);
                        if(kv != null && kv.getKey() != null && kv.getValue() != null && kv.getKey().intValue() == DownloadManager.STATUS_SUCCESSFUL){
                            URI fileUri = null;
                            // If the location string does not parse as a URI, the exception is
                            // swallowed and fileUri stays null, so no prompt is shown.
                            try{
                                fileUri = new URI(kv.getValue());
                            }
                            catch (Exception ignored){
                            }
                            if(fileUri != null){
                                // File(URI) accepts only an absolute hierarchical file URI, so the
                                // file checks below run only for a local file path.
                                File downloadFile = new File(fileUri);
                                if(downloadFile.exists() && downloadFile.isFile() && downloadFile.getName().endsWith(".apk")){
                                    UpgradeTool.promptInstall(this, kv.getValue());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void onPermissionGranted(){
        this.initData();
    }

    private void initData(){
    }

    /**
     * Returns true below Android 6.0 or when all four permissions are already held. Otherwise it
     * requests only the missing ones under REQ_PERMISSION_CODE and returns false, and the result
     * arrives later in onRequestPermissionsResult.
     */
    private boolean checkPermission(){
        // Android 6.0 以上需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    public List<KeyValueEntry<Integer, String>> getLineSelectOptionList(){
        return this.lineSelectOptionList;
    }

    public void showSelectLaneOperationDialog(String parkId, String laneNo, String laneNoStr, int alwaysOpen){
        // Any open dialog is dismissed first so only one lane dialog is shown at a time.
        if(this.selectLanOptionFragment != null && !this.selectLanOptionFragment.isDismissed()){
            this.selectLanOptionFragment.dismiss();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment already attached under the same tag is reused and reconfigured rather than a
        // second one being created.
        Fragment fragment = fragmentManager.findFragmentByTag("SelectLanOptionFragment");
        if(fragment == null){
            fragment = new SelectLanOptionFragment();
        }
        this.selectLanOptionFragment = (SelectLanOptionFragment)fragment;
        this.selectLanOptionFragment.setParkId(parkId);
        this.selectLanOptionFragment.setLaneNo(laneNo);
        this.selectLanOptionFragment.setAlwaysOpen(alwaysOpen);
        this.selectLanOptionFragment.setSelectOperationTitle(laneNoStr);
        this.selectLanOptionFragment.show(fragmentManager, "SelectLanOptionFragment");
    }

    /**
     * 进入停车场数据查询Activity页面
     * @param pageType
     */
    public void openParkingDataQueryActivity(int pageType){
        String parkId = null;
        String parkName = null;
        // The park comes from the cached parking lot when it exists, and from the login user
        // otherwise; empty values are left out of the intent.
        if(this.homeDataKV != null && this.homeDataKV.getValue() != null && this.homeDataKV.getValue().getParkingLot() != null){
            parkId = this.homeDataKV.getValue().getParkingLot().getPark_id();
            parkName = this.homeDataKV.getValue().getParkingLot().getPark_name();
        }
        else{
            LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
            if(loginUser != null){
                parkId = loginUser.getPark_id();
                parkName = loginUser.getPark_name();
            }
        }
        Intent intent = new Intent(this, ParkingDataQueryActivity.class);
        intent.putExtra("page_type", pageType);
        if(parkId != null && parkId.length() > 0){
            intent.putExtra("park_id", parkId);
        }
        if(parkName != null && parkName.length() > 0){
            intent.putExtra("park_name", parkName);
        }
        this.startActivity(intent);
    }

    public void doParkingLaneOperation(int pageType){
        String parkId = null;
        String parkName = null;
        String platePrefix = null;
        // The plate prefix is only available from the cached parking lot; on the login-user
        // fallback it stays null and the extra is omitted.
        if(this.homeDataKV != null && this.homeDataKV.getValue() != null && this.homeDataKV.getValue().getParkingLot() != null){
            parkId = this.homeDataKV.getValue().getParkingLot().getPark_id();
            parkName = this.homeDataKV.getValue().getParkingLot().getPark_name();
            platePrefix = this.homeDataKV.getValue().getParkingLot().getPlate_prefix();
        }
        else{
            LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
            if(loginUser != null){
                parkId = loginUser.getPark_id();
                parkName = loginUser.getPark_name();
            }
        }
        this.doParkingLaneOperation(parkId, parkName, platePrefix, pageType);
    }

    public void doParkingLaneOperation(String parkId, String parkName, String platePrefix, int pageType){
        // Lane operations need the user to be on duty; isOnDuty shows a toast when not.
        if(!this.isOnDuty()){
            return;
        }
        Intent intent = new Intent(this, ParkingLaneOperationActivity.class);
        intent.putExtra("page_type", pageType);
        if(parkId != null && parkId.length() > 0){
            intent.putExtra("park_id", parkId);
        }
        if(parkName != null && parkName.length() > 0){
            intent.putExtra("park_name", parkName);
        }
        if(platePrefix != null && platePrefix.length() > 0){
            intent.putExtra("plate_prefix", platePrefix);
        }
        this.startActivity(intent);
    }

    /**
     * On duty means logged in with login_state 1 and duty_state 1. In every other case it shows a
     * toast and returns false, so callers need no message of their own.
     */
    public boolean isOnDuty() {
        LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
        int dutyState = 0;
        if(loginUser != null && loginUser.getLogin_state() == 1){
            dutyState = loginUser.getDuty_state();
        }
        if(dutyState == 1){
            return true;
        }
        ToastUtil.showLong(this, getString(R.string.not_duty_state_error_tip));
        return false;
    }

    public void doClickSelectLineOperation(String parkId, String laneNo, int selectedOptionValue, SelectLanOptionFragment selectLanOptionFragment){
        // The dialog is dismissed before the duty check, so it closes even when the operation is
        // refused. Codes with no branch are ignored.
        if(selectLanOptionFragment != null) {
            selectLanOptionFragment.dismiss();
        }
        if(!this.isOnDuty()){
            return;
        }
        if(16 == selectedOptionValue){
            this.doCallLane(parkId, laneNo);
        }
        else if(8 == selectedOptionValue){
            this.doDownPole(parkId, laneNo);
        }
        else if(7 == selectedOptionValue){
            this.doOpenPole(parkId, laneNo);
        }
        else if(12 == selectedOptionValue){
            this.doManualPass(parkId, laneNo);
        }
        else if(18 == selectedOptionValue || 19 == selectedOptionValue){
            // 18: 常开, 19: 取消常开
            this.doAlwaysOpen(parkId, laneNo, 18 == selectedOptionValue ? 1 : 0);
        }
    }

    public void doAlwaysOpen(String parkId, String laneNo, int alwaysOpen){
        // Empty ids or no login user end the call silently.
        if(parkId == null || parkId.length() == 0 || laneNo == null || laneNo.length() == 0){
            return;
        }
        LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
        if(loginUser == null){
            return;
        }
        ParkingLaneOperation parkingLaneOperation = this.newParkingLaneOperation(parkId, laneNo);
        if(parkingLaneOperation == null){
            return;
        }
        // The always-open flag passed on is the lane's cached value from newParkingLaneOperation,
        // where 1 means true.
        ParkingGateOptionActivity.startParkingGateOptionActivity(this, parkingLaneOperation.getPark_id(), parkingLaneOperation.getPark_name(),
                parkingLaneOperation.getLane_no(), parkingLaneOperation.getLane_name(), parkingLaneOperation.getAlways_open() == 1, true);
    }

    /**
     * Updates the first cached duty lane whose number matches, in place and without taking
     * homeDataKVLock. The listener is notified even when there is no cache or no lane matches.
     */
    public void setAlwaysOpenValue(String laneNo, int alwaysOpen){
        if(this.homeDataKV != null){
            ParkingSeatAppMainResult parkingSeatAppMainResult = this.homeDataKV.getValue();
            if(parkingSeatAppMainResult != null && parkingSeatAppMainResult.getDutyLaneList() != null){
                UserParkingLane upl0 = null;
                for(UserParkingLane upl : parkingSeatAppMainResult.getDutyLaneList()){
                    if(upl == null){
                        continue;
                    }
                    if(upl.getLane_no().equals(laneNo)){
                        upl0 = upl;
                        break;
                    }
                }
                if(upl0 != null){
                    upl0.setAlways_open(alwaysOpen);
                }
            }
        }
        HomePageDataChangeListener listener = this.homePageDataChangeListener;
        if(listener != null){
            //通知首页常开状态变更
            listener.onSelectLaneAlwaysOpenChanged(laneNo, alwaysOpen);
        }
    }

    /**
     * 人工过车
     * @param parkId
     * @param laneNo
     */
    public void doManualPass(String parkId, String laneNo) {
        // A null result, from empty ids or no login user, ends the call silently.
        ParkingLaneOperation parkingLaneOperation = this.newParkingLaneOperation(parkId, laneNo);
        if(parkingLaneOperation == null){
            return;
        }
        // Manual pass is refused when a parking call is active on the same park and lane, so the
        // lane is not handled twice at once.
        if(AppUtil.getAppContext().getCallKit().isCalling()){
            if(AppUtil.getAppContext().getCallKit().getCallEngine().getCallingStatusManager().getCallScene() == CallDefine.Scene.PARING_CALL){
                CallModel callModel = AppUtil.getAppContext().getCallKit().getCallEngine().getCallModel();
                if(callModel != null && (callModel instanceof ParkingCallModel)){
                    ParkingCallModel parkingCallModel = (ParkingCallModel)callModel;
                    if(parkId.equals(parkingCallModel.getPark_id()) && laneNo.equals(parkingCallModel.getLane_no())){
                        ToastUtil.showLong(MainActivity.this, "当前车道正在呼叫处理中，请先处理");
                        return;
                    }
                }
            }
        }
        // The whole operation goes to the manual-pass screen as JSON, together with page_type 12,
        // the same code as the dialog option.
        String parkingLaneOperationJson = GsonBuilder.create().toJson(parkingLaneOperation);
        Intent intent = new Intent(MainActivity.this, ParingLaneManualPassActivity.class);
        intent.putExtra("page_type", 12);
        intent.putExtra("LaneParkingLaneOperation", parkingLaneOperationJson);
        startActivity(intent);
    }

    /**
     * 关闭道闸
     * @param parkId
     * @param laneNo
     */
    public void doDownPole(String parkId, String laneNo) {
        // Opens the same gate option screen, with the same arguments, as doOpenPole and
        // doAlwaysOpen.
        ParkingLaneOperation parkingLaneOperation = this.newParkingLaneOperation(parkId, laneNo);
        if(parkingLaneOperation == null){
            return;
        }
        ParkingGateOptionActivity.startParkingGateOptionActivity(this, parkingLaneOperation.getPark_id(), parkingLaneOperation.getPark_name(),
                parkingLaneOperation.getLane_no(), parkingLaneOperation.getLane_name(), parkingLaneOperation.getAlways_open() == 1, true);
    }

    /**
     * 打开道闸
     * @param parkId
     * @param laneNo
     */
    public void doOpenPole(String parkId, String laneNo) {
        ParkingLaneOperation parkingLaneOperation = this.newParkingLaneOperation(parkId, laneNo);
        if(parkingLaneOperation == null){
            return;
        }
        ParkingGateOptionActivity.startParkingGateOptionActivity(this, parkingLaneOperation.getPark_id(), parkingLaneOperation.getPark_name(),
                parkingLaneOperation.getLane_no(), parkingLaneOperation.getLane_name(), parkingLaneOperation.getAlways_open() == 1, true);
    }

    /**
     * 呼叫车道
     * @param parkId
     * @param laneNo
     */
    public void doCallLane(String parkId, String laneNo) {
        ParkingLaneOperation parkingLaneOperation = this.newParkingLaneOperation(parkId, laneNo);
        if(parkingLaneOperation == null){
            return;
        }
        // The call model is filled from the built operation, so any name that could not be
        // resolved is passed on as null.
        ParkingCallModel parkingCallModel = new ParkingCallModel();
        parkingCallModel.setPlate_prefix(parkingLaneOperation.getPlate_prefix());
        parkingCallModel.setPark_id(parkingLaneOperation.getPark_id());
        parkingCallModel.setPark_name(parkingLaneOperation.getPark_name());
        parkingCallModel.setLane_no(parkingLaneOperation.getLane_no());
        parkingCallModel.setLane_name(parkingLaneOperation.getLane_name());
        int callResult = AppUtil.getAppContext().getCallKit().callParkingLane(parkingCallModel, CallDefine.CallType.Video);
        // A result of 1 from callParkingLane means a call is already in progress; the user is told
        // to hang up first.
        if(callResult == 1){
            ToastUtil.showLong(MainActivity.this, "当前通话未结束，请先挂断");
        }
    }

    /**
     * Builds the park and lane details for an operation. It returns null when either id is empty
     * or no user is logged in. The plate prefix only ever comes from the cache, and alwaysOpen
     * stays 0 unless a cached duty lane matches.
     */
    public ParkingLaneOperation newParkingLaneOperation(String parkId, String laneNo){
        if(parkId == null || parkId.length() ==0 || laneNo == null || laneNo.length() == 0){
            return null;
        }
        LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
        if(loginUser == null){
            return null;
        }
        //尝试从首页缓存数据中获取对应的停车场和车道信息，以补充车道操作所需要的停车场和车道信息
        String parkName0 = null;
        String plate_prefix0 = null;
        String lane_name0 = null;
        int alwaysOpen = 0;
        if(this.homeDataKV != null && this.homeDataKV.getValue() != null){
            //判断是否可以从首页缓存数据中获取停车场信息
            if(this.homeDataKV.getValue().getParkingLot() != null){
                // Cached lot details are used only when they belong to the requested park, never
                // those of another park.
                if(parkId.equals(this.homeDataKV.getValue().getParkingLot().getPark_id())){
                    parkName0 = this.homeDataKV.getValue().getParkingLot().getPark_name();
                    plate_prefix0 = this.homeDataKV.getValue().getParkingLot().getPlate_prefix();
                }
            }
            if(this.homeDataKV.getValue().getDutyLaneList() != null && !this.homeDataKV.getValue().getDutyLaneList().isEmpty()){
                // The first non-null lane with a matching number wins, and the loop stops there.
                for(UserParkingLane upl : this.homeDataKV.getValue().getDutyLaneList()){
                    if(upl == null){
                        continue;
                    }
                    if(laneNo.equals(upl.getLane_no())){
                        lane_name0 = upl.getLane_name();
                        alwaysOpen = upl.getAlways_open();
                        break;
                    }
                }
            }
        }
        //如果从首页缓存数据中无法获取停车场信息，则采用用户信息中的停车场作为替补方案
        if((parkName0 == null || parkName0.length() == 0) && parkId.equals(loginUser.getPark_id())){
            parkName0 = loginUser.getPark_name();
        }
        //如果从首页缓存数据中无法获取车道信息，则尝试从用户停车场车道列表中获取
        if(lane_name0 == null || lane_name0.length() == 0){
            KeyValueEntry<String, List<UserParkingLane>> parkLaneKV = AppUtil.getAppContext().getCurrentParkLanes();
            if(parkLaneKV != null && parkLaneKV.getKey() != null){
                // The current park lane list is searched only when it belongs to the requested
                // park; it supplies the lane name but not always-open.
                if(parkId.equals(parkLaneKV.getKey())){
                    List<UserParkingLane> parkLanes = parkLaneKV.getValue();
                    if(parkLanes != null && !parkLanes.isEmpty()){
                        for(UserParkingLane upl : parkLanes){
                            if(upl == null){
                                continue;
                            }
                            if(laneNo.equals(upl.getLane_no())){
                                lane_name0 = upl.getLane_name();
                                break;
                            }
                        }
                    }
                }
            }
        }
        ParkingLaneOperation parkingLaneOperation = new ParkingLaneOperation(parkId, parkName0, plate_prefix0, laneNo, lane_name0);
        parkingLaneOperation.setAlways_open(alwaysOpen);
        return parkingLaneOperation;
    }

    /**
     * 获取首页数据
     * @return
     */
    public KeyValueEntry<ParkingSeatAppMainQueryCondition, ParkingSeatAppMainResult> getHomeDataKV() {
        return homeDataKV;
    }

    /**
     * Null clears the cache. The first result is stored as it is. Later results only overwrite the
     * sections their condition marked with 1, and every other section keeps its older value.
     * Example: a refresh without the parking lot section keeps the previously cached lot.
     */
    public void setHomeDataKV(KeyValueEntry<ParkingSeatAppMainQueryCondition, ParkingSeatAppMainResult> homeDataKV0){
        synchronized (this.homeDataKVLock){
            if(homeDataKV0 == null){
                this.homeDataKV = null;
                return;
            }
            if(this.homeDataKV == null){
                this.homeDataKV = homeDataKV0;
            }
            else{
                String parkId = this.homeDataKV.getKey().getPark_id();
                // The cached park id follows the newest result, so doRefresh's next comparison
                // sees the current park.
                if(parkId == null || !parkId.equals(homeDataKV0.getKey().getPark_id())){
                    this.homeDataKV.getKey().setPark_id(homeDataKV0.getKey().getPark_id());
                }
                if(homeDataKV0.getKey().getQueryParkStats() == 1){
                    this.homeDataKV.getKey().setQueryParkStats(1);
                    this.homeDataKV.getValue().setParkStats(homeDataKV0.getValue().getParkStats());
                }
                if(homeDataKV0.getKey().getQueryParkCallStats() == 1){
                    this.homeDataKV.getKey().setQueryParkCallStats(1);
                    this.homeDataKV.getValue().setParkCallStats(homeDataKV0.getValue().getParkCallStats());
                }
                if(homeDataKV0.getKey().getQueryParkingLot() == 1){
                    this.homeDataKV.getKey().setQueryParkingLot(1);
                    this.homeDataKV.getValue().setParkingLot(homeDataKV0.getValue().getParkingLot());
                }
                if(homeDataKV0.getKey().getQueryParkingStatus() == 1){
                    this.homeDataKV.getKey().setQueryParkingStatus(1);
                    this.homeDataKV.getValue().setParkingStatus(homeDataKV0.getValue().getParkingStatus());
                }
                if(homeDataKV0.getKey().getQueryTodayTempFeeStat() == 1){
                    this.homeDataKV.getKey().setQueryTodayTempFeeStat(1);
                    this.homeDataKV.getValue().setTempFeeStat(homeDataKV0.getValue().getTempFeeStat());
                }
                if(homeDataKV0.getKey().getQueryDutyLaneList() == 1){
                    this.homeDataKV.getKey().setQueryDutyLaneList(1);
                    this.homeDataKV.getValue().setDutyLaneList(homeDataKV0.getValue().getDutyLaneList());
                }
            }
        }
        //触发首页数据变更回调
        this.onTriggerHomePageDataChangeListener(homeDataKV0);
    }

    private void onTriggerHomePageDataChangeListener(KeyValueEntry<ParkingSeatAppMainQueryCondition, ParkingSeatAppMainResult> kv){
        HomePageDataChangeListener l = this.homePageDataChangeListener;
        if(l != null){
            l.onHomeDataChanged(kv);
        }
    }

    public HomePageDataChangeListener getHomePageDataChangeListener() {
        return this.homePageDataChangeListener;
    }

    public void setHomePageDataChangeListener(HomePageDataChangeListener homePageDataChangeListener0) {
        this.homePageDataChangeListener = homePageDataChangeListener0;
    }

    /**
     * 拦截系统自带的返回键，使其达到按返回键时，不退出应用
     */
    @Override
    public void onBackPressed() {
        // Back moves the task to the background instead of finishing, so the activity and its
        // refresh job keep running.
        this.moveTaskToBack(true);
    }

    /**
     * Implemented by the home page to redraw after a merge or after a lane's always-open state
     * changes.
     */
    public interface HomePageDataChangeListener{
        void onHomeDataChanged(KeyValueEntry<ParkingSeatAppMainQueryCondition, ParkingSeatAppMainResult> kv);
        void onSelectLaneAlwaysOpenChanged(String laneNo, int alwaysOpen);
    }
}
