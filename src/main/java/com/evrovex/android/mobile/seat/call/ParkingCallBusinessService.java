/*
 * Applies the call rules for the parking-lane scene: answering, timeouts, and server notifications
 * driven by call status changes. answerCall has two paths. For a reverse call it asks the cloud
 * service to call the lane, validates the returned room data and copies it into the
 * ParkingCallModel, then on the UI thread swaps the displayed user ids for the ones the server
 * returned. Otherwise it just reports the answer. Outgoing calls and room applications are refused
 * with an ERROR result. onStatusChanged sends callNotify reports when an answering seat enters the
 * room or hangs up, and ignores other scenes.
 */
package com.evrovex.android.mobile.seat.call;

import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingLaneOption;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingSeatCallOperation;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CallLaneResult;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatCallService;

import java.util.List;

/**
 * 停车场呼叫业务服务
 * <p>
 */
public class ParkingCallBusinessService 
        implements CallBusinessService, CallingStatusManager.StatusChangeListener {

    /**
     * The reverse path returns a future that completes once the lane call answers. A wrong model
     * type or a null callUser completes it at once with an ERROR result instead of throwing.
     */
    @Override
    public OperationFuture<AppBizResult> answerCall(
            CallModel callModel, 
            CallUser callUser, 
            final CallEngine engine) {

        ParkingSeatCallService callService = (ParkingSeatCallService) 
            AppUtil.getAppContext().createCloudService(ParkingSeatCallService.class);

        if (callModel.isReverseCall()) {
            final OperationFutureHandler futureHandler = 
                AppUtil.getAppContext().createOperationFuture();

            if ((callModel instanceof ParkingCallModel) == false) {
                futureHandler.setResult(new AppBizResult("ERROR", "CallModel 类型错误"));

                return futureHandler;
            }

            if (callUser == null) {
                futureHandler.setResult(new AppBizResult("ERROR", "callUser null"));

                return futureHandler;
            }

            final ParkingCallModel parkingCallModel = (ParkingCallModel) callModel;

            ParkingLaneOption option = new ParkingLaneOption();
            option.setParkId(parkingCallModel.getPark_id());
            option.setLaneNo(parkingCallModel.getLane_no());

            // The calling id is captured now so the response handler can tell whether the same
            // call is still running when the server answers.
            final int callingId = engine.getCallingId();

            OperationFuture<CallLaneResult> laneFuture = 
                callService.callParkingLane(option, CallLaneResult.class);

            laneFuture.addCompleteListener(new OperationFuture.CompleteListener<CallLaneResult>() {
                @Override
                public void operationComplete(OperationFuture<CallLaneResult> future) {
                    // Cancellation and exceptions from the lane call are passed through unchanged,
                    // and a null result completes the future with null.
                    if (future.isCancelled()) {//操作已取消
                        futureHandler.cancel(true);
                        return;
                    }

                    if (future.getException() != null) {//有异常错误
                        futureHandler.setException(future.getException());
                        return;
                    }

                    final CallLaneResult result = future.getResult();

                    if (result == null) {//业务返回空值
                        futureHandler.setResult(null);
                        return;
                    }

                    if ("SUCCESS".equals(result.getReturn_code())) {//成功

                        // All seven fields must be non-empty, and park and lane must match the
                        // request; for example, a reply for lane "2" when lane "1" was requested
                        // gives ERROR. The null checks come first, so the equals calls never run
                        // on a null value.
                        if ((result.getUser_id() == null || result.getUser_id().length() == 0) || 
                            (result.getUser_sig() == null || result.getUser_sig().length() == 0) || 
                            (result.getApp_id() == null || result.getApp_id().length() == 0) || 
                            (result.getRoom_id() == null || result.getRoom_id().length() == 0) || 
                            (result.getLane_user_id() == null || result.getLane_user_id().length() == 0) || 
                            (result.getParkId() == null || result.getParkId().length() == 0) || 
                            (result.getLaneNo() == null || result.getLaneNo().length() == 0) || 
                            ((result.getParkId().equals(parkingCallModel.getPark_id()) == false) || 
                             (result.getLaneNo().equals(parkingCallModel.getLane_no()) == false))) {

                            AppBizResult error = new AppBizResult("ERROR", "服务器返回了错误的数据");
                            futureHandler.setResult(error);
                            return;
                        }

                        // app_id and room_id must parse as int, and a parse failure gives the same
                        // ERROR result. If only room_id fails, app_id has already been written to
                        // the model.
                        try {
                            parkingCallModel.setApp_id(Integer.parseInt(result.getApp_id()));
                            parkingCallModel.setRoom_id(Integer.parseInt(result.getRoom_id()));
                            parkingCallModel.setUser_sig(result.getUser_sig());
                        } catch (Exception e) {
                            AppBizResult error = new AppBizResult("ERROR", "服务器返回了错误的数据");
                            futureHandler.setResult(error);
                            return;
                        }

                        // The rest runs on the UI thread because it reads the engine state and
                        // updates the calling views.
                        AppUtil.getAppContext().runWithUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int currentCallingId = engine.getCallingId();

                                // If the call has ended or was replaced meanwhile, the server is
                                // told with role 2 and operation 2, using the room and user from
                                // the reply. The future still completes with the result.
                                if ((callingId != currentCallingId) || (engine.isCalling() == false)) {
                                    // 通话已结束或已不是同一通话，通知服务端
                                    ParkingSeatCallOperation parkReport = new ParkingSeatCallOperation();
                                    parkReport.setRole(2);
                                    parkReport.setRoom_id(result.getRoom_id());
                                    parkReport.setUser_id(result.getUser_id());
                                    parkReport.setUser_name(result.getUser_name());
                                    parkReport.setOperation(2);
                                    callService.callNotify(parkReport, AppBizResult.class);
                                } else {
                                    // Both the local user and the lane user get the server's ids
                                    // while keeping their names and avatars. updateUser is keyed
                                    // by the old ids saved beforehand.
                                    String old_user_id = parkingCallModel.getUser().getUser_id();

                                    CallUser newCallUser = new CallUser();
                                    newCallUser.setUser_id(result.getUser_id());
                                    newCallUser.setUser_name(parkingCallModel.getUser().getUser_name());
                                    newCallUser.setUser_avatar(parkingCallModel.getUser().getUser_avatar());

                                    // The model's user id is overwritten before updateUser, which
                                    // is why old_user_id had to be read first.
                                    parkingCallModel.getUser().setUser_id(result.getUser_id());
                                    //用服务端返回的 user_id 替换界面中原来的 user_id
                                    AppUtil.getAppContext().getCallKit().getCallingViewManager()
                                        .updateUser(newCallUser, old_user_id);

                                    String old_lane_user_id = callUser.getUser_id();

                                    CallUser newLaneCallUser = new CallUser();
                                    newLaneCallUser.setUser_id(result.getLane_user_id());
                                    newLaneCallUser.setUser_name(callUser.getUser_name());
                                    newLaneCallUser.setUser_avatar(callUser.getUser_avatar());

                                    AppUtil.getAppContext().getCallKit().getCallingViewManager()
                                        .updateUser(newLaneCallUser, old_lane_user_id);
                                }

                                // Reached in both branches, so the future always ends with the
                                // server result here.
                                futureHandler.setResult(result);
                            }
                        });

                    } else {//失败
                        // Non-SUCCESS replies are passed through as they are.
                        futureHandler.setResult(result);
                    }
                }

                // An empty body leaves the future waiting with no timeout of its own.
                @Override
                public void waitCompleteTimeout() {
                    // 一直等待
                }
            });

            return futureHandler;
        }

        // Non-reverse answer: the answer is reported with Role.Answer's int value, the room id as
        // text and operation 4, and the service's own future is returned directly.
        ParkingSeatCallOperation operation = new ParkingSeatCallOperation();
        operation.setRole(CallDefine.Role.Answer.intValue());
        operation.setRoom_id(String.valueOf(callModel.getRoom_id()));
        operation.setUser_id(callModel.getUser().getUser_id());
        operation.setUser_name(callModel.getUser().getUser_name());
        operation.setOperation(4);

        OperationFuture<AppBizResult> result = 
            callService.answerCall(operation, AppBizResult.class);
        return result;
    }

    /**
     * Always returns an already completed ERROR result; this scene does not apply for rooms.
     */
    @Override
    public OperationFuture<AppBizResult> applyRoom(final CallModel callModel, final CallEngine engine) {
        OperationFutureHandler futureHandler = AppUtil.getAppContext().createOperationFuture();
        futureHandler.setResult(new AppBizResult("ERROR", "暂不支持主动呼叫"));

        return futureHandler;
    }

    /**
     * Outgoing calls are refused the same way.
     */
    @Override
    public OperationFuture<AppBizResult> call(
            CallModel callModel, 
            List<? extends CallUser> invitees, 
            CallEngine engine) {

        OperationFutureHandler futureHandler = AppUtil.getAppContext().createOperationFuture();
        futureHandler.setResult(new AppBizResult("ERROR", "暂不支持主动呼叫"));

        return futureHandler;
    }

    /**
     * Always true, so CallingViewManager restores video for this scene along its single-call path.
     */
    @Override
    public boolean isSingleCall() {
        return true;
    }

    /**
     * 30 for the Answer role, 10 for any other role.
     */
    @Override
    public int getWaitingMaxTimeout(CallDefine.Role role) {
        return (CallDefine.Role.Answer == role ? 30 : 10);
    }

    /**
     * 20 * 60 = 1200 for every role.
     */
    @Override
    public int getAcceptMaxTimeout(CallDefine.Role role) {
        return 20 * 60;
    }

    @Override
    public void onStatusChanged(
            String key, CallingStatusManager statusManager, Object value) {

        CallDefine.Scene callScene = statusManager.getCallScene();

        // Events from other scenes are ignored.
        if (callScene != CallDefine.Scene.PARING_CALL) {
            return;
        }

        if ("hangupType".equals(key) == false) {
            // On enterRoomSuccess as the answerer, operation 1 is reported, but only for a
            // non-reverse call with a user id and a positive room id. Every other non-hangup key
            // is ignored.
            if ("enterRoomSuccess".equals(key) && 
                    (CallDefine.Role.Answer == statusManager.getCallRole())) {

                CallModel callModel = statusManager.callEngine().getCallModel();

                if (callModel == null) {
                    return;
                }

                if (callModel.getUser() == null || 
                        callModel.getUser().getUser_id() == null || 
                        callModel.getUser().getUser_id().length() <= 0) {
                    return;
                }

                if (callModel.getRoom_id() <= 0) {
                    return;
                }

                // Reverse calls skip this report.
                if (callModel.isReverseCall()) {
                    return;
                }

                ParkingSeatCallOperation operation = new ParkingSeatCallOperation();
                operation.setRole(2);
                operation.setRoom_id(String.valueOf(callModel.getRoom_id()));
                operation.setUser_id(callModel.getUser().getUser_id());
                operation.setUser_name(callModel.getUser().getUser_name());
                operation.setOperation(1);

                ParkingSeatCallService callNotifyService = (ParkingSeatCallService) 
                    AppUtil.getAppContext().createCloudService(ParkingSeatCallService.class);

                callNotifyService.callNotify(operation, AppBizResult.class);

                return;
            }

            return;
        }

        // Hangups are reported only by the answerer with a user id and positive room id.
        // HANGUP_MESSAGE and HANGUP_ANSWER_BUSINESS_ERROR send nothing, HANGUP_REJECT_ANSWER sends
        // operation 3, and any other hangup type sends 2. Reverse calls are not excluded here.
        if (statusManager.getCallRole() == CallDefine.Role.Answer) {

            CallModel callModel = statusManager.callEngine().getCallModel();

            if (callModel == null) {
                return;
            }

            if (callModel.getUser() == null || 
                    callModel.getUser().getUser_id() == null || 
                    callModel.getUser().getUser_id().length() <= 0) {
                return;
            }

            if (callModel.getRoom_id() <= 0) {
                return;
            }

            if (statusManager.getHangupType() != CallDefine.HangupType.HANGUP_MESSAGE && 
                    statusManager.getHangupType() != CallDefine.HangupType.HANGUP_ANSWER_BUSINESS_ERROR) {

                ParkingSeatCallOperation operation = new ParkingSeatCallOperation();
                operation.setRole(2);
                operation.setRoom_id(String.valueOf(callModel.getRoom_id()));
                operation.setUser_id(callModel.getUser().getUser_id());
                operation.setUser_name(callModel.getUser().getUser_name());

                if (statusManager.getHangupType() == CallDefine.HangupType.HANGUP_REJECT_ANSWER) {
                    operation.setOperation(3);
                } else {
                    operation.setOperation(2);
                }

                ParkingSeatCallService callNotifyService = (ParkingSeatCallService) 
                    AppUtil.getAppContext().createCloudService(ParkingSeatCallService.class);

                // The returned future is not observed.
                callNotifyService.callNotify(operation, AppBizResult.class);
            }
        }

    }
}
