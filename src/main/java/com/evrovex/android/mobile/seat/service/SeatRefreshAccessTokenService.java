/*
 * Refreshes the logged-in user's access token through the cloud public service and records the
 * result in the shared user cache. refreshAccessToken is synchronized, so concurrent callers run
 * one at a time, and the three volatile fields keep the last successful result for reuse with the
 * same user within 300 seconds. Missing login prerequisites return a CloudSeatToken that carries
 * an error code instead of throwing. Server failures throw RPCRemoteException, and a business
 * failure also logs the user out of the cache first.
 */
package com.evrovex.android.mobile.seat.service;

import com.evrovex.android.common.LogUtil;
import com.evrovex.android.common.transfer.rpc.RPCException;
import com.evrovex.android.common.transfer.rpc.RPCRemoteException;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.cloud.request.CloudSeatRefreshToken;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatToken;
import com.evrovex.android.mobile.seat.service.cloud.remote.CloudSeatPubService;

import java.util.concurrent.TimeUnit;

public class SeatRefreshAccessTokenService implements RefreshAccessTokenService {
	/**
	 * Last successful refresh, its time and its user, reused within a 300 s window.
	 */
	private volatile long latestRefreshMills;
	private volatile CloudSeatToken latestRefreshToken;
	private volatile String latestRefreshUserId;

    @Override
    public synchronized CloudSeatToken refreshAccessToken() throws RPCException {
    	LoginUser loginUser = SeatServiceContextUtil.getSeatServiceContext().getLoginUser();
    	if(loginUser == null) {
    		return new CloudSeatToken("UNLOGIN", "无用户，请重新登录");
    	}
    	
    	// Only login_state 1 is treated as logged in; any other value asks the user to log in
    	// again.
    	if(loginUser.getLogin_state() != 1) {
    		return new CloudSeatToken("UNLOGIN", "用户需要重新登录");
    	}
    	
    	if(loginUser.getAccess_token() == null || loginUser.getAccess_token().length() == 0) {
    		return new CloudSeatToken("MISSING_access_token", "用户缺少AccessToken，请重新登录");
    	}
    	
    	if(loginUser.getRefresh_token() == null || loginUser.getRefresh_token().length() == 0) {
    		return new CloudSeatToken("MISSING_refresh_token", "用户缺少Refresh_token，请重新登录");
    	}

    	// For example, after a success at 1,000,000 ms, a call at 1,250,000 ms (250,000 < 300,000)
    	// returns the stored token, while a call at 1,300,000 ms contacts the server.
    	long now = System.currentTimeMillis();
		// A successful refresh of the same user younger than 300 s (300,000 ms) is returned without
		// contacting the server.
		if(latestRefreshToken != null && "SUCCESS".equals(latestRefreshToken.getReturn_code())
				&& loginUser.getUser_id() != null && loginUser.getUser_id().equals(latestRefreshUserId)
				&& latestRefreshMills > 0 && now - latestRefreshMills < TimeUnit.SECONDS.toMillis(300)){
			return this.latestRefreshToken;
		}

    	String userId = loginUser.getUser_id();
    	CloudSeatRefreshToken refreshToken = new CloudSeatRefreshToken();
    	refreshToken.setUser_id(userId);
    	refreshToken.setOld_access_token(loginUser.getAccess_token());
    	refreshToken.setRefresh_token(loginUser.getRefresh_token());
    		// The remote service proxy is created from the context on every refresh that gets past
    		// the reuse window.
    		CloudSeatPubService cloudPublicService = (CloudSeatPubService) SeatServiceContextUtil.getSeatServiceContext().createCloudService(CloudSeatPubService.class);
        	CloudSeatToken result = cloudPublicService.refreshAccessToken(refreshToken);
        	if(result == null) {
        		throw new RPCRemoteException("RESPONSE_ERROR", "刷新token，服务器返回了空数据");
        	}
        	
        	if(result.getReturn_code() == null || result.getReturn_code().length() == 0) {
        		throw new RPCRemoteException("RESPONSE_ERROR", "刷新token，服务器返回了缺少了return_code");
        	}
        	
        	// Any code other than SUCCESS logs the user out before throwing, so later calls return
        	// UNLOGIN until the user logs in again.
        	if(!"SUCCESS".equals(result.getReturn_code())) {
        		LogUtil.getLog().warn("警告：服务器刷新AccessToken业务失败！原因：" + result.getReturn_msg());
        		SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().logout(userId, true);
        		throw new RPCRemoteException(result.getReturn_code(), result.getReturn_msg());
        	}
        	
        	if(result.getAccess_token() == null || result.getAccess_token().length() <= 0) {
        		LogUtil.getLog().warn("警告：服务器刷新AccessToken成功！但是缺少Access_token");
        		throw new RPCRemoteException("RESPONSE_ERROR", "服务器返回了缺少了Access_token");
        	}

        	LogUtil.getLog().info("刷新token成功：token有效期：" + result.getExpire_secs() + ", token 截止时间: " + result.getValid_time());
        	// The user cache is updated before the fields below. If that update throws, nothing is
        	// recorded here and the next call contacts the server again.
        	SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().updateAccessToken(userId, result.getAccess_token(), result.getExpire_secs(), result.getValid_time(), true);
			// The timestamp is taken after the server reply, so the 300-second window counts from
			// the response.
			this.latestRefreshMills = System.currentTimeMillis();
			this.latestRefreshToken = result;
			this.latestRefreshUserId = userId;
        	return result;
    }
}
