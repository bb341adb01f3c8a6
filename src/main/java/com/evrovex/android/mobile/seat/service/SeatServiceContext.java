package com.evrovex.android.mobile.seat.service;

import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.common.dao.CommonDaoService;
import com.evrovex.android.mobile.seat.pojo.MainAppSate;
import com.evrovex.android.mobile.seat.pojo.Message;
import com.evrovex.android.mobile.seat.pojo.SeatServiceState;
import com.evrovex.android.mobile.seat.service.cloud.CloudSeatConnection;

import java.util.Map;

/**
 * Extends ServiceContext with the seat app's shared objects and process state: the message
 * dispatcher, database service, cloud connection, user cache, main-process liveness flag, current
 * lane message configuration and MainAppSate, plus factories for SeatServiceState and Message. One
 * implementation is installed process-wide through SeatServiceContextUtil.
 */
public interface SeatServiceContext extends ServiceContext {
	/**
	 * @return 车道消息派发器
	 */
	MessageDispatcher getMessageDispatcher();

	/**
	 * @return 获取数据库服务对象
	 */
	CommonDaoService getCommonDaoService();

	
	/**
	 * @return 停车云数据连接
	 */
	public CloudSeatConnection getCloudSeatConnection();

	/**
	 * @return 获取车场用户缓存服务
	 */
	public SeatUserCache getSeatUserCache();

	/**
	 * @return 是否活动的主进程
	 */
	public boolean isMainProcessAlive();

	public void setMainProcessAlive(boolean mainProcessAlive);

	public KeyValueEntry<String, Map<String, Integer>> getCurrentLaneMsgConfigs();

	public void setCurrentLaneMsgConfig(KeyValueEntry<String, Map<String, Integer>> currentLaneMsgConfigs);
	
	public SeatServiceState createSeatServiceState();

	public Message createMessage(String messageName, Object content);
	
	public MainAppSate getMainAppSate();
	
	public void setMainAppSate(MainAppSate mainAppState);
	
}
