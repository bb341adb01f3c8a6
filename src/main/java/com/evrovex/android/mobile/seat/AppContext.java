/*
 * Application-wide contract for the seat app, extending ServiceContext. It gives access to the
 * Application, the login user, the seat service state and its listeners, the DAO, call kit and
 * message connection, and the HTTP executor. It also covers parking-lane confirmation events and
 * pop-up handling. Other code here reaches it through AppUtil.getAppContext().
 */
package com.evrovex.android.mobile.seat;

import android.app.Application;

import com.evrovex.android.common.HomeKeyPressedWatcher;
import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.mobile.seat.call.CallKit;
import com.evrovex.android.mobile.seat.pojo.LaneConfirmEventData;
import com.evrovex.android.mobile.seat.pojo.MainAppSate;
import com.evrovex.android.mobile.seat.pojo.ParkingConfirmLaneEventMessage;
import com.evrovex.android.mobile.seat.pojo.SeatLoginUser;
import com.evrovex.android.mobile.seat.pojo.SeatServiceState;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserParkingLane;
import com.evrovex.android.mobile.seat.service.SeatDaoService;
import com.evrovex.android.mobile.seat.service.ServiceContext;

import java.util.Collection;
import java.util.List;

public interface AppContext extends ServiceContext {

    /**
     * AppRefreshAccessTokenService calls this with the user returned by a successful or failed
     * token refresh whenever one is present.
     */
    void setLoginUser(SeatLoginUser loginUser);
    MainAppSate createMainAppSate();

    Application getApplication();

    Collection<SeatServiceStateListener> getSeatServiceStateListeners();

    void addSeatServiceStateListener(SeatServiceStateListener seatServiceStateListener);

    void removeSeatServiceStateListener(SeatServiceStateListener seatServiceStateListener);

    boolean containsSeatServiceStateListener(SeatServiceStateListener seatServiceStateListener);

    void setSeatServiceState(SeatServiceState seatServiceState);

    SeatServiceState getSeatServiceState();

    SeatDaoService getSeatDaoService();

    HomeKeyPressedWatcher getHomeKeyPressedWatcher();

    CallKit getCallKit();

    /**
     * Supplies the RPC proxies for AidlUserService and AidlDbService that the token refresh and
     * every AppRemoteInvokeSeatDaoService call use.
     */
    SeatMessageServiceConnection getSeatMessageServiceConnection();

    /**
     * Executor that AppCloudServiceFactory passes to every cloud service proxy it builds.
     */
    ServiceProxyHttpExecutor getServiceProxyHttpExecutor();

    void addParkingConfirmLaneEventMessageListener(ParkingConfirmLaneEventMessageListener parkingConfirmLaneEventMessageListener);

    void removeParkingConfirmLaneEventMessageListener(ParkingConfirmLaneEventMessageListener parkingConfirmLaneEventMessageListener);

    void trigger(ParkingConfirmLaneEventMessage parkingConfirmLaneEventMessage);

    public String getTimeLenDes(int millis);

    /**
     * Pairs a string key with the list of parking lanes currently held.
     */
    KeyValueEntry<String, List<UserParkingLane>> getCurrentParkLanes();

    void setCurrentParkLanes(KeyValueEntry<String, List<UserParkingLane>> currentLanes);

    <T> T createCloudService(Class<?> serviceClass, boolean isCloudService);

    /**
     * Stores the latest handled confirmation event data keyed by lane code.
     */
    void setLatestHandleLaneConfirmEventData(String laneCode, LaneConfirmEventData laneConfirmEventData);

    void closePopEvent(String laneCode);

    void chekPopQueue();
}
