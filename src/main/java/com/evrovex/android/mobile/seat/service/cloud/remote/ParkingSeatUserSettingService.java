/*
 * Declares the setting updates for a seat user: setting the park id, switching duty state, saving
 * user configuration and saving lane configuration. Each comes as a direct-result method plus an
 * overload that takes the result Class and returns an OperationFuture of AppBizResult. @CloudApi
 * marks it with pub set to false.
 */
package com.evrovex.android.mobile.seat.service.cloud.remote;

import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingSeatLaneConfig;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingSeatUserConfig;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.service.cloud.CloudApi;

@CloudApi(pub = false, name = "parkingSeatUserSettingService")
public interface ParkingSeatUserSettingService {

    AppBizResult setParkId(ParkingSeatUserConfig parkingSeatUserConfig);

    OperationFuture<AppBizResult> setParkId(ParkingSeatUserConfig parkingSeatUserConfig, Class<AppBizResult> cls);

    AppBizResult setDutyState(ParkingSeatUserConfig parkingSeatUserConfig);

    OperationFuture<AppBizResult> setDutyState(ParkingSeatUserConfig parkingSeatUserConfig, Class<AppBizResult> cls);

    AppBizResult setUserConfig(ParkingSeatUserConfig parkingSeatUserConfig);

    OperationFuture<AppBizResult> setUserConfig(ParkingSeatUserConfig parkingSeatUserConfig, Class<AppBizResult> cls);

    /**
     * Only this setting takes a ParkingSeatLaneConfig, while the other three share
     * ParkingSeatUserConfig.
     */
    AppBizResult setLaneConfig(ParkingSeatLaneConfig parkingSeatLaneConfig);

    OperationFuture<AppBizResult> setLaneConfig(ParkingSeatLaneConfig parkingSeatLaneConfig, Class<AppBizResult> cls);
}
