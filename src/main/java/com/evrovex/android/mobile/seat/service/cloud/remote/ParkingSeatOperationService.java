/*
 * Declares lane and barrier-pole operations for a parking seat: taking a lane snapshot, holding a
 * pole open, opening or lowering it, manual plate pass, reading and updating confirm-pass data,
 * playing the confirm voice, and confirming or cancelling a pass. Only snapshot and
 * queryParkingLaneConfirmEvent have a direct-result form. Every other operation exists only as an
 * overload that takes a result Class and returns an OperationFuture, so callers must work through
 * the future. @CloudApi marks it with pub set to false.
 */
package com.evrovex.android.mobile.seat.service.cloud.remote;

import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.mobile.seat.pojo.cloud.request.AlwaysOpenPoleOption;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingLaneConfirmOption;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingLaneOption;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingLatestPassSessionOption;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingOpenPoleOption;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingUpdateConfirmOption;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLaneConfirmResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLaneSnapshot;
import com.evrovex.android.mobile.seat.service.cloud.CloudApi;

import java.util.Map;

@CloudApi(pub = false, name = "parkingSeatOperationService")
public interface ParkingSeatOperationService {

    ParkingLaneSnapshot snapshot(ParkingLaneOption parkingLaneOption);

    OperationFuture<ParkingLaneSnapshot> snapshot(ParkingLaneOption parkingLaneOption, Class<ParkingLaneSnapshot> cls);

    OperationFuture<AppBizResult> alwaysOpen(AlwaysOpenPoleOption fetch, Class<AppBizResult> cls);

    OperationFuture<ParkingLaneConfirmResult> plateManualPass(ParkingLaneOption parkingLaneOption, Class<ParkingLaneConfirmResult> cls);

    /**
     * Reads the latest pass data for a lane as a ParkingLaneConfirmResult, the same result type
     * that plateManualPass, updateConfirmPassData and queryParkingLaneConfirmEvent produce.
     */
    OperationFuture<ParkingLaneConfirmResult> obtainLatestLanePassData(ParkingLatestPassSessionOption parkingPassOption, Class<ParkingLaneConfirmResult> cls);

    OperationFuture<ParkingLaneConfirmResult> updateConfirmPassData(ParkingUpdateConfirmOption parkingUpdateConfirmOption, Class<ParkingLaneConfirmResult> cls);

    /**
     * Takes its parameters as a string-to-string map rather than as a request object.
     */
    ParkingLaneConfirmResult queryParkingLaneConfirmEvent(Map<String, String> params);

    OperationFuture<ParkingLaneConfirmResult> queryParkingLaneConfirmEvent(Map<String, String> params, Class<ParkingLaneConfirmResult> cls);

    OperationFuture<AppBizResult> downPole(ParkingLaneOption parkingLaneOption, Class<AppBizResult> cls);

    OperationFuture<AppBizResult> openPole(ParkingOpenPoleOption parkingOpenPoleOption, Class<AppBizResult> cls);

    OperationFuture<AppBizResult> playLaneConfirmVoice(ParkingLaneConfirmOption parkingLaneConfirmOption, Class<AppBizResult> cls);

    OperationFuture<AppBizResult> confirmOkPass(ParkingLaneConfirmOption parkingLaneConfirmOption, Class<AppBizResult> cls);

    OperationFuture<AppBizResult> confirmCancelPass(ParkingLaneConfirmOption parkingLaneConfirmOption, Class<AppBizResult> cls);
}
