/*
 * Refreshes the logged-in user's access token through AidlUserService over the seat message
 * connection. It first checks locally that a user is logged in and holds both tokens. Local
 * failures are returned as a CloudSeatToken with a code such as "UNLOGIN" rather than thrown. A
 * remote error code is thrown as RPCException.
 */
package com.evrovex.android.mobile.seat;

import com.evrovex.android.common.transfer.rpc.RPCException;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.RefreshTokenUser;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatToken;
import com.evrovex.android.mobile.seat.service.RefreshAccessTokenService;
import com.evrovex.android.mobile.seat.service.remote.AidlUserService;

import java.util.Collections;

public class AppRefreshAccessTokenService implements RefreshAccessTokenService {

	/**
	 * synchronized so concurrent callers on this instance refresh one at a time.
	 */
	@Override
	public synchronized CloudSeatToken refreshAccessToken() throws RPCException {
		LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
		if(loginUser == null) {
			CloudSeatToken token = new CloudSeatToken("UNLOGIN", "无用户，请重新登录");
			return token;
		}
		// Only login_state 1 counts as logged in; any other value asks for a new login.
		if(loginUser.getLogin_state() !=1) {
			CloudSeatToken token = new CloudSeatToken("UNLOGIN", "用户需要重新登录");
			return token;
		}
		String access_token = loginUser.getAccess_token();
		if(access_token == null || access_token.length() == 0) {
			CloudSeatToken token = new CloudSeatToken("MISSING_access_token", "用户缺少AccessToken，请重新登录");
			return token;
		}
		String refresh_token = loginUser.getRefresh_token();
		if(refresh_token == null || refresh_token.length() == 0) {
			CloudSeatToken token = new CloudSeatToken("MISSING_refresh_token", "用户缺少Refresh_token，请重新登录");
			return token;
		}

		AidlUserService rpc = AppUtil.getAppContext().getSeatMessageServiceConnection().getRpcService(AidlUserService.class);
		RefreshTokenUser refreshTokenUser =  rpc.refreshToken(Collections.emptyMap(), null);

		// A returned user is saved before the error-code check, so it is stored even when the
		// refresh then throws.
		if(refreshTokenUser.getSeatLoginUser() != null){
			AppUtil.getAppContext().setLoginUser(refreshTokenUser.getSeatLoginUser());
		}

		String errorCode = refreshTokenUser.getExceptionCode();
		// A null or empty exception code means success, and the new token is returned.
		if(errorCode != null && errorCode.length() > 0) {
			String errorMsg = refreshTokenUser.getExceptionMsg();
			throw new RPCException(errorCode, errorMsg);
		}

		return refreshTokenUser.getToken();
	}

}
