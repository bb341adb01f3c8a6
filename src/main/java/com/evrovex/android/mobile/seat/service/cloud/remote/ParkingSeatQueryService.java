/*
 * Declares the read-side queries of a parking seat: parking lot and status lists, pass and
 * presence records, lanes and on-duty lanes, discount and car-type options, on-duty statistics,
 * registered cars, temporary fees and their total, main-screen data and lane video paths. Each
 * query appears as a pair of overloads, one returning the result directly and one returning an
 * OperationFuture typed by a Class token. Queries that yield a List take two tokens in their
 * future form, the raw List class and the element class, because Java erasure leaves no class
 * literal for a parameterized list. @CloudApi marks it with pub set to false.
 */
package com.evrovex.android.mobile.seat.service.cloud.remote;

import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.mobile.seat.pojo.cloud.request.CloudSeatParkId;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingCameraVideoPathFind;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingLotQueryCondition;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingPassRecordQueryCondition;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingRegCarQueryCondition;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingSeatAppMainQueryCondition;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingTempFeeQueryCondition;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingCameraVideoPaths;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLotPageResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingPassRecordPageResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingRegCarPageResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingSeatAppMainResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingStatus;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingStatusPageResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingTempFeePageResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingTempFeeTotal;
import com.evrovex.android.mobile.seat.pojo.cloud.response.SelectOptionEntity;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserDutyParkingCallStats;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserDutyParkingStats;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserParkingLane;
import com.evrovex.android.mobile.seat.service.cloud.CloudApi;

import java.util.List;
import java.util.Map;

@CloudApi(pub = false, name = "parkingSeatQueryService")
public interface ParkingSeatQueryService {

    ParkingLotPageResult queryParkingLotList(ParkingLotQueryCondition parkingLotQueryCondition);

    OperationFuture<ParkingLotPageResult> queryParkingLotList(ParkingLotQueryCondition parkingLotQueryCondition, Class<ParkingLotPageResult> cls);

    ParkingStatus queryParkingStatus(CloudSeatParkId cloudSeatParkId);

    OperationFuture<ParkingStatus> queryParkingStatus(CloudSeatParkId cloudSeatParkId, Class<ParkingStatus> cls);

    /**
     * Takes the same ParkingLotQueryCondition as queryParkingLotList but returns a
     * ParkingStatusPageResult instead of a ParkingLotPageResult.
     */
    ParkingStatusPageResult queryParkingStatusList(ParkingLotQueryCondition parkingLotQueryCondition);

    OperationFuture<ParkingStatusPageResult> queryParkingStatusList(ParkingLotQueryCondition parkingLotQueryCondition, Class<ParkingStatusPageResult> cls);

    /**
     * Here the future-returning form is declared before the direct form. Declaration order has no
     * effect on which overload a call resolves to.
     */
    OperationFuture<ParkingPassRecordPageResult> queryParkingPassRecordList(ParkingPassRecordQueryCondition parkingPassRecordQueryCondition, Class<ParkingPassRecordPageResult> cls);

    ParkingPassRecordPageResult queryParkingPassRecordList(ParkingPassRecordQueryCondition parkingPassRecordQueryCondition);

    /**
     * Presence records use the same condition and page result types as pass records, so at the
     * signature level the two queries differ only in method name.
     */
    ParkingPassRecordPageResult queryParkingPresenceRecordList(ParkingPassRecordQueryCondition parkingPassRecordQueryCondition);

    OperationFuture<ParkingPassRecordPageResult> queryParkingPresenceRecordList(ParkingPassRecordQueryCondition  parkingPassRecordQueryCondition, Class<ParkingPassRecordPageResult> cls);

    /**
     * To describe List<UserParkingLane>, the future form needs List.class for the container and
     * UserParkingLane.class for its elements.
     */
    OperationFuture<List<UserParkingLane>> queryParkingLaneList(CloudSeatParkId cloudSeatParkId, Class<List> cls, Class<UserParkingLane> cls2);

    /**
     * Unlike the direct forms of querySelectDiscountOptions, queryUserDutyLaneList and
     * queryCarTypeList, this direct form still takes the element Class, so callers must pass
     * UserParkingLane.class.
     */
    List<UserParkingLane> queryParkingLaneList(CloudSeatParkId cloudSeatParkId, Class<UserParkingLane> cls);

    List<SelectOptionEntity> querySelectDiscountOptions(CloudSeatParkId cloudSeatParkId);

    OperationFuture<List<SelectOptionEntity>> querySelectDiscountOptions(CloudSeatParkId cloudSeatParkId, Class<List> cls, Class<SelectOptionEntity> cls2);

    OperationFuture<List<UserParkingLane>> queryUserDutyLaneList(CloudSeatParkId cloudSeatParkId, Class<List> cls, Class<UserParkingLane> cls2);

    List<UserParkingLane> queryUserDutyLaneList(CloudSeatParkId cloudSeatParkId);

    /**
     * Both on-duty statistics queries take a map with Object values, while the other map-based
     * calls in these services use String values.
     */
    OperationFuture<UserDutyParkingStats> queryUserDutyParkingStats(Map<String, Object> params, Class<UserDutyParkingStats> cls);

    UserDutyParkingStats queryUserDutyParkingStats(Map<String, Object> params);

    OperationFuture<UserDutyParkingCallStats> queryUserDutyParkingCallStats(Map<String, Object> params, Class<UserDutyParkingCallStats> cls);

    UserDutyParkingCallStats queryUserDutyParkingCallStats(Map<String, Object> params);

    List<SelectOptionEntity> queryCarTypeList(CloudSeatParkId cloudSeatParkId);

    OperationFuture<List<SelectOptionEntity>> queryCarTypeList(CloudSeatParkId cloudSeatParkId, Class<List> cls, Class<SelectOptionEntity> cls2);

    ParkingRegCarPageResult queryParkingRegCarList(ParkingRegCarQueryCondition parkingRegCarQueryCondition);

    OperationFuture<ParkingRegCarPageResult> queryParkingRegCarList(ParkingRegCarQueryCondition parkingRegCarQueryCondition, Class<ParkingRegCarPageResult> cls);

    /**
     * The same ParkingTempFeeQueryCondition serves both this paged list and queryTempFeeTotal,
     * which returns a ParkingTempFeeTotal for the condition instead of a page.
     */
    ParkingTempFeePageResult queryParkingTempFeeList(ParkingTempFeeQueryCondition parkingTempFeeQueryCondition);

    OperationFuture<ParkingTempFeePageResult> queryParkingTempFeeList(ParkingTempFeeQueryCondition parkingTempFeeQueryCondition, Class<ParkingTempFeePageResult> cls);

    ParkingSeatAppMainResult queryParkingSeatAppMainData(ParkingSeatAppMainQueryCondition parkingSeatMobileAppShowQueryCondition);

    OperationFuture<ParkingSeatAppMainResult> queryParkingSeatAppMainData(ParkingSeatAppMainQueryCondition parkingSeatMobileAppShowQueryCondition, Class<ParkingSeatAppMainResult> cls);

    /**
     * Takes a ParkingCameraVideoPathFind request and returns the available video paths for a lane
     * as ParkingCameraVideoPaths.
     */
    ParkingCameraVideoPaths findLaneAvailableVideoPath(ParkingCameraVideoPathFind cloudSeatCameraVideoPathFind);

    OperationFuture<ParkingCameraVideoPaths> findLaneAvailableVideoPath(ParkingCameraVideoPathFind cloudSeatCameraVideoPathFind, Class<ParkingCameraVideoPaths> cls);

    ParkingTempFeeTotal queryTempFeeTotal(ParkingTempFeeQueryCondition parkingTempFeeQueryCondition);

    OperationFuture<ParkingTempFeeTotal> queryTempFeeTotal(ParkingTempFeeQueryCondition parkingTempFeeQueryCondition, Class<ParkingTempFeeTotal> cls);
}
