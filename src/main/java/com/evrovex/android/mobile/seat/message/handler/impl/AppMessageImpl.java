/*
 * Handles incoming seat messages by acting on the app context from AppUtil.getAppContext(). It
 * stores seat state, forwards lane events and drives the call kit. startWaitingAcceptCall checks
 * the payload and the call engine's busy state, then passes the parking scene to
 * startWaitingAcceptCallParking. That method parses JSON call data, validates it field by field,
 * builds a ParkingCallModel and asks the call kit to accept the call. callNotify compares a room
 * state notice with the current call and may hang it up; failures elsewhere come back as "403" or
 * "BUSY" responses with a message.
 */
package com.evrovex.android.mobile.seat.message.handler.impl;

import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.Service;
import com.evrovex.android.common.transfer.DefaultResultResponse;
import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.call.CallDefine;
import com.evrovex.android.mobile.seat.call.CallModel;
import com.evrovex.android.mobile.seat.call.CallUser;
import com.evrovex.android.mobile.seat.call.CallingUserModel;
import com.evrovex.android.mobile.seat.call.ParkingCallModel;
import com.evrovex.android.mobile.seat.message.handler.AppMessage;
import com.evrovex.android.mobile.seat.pojo.CallWaitingAcceptMessage;
import com.evrovex.android.mobile.seat.pojo.ParkingConfirmLaneEventMessage;
import com.evrovex.android.mobile.seat.pojo.SeatServiceState;
import com.evrovex.android.mobile.seat.pojo.cloud.message.CallRoomStateNotify;
import com.evrovex.android.mobile.seat.pojo.cloud.message.ParkLaneCallRequest;

import java.util.List;
import java.util.Map;

/**
 * The Service annotation carries the name "appMessage" for this implementation.
 */
@Service("appMessage")
public class AppMessageImpl implements AppMessage {

	/**
	 * Overwrites the seat state held by the app context with whatever is passed, including null,
	 * and reports success every time.
	 */
	@Override
	public ResultResponse seatServiceSate(SeatServiceState seatServiceState,
			Map<String, Object> headerMap) {
		AppUtil.getAppContext().setSeatServiceState(seatServiceState);
		return new DefaultResultResponse().success();
	}

	@Override
	public ResultResponse startWaitingAcceptCall(
			CallWaitingAcceptMessage callWaitingAcceptMessage,
			Map<String, Object> headerMap) {
		// Rejects a null message or null or empty call data with "403" before the busy check, so a
		// bad request fails even during a call.
		if(callWaitingAcceptMessage == null || callWaitingAcceptMessage.getCallData() == null || callWaitingAcceptMessage.getCallData().length() == 0) {
			return new DefaultResultResponse("403", "参数错误");
		}
		// While in a call, a message for the same room as the latest room id is answered with
		// success, so a repeated request is accepted again; for example, in a call on room 42 a
		// message for 42 succeeds and one for 43 gets "BUSY".
		if(AppUtil.getAppContext().getCallKit().getCallEngine().isCalling()) {
			if(AppUtil.getAppContext().getCallKit().getCallEngine().getLatestRoomId() == callWaitingAcceptMessage.getRoomId()) {
				return new DefaultResultResponse().success();
			} else {
				return new DefaultResultResponse("BUSY", "用户忙，占线");
			}

		}
		// Only the parking call scene is handled; any other scene value returns "403" with that
		// value appended to the message.
		if(CallDefine.Scene.PARING_CALL.intValue() == callWaitingAcceptMessage.getScene()) {
			return startWaitingAcceptCallParking(callWaitingAcceptMessage);
		} else {
			return new DefaultResultResponse("403", "未知通话场景类型: " + callWaitingAcceptMessage.getScene());
		}
	}
	
	/**
	 * Always answers success; it acts only when the notice is non-null, the engine is in a call, a
	 * call model exists and the room ids match.
	 */
	@Override
	public ResultResponse callNotify(CallRoomStateNotify callRoomStateNotify,
			Map<String, Object> headerMap) {
		if(callRoomStateNotify != null && AppUtil.getAppContext().getCallKit().getCallEngine().isCalling()) {
				CallModel callModel = AppUtil.getAppContext().getCallKit().getCallEngine().getCallModel();
				CallDefine.Role  callRole = AppUtil.getAppContext().getCallKit().getCallEngine().getCallingStatusManager().getCallRole();
				CallDefine.Status  callStatus = AppUtil.getAppContext().getCallKit().getCallEngine().getCallingStatusManager().getCallStatus();

				if(callModel != null) {
					// The model's room id is turned into a string before comparing, so room 42
					// matches "42" but not "042" or a null notice room id.
					if(String.valueOf(callModel.getRoom_id()).equals(callRoomStateNotify.getRoom_id())) {
						// Type "0" hangs up only when this side is the Answer role in a single
						// call; the Caller role and group calls are left alone.
						if("0".equals(callRoomStateNotify.getCallNotifyType())) {
							 //呼叫串线的情况
							if(callRole == CallDefine.Role.Answer) {
								//接听方,挂断通话
								if(!AppUtil.getAppContext().getCallKit().getCallEngine().isSingleCall()) {
									//如果是临时组呼，不处理
								} else {
									AppUtil.getAppContext().getCallKit().hangup(CallDefine.HangupType.HANGUP_MESSAGE, "对方挂断了通话");
								}
							}
						//呼叫方，无操作
						} else if("1".equals(callRoomStateNotify.getCallNotifyType())) {
							 //被呼叫方不一致
							if(callRole == CallDefine.Role.Answer) {
								// Type "1" hangs up the answering side only when its own user id
								// is known and differs from the notice's user id, meaning another
								// user took the call; a matching id keeps the call.
								if(callModel.getUser() != null && callModel.getUser().getUser_id() != null && !callModel.getUser().getUser_id().equals(callRoomStateNotify.getUser_id())) {
									if(!AppUtil.getAppContext().getCallKit().getCallEngine().isSingleCall()) {
										//如果是临时组呼，不处理
									} else {
										AppUtil.getAppContext().getCallKit().hangup(CallDefine.HangupType.HANGUP_MESSAGE, "呼叫已在别的设备或用户接听");
									}
								}
							}
						} else if("2".equals(callRoomStateNotify.getCallNotifyType())) {
							// Type "2" affects only the Caller in a single call, and only when the
							// first invitee's id equals the notice's user id; the default text is
							// used unless the status is still Waiting.
							String hangupDes = "对方挂断了通话";
							if(callRole == CallDefine.Role.Caller) {
								//如果是临时组呼，不处理
								if(!AppUtil.getAppContext().getCallKit().getCallEngine().isSingleCall()) {
									
								//接听方没有响应操作
								} else { //单呼的时候
									 // Only the first entry of the invitee list is compared; a
									 // null or empty list means no hangup.
									 List<CallingUserModel> callingUserModelList = AppUtil.getAppContext().getCallKit().getCallEngine().getInviteeList();
									 if(callingUserModelList != null && !callingUserModelList.isEmpty()) {
										 CallingUserModel toUserModel = callingUserModelList.get(0);
										 if(toUserModel != null && toUserModel.getUser_id().equals(callRoomStateNotify.getUser_id())) {
											 if(callStatus == CallDefine.Status.Waiting) {
												 // Answer hangup type "1" picks the refused text and
												 // "2" the no-answer text; any other value keeps the
												 // default set above.
												 if("1".equals(callRoomStateNotify.getAnswerHangupType())) {
													 hangupDes = "对方拒绝接听";
												 } else if("2".equals(callRoomStateNotify.getAnswerHangupType())) {
													 hangupDes = "对方无应答";
												 }
											 }
											 AppUtil.getAppContext().getCallKit().hangup(CallDefine.HangupType.HANGUP_MESSAGE, hangupDes);
										}
									 }
								}
							}
						}
					}
				}
		   
		}
		// Reached on every path, whether or not a hangup happened.
		return new DefaultResultResponse().success();
	}

	/**
	 * Each check below returns at the first failure, so the caller sees only one error message per
	 * request.
	 */
	private ResultResponse startWaitingAcceptCallParking(
			CallWaitingAcceptMessage callWaitingAcceptMessage) {
		// Repeats the caller's guard so this method stands on its own input.
		if(callWaitingAcceptMessage == null || callWaitingAcceptMessage.getCallData() == null || callWaitingAcceptMessage.getCallData().length() == 0) {
			return new DefaultResultResponse("403", "参数错误");
		}
		ParkLaneCallRequest parkLaneCallRequest = null;
		try {
			// Any parse exception becomes a "403" invalid JSON response; a null parse result is
			// caught by the next check.
			parkLaneCallRequest = GsonBuilder.create().fromJson(callWaitingAcceptMessage.getCallData(), ParkLaneCallRequest.class);
		} catch (Exception e) {
			return new DefaultResultResponse("403", "数据类型转换错误,不是有效的JSON");
		}
		if(parkLaneCallRequest == null || parkLaneCallRequest.getPark_id()  == null || parkLaneCallRequest.getPark_id().length() == 0) {
			return new DefaultResultResponse("403", "缺少park_id");
		}
		if(parkLaneCallRequest.getLane_id() == null || parkLaneCallRequest.getLane_id().length() == 0) {
			return new DefaultResultResponse("403", "缺少lane_id");
		}
		
		// A null or non-numeric app_id throws during parsing and returns "403"; "0" parses but is
		// refused at the next check, while "1400" passes.
		int app_id = 0;
		try {
			app_id = Integer.parseInt(parkLaneCallRequest.getApp_id());
		} catch(Exception e) {
			return new DefaultResultResponse("403", "缺少app_id不是数字");
		}
		if(app_id == 0) {
			return new DefaultResultResponse("403", "app_id不应该为0");
		}
		
		// room_id must parse, equal the message's room id and be nonzero. The mismatch check comes
		// first, so "0" against message room 5 gives the mismatch message, and only "0" against
		// message room 0 reaches the zero check.
		int room_id = 0;
		try {
			room_id = Integer.parseInt(parkLaneCallRequest.getRoom_id());
		} catch(Exception e) {
			return new DefaultResultResponse("403", "room_id不是数字");
		}
		
		if(room_id != callWaitingAcceptMessage.getRoomId()) {
			return new DefaultResultResponse("403", "room_id不匹配");
		}
		
		if(room_id == 0) {
			return new DefaultResultResponse("403", "room_id无效，不能为0");
		}
		// Caller id, accepter id and accepter sig must all be non-empty before any model is built.
		if(parkLaneCallRequest.getCall_user_id() == null || parkLaneCallRequest.getCall_user_id().length() == 0) {
			return new DefaultResultResponse("403", "缺少呼叫方用户id");
		}
		if(parkLaneCallRequest.getAccept_user_id() == null || parkLaneCallRequest.getAccept_user_id().length() == 0) {
			return new DefaultResultResponse("403", "缺少接听方用户id");
		}
		if(parkLaneCallRequest.getAccept_user_sig() == null || parkLaneCallRequest.getAccept_user_sig().length() == 0) {
			return new DefaultResultResponse("403", "缺少接听方user_sig");
		}
		// The model is filled only with values that passed the checks above, apart from the
		// descriptive park and lane fields.
		ParkingCallModel pParkingCallModel = new ParkingCallModel();
		pParkingCallModel.setApp_id(app_id);
		pParkingCallModel.setRoom_id(room_id);
        CallUser user = new CallUser();
        //被呼叫方id和姓名
        user.setUser_id(parkLaneCallRequest.getAccept_user_id());
        // An empty accepter name falls back to the logged-in user's name; with no logged-in user
        // the request's null or empty value is kept.
        if(parkLaneCallRequest.getAccept_user_name() == null || parkLaneCallRequest.getAccept_user_name().length() == 0) {
    	    user.setUser_name(AppUtil.getAppContext().getLoginUser() != null ? AppUtil.getAppContext().getLoginUser().getUser_name() : parkLaneCallRequest.getAccept_user_name());
        } else {
    	    user.setUser_name(parkLaneCallRequest.getAccept_user_name());
        }
	    pParkingCallModel.setUser(user);
	    pParkingCallModel.setUser_sig(parkLaneCallRequest.getAccept_user_sig());
	    // 设置进入房间是不自动应答
	    pParkingCallModel.setAutoAnswer(false);

	    // 场景消息模块
	    pParkingCallModel.setPark_id(parkLaneCallRequest.getPark_id());
	    // The park and lane descriptive fields are copied without checks and may be null.
	    pParkingCallModel.setPark_name(parkLaneCallRequest.getPark_name());
	    pParkingCallModel.setPlate_prefix(parkLaneCallRequest.getPlate_prefix());
	    pParkingCallModel.setLane_no(parkLaneCallRequest.getLane_no());
	    pParkingCallModel.setLane_name(parkLaneCallRequest.getLane_name());  

	    //进来就开始拨打电话
        CallUser inviteeIser = new CallUser();
        // The invitee handed to the call kit is the request's calling user, while the model's user
        // set earlier is the accepting user.
        inviteeIser.setUser_id(parkLaneCallRequest.getCall_user_id());

        // A call_type of "1" selects audio; any other value, null included, selects video.
        boolean audioCall = parkLaneCallRequest.getCall_type() != null && "1".equals(parkLaneCallRequest.getCall_type()) ? true : false;
        CallDefine.CallType callType = audioCall ? CallDefine.CallType.Audio : CallDefine.CallType.Video;
        //发起
        int ret = AppUtil.getAppContext().getCallKit().acceptParkingCall(pParkingCallModel, inviteeIser, callType);
	
        
        // Return 0 is success. Return 1 gets the same latest-room check as the busy case at the
        // top, and any other value returns "403".
        if(ret == 0) {
        	return new DefaultResultResponse().success();
        } else if(ret == 1) {
        	if(AppUtil.getAppContext().getCallKit().getCallEngine().getLatestRoomId() == callWaitingAcceptMessage.getRoomId()) {
				return new DefaultResultResponse().success();
			} else {
				return new DefaultResultResponse("BUSY", "用户忙，占线");
			}
        } else {
        	return new DefaultResultResponse("403", "启动呼叫返回参数错误");
        }
	}

	/**
	 * Forwards the event to the app context's trigger and reports success without checking any
	 * outcome; headers are not read.
	 */
	@Override
	public ResultResponse parkingLaneConfirmEvent(
			ParkingConfirmLaneEventMessage eventMessage,
			Map<String, Object> headerMap) {
		AppUtil.getAppContext().trigger(eventMessage);
		return new DefaultResultResponse().success();
	}
}
