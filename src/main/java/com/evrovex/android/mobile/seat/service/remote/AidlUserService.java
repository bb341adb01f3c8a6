/*
 * Declares the remote user and seat-session contract. It covers login and logout, duty state,
 * broadcast configuration, park id, seat server state, user and token lookups, ring tone control,
 * and fetching a call waiting to be accepted. Every method pairs a request object or string map
 * with a connection parameter map. Some methods take a map parameter named empty.
 */
package com.evrovex.android.mobile.seat.service.remote;

import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.common.transfer.connection.RemoteService;
import com.evrovex.android.mobile.seat.pojo.CallWaitingAcceptMessage;
import com.evrovex.android.mobile.seat.pojo.LoginUserResult;
import com.evrovex.android.mobile.seat.pojo.RefreshTokenUser;
import com.evrovex.android.mobile.seat.pojo.SeatLoginUser;
import com.evrovex.android.mobile.seat.pojo.SeatServiceState;
import com.evrovex.android.mobile.seat.pojo.cloud.request.CloudSeatLogin;
import com.evrovex.android.mobile.seat.pojo.cloud.request.CloudSeatLogout;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingSeatUserConfig;

import java.util.Map;

public interface AidlUserService extends RemoteService{


    /******************************************
     * Desc:  系统用户相关接口

     * ***********************************************/
    /**
     * 系统使用用户登录
     * @param loginUser
     * @param connectionParam
     * @return
     */
    LoginUserResult doLogin(CloudSeatLogin loginUser, Map<String, Object> connectionParam);


    /**
     * 系统使用用户登出
     * @param loginUser
     * @param connectionParam
     * @return
     */
    LoginUserResult doLogout(CloudSeatLogout loginUser, Map<String, Object> connectionParam);


    /**
     * 设置座席员值班状态
     * @return
     */
    LoginUserResult doSetDutySate(Map<String, String> dutyMap, Map<String, Object> connectionParam);


    /**
     * 设置座席广播配置信息
     * @return
     */
    LoginUserResult doSetUserConfig(ParkingSeatUserConfig parkingSeatUserConfig, Map<String, Object> connectionParam);

    /**
     * 设置座席员所属停车场id
     * @return
     */
    LoginUserResult doSetParkId(Map<String, String> parkIdMap, Map<String, Object> connectionParam);

    /**
     * 获取座席服务器状态
     * @param connectionParam
     * @return
     */
    SeatServiceState getSeatServiceState(Map<String, String> empty, Map<String, Object> connectionParam);


    /**
     * 获取用户信息
     * @param tokenMap 旧token信息
     * @param connectionParam
     * @return
     */
    SeatLoginUser getLoginUser(Map<String, String> tokenMap, Map<String, Object> connectionParam);

    /**
     * 刷新token
     * @param tokenMap 旧token信息
     * @param connectionParam
     * @return
     */
    RefreshTokenUser refreshToken(Map<String, String> tokenMap, Map<String, Object> connectionParam);


    /**
     * Starts the call ring tone; the options arrive as a string map.
     */
    ResultResponse playCallRingTone(Map<String, String> ringToneMap, Map<String, Object> connectionParam);
    /**
     * Stops the call ring tone; it takes the same string map shape as playCallRingTone.
     */
    ResultResponse stopCallRingTone(Map<String, String> ringToneMap, Map<String, Object> connectionParam);

    /**
     * Returns the call waiting to be accepted, wrapped in a CallWaitingAcceptMessage; like
     * getSeatServiceState, it takes a map parameter named empty.
     */
    CallWaitingAcceptMessage getCallWaitingAccept(Map<String, String> empty, Map<String, Object> connectionParam);
}
