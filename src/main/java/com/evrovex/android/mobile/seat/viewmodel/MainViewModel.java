/*
 * Loads a parking seat's main-screen data from a cloud query service, publishes it through
 * LiveData fields, and changes the user's duty state through an RPC service.
 * createRefreshAllCondition builds a condition that requests every section, and doRefreshMainData
 * sends it. On success, doRefreshMainData caches the lane list for the logged-in user's park, then
 * posts the condition and result pair to parkingSeatAppMainData. setParkingSeatAppMainData splits
 * such a pair across the per-section fields on the main thread. setDutyState runs its call on a
 * worker pool and returns a future that completes from there.
 */
package com.evrovex.android.mobile.seat.viewmodel;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.common.transfer.rpc.RPCRemoteException;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.BaseObserver;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.LoginUserResult;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingSeatAppMainQueryCondition;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLot;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingSeatAppMainResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingStatus;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingTempFeeTotal;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserDutyParkingCallStats;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserDutyParkingStats;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserParkingLane;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatQueryService;
import com.evrovex.android.mobile.seat.service.remote.AidlUserService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainViewModel extends ViewModel {


    /**
     * Each per-section field from here through parkingLotData is written only by
     * setParkingSeatAppMainData0, and only when the matching query flag equals 1.
     */
    public MutableLiveData<UserDutyParkingStats> userDutyParkingStatsData = new MutableLiveData<>();

    public MutableLiveData<UserDutyParkingCallStats> userDutyParkingCallStatsData = new MutableLiveData<>();

    public MutableLiveData<ParkingStatus> parkingStatusData = new MutableLiveData<>();

    public MutableLiveData<List<UserParkingLane>> dutyLaneListData = new MutableLiveData<>();

    public MutableLiveData<ParkingTempFeeTotal> parkingTempFeeTotalData = new MutableLiveData<>();

    public MutableLiveData<ParkingLot> parkingLotData = new MutableLiveData<>();

    /**
     * Holds the query condition together with its result, so observers know which sections were
     * requested; the result half may be null.
     */
    public MutableLiveData<KeyValueEntry<ParkingSeatAppMainQueryCondition, ParkingSeatAppMainResult>> parkingSeatAppMainData = new MutableLiveData<>();
    /**
     * 创建刷新所有数据的查询条件
     */
    public ParkingSeatAppMainQueryCondition createRefreshAllCondition(String parkId) {
        // Setting all six flags to 1 makes the query ask for every section, so
        // setParkingSeatAppMainData0 would then update all six section fields.
        ParkingSeatAppMainQueryCondition condition = new ParkingSeatAppMainQueryCondition();
        condition.setPark_id(parkId);
        condition.setQueryParkingLot(1);
        condition.setQueryParkingStatus(1);
        condition.setQueryTodayTempFeeStat(1);
        condition.setQueryDutyLaneList(1);
        condition.setQueryParkStats(1);
        condition.setQueryParkCallStats(1);
        return condition;
    }

    public void doRefreshMainData(final ParkingSeatAppMainQueryCondition queryCondition,BaseObserver.OnFinishCallback callback){
        ParkingSeatQueryService parkingSeatQueryService = AppUtil.getAppContext().createCloudService(ParkingSeatQueryService.class);
        // A null argument is replaced by a default condition, so the observer callback never sees
        // a null condition; its flags keep that class's defaults.
        final ParkingSeatAppMainQueryCondition condition = queryCondition == null?new ParkingSeatAppMainQueryCondition():queryCondition;

        UIBaseObserver<ParkingSeatAppMainResult> observer = new UIBaseObserver<ParkingSeatAppMainResult>(callback) {
            @Override
            public void onSuccess(final ParkingSeatAppMainResult result) {
                try {
                    //缓存当前停车场车道列表
                    final LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
                    // Lanes are cached only when every check passes: the park id is non-empty,
                    // lanes were requested, a user is logged in, and that user's park matches. For
                    // example, querying park "P1" for a user at "P1" caches; querying "P2" does
                    // not. A null lane list is stored as an empty list.
                    if (condition.getPark_id()!=null&&condition.getPark_id().length()>0 && condition.getQueryDutyLaneList()==1) {
                        if (loginUser != null) {
                            if (condition.getPark_id().equals(loginUser.getPark_id())) {
                                final List<UserParkingLane> userParkingLanes = result==null?null:result.getDutyLaneList();
                                AppUtil.getAppContext().setCurrentParkLanes(new KeyValueEntry<String, List<UserParkingLane>>(condition.getPark_id(), userParkingLanes==null?Collections.<UserParkingLane>emptyList():userParkingLanes));
                            }
                        }
                    }
                }finally {
                    // This runs in finally, so the pair is still published when caching throws,
                    // and result is passed on even when null.
                    parkingSeatAppMainData.setValue(new KeyValueEntry<ParkingSeatAppMainQueryCondition, ParkingSeatAppMainResult>(condition,result));
                }
            }
        };

        // The observer passes the callback to UIBaseObserver and listens for completion of the
        // cloud query.
        parkingSeatQueryService.queryParkingSeatAppMainData(condition,ParkingSeatAppMainResult.class).addCompleteListener(observer);

    }

    public void setParkingSeatAppMainData(final ParkingSeatAppMainQueryCondition condition,final ParkingSeatAppMainResult data) {
        // LiveData.setValue must run on the main thread, so calls from any other thread are handed
        // to postOnUiThread instead of writing directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setParkingSeatAppMainData0(condition, data);
        } else {
            AppUtil.getAppContext().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setParkingSeatAppMainData0(condition, data);
                }
            });
        }
    }

    private void setParkingSeatAppMainData0(ParkingSeatAppMainQueryCondition condition, ParkingSeatAppMainResult data) {
        // Each flag gates one field on its own, and a flag other than 1 leaves that field's
        // previous value untouched. data must be non-null whenever any flag is 1.
        if (condition.getQueryParkStats() == 1) {
            userDutyParkingStatsData.setValue(data.getParkStats());
        }
        if (condition.getQueryParkCallStats() == 1) {
            userDutyParkingCallStatsData.setValue(data.getParkCallStats());
        }
        if (condition.getQueryParkingLot() == 1) {
            parkingLotData.setValue(data.getParkingLot());
        }
        if (condition.getQueryParkingStatus() == 1) {
            parkingStatusData.setValue(data.getParkingStatus());
        }
        if (condition.getQueryTodayTempFeeStat() == 1) {
            parkingTempFeeTotalData.setValue(data.getTempFeeStat());
        }
        if (condition.getQueryDutyLaneList() == 1) {
            dutyLaneListData.setValue(data.getDutyLaneList());
        }
    }

    /**
     * Returns the handler at once as the future; the RPC call and the cached-user update happen
     * later on the work thread pool.
     */
    public OperationFuture<AppBizResult> setDutyState(final int newDutySate) {
        final OperationFutureHandler handler = AppUtil.getAppContext().createOperationFuture();
        try {
            AppUtil.getAppContext().getWorkThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<>();
                        // The state is sent as its decimal string under "duty_state", so 1 becomes
                        // "1".
                        map.put("duty_state", String.valueOf(newDutySate));

                        LoginUserResult loginUserResult = AppUtil.getAppContext().getSeatMessageServiceConnection().getRpcService(AidlUserService.class).doSetDutySate(map, null);

                        // These three checks turn a bad response into an RPCRemoteException that
                        // fails the future: a null response, a return code other than "SUCCESS",
                        // or a missing seat login user.
                        if (loginUserResult == null) {
                            throw new RPCRemoteException("RESPONSE_ERROR", "Server returned null data");
                        }
                        if (!"SUCCESS".equals(loginUserResult.getReturn_code())) {
                            throw new RPCRemoteException(loginUserResult.getReturn_code(), loginUserResult.getReturn_msg());
                        }
                        if (loginUserResult.getSeatLoginUser() == null) {
                            throw new RPCRemoteException("RESPONSE_ERROR", "Service returned loginUser data null");
                        }

                        // The cached login user is replaced before the future completes, so
                        // listeners of the result already see the new user.
                        AppUtil.getAppContext().setLoginUser(loginUserResult.getSeatLoginUser());
                        handler.setResult(loginUserResult);
                    } catch (Throwable throwable) {
                        handler.setException(throwable);
                    }
                }
            });
        } catch (Throwable throwable) {
            // If submitting the task throws, the future is failed right away rather than left
            // never completing.
            handler.setException(throwable);
        }

        return handler;
    }

}
