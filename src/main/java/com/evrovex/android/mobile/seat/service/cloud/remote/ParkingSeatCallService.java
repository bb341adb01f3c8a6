/*
 * Declares the parking-lane call operations for a seat: calling a lane, answering a call and
 * sending a call notification. Each comes as a direct-result method plus an overload that takes
 * the result Class and returns an OperationFuture. @CloudApi marks it with pub set to false.
 */
package com.evrovex.android.mobile.seat.service.cloud.remote;

import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingLaneOption;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingSeatCallOperation;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CallLaneResult;
import com.evrovex.android.mobile.seat.service.cloud.CloudApi;

/**
 * 停车通行呼叫管理
 */
@CloudApi(pub = false, name = "parkingSeatCallService")
public interface ParkingSeatCallService {

    CallLaneResult callParkingLane(ParkingLaneOption parkingLaneOption);

    OperationFuture<CallLaneResult> callParkingLane(ParkingLaneOption parkingLaneOption, Class<CallLaneResult> cls);

    AppBizResult answerCall(ParkingSeatCallOperation parkingSeatCallOperation);

    OperationFuture<AppBizResult> answerCall(ParkingSeatCallOperation parkingSeatCallOperation, Class<AppBizResult> cls);


    /**
     * Takes the same ParkingSeatCallOperation request as answerCall and also yields an
     * AppBizResult.
     */
    AppBizResult callNotify(ParkingSeatCallOperation parkingSeatCallOperation);

    OperationFuture<AppBizResult> callNotify(ParkingSeatCallOperation parkingSeatCallOperation, Class<AppBizResult> cls);
}
