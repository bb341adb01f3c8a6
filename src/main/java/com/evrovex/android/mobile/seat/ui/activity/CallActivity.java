/*
 * Shows one call view inside a container and asks for camera and microphone permissions when it is
 * created. Once both are held, each resume rebuilds the container. It re-attaches the stored view,
 * asks the call kit to recover a calling view when a call is active, or else asks the seat message
 * service on a worker thread for a call waiting to be accepted. If no view and no call result from
 * that, it shows a toast and closes. The static fields are shared by every instance and by the
 * static methods. Pause, resume and stop are passed on to a parking lane confirm view when one is
 * shown.
 */
package com.evrovex.android.mobile.seat.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.evrovex.android.common.DeviceUtils;
import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ToastUtil;
import com.evrovex.android.mobile.seat.message.handler.AppMessage;
import com.evrovex.android.mobile.seat.pojo.CallWaitingAcceptMessage;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.SeatServiceState;
import com.evrovex.android.mobile.seat.service.remote.AidlUserService;
import com.evrovex.android.mobile.seat.ui.view.BaseCallView;
import com.evrovex.android.mobile.seat.ui.view.ParkingLaneCallingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the current call view. The activity, container and view are static so other code can swap
 * the view or close the screen through static calls. All three are cleared in onDestroy of the
 * instance that owns them.
 */
public class CallActivity extends BaseActivity{

    /**
     * Set in onCreate and read by the static methods; it is null while no instance owns the
     * screen.
     */
    private static CallActivity mActivity;

    private static RelativeLayout mLayoutContainer;
    /**
     * Can be set by updateCallView before any instance exists; initView then attaches it once the
     * permissions are held.
     */
    private static BaseCallView mBaseCallView;

    public static CallActivity getInstance(){
        return mActivity;
    }

    /**
     * Returns early when the same view is already inside the current container, so repeated calls
     * don't remove and re-add it. Otherwise the view is stored even while the container is null,
     * so the next initView attaches it. A null argument clears the stored view but leaves the
     * container's content in place.
     */
    public static void updateCallView(BaseCallView baseCallView){

        if(baseCallView != null &&
                mBaseCallView != null && baseCallView == mBaseCallView &&
                baseCallView.getParent()!=null && baseCallView.getParent() == mLayoutContainer){
            return;
        }
        mBaseCallView = baseCallView;
        if(mLayoutContainer != null && baseCallView != null){

            mLayoutContainer.removeAllViews();
            // A view can have only one parent, so it is taken out of any earlier parent before
            // addView, which would otherwise throw.
            if(mBaseCallView.getParent() != null) {
                ((ViewGroup) mBaseCallView.getParent()).removeView(mBaseCallView);
            }
            mBaseCallView.setBaseActivity(mActivity);

            mLayoutContainer.addView(mBaseCallView);
        }
    }

    public static void finishCallActivity(){
        if(mActivity != null){
            mActivity.finishActivity();
        }
    }

    /**
     * Matched in onRequestPermissionsResult so that results of other requests are ignored.
     */
    private static final int REQ_PERMISSION_CODE = 0x1002;

    /**
     * Counts grants within one permission result only.
     */
    private int mGrantedCount = 0;
    /**
     * Becomes true once camera and audio are both held; it gates building the view in onResume and
     * lets the call view handle back presses.
     */
    private boolean hasPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.setScreenLockParams(getWindow());
        // Assigned before the layout is set so that static calls made during start-up already
        // reach this instance.
        mActivity = this;

        setContentView(R.layout.activity_call);
        initStatusBar();

        AppUtil.getAppContext().getServiceNotification().clearAllNotification();

        // Passing true requests whatever is missing, and the answer arrives in
        // onRequestPermissionsResult. If both are already held, onResume builds the view.
        hasPermission = checkPermission(true);
    }

    /**
     * Collects camera and record-audio only when each is not granted, so only missing ones are
     * requested; for example, with camera granted and audio denied it requests just RECORD_AUDIO
     * and returns false. An empty list returns true and requests nothing.
     */
    private boolean checkPermission(boolean isRequest){

        List<String> permissions = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (permissions.size() == 0) {
            return true;
        }
        else {
            if(isRequest) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[]{}), REQ_PERMISSION_CODE);
            }
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The view is built only when results came back and every one is a grant. The counter is
        // reset afterwards, so a later request starts counting from zero.
        if (requestCode == REQ_PERMISSION_CODE) {

            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    mGrantedCount++;
                }
            }
            // permissions holds only what was requested; for example, if only audio was asked for
            // and granted, the count 1 equals the length 1.
            if (grantResults.length > 0 && mGrantedCount == permissions.length) {
                onPermissionGranted();
            }
            mGrantedCount = 0;
        }
    }

    private void onPermissionGranted() {
        hasPermission = true;
        // When active is false the view is not built here; hasPermission is already set, so the
        // next onResume builds it.
        if(active) {
            doInitView();
        }
    }

    private void doInitView(){
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(hasPermission){
            doInitView();
        }
        // Passes the resume on to the confirm view of a parking lane call view, if it has one.
        if(mBaseCallView != null && mBaseCallView instanceof ParkingLaneCallingView){
            ParkingLaneCallingView parkingLaneCallingView = (ParkingLaneCallingView)mBaseCallView;
            if(parkingLaneCallingView.parkingLaneConfirmView != null) {
                parkingLaneCallingView.parkingLaneConfirmView.onActivityResume();
            }
        }
    }

    /**
     * Looks up and clears the container each time, then fills it in one of three ways: it attaches
     * the stored view, asks the calling view manager to recover a view when the engine reports a
     * call, or schedules a delayed check.
     */
    private void initView(){
        mLayoutContainer = findViewById(R.id.rl_container);
        mLayoutContainer.removeAllViews();

        if(mBaseCallView != null) {
            if(mBaseCallView.getParent() != null) {
                ((ViewGroup) mBaseCallView.getParent()).removeView(mBaseCallView);
            }
            mBaseCallView.setBaseActivity(mActivity);

            mLayoutContainer.addView(mBaseCallView);
        }
        else{

            if(AppUtil.getAppContext().getCallKit().getCallEngine().isCalling()){

                AppUtil.getAppContext().getCallKit()
                        .getCallingViewManager().tryRecoveryCallingView();
            }
            else {
                // Runs after 500 and first checks again for a finishing or destroyed activity, a
                // view that arrived in the meantime, or a call that has started, before it asks
                // the service.
                delayRun(new Runnable() {
                    @Override
                    public void run() {

                        if(isFinishing() || isDestroyed()){
                            return;
                        }

                        if(mBaseCallView != null){
                            return;
                        }
                        if(AppUtil.getAppContext().getCallKit().getCallEngine().isCalling()){

                            AppUtil.getAppContext().getCallKit()
                                    .getCallingViewManager().tryRecoveryCallingView();
                        }
                        else {
                            queryWaitingAndStartView();
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Runs on the work thread pool because it waits for the service connection and makes remote
     * calls; all UI work goes back through checkNoWaitingDataAgain on the main thread.
     */
    private void queryWaitingAndStartView(){

        AppUtil.getAppContext().getWorkThreadPool().submit(new Runnable() {
            @Override
            public void run() {

                try {
                    // Waits up to 1000 for the connection; a null result goes to the same no-data
                    // path as an empty answer.
                    if (AppUtil.getAppContext().getSeatMessageServiceConnection().awaitInitConnection(1000) == null) {

                        checkNoWaitingDataAgain();
                        return;
                    }
                    AidlUserService aidlUserService = AppUtil.getAppContext().getSeatMessageServiceConnection().getRpcService(AidlUserService.class);

                    CallWaitingAcceptMessage callWaitingAccept = null;

                    LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
                    // Without a login user, the whole seat service state is fetched. Its
                    // waiting-accept message is taken out, and the state is stored with that
                    // message cleared.
                    if (loginUser == null) {

                        SeatServiceState seatServiceState = aidlUserService.getSeatServiceState(Collections.emptyMap(), null);
                        if (seatServiceState != null) {
                            callWaitingAccept = seatServiceState.getCallWaitingAccept();

                            seatServiceState.setCallWaitingAccept(null);
                            AppUtil.getAppContext().setSeatServiceState(seatServiceState);
                        }
                    }
                    else {

                        callWaitingAccept = aidlUserService.getCallWaitingAccept(Collections.emptyMap(), null);
                    }

                    // The login user is read again after the remote calls. A missing user id, a
                    // login state other than 1, or a null or empty access token closes every other
                    // activity and opens LoginActivity.
                    LoginUser loginUser1 = AppUtil.getAppContext().getLoginUser();
                    if(loginUser1 == null || loginUser1.getUser_id() == null || loginUser1.getLogin_state() != 1
                            || loginUser1.getAccess_token() == null || loginUser1.getAccess_token().length() == 0){

                        ActivityManager.finishAllWithout(CallActivity.this);

                        doStartActivity(LoginActivity.class, true);
                        return;
                    }

                    if(callWaitingAccept == null){

                        checkNoWaitingDataAgain();
                        return;
                    }
                    else{

                        // If a call started while the query ran, the waiting call is not started.
                        if(AppUtil.getAppContext().getCallKit().getCallEngine().isCalling()){
                            return;
                        }
                        // A successful start returns with no further step here; a null or failed
                        // response falls back to the no-data path.
                        ResultResponse resultResponse = AppUtil.getAppContext().getService(AppMessage.class).startWaitingAcceptCall(callWaitingAccept, new HashMap<>());
                        if(resultResponse != null && resultResponse.isSuccess()){

                            return;
                        }
                        else{

                            checkNoWaitingDataAgain();
                            return;
                        }
                    }
                } catch (Throwable t) {
                    checkNoWaitingDataAgain();
                }
            }

            // Posts to the UI thread and checks the same conditions as the delayed runnable. If
            // there is still no view and no call, it shows a long toast saying the call has ended
            // and finishes the activity.
            private void checkNoWaitingDataAgain(){

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(isFinishing() || isDestroyed()){
                            return;
                        }
                        if(mBaseCallView != null){
                            return;
                        }
                        if(AppUtil.getAppContext().getCallKit().getCallEngine().isCalling()){

                            AppUtil.getAppContext().getCallKit()
                                    .getCallingViewManager().tryRecoveryCallingView();
                        }
                        else {
                            ToastUtil.showLong(CallActivity.this, "通话已经结束");
                            CallActivity.this.finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {

        // With the permissions held and a view shown, the view decides; only a true result from
        // its onBackPressed lets the default back behaviour run.
        if(hasPermission) {
            if (mBaseCallView != null) {

                if(mBaseCallView.onBackPressed()) {
                    super.onBackPressed();
                }
            }
            else {
                super.onBackPressed();
            }
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * Detaches the view and clears the static fields before super.onDestroy when they still belong
     * to this instance, so a later instance finds no stale references and a newer one keeps its
     * own. If this is the last activity, MainActivity opens when the user has login state 1;
     * otherwise SlashActivity opens.
     */
    @Override
    protected void onDestroy() {

        if(mActivity == this) {
            if(mBaseCallView != null && mBaseCallView.getParent() != null) {
                ((ViewGroup) mBaseCallView.getParent()).removeView(mBaseCallView);
            }
            if(mBaseCallView != null){
                mBaseCallView.setBaseActivity(null);
            }
            mBaseCallView = null;
            mLayoutContainer = null;
            mActivity = null;
        }
        if(ActivityManager.getAllActivities().size() == 1){
            if(AppUtil.getAppContext().getLoginUser()!=null && AppUtil.getAppContext().getLoginUser().getLogin_state() == 1){
                doStartActivity(MainActivity.class, true);
            }
            else{
                doStartActivity(SlashActivity.class, true);
            }
        }
        else{
            finish();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause on to the confirm view, handing it this activity.
        if(mBaseCallView != null && mBaseCallView instanceof ParkingLaneCallingView){
            ParkingLaneCallingView parkingLaneCallingView = (ParkingLaneCallingView)mBaseCallView;
            if(parkingLaneCallingView.parkingLaneConfirmView != null) {
                parkingLaneCallingView.parkingLaneConfirmView.onActivityPause(this);
            }
        }
    }

    @Override
    protected void onStop() {
        // The confirm view is told about the stop before super.onStop runs.
        if(mBaseCallView != null && mBaseCallView instanceof ParkingLaneCallingView){
            ParkingLaneCallingView parkingLaneCallingView = (ParkingLaneCallingView)mBaseCallView;
            if(parkingLaneCallingView.parkingLaneConfirmView != null) {
                parkingLaneCallingView.parkingLaneConfirmView.onActivityStop();
            }
        }
        super.onStop();
    }
}
