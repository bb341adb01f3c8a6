/*
 * Takes batches of parking-lane events pushed from the cloud and mirrors them into local
 * ParkingLotEvent and AutoPopEvent records. It then either tells the main process or posts a
 * system notification. eventMessage screens each message and passes it to handleParkingLotEvent,
 * which acts only while the current user is logged in and on duty. Each message takes a lock keyed
 * by its event id, and the stored cloud_id works as a version number, so a message whose id is not
 * greater than the stored one is ignored. The timeout-pool key
 * "WAITING_CONFIRM_NOTIFICATION_EVENT_ID" ties notification 6322 to the event it announces.
 */
package com.evrovex.android.mobile.seat.service.cloud.message.impl;

import android.telephony.TelephonyManager;

import com.evrovex.android.common.LogUtil;
import com.evrovex.android.common.Service;
import com.evrovex.android.common.TimeoutObjectPool;
import com.evrovex.android.common.dao.CommonDaoService;
import com.evrovex.android.common.dao.CommonParam;
import com.evrovex.android.common.dao.SearchParam;
import com.evrovex.android.common.transfer.DefaultResultResponse;
import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.mobile.seat.po.AutoPopEvent;
import com.evrovex.android.mobile.seat.po.ParkingLotEvent;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.Message;
import com.evrovex.android.mobile.seat.pojo.ParkingConfirmLaneEventMessage;
import com.evrovex.android.mobile.seat.pojo.cloud.message.ParkingSeatEventMessage;
import com.evrovex.android.mobile.seat.pojo.cloud.message.ParkingSeatEventMessageList;
import com.evrovex.android.mobile.seat.service.SeatServiceContextUtil;
import com.evrovex.android.mobile.seat.service.ServiceUtil;
import com.evrovex.android.mobile.seat.service.cloud.message.ParkingSeatCloudMessage;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@Service("parkingSeatCloudMessage")
public class ParkingSeatCloudMessageImpl implements ParkingSeatCloudMessage {
    @Override
    public ResultResponse eventMessage(
            ParkingSeatEventMessageList parkingSeatEventMessageList, Map<String, Object> params) {
        if (parkingSeatEventMessageList != null && parkingSeatEventMessageList.getMessageList() != null
                && !parkingSeatEventMessageList.getMessageList().isEmpty()) {
            for (ParkingSeatEventMessage msg : parkingSeatEventMessageList.getMessageList()) {
                try {
                    // A message passes only with a non-empty event id and an event type exactly
                    // equal to the string "0", "1" or "2". A value such as "01" or " 1" is skipped
                    // without logging.
                    if (msg.getEvent_id() != null && msg.getEvent_id().length() != 0 && msg.getEvent_type() != null &&
                            (String.valueOf(0).equals(msg.getEvent_type()) || String.valueOf(1).equals(msg.getEvent_type()) ||
                                    String.valueOf(2).equals(msg.getEvent_type()))) {
                        this.handleParkingLotEvent(msg);
                    }
                } catch (Throwable e) {
                    LogUtil.getLog().error(e.getMessage(), e);
                }
            }
        }

        return new DefaultResultResponse().success();
    }

    /**
     * Applies one screened message. A create (type 0 or 1 with no local record), an update (type 0
     * or 1 with a record) or a finish (type 2 with a record) is chosen from the event type and
     * from whether a local record with the same event_id exists.
     */
    private void handleParkingLotEvent(ParkingSeatEventMessage parkingSeatEventMessage) {
        if (parkingSeatEventMessage.getId() == null
                || parkingSeatEventMessage.getId().length() == 0) {
            return;
        }

        long cloudMsgId = 0;
        try {
            cloudMsgId = Long.parseLong(parkingSeatEventMessage.getId());
        } catch (Exception e) {
            return;
        }

        // Messages are discarded unless a user is present with login_state 1 and duty_state 1.
        LoginUser loginUser = SeatServiceContextUtil.getSeatServiceContext().getLoginUser();
        if (loginUser == null) {
            // 收到了不能接受的消息
            return;
        }

        if (loginUser.getLogin_state() != 1) {
            // 收到了不能接受的消息
            return;
        }

        if (loginUser.getDuty_state() != 1) {
            // 收到了不能接受的消息
            return;
        }

        // The lock key is the simple class name plus ".handle." plus the event id. For event id E1
        // the key is "ParkingSeatEventMessage.handle.E1", so messages for the same event ask for
        // the same key. The finally block releases it on every path, including the early returns
        // inside the synchronized block.
        Object eventLock = SeatServiceContextUtil.getSeatServiceContext().
                getKeyLockManager().getLock(ParkingSeatEventMessage.class.getSimpleName() + ".handle." +
                        parkingSeatEventMessage.getEvent_id());

        try {
            synchronized (eventLock) {
                // The event type is already known to be 0, 1 or 2. A null or non-numeric
                // event_sub_type throws here, before anything is written, and the exception is
                // logged by eventMessage.
                int eventType = Integer.parseInt(parkingSeatEventMessage.getEvent_type());
                int subEventType = Integer.parseInt(parkingSeatEventMessage.getEvent_sub_type());

                CommonDaoService commonDaoService = SeatServiceContextUtil.getSeatServiceContext().getCommonDaoService();
                // The event_id lookup decides between the create path and the update/finish paths.
                ParkingLotEvent existsPse = commonDaoService.selectOne(
                        SearchParam.create().addEQ("event_id", parkingSeatEventMessage.getEvent_id()), ParkingLotEvent.class);
                if (existsPse != null) {
                    // Drops duplicates and stale messages. If the stored cloud_id is 105, incoming
                    // ids 105 and 100 are ignored and 106 is applied.
                    if (existsPse.getCloud_id() >= cloudMsgId) {
                        // 该消息已经处理过
                        return;
                    }

                    // An update refreshes the sub type and the text fields, writing null texts as
                    // empty strings. It also moves cloud_id forward on both the event row and any
                    // AutoPopEvent row with the same event_id.
                    if (eventType == 0 || eventType == 1) {
                        // 对于已有事件的更新操作
                        CommonParam updateParam = new CommonParam(
                                commonDaoService.getTableName(ParkingLotEvent.class));
                        updateParam.addUpdate("event_sub_type", subEventType);
                        updateParam.addUpdate("event_des", parkingSeatEventMessage.getEvent_des() == null ? "" : parkingSeatEventMessage.getEvent_des());
                        updateParam.addUpdate("plate_number", parkingSeatEventMessage.getPlate_number() == null ? "" : parkingSeatEventMessage.getPlate_number());
                        updateParam.addUpdate("passport_type_name", parkingSeatEventMessage.getPassport_type_name() == null ? "" : parkingSeatEventMessage.getPassport_type_name());
                        updateParam.addUpdate("cloud_id", cloudMsgId);
                        updateParam.addEQ("id", existsPse.getId());
                        commonDaoService.update(updateParam);
                        CommonParam updateASEParam = new CommonParam(
                                commonDaoService.getTableName(AutoPopEvent.class));
                        updateASEParam.addUpdate("cloud_id", cloudMsgId);
                        updateASEParam.addEQ("event_id", parkingSeatEventMessage.getEvent_id());
                        commonDaoService.update(updateASEParam);

                        // The main process is told only while it is alive. Type 1 marks an update,
                        // as opposed to 0 for a new event and 2 for a finish, and autoPop is false
                        // because nothing should pop up again.
                        if (SeatServiceContextUtil.getSeatServiceContext().isMainProcessAlive()) {
                            ParkingConfirmLaneEventMessage message = new ParkingConfirmLaneEventMessage();
                            message.setEventId(parkingSeatEventMessage.getEvent_id());
                            message.setCloudMsgId(cloudMsgId);
                            message.setAutoPop(false);
                            message.setType(1);
                            message.setFinishMsg(null);
                            Message processMessage = SeatServiceContextUtil.getSeatServiceContext().createMessage("appMessage.parkingLaneConfirmEvent", message);
                            SeatServiceContextUtil.getSeatServiceContext().getMessageDispatcher()
                                    .dispatch(processMessage, 5 * 1000, String.class);
                        }
                    } else if (eventType == 2) {
                        // 对于目前的已有事件完成操作
                        CommonParam updateParam = new CommonParam(
                                commonDaoService.getTableName(ParkingLotEvent.class));
                        // Status 1 marks the event finished. handle_result is 2 when the sub type
                        // is 9 and 1 for any other sub type, so sub type 9 gives 2 and sub type 4
                        // gives 1.
                        updateParam.addUpdate("event_status", 1);
                        updateParam.addUpdate("handle_result", subEventType == 9 ? 2 : 1);
                        updateParam.addUpdate("handle_time", ServiceUtil.getNow());
                        // handle_user_name and handle_des are written only when the message
                        // carries them. A null user name or an empty description leaves the stored
                        // value unchanged.
                        if (parkingSeatEventMessage.getOp_user_name() != null) {
                            updateParam.addUpdate("handle_user_name", parkingSeatEventMessage.getOp_user_name());
                        }
                        if (parkingSeatEventMessage.getEvent_des() != null && parkingSeatEventMessage.getEvent_des().length() > 0) {
                            updateParam.addUpdate("handle_des", parkingSeatEventMessage.getEvent_des());
                        }
                        updateParam.addUpdate("cloud_id", cloudMsgId);
                        updateParam.addEQ("id", existsPse.getId());
                        commonDaoService.update(updateParam);

                        commonDaoService.delete(
                                SearchParam.create(commonDaoService.getTableName(AutoPopEvent.class))
                                        .addEQ("event_id", parkingSeatEventMessage.getEvent_id()));

                        String waitingEventId = (String) SeatServiceContextUtil.getSeatServiceContext()
                                .getTimeoutObjectPool().getObject("WAITING_CONFIRM_NOTIFICATION_EVENT_ID");
                        if (waitingEventId != null && waitingEventId.equals(parkingSeatEventMessage.getEvent_id())) {
                            // 清理掉
                            SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool()
                                    .removeObject("WAITING_CONFIRM_NOTIFICATION_EVENT_ID");
                            SeatServiceContextUtil.getSeatServiceContext().getServiceNotification().cancelNotification(6322);
                        }

                        if (SeatServiceContextUtil.getSeatServiceContext().isMainProcessAlive()) {
                            ParkingConfirmLaneEventMessage message = new ParkingConfirmLaneEventMessage();
                            message.setEventId(parkingSeatEventMessage.getEvent_id());
                            message.setCloudMsgId(cloudMsgId);
                            message.setAutoPop(false);
                            message.setType(2);
                            // The finish message passes event_des through as finishMsg, and it may
                            // be null.
                            message.setFinishMsg(parkingSeatEventMessage.getEvent_des());
                            Message processMessage = SeatServiceContextUtil.getSeatServiceContext().createMessage("appMessage.parkingLaneConfirmEvent", message);
                            SeatServiceContextUtil.getSeatServiceContext().getMessageDispatcher()
                                    .dispatch(processMessage, 5 * 1000, String.class);
                        }
                    }
                } else {
                    // 对于新事件操作
                    if (eventType == 2) {
                        // 收到了结果消息但是之前没有收到确认事件，直接丢弃
                        LogUtil.getLog().warn("收到一个弹框处理完成事件，但是之前没有收到任何弹框确认事件，该事件将丢弃：车牌: " +
                                parkingSeatEventMessage.getPlate_number() + ", 车场：" + parkingSeatEventMessage.getPark_name() +
                                ", 车道：" + parkingSeatEventMessage.getLane_name() + ", 消息id: " + parkingSeatEventMessage.getId());
                        // A finish with no local record has nothing to close, so it is logged with
                        // plate, park, lane and message id and then dropped.
                        return;
                    }

                    // A new record starts with event_status 0, handle_result 0 and tip_op 0. Its
                    // cloud_id is this message's id, and it is owned by the logged-in user.
                    ParkingLotEvent event = new ParkingLotEvent();
                    event.setEvent_id(parkingSeatEventMessage.getEvent_id());
                    event.setEvent_type(eventType);
                    event.setEvent_sub_type(subEventType);
                    event.setEvent_status(0);
                    event.setEvent_des(parkingSeatEventMessage.getEvent_des() == null ? "" : parkingSeatEventMessage.getEvent_des());
                    event.setPark_name(parkingSeatEventMessage.getPark_name());
                    event.setLane_name(parkingSeatEventMessage.getLane_name());
                    event.setArea_name(parkingSeatEventMessage.getArea_name());
                    // area_level defaults to 1 when it is missing or not an integer.
                    if (parkingSeatEventMessage.getArea_level() != null && parkingSeatEventMessage.getArea_level().length() != 0) {
                        try {
                            event.setArea_level(Integer.valueOf(parkingSeatEventMessage.getArea_level()));
                        } catch (Exception e) {
                            event.setArea_level(1); // 默认是1级
                        }
                    } else {
                        event.setArea_level(1); // 默认是1级
                    }
                    event.setPlate_number(parkingSeatEventMessage.getPlate_number() == null ? "" : parkingSeatEventMessage.getPlate_number());
                    event.setPassport_type_name(parkingSeatEventMessage.getPassport_type_name() == null ? "" : parkingSeatEventMessage.getPassport_type_name());
                    // pass_time comes from the epoch-millisecond string, or from the current time
                    // when that string is missing or not a number.
                    if (parkingSeatEventMessage.getPass_time_mills() != null && parkingSeatEventMessage.getPass_time_mills().length() > 0) {
                        try {
                            event.setPass_time(new Date(Long.parseLong(parkingSeatEventMessage.getPass_time_mills())));
                        } catch (Exception e) {
                            event.setPass_time(ServiceUtil.getNow());
                        }
                    } else {
                        event.setPass_time(ServiceUtil.getNow());
                    }
                    event.setCreated_time(ServiceUtil.getNow());
                    // validTime is kept as a long as well as a Date because AutoPopEvent stores it
                    // in milliseconds. When it is missing or unparseable it is set to 20 minutes
                    // from now, so an event arriving at 10:00 is valid until 10:20.
                    long validTime = 0;
                    if (parkingSeatEventMessage.getValid_mills() != null && parkingSeatEventMessage.getValid_mills().length() > 0) {
                        try {
                            validTime = Long.parseLong(parkingSeatEventMessage.getValid_mills());
                            event.setValid_time(new Date(
                                    validTime));
                        } catch (Exception e) {
                            // 无法解析时，有效期取当前时间20分钟后
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.MINUTE, 20);
                            validTime = calendar.getTimeInMillis();
                            event.setValid_time(calendar.getTime());
                        }
                    } else {
                        // 没有有效期时，取当前时间20分钟后
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MINUTE, 20);
                        validTime = calendar.getTimeInMillis();
                        event.setValid_time(calendar.getTime());
                    }
                    event.setHandle_result(0);
                    event.setUser_id(loginUser.getUser_id());
                    event.setTip_op(0);
                    event.setCloud_id(cloudMsgId);
                    // A null or non-numeric tip_method throws here, before the insert, so no
                    // record is saved and eventMessage logs the error.
                    event.setTip_method(Integer.parseInt(parkingSeatEventMessage.getTip_method()));
                    commonDaoService.insert(event);

                    // 是否自动弹起
                    boolean autoPop = false;
                    // With tip_method 1, the event pops up automatically only for sub types above
                    // 2, so 3 pops and 2 does not. With tip_method 2 it always pops, and any other
                    // value never does.
                    if (event.getTip_method() == 1) {
                        autoPop = subEventType > 2;
                    } else if (event.getTip_method() == 2) {
                        // 自动弹起
                        autoPop = true;
                    }

                    // The AutoPopEvent row copies the event id, cloud_id, type, valid time and
                    // user. Later updates move its cloud_id forward, and a finish deletes it.
                    if (autoPop) {
                        AutoPopEvent autoPopEvent = new AutoPopEvent();
                        autoPopEvent.setEvent_id(event.getEvent_id());
                        autoPopEvent.setCloud_id(event.getCloud_id());
                        autoPopEvent.setEvent_type(event.getEvent_type());
                        autoPopEvent.setValid_time(validTime);
                        autoPopEvent.setUser_id(event.getUser_id());
                        commonDaoService.insert(autoPopEvent);
                    }

                    // While the main process is alive it receives the new event as type 0 with the
                    // computed autoPop flag. Otherwise the service may post a system notification.
                    if (SeatServiceContextUtil.getSeatServiceContext().isMainProcessAlive()) {
                        ParkingConfirmLaneEventMessage message = new ParkingConfirmLaneEventMessage();
                        message.setEventId(parkingSeatEventMessage.getEvent_id());
                        message.setCloudMsgId(cloudMsgId);
                        message.setAutoPop(autoPop);
                        message.setType(0);
                        message.setFinishMsg(null);
                        Message processMessage = SeatServiceContextUtil.getSeatServiceContext().createMessage("appMessage.parkingLaneConfirmEvent", message);
                        SeatServiceContextUtil.getSeatServiceContext().getMessageDispatcher()
                                .dispatch(processMessage, 5 * 1000, String.class);
                    } else {
                        // The notification is posted only for sub types above 2, when the phone is
                        // idle, and when no other event is already waiting. The waiting marker
                        // stores this event id for 60 seconds, which keeps one pending
                        // notification at a time.
                        if (subEventType > 2 &&
                                SeatServiceContextUtil.getSeatServiceContext().getCallState() == TelephonyManager.CALL_STATE_IDLE &&
                                SeatServiceContextUtil.getSeatServiceContext()
                                        .getTimeoutObjectPool().getObject("WAITING_CONFIRM_NOTIFICATION_EVENT_ID") == null) {
                            // 需要推送确认事件，发送一个通知
                            SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool()
                                    .addObject("WAITING_CONFIRM_NOTIFICATION_EVENT_ID",
                                            event.getEvent_id(), new TimeoutObjectPool.TimeoutCallback() {
                                        @Override
                                        public void onTimeout(Object o, Object o1) throws Exception {
                                            // When the 60-second marker expires, notification 6322
                                            // is withdrawn, so an unanswered prompt does not
                                            // linger.
                                            SeatServiceContextUtil.getSeatServiceContext().getServiceNotification().cancelNotification(6322);
                                        }
                                    }, 60, TimeUnit.SECONDS);
                            SeatServiceContextUtil.getSeatServiceContext().getServiceNotification()
                                    .notifyParkLaneConfirmPass(event.getPark_name(), event.getLane_name(), event.getEvent_des());
                        }
                    }
                }
            }
        } finally {
            // Runs after the synchronized block has exited on every path, including early returns
            // and exceptions.
            SeatServiceContextUtil.getSeatServiceContext().getKeyLockManager().releaseLock(eventLock);
        }
    }
}
