/*
 * Contract for obtaining a fresh CloudSeatToken; a failed remote call surfaces as RPCException.
 */
package com.evrovex.android.mobile.seat.service;

import com.evrovex.android.common.transfer.rpc.RPCException;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatToken;

/**
 * 登录刷新token抽象服务接口
 */
public interface RefreshAccessTokenService {

    CloudSeatToken refreshAccessToken() throws RPCException;

}
