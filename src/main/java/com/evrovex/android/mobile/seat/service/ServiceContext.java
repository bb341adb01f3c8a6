/*
 * Describes the environment shared by seat service code, extending EnvContext: it hands out typed
 * cloud service instances, the access-token refresher, seat configuration, notifications, the
 * login user and a float-window permission helper, reports which process is running, controls the
 * call ring tone, gives call state and keeps server time.
 */
package com.evrovex.android.mobile.seat.service;

import com.evrovex.android.common.EnvContext;
import com.evrovex.android.mobile.seat.pojo.LoginUser;

public interface ServiceContext extends EnvContext {

	/**
	 * 创建一个云端的应用接口
	 * 
	 * @param clazz
	 * @return
	 */
	public <T> T createCloudService(Class<?> clazz);

	/**
	 * 刷新access_token 服务
	 * @return
	 */
	public RefreshAccessTokenService getRefreshAccessTokenService();
	
	public SeatConfig getSeatConfig();

	public ServiceNotification getServiceNotification();

	public LoginUser getLoginUser();
	
	public FloatWindowPermissionHelper getFloatWindowPermissionHelper();
	
	public boolean isMainProcess();
	
	public boolean isSeatServiceProcess();
	
	public void playCallRingTone();
	
	public void stopCallRingTone();
	
	public int getCallState();
	
	public void setServerTimeMills(long serverNowTimeMills);
	
	public long getCurrentServerTimeMills();
}
