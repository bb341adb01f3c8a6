package com.evrovex.android.mobile.seat.service.cloud.message;

import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.mobile.seat.pojo.cloud.message.ParkingSeatEventMessageList;
import com.evrovex.android.mobile.seat.service.cloud.CloudMessageHandler;

import java.util.Map;

/**
 * 停车座通知消息接口.
 * 
 */
public interface ParkingSeatCloudMessage extends CloudMessageHandler {
	/**
	 * 停车座的事件通知.
	 * 
	 * @param msgList
	 *            事件列表.
	 * @param headers
	 *            头部数据.
	 * @return 请求处理情况.
	 */
	ResultResponse eventMessage(ParkingSeatEventMessageList msgList,
			Map<String, Object> headers);
}
