/*
 * Handles two cloud messages for a seat device: a parking-lane help call and a call-room state
 * notice. parkLaneCallForHelp checks the room id and the user's login and duty state, then,
 * holding SeatServiceConstants.CALLING_LOCK, either hands the call to a live main process and
 * waits for its answer or falls back to handleAppIsNotAliveParkingCall, which rings, posts a
 * notification, records the call and schedules a report back to the cloud. Both paths share state
 * through the context's TimeoutObjectPool under the keys MAIN_PROCESS_NOT_ACTIVE_WAITING_CALL,
 * WAITING_ACCESS_CALL_CACHE and WAITING_CALL_NOTIFICATION_ID. callNotify reads and clears those
 * same entries when the cloud reports a room change, and forwards the notice to the main process
 * when it is alive.
 */
package com.evrovex.android.mobile.seat.service.cloud.message.impl;

import com.evrovex.android.common.DeviceUtils;
import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.LogUtil;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.Service;
import com.evrovex.android.common.TimeoutObjectPool;
import com.evrovex.android.common.dao.CommonParam;
import com.evrovex.android.common.dao.SearchParam;
import com.evrovex.android.common.transfer.DefaultResultResponse;
import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.common.transfer.ResultResponseMap;
import com.evrovex.android.mobile.seat.po.CallRecord;
import com.evrovex.android.mobile.seat.pojo.CallWaitingAccept;
import com.evrovex.android.mobile.seat.pojo.CallWaitingAcceptMessage;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.Message;
import com.evrovex.android.mobile.seat.pojo.cloud.message.CallRoomStateNotify;
import com.evrovex.android.mobile.seat.pojo.cloud.message.ParkLaneCallRequest;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingSeatCallOperation;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.service.MessageDispatcher;
import com.evrovex.android.mobile.seat.service.RequestFieldChecker;
import com.evrovex.android.mobile.seat.service.SeatServiceConstants;
import com.evrovex.android.mobile.seat.service.SeatServiceContextUtil;
import com.evrovex.android.mobile.seat.service.ServiceUtil;
import com.evrovex.android.mobile.seat.service.cloud.message.AcceptCallMessage;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatCallService;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Pool entries are staged with staggered lifetimes: in the fallback path the notification id
 * expires after 27 seconds, the waiting-call entry after 32 and the cached call after 40, so the
 * notification is cancelled first, the cloud report runs next, and the cache outlives both.
 */
@Service(value = "acceptCallMessage")
public class AcceptCallMessageImpl implements AcceptCallMessage {

    /**
     * Branches on getCallNotifyType: "0" and "1" may clear a locally held waiting call for the
     * same room before forwarding, "2" only forwards, and any other value, including null, does
     * nothing; a request that passes the field check gets success from each branch.
     */
    @Override
    public ResultResponse callNotify(CallRoomStateNotify callRoomStateNotify, Map<String, Object> headers) {
        // A non-null string from the checker is the failure reason; it is returned with code 403
        // before any pool state is touched.
        String checkFailed = RequestFieldChecker.checkRequestFields(callRoomStateNotify);
        if (checkFailed != null) {
            return new ResultResponseMap("403", checkFailed);
        }
        // Type "0" clears the waiting call for a matching room whichever user the notice names.
        if ("0".equals(callRoomStateNotify.getCallNotifyType())) {
            // 取消同一房间的等待接听呼叫
            Object object = SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().getObject("MAIN_PROCESS_NOT_ACTIVE_WAITING_CALL");
            if (object != null) {
                CallWaitingAccept callWaitingAccept = (CallWaitingAccept) object;
                // Compares the text form of the cached numeric room id with the notice's room_id,
                // so a cached 42 matches "42" but not "042" or " 42".
                if (String.valueOf(callWaitingAccept.getRoomId()).equals(callRoomStateNotify.getRoom_id())) {
                    // The removal result is checked rather than assumed: if another path has
                    // already taken the entry out, the ringing and notification are left alone, so
                    // this cleanup runs at most once per waiting call.
                    if (SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject("MAIN_PROCESS_NOT_ACTIVE_WAITING_CALL") != null) {
                        // 停止振铃
                        SeatServiceContextUtil.getSeatServiceContext().stopCallRingTone();
                        // 取消等待接听通知
                        object = SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject("WAITING_CALL_NOTIFICATION_ID");
                        // The cached call is dropped together with the waiting entry; the value
                        // removed under the notification key is cancelled only when it is an
                        // Integer, which also skips a missing (null) entry.
                        SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject("WAITING_ACCESS_CALL_CACHE");
                        if (object instanceof Integer) {
                            SeatServiceContextUtil.getSeatServiceContext().getServiceNotification().cancelNotification((Integer) object);
                        }
                    }
                }
            }
            // Forwarding is fire-and-forget: the dispatch future is not awaited, so the 5000 ms
            // timeout only bounds the dispatcher, and the response here is success whether or not
            // the main process receives the notice.
            if (SeatServiceContextUtil.getSeatServiceContext().isMainProcessAlive()) {
                Message msg = SeatServiceContextUtil.getSeatServiceContext().createMessage("appMessage.callNotify",
                        callRoomStateNotify);
                SeatServiceContextUtil.getSeatServiceContext().getMessageDispatcher().dispatch(msg, 5000L, String.class, MessageDispatcher.PRIORITY_HIGH);
            }
        } else if ("1".equals(callRoomStateNotify.getCallNotifyType())) {
            Object object = SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().getObject("MAIN_PROCESS_NOT_ACTIVE_WAITING_CALL");
            if (object != null) {
                CallWaitingAccept callWaitingAccept = (CallWaitingAccept) object;
                if (String.valueOf(callWaitingAccept.getRoomId()).equals(callRoomStateNotify.getRoom_id())) {
                    // Type "1" clears the waiting call only when it names an accepting user
                    // different from the notice's user_id; with acceptUserId "u1" and user_id "u2"
                    // ringing stops, while "u1" on both sides or a null acceptUserId keeps it
                    // ringing.
                    if (callWaitingAccept.getAcceptUserId() != null && !callWaitingAccept.getAcceptUserId().equals(callRoomStateNotify.getUser_id())) {
                        // 不是等待接听的同一个用户
                        if (SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject("MAIN_PROCESS_NOT_ACTIVE_WAITING_CALL") != null) {
                            // 停止振铃
                            SeatServiceContextUtil.getSeatServiceContext().stopCallRingTone();
                            // 取消等待接听通知
                            object = SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject("WAITING_CALL_NOTIFICATION_ID");
                            SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject("WAITING_ACCESS_CALL_CACHE");
                            if (object instanceof Integer) {
                                SeatServiceContextUtil.getSeatServiceContext().getServiceNotification().cancelNotification((Integer) object);
                            }
                        }
                    }
                }
            }
            if (SeatServiceContextUtil.getSeatServiceContext().isMainProcessAlive()) {
                Message msg = SeatServiceContextUtil.getSeatServiceContext().createMessage("appMessage.callNotify",
                        callRoomStateNotify);
                SeatServiceContextUtil.getSeatServiceContext().getMessageDispatcher().dispatch(msg, 5000L, String.class, MessageDispatcher.PRIORITY_HIGH);
            }
        } else if ("2".equals(callRoomStateNotify.getCallNotifyType())) {
            // 转发给主进程
            if (SeatServiceContextUtil.getSeatServiceContext().isMainProcessAlive()) {
                // Type "2" touches no local state and is forwarded only when the main process is
                // alive.
                Message msg = SeatServiceContextUtil.getSeatServiceContext().createMessage("appMessage.callNotify",
                        callRoomStateNotify);
                SeatServiceContextUtil.getSeatServiceContext().getMessageDispatcher().dispatch(msg, 5000L, String.class, MessageDispatcher.PRIORITY_HIGH);
            }
        }
        return new DefaultResultResponse().success();
    }

    /**
     * Checks run in a fixed order and the first failure decides the returned code: room_id, login,
     * duty, then under the lock the field check, a phone call in progress and the busy states. A
     * live main process gets the call and its answer is returned; otherwise, or if that process
     * dies while being asked, handleAppIsNotAliveParkingCall takes over.
     */
    @Override
    public ResultResponse parkLaneCallForHelp(ParkLaneCallRequest request, Map<String, Object> headers) {
        // 校验room_id
        int roomId = 0;
        // Any parse failure, including a null room_id, lands in the catch; "abc" returns 403,
        // while "0" or "-7" parse but are rejected just below.
        try {
            roomId = Integer.parseInt(request.getRoom_id());
        } catch (Exception e) {
            // 不是整数
            return new DefaultResultResponse("403", "room_id 不是整数");
        }
        if (roomId <= 0) {
            return new DefaultResultResponse("403", "room_id 必须大于0");
        }
        boolean wasLogon = false;
        LoginUser loginUser = SeatServiceContextUtil.getSeatServiceContext().getLoginUser();
        // A null loginUser counts as not logged in, which also keeps the duty check below from
        // reading a null user.
        if (loginUser != null && loginUser.getLogin_state() == 1) {
            wasLogon = true;
        }
        if (!wasLogon) {
            return new DefaultResultResponse("un_login", "用户未登录");
        }
        if (loginUser.getDuty_state() != 1) {
            return new DefaultResultResponse("un_duty", "用户未上班");
        }
        // Everything from the busy checks to the end of the wait for the main process runs under
        // one lock, so two concurrent calls cannot both pass the busy checks; the second waits
        // until the first has its answer or its 6-second wait ends.
        synchronized (SeatServiceConstants.CALLING_LOCK) {
            String checkFailed = RequestFieldChecker.checkRequestFields(request);
            if (checkFailed != null) {
                return new DefaultResultResponse("403", checkFailed);
            }
            if (DeviceUtils.isPhoneCalling(SeatServiceContextUtil.getSeatServiceContext().getAndroidContext())) {
                // 正在打手机电话中
                return new DefaultResultResponse("Telephone_calling", "用户忙，正在打手机电话");
            }
            // An entry under this key means a call is already ringing through the fallback path,
            // so a new call gets BUSY even if the main process has started since.
            if (SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().getObject("MAIN_PROCESS_NOT_ACTIVE_WAITING_CALL") != null) {
                // 正在等待接听中，进行忙应答
                return new DefaultResultResponse("BUSY", "用户忙, 正在等待接听中");
            }
            if (SeatServiceContextUtil.getSeatServiceContext().isMainProcessAlive()) {
                // Call states 1 and 2 both answer BUSY, with different messages; any other value
                // lets the call through to the main process.
                if (SeatServiceContextUtil.getSeatServiceContext().getCallState() == 1) {
                    return new DefaultResultResponse("BUSY", "用户忙, 正在等待接听中");
                }
                if (SeatServiceContextUtil.getSeatServiceContext().getCallState() == 2) {
                    return new DefaultResultResponse("BUSY", "用户忙, 正在等待通话中");
                }
                // 缓存等待接听呼叫
                CallWaitingAccept callWaitingAccept = new CallWaitingAccept(CallWaitingAccept.SCENE_PARING_CALL, request, roomId, request.getAccept_user_id());
                // 通知主进程等待接听
                Message msg = SeatServiceContextUtil.getSeatServiceContext().createMessage("appMessage.startWaitingAcceptCall",
                        new CallWaitingAcceptMessage(callWaitingAccept.getScene(), callWaitingAccept.getRoomId(), callWaitingAccept.getAcceptUserId(),
                                GsonBuilder.create().toJson(callWaitingAccept.getData())));
                OperationFuture<ResultResponse> future = SeatServiceContextUtil.getSeatServiceContext().getMessageDispatcher().dispatch(msg, 5 * 1000,
                        ResultResponse.class, 1);
                try {
                    // Waits up to 6 seconds, one more than the 5-second dispatch timeout; a null
                    // result is turned into a TimeoutException so it reaches the same catch as a
                    // real timeout or dispatch failure.
                    ResultResponse result = future.get(6, TimeUnit.SECONDS);
                    if (result == null) {
                        throw new TimeoutException("Wait result time out");
                    }
                    // Only a successful answer caches the call for 40 seconds; an unsuccessful
                    // result is returned to the cloud as it is, with nothing cached, no
                    // notification and no screen wake-up.
                    if (result.isSuccess()) {
                        SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().addObject("WAITING_ACCESS_CALL_CACHE", callWaitingAccept,
                                null, 40L, TimeUnit.SECONDS);
                        // When the app is in the background and cannot draw a floating window, a
                        // notification is posted and the fixed id 6321 is stored so callNotify or
                        // the 27-second timeout can cancel it. The screen is woken whenever the
                        // app is in the background, with or without that permission.
                        if (DeviceUtils.isAppRunningForeground(SeatServiceContextUtil.getSeatServiceContext().getAndroidContext()) == false) {
                            // APP在后台
                            if (!SeatServiceContextUtil.getSeatServiceContext().getFloatWindowPermissionHelper()
                                    .hasFloatWindowPermission(SeatServiceContextUtil.getSeatServiceContext().getAndroidContext())) {
                                // The third argument passed to notifyParkLaneCall is the negation
                                // of this flag, so call_type "1" passes false and any other value,
                                // including null, passes true.
                                boolean isVideoCall = (request.getCall_type() != null && "1".equals(request.getCall_type())) ? true : false;
                                SeatServiceContextUtil.getSeatServiceContext().getServiceNotification().notifyParkLaneCall(request.getPark_name(),
                                        request.getLane_name(), isVideoCall != true);
                                SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().addObject("WAITING_CALL_NOTIFICATION_ID",
                                        6321, new TimeoutObjectPool.TimeoutCallback() {

                                            @Override
                                            public void onTimeout(Object key, Object value) throws Exception {
                                                SeatServiceContextUtil.getSeatServiceContext().getServiceNotification().cancelNotification((Integer) value);
                                            }
                                        }, 27L, TimeUnit.SECONDS);
                            }
                            wakeUpScreenIfNeed();
                        }
                    }
                    return result;
                } catch (Exception e) {
                    // 推送异常，尝试启动接听操作
                    LogUtil.getLog().info("推送主进程呼叫接听超时异常：原因：" + e.getMessage() + ", 房间号：" + request.getRoom_id() + ", 车场: " + request.getPark_name() + ", 车道: "
                            + request.getLane_name());
                    // Liveness is checked again because the main process may have died during the
                    // wait; only then does the fallback ring locally, while a live but silent
                    // process yields ERROR and no local ringing.
                    if (!SeatServiceContextUtil.getSeatServiceContext().isMainProcessAlive()) {
                        return handleAppIsNotAliveParkingCall(request, roomId);
                    } else {
                        return new DefaultResultResponse("ERROR", "APP无响应，尝试唤起接听失败");
                    }
                }
            } else {// App主进程不存在
                return handleAppIsNotAliveParkingCall(request, roomId);
            }
        }
    }

    /**
     * Posts the wake-up to the UI thread and returns at once; the 10000 ms value is passed
     * straight to DeviceUtils, and any Throwable there is logged rather than thrown out of the
     * runnable.
     */
    private void wakeUpScreenIfNeed() {
        // 唤醒屏幕
        SeatServiceContextUtil.getSeatServiceContext().runWithUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    DeviceUtils.wakeUpScreenIfNeed(SeatServiceContextUtil.getSeatServiceContext().getAndroidContext(), 10000L);
                } catch (Throwable e) {
                    LogUtil.getLog().error(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Takes the call locally when no main process can: starts ringing and a notification, caches
     * the call for 40 seconds, records it, schedules a 32-second timeout that stops the ringing
     * and reports to the cloud, keeps the cloud connection up, and still asks the main process to
     * show the call through a 30-second dispatch handled by a listener. Returns success without
     * waiting for that dispatch.
     */
    private ResultResponse handleAppIsNotAliveParkingCall(final ParkLaneCallRequest request, int roomId) {
        boolean isVideoCall = (request.getCall_type() != null && "1".equals(request.getCall_type())) ? true : false;
        // 开启振铃
        SeatServiceContextUtil.getSeatServiceContext().playCallRingTone();
        SeatServiceContextUtil.getSeatServiceContext().getServiceNotification().notifyParkLaneCall(request.getPark_name(), request.getLane_name(), isVideoCall != true);
        // 缓存等待接听呼叫
        CallWaitingAccept callWaitingAccept = new CallWaitingAccept(CallWaitingAccept.SCENE_PARING_CALL, request, roomId, request.getAccept_user_id());
        SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().addObject("WAITING_ACCESS_CALL_CACHE", callWaitingAccept, null,
                40L, TimeUnit.SECONDS);
        // 保存呼叫记录
        try {
            // The record is looked up by room id and inserted only when none exists, so a repeated
            // call for the same room keeps the first record; Integer.valueOf cannot fail on the
            // room id here because the caller already parsed the same string, and any DAO error is
            // logged without stopping the ringing path.
            CallRecord callRecord = SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().selectOne(
                    SearchParam.create().addEQ("room_id", Integer.valueOf(request.getRoom_id())), CallRecord.class);
            if (callRecord == null) {
                callRecord = new CallRecord();
                callRecord.setPark_id(request.getPark_id());
                callRecord.setPark_name(request.getPark_name());
                callRecord.setLane_no(request.getLane_no());
                callRecord.setLane_name(request.getLane_name());
                // Call type is 1 for call_type "1" and 2 for anything else; role 2, scene 1 and
                // status 0 are stored as fixed values.
                callRecord.setCall_type(isVideoCall ? 1 : 2);
                callRecord.setCall_role(2);
                callRecord.setCall_scene(1);
                callRecord.setUser_id(SeatServiceContextUtil.getSeatServiceContext().getLoginUser().getUser_id());
                callRecord.setRoom_id(Integer.valueOf(request.getRoom_id()));
                callRecord.setStatus(0);
                callRecord.setCreated_time(ServiceUtil.getNow());
                SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().insert(callRecord);
            }
        } catch (Exception e) {
            LogUtil.getLog().error(e.getMessage(), e);
        }
        // This entry is what callNotify, the busy check in parkLaneCallForHelp and the completion
        // listener below look for; when its 32 seconds run out the callback stops the ringing,
        // drops the cache, makes sure the cloud connection is up, reports the call through
        // notifyServerHangup and marks the stored record with status 2 and an end time.
        SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().addObject("MAIN_PROCESS_NOT_ACTIVE_WAITING_CALL",
                callWaitingAccept, new TimeoutObjectPool.TimeoutCallback() {

                    @Override
                    public void onTimeout(Object key, Object value) throws Exception {
                        // 停止振铃
                        SeatServiceContextUtil.getSeatServiceContext().stopCallRingTone();
                        SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject("WAITING_ACCESS_CALL_CACHE");
                        // Starts the connection if it is down and otherwise sends a heartbeat,
                        // before the report below goes out.
                        if (!SeatServiceContextUtil.getSeatServiceContext().getCloudSeatConnection().isRunning()) {
                            SeatServiceContextUtil.getSeatServiceContext().getCloudSeatConnection().run();
                        } else {
                            SeatServiceContextUtil.getSeatServiceContext().getCloudSeatConnection().sendHeartBeat();
                        }
                        // The request is read from the timed-out pool value rather than the method
                        // parameter, so the callback reports exactly the call that was stored
                        // under the key.
                        ParkLaneCallRequest request = (ParkLaneCallRequest) ((CallWaitingAccept) value).getData();
                        notifyServerHangup(request);
                        try {
                            // Only an existing record is updated, matched by its id; a missing
                            // record or a DAO error changes nothing, and errors are logged.
                            CallRecord callRecord = SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().selectOne(
                                    SearchParam.create().addEQ("room_id", Integer.valueOf(request.getRoom_id())), CallRecord.class);
                            if (callRecord != null) {
                                CommonParam ssParam = new CommonParam(SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().getTableName(CallRecord.class));
                                ssParam.addUpdate("call_end_time", ServiceUtil.getNow());
                                ssParam.addUpdate("status", 2);
                                ssParam.addEQ("id", callRecord.getId());
                                SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService().update(ssParam);
                            }
                        } catch (Throwable e) {
                            LogUtil.getLog().error(e.getMessage(), e);
                        }
                    }
                }, 32L, TimeUnit.SECONDS);
        // The notification id expires 5 seconds before the waiting entry, so the notification is
        // cancelled at 27 seconds while the ringing goes on until the 32-second callback.
        SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().addObject("WAITING_CALL_NOTIFICATION_ID",
                6321, new TimeoutObjectPool.TimeoutCallback() {

                    @Override
                    public void onTimeout(Object key, Object value) throws Exception {
                        SeatServiceContextUtil.getSeatServiceContext().getServiceNotification().cancelNotification((Integer) value);
                    }
                }, 27L, TimeUnit.SECONDS);
        // The same connection check as in the timeout callback, done now so the connection is
        // running or has just been pinged while the call rings.
        if (!SeatServiceContextUtil.getSeatServiceContext().getCloudSeatConnection().isRunning()) {
            SeatServiceContextUtil.getSeatServiceContext().getCloudSeatConnection().run();
        } else {
            SeatServiceContextUtil.getSeatServiceContext().getCloudSeatConnection().sendHeartBeat();
        }

        Message msg = SeatServiceContextUtil.getSeatServiceContext().createMessage("appMessage.startWaitingAcceptCall",
                new CallWaitingAcceptMessage(callWaitingAccept.getScene(), callWaitingAccept.getRoomId(), callWaitingAccept.getAcceptUserId(),
                        GsonBuilder.create().toJson(callWaitingAccept.getData())));
        // The main process is still asked to show the call, with a 30-second timeout that ends 2
        // seconds before the local 32-second timeout; the listener runs on completion and this
        // method does not wait for it.
        SeatServiceContextUtil.getSeatServiceContext().getMessageDispatcher().dispatch(msg, 30 * 1000L, ResultResponse.class, MessageDispatcher.PRIORITY_HIGH)
                .addCompleteListener(new OperationFuture.CompleteListener<ResultResponse>() {

                    @Override
                    public void operationComplete(OperationFuture<ResultResponse> future) {
                        // A null result leaves every pool entry in place, so the timeouts set
                        // above still apply.
                        if (future.getResult() != null) {
                            if (future.getResult().isSuccess()) {
                                // On success the notification id and waiting entry are removed;
                                // ringing is not stopped in this branch and the cached call is
                                // kept for the rest of its 40 seconds.
                                SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject("WAITING_CALL_NOTIFICATION_ID");
                                SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject("MAIN_PROCESS_NOT_ACTIVE_WAITING_CALL");
                            } else {
                                // 主进程拒绝通话请求
                                Object notificationId = SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject("WAITING_CALL_NOTIFICATION_ID");
                                if (notificationId instanceof Integer) {
                                    SeatServiceContextUtil.getSeatServiceContext().getServiceNotification().cancelNotification((Integer) notificationId);
                                }
                                SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject("WAITING_ACCESS_CALL_CACHE");
                                // Ringing stops and the cloud is told only when this removal
                                // returns the entry, so if callNotify already removed it the
                                // report is not sent a second time.
                                Object object = SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject(
                                        "MAIN_PROCESS_NOT_ACTIVE_WAITING_CALL");
                                if (object != null) {
                                    // 停止振铃
                                    SeatServiceContextUtil.getSeatServiceContext().stopCallRingTone();
                                    ParkLaneCallRequest request = (ParkLaneCallRequest) ((CallWaitingAccept) object).getData();
                                    notifyServerHangup(request);
                                }
                            }
                        }
                    }

                    // An expired wait changes nothing here; the pool timeouts set above still
                    // govern the ringing and notification.
                    @Override
                    public void waitCompleteTimeout() {
                        // 等待超时
                    }
                });
        // 唤醒屏幕
        wakeUpScreenIfNeed();
        return new DefaultResultResponse().success();
    }

    /**
     * Builds a call operation with role 2 and operation 2 for the request's room and accepting
     * user, and sends it through a ParkingSeatCallService created for this call; the returned
     * AppBizResult is ignored, so a failed report is not retried here.
     */
    private void notifyServerHangup(ParkLaneCallRequest request) {
        ParkingSeatCallOperation parkingCallOperation = new ParkingSeatCallOperation();
        parkingCallOperation.setRole(2);
        parkingCallOperation.setRoom_id(request.getRoom_id());
        parkingCallOperation.setUser_id(request.getAccept_user_id());
        parkingCallOperation.setUser_name(request.getAccept_user_name());
        parkingCallOperation.setOperation(2);
        ParkingSeatCallService parkingSeatCallService = SeatServiceContextUtil.getSeatServiceContext().createCloudService(ParkingSeatCallService.class);
        parkingSeatCallService.callNotify(parkingCallOperation, AppBizResult.class);
    }
}
