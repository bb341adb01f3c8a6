package com.evrovex.android.mobile.seat.service.cloud.message;

import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.mobile.seat.pojo.cloud.message.CallRoomStateNotify;
import com.evrovex.android.mobile.seat.pojo.cloud.message.ParkLaneCallRequest;
import com.evrovex.android.mobile.seat.service.cloud.CloudMessageHandler;

import java.util.Map;

/**
 * 接听呼叫处理接口.
 * 
 */
public interface AcceptCallMessage extends CloudMessageHandler {

	/**
	 * 接收呼叫队列申请的协助响应.
	 * 
	 * @param request
	 *            协助响应数据.
	 * @param headers
	 *            头部数据.
	 * @return 请求处理情况.
	 */
	ResultResponse parkLaneCallForHelp(ParkLaneCallRequest request,
			Map<String, Object> headers);

	/**
	 * 响应呼叫队列状态的通知事件.
	 * 
	 * @param notify
	 *            通知数据.
	 * @param headers
	 *            头部数据.
	 * @return 请求处理情况.
	 */
	ResultResponse callNotify(CallRoomStateNotify notify,
			Map<String, Object> headers);
}
