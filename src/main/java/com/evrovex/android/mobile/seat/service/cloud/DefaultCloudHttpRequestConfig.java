/*
 * Supplies the settings for cloud HTTP requests. URL, OS, app name, device id and crypto are read
 * from the service context's seat config on every call, with nothing cached. The publicAccess flag
 * is fixed at construction. It picks the public or non-public URL and decides how credentials are
 * resolved. Public requests get no token or user id and sign with the config's public key. Other
 * requests take token, user id and sign key from the current login user, and only when its login
 * state is 1; otherwise they get null.
 */
package com.evrovex.android.mobile.seat.service.cloud;

import com.evrovex.android.common.crypto.CommonCrypto;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.service.ServiceUtil;

/**
 * 默认互联网http请求上下文实现.
 * 
 */
public class DefaultCloudHttpRequestConfig implements CloudHttpRequestConfig {
	/**
	 * 是否使用公网请求.
	 */
	private final boolean publicAccess;

	/**
	 * 构造函数.
	 * 
	 * @param publicAccess
	 *            是否使用公网请求.
	 */
	public DefaultCloudHttpRequestConfig(boolean publicAccess) {
		this.publicAccess = publicAccess;
	}

	@Override
	public String getUrl() {
		return ServiceUtil.getServiceContext().getSeatConfig()
				.getRequestHttpUrl(this.publicAccess);
	}

	@Override
	public String getOs() {
		return ServiceUtil.getServiceContext().getSeatConfig().getOs();
	}

	@Override
	public String getAppName() {
		return ServiceUtil.getServiceContext().getSeatConfig().getAppName();
	}

	@Override
	public String getAccessToken() {
		// Public requests carry no per-user token; the user id follows the same rule below.
		if (publicAccess) {
			return null;
		}
		LoginUser loginUser = ServiceUtil.getServiceContext().getLoginUser();
		if (loginUser == null) {
			return null;
		}
		// 1 表示已登录
		if (loginUser.getLogin_state() != 1) {
			return null;
		}
		return loginUser.getAccess_token();
	}

	@Override
	public String getUserId() {
		if (publicAccess) {
			return null;
		}
		LoginUser loginUser = ServiceUtil.getServiceContext().getLoginUser();
		if (loginUser == null) {
			return null;
		}
		if (loginUser.getLogin_state() != 1) {
			return null;
		}
		return loginUser.getUser_id();
	}

	@Override
	public String getDeviceId() {
		return ServiceUtil.getServiceContext().getSeatConfig().getDeviceId();
	}

	@Override
	public String getSignKey() {
		// Unlike token and user id, public mode still yields a key, taken from config, so only
		// non-public signing depends on a logged-in user.
		if (publicAccess) {
			return ServiceUtil.getServiceContext().getSeatConfig()
					.getCloudPublicSignKey();
		}
		LoginUser loginUser = ServiceUtil.getServiceContext().getLoginUser();
		if (loginUser == null) {
			return null;
		}
		if (loginUser.getLogin_state() != 1) {
			return null;
		}
		return loginUser.getSign_key();
	}

	@Override
	public CommonCrypto getCrypto() {
		return ServiceUtil.getServiceContext().getSeatConfig().getCloudCrypto();
	}

	@Override
	public int getConnectTimeoutMills() {
		// 8000 ms gives 8 seconds to open the connection, while the read timeout below allows 15
		// seconds.
		return 8000;
	}

	@Override
	public int getReadTimeoutMills() {
		return 15000;
	}

	@Override
	public boolean isPublicAccess() {
		return this.publicAccess;
	}
}
