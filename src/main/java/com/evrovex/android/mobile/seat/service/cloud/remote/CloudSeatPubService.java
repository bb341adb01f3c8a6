/*
 * Declares the cloud calls for signing a seat user in and out: sending a login SMS code, logging
 * in by SMS or by credentials, reading the server time, refreshing an access token and logging
 * out. Each operation comes as a pair of overloads. One returns its result type directly, and the
 * other takes that same type as a Class token and returns an OperationFuture of it. @CloudApi
 * marks this interface with pub set to true, while the four parking-seat service interfaces
 * alongside it set pub to false.
 */
package com.evrovex.android.mobile.seat.service.cloud.remote;

import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.mobile.seat.pojo.cloud.request.CloudSeatLogin;
import com.evrovex.android.mobile.seat.pojo.cloud.request.CloudSeatLogout;
import com.evrovex.android.mobile.seat.pojo.cloud.request.CloudSeatRefreshToken;
import com.evrovex.android.mobile.seat.pojo.cloud.request.SendSmsCodeRequestVo;
import com.evrovex.android.mobile.seat.pojo.cloud.request.SmsLoginRequestVo;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatLoginUserSelect;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatServerTime;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatToken;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatUser;
import com.evrovex.android.mobile.seat.service.cloud.CloudApi;

import java.util.Map;

@CloudApi(pub = true, name = "cloudSeatPubService")
public interface CloudSeatPubService {

    AppBizResult appSendLoginSms(SendSmsCodeRequestVo loginRequestVo);

    OperationFuture<AppBizResult> appSendLoginSms(SendSmsCodeRequestVo loginRequestVo, Class<AppBizResult> cls);

    CloudSeatLoginUserSelect appSmsLogin(SmsLoginRequestVo loginRequestVo);

    OperationFuture<CloudSeatLoginUserSelect> appSmsLogin(SmsLoginRequestVo loginRequestVo, Class<CloudSeatLoginUserSelect> cls);

    CloudSeatUser doLogin(CloudSeatLogin cloudSeatLogin);

    OperationFuture<CloudSeatUser> doLogin(CloudSeatLogin cloudSeatLogin, Class<CloudSeatUser> cls);

    /**
     * Unlike the other calls here, which each take a request object, the server time call takes a
     * plain string-to-string map of parameters.
     */
    CloudSeatServerTime getServerTime(Map<String, String> param);

    OperationFuture<CloudSeatServerTime> getServerTime(Map<String, String> param, Class<CloudSeatServerTime> cls);

    CloudSeatToken refreshAccessToken(CloudSeatRefreshToken cloudSeatRefreshToken);

    OperationFuture<CloudSeatToken> refreshAccessToken(CloudSeatRefreshToken cloudSeatRefreshToken, Class<CloudSeatToken> cls);

    AppBizResult logout(CloudSeatLogout cloudSeatLogin);

    OperationFuture<AppBizResult> logout(CloudSeatLogout cloudSeatLogin, Class<AppBizResult> cls);
}
