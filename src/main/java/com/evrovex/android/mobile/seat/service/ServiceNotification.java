package com.evrovex.android.mobile.seat.service;

public interface ServiceNotification {
	/**
	 * Fixed ids shared by posting and cancelNotification. They must stay distinct so cancelling
	 * one kind of notice doesn't remove the other.
	 */
	int CALL_WAITING_ACCEPT_NOTIFY_id = 6321;
	int CALL_PARKING_LANE_CONFIRM_PASS_NOTIFY_id = 6322;

	/**
	 * 通知有停车通道发生来车
	 * 
	 * @param callParkId
	 *            停车场ID
	 * @param callParkName
	 *            停车场名称
	 * @param hasCall
	 *            发生来车 true
	 */
	public void notifyParkLaneCall(String callParkId, String callParkName,
			boolean hasCall);

	/**
	 * 通知在确认过号界面，等待过号确认位置发生变化 所有显示在过号确认界面上的位置，都需要清空确认过号的标识，表示车辆已经离开
	 * 
	 * @param callParkId
	 *            停车场ID
	 * @param callParkName
	 *            停车场名称
	 * @param user_id
	 *            过号车的用户ID
	 */
	public void notifyParkLaneConfirmPass(String callParkId,
			String callParkName, String user_id);

	/**
	 * 取消指定ID的通知信息
	 */
	public void cancelNotification(int notification_id);

	/**
	 * 取消所有来车信息通知
	 */
	public void cancelAllCallNotification();

	/**
	 * 清空所有的通知
	 */
	public void clearAllNotification();
}
