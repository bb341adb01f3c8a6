/*
 * Declares the remote-callable operations a seat client answers: storing seat service state,
 * starting a queued call, reacting to call room state notices and passing on lane event feedback.
 * Each takes a typed payload plus a header map and replies with a ResultResponse.
 */
package com.evrovex.android.mobile.seat.message.handler;

import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.common.transfer.connection.RemoteService;
import com.evrovex.android.mobile.seat.pojo.CallWaitingAcceptMessage;
import com.evrovex.android.mobile.seat.pojo.ParkingConfirmLaneEventMessage;
import com.evrovex.android.mobile.seat.pojo.SeatServiceState;
import com.evrovex.android.mobile.seat.pojo.cloud.message.CallRoomStateNotify;

import java.util.Map;

/**
 * Extends RemoteService from the transfer connection package, so implementations are the same type
 * as other remote services.
 */
public interface AppMessage extends RemoteService{
	
	/**
	 * 发送坐席当前状态-业务
	 * @param seatServiceState
	 * @param headerMap
	 * @return
	 */
	public ResultResponse seatServiceSate(SeatServiceState seatServiceState, Map<String, Object> headerMap);
	
	/**
	 * 发送开始排队后叫号的消息
	 * @param callWaitingAcceptMessage
	 * @param headerMap
	 * @return
	 */
	public ResultResponse startWaitingAcceptCall(CallWaitingAcceptMessage callWaitingAcceptMessage, Map<String, Object> headerMap);
	
	/**
	 * 呼叫状态通知
	 * @param callRoomStateNotify
	 * @param headerMap
	 * @return
	 */
	public ResultResponse callNotify(CallRoomStateNotify callRoomStateNotify, Map<String, Object> headerMap);
	
	/**
	 * 车道事件消息处理结果反馈
	 * @param eventMessage
	 * @param headerMap
	 * @return
	 */
	public ResultResponse parkingLaneConfirmEvent(ParkingConfirmLaneEventMessage eventMessage, Map<String, Object> headerMap);
}
