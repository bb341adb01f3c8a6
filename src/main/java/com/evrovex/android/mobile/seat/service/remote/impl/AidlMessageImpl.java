/*
 * Implements the main-app message channel on top of the seat service context. Each obtainMessage
 * call first applies any reported main-app state, then waits a bounded time for a dispatched
 * message; if none arrives, it returns a seat service state message instead. handleMainAppSate,
 * shared by obtainMessage and setMainAppSate, stores the new state and clears pooled call-waiting
 * entries and notifications once a call is answered. On a call state change, it starts the cloud
 * connection or sends a heartbeat. setMessageHandleResult validates results before forwarding
 * them, and setLaneMsgConfig replaces the lane settings for the logged-in user's park.
 */
package com.evrovex.android.mobile.seat.service.remote.impl;

import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.common.LogUtil;
import com.evrovex.android.common.Service;
import com.evrovex.android.common.transfer.DefaultResultResponse;
import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.mobile.seat.pojo.CallWaitingAccept;
import com.evrovex.android.mobile.seat.pojo.LaneMsgConfig;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.MainAppSate;
import com.evrovex.android.mobile.seat.pojo.Message;
import com.evrovex.android.mobile.seat.pojo.MessageHandleResult;
import com.evrovex.android.mobile.seat.pojo.SeatServiceState;
import com.evrovex.android.mobile.seat.service.SeatServiceContextUtil;
import com.evrovex.android.mobile.seat.service.remote.AidlMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as "aidlMessage". Connects main-app state reports to the seat service message
 * dispatcher, timeout pool and cloud connection.
 */
@Service("aidlMessage")
public class AidlMessageImpl implements AidlMessage {

    /**
     * This is the wait bound passed to pollMessage, so each obtainMessage call returns after about
     * this long even when nothing is queued.
     */
    private final long MAX_WAIT_MESSAGE_MILLS = 5000;

    @Override
    public Message obtainMessage(MainAppSate mainAppSate, Map<String, Object> connectionParams) {
        // This stays 0 when no state is sent, so any cached login user with a positive data
        // version then counts as newer.
        long loginDataVersion = 0;
        // A failure while applying the state is only logged, so the poll below still runs and the
        // caller still gets a message.
        try{
            if(mainAppSate != null){
                loginDataVersion = mainAppSate.getLoginUserDataVersion();
                handleMainAppSate(mainAppSate);
            }
        }catch(Exception e){
            LogUtil.getLog().error(e.getMessage(), e);
        }

        // This waits at most MAX_WAIT_MESSAGE_MILLS for a dispatched message; a null result means
        // none arrived.
        Message msg = SeatServiceContextUtil.getSeatServiceContext().getMessageDispatcher().pollMessage(MAX_WAIT_MESSAGE_MILLS);
        if(msg == null){
            SeatServiceState appMessage = SeatServiceContextUtil.getSeatServiceContext().createSeatServiceState();
            LoginUser local = SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().getLoginUser();
            // The login user is attached only when the cached copy is newer than the caller's. For
            // example, with a caller version of 3, a local version of 5 attaches it, but a local
            // version of 3 does not.
            if(local != null && local.getData_version() > loginDataVersion){
                appMessage.setSeatLoginUser(SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().readFromCache());
            }
            msg = SeatServiceContextUtil.getSeatServiceContext().createMessage("appMessage.seatServiceSate", appMessage);
            // The fallback status reply is flagged with noResp set to 1, unlike messages taken
            // from the dispatcher.
            msg.setNoResp(1);
        }
        return msg;
    }

    /**
     * All three fields must be non-null and non-empty. The first missing one is reported with code
     * 403, and the dispatcher is not called.
     */
    @Override
    public ResultResponse setMessageHandleResult(MessageHandleResult messageHandleResult, Map<String, Object> connectionParams) {
        String msgId = messageHandleResult.getMsgId();
        String msgTitle = messageHandleResult.getMsgTitle();
        String msgHandleResult =  messageHandleResult.getMsgHandleResult();
        if(msgId == null || msgId.length() == 0){
            return new DefaultResultResponse("403", "Missing msgId");
        }
        if(msgTitle == null || msgTitle.length() == 0){
            return new DefaultResultResponse("403", "Missing msgTitle");
        }
        if(msgHandleResult == null || msgHandleResult.length() ==0){
            return new DefaultResultResponse("403", "Missing msgHandleResult");
        }
        // The arguments go in the order result, id, title, not the order in which they were read
        // above.
        SeatServiceContextUtil.getSeatServiceContext().getMessageDispatcher().handleMessageResult(msgHandleResult, msgId, msgTitle);
        return new DefaultResultResponse().success();
    }

    /**
     * Success is returned regardless; a null state is simply skipped by handleMainAppSate.
     */
    @Override
    public ResultResponse setMainAppSate(MainAppSate mainAppSate, Map<String, Object> connectionParams){
        handleMainAppSate(mainAppSate);
        ResultResponse response = new DefaultResultResponse().success();
        return response;
    }

    private void handleMainAppSate(MainAppSate mainAppSate){
        if(mainAppSate != null){
            // The previous state is read before it is replaced, because the change check further
            // down compares against it.
            MainAppSate oldAppStat = SeatServiceContextUtil.getSeatServiceContext().getMainAppSate();
            SeatServiceContextUtil.getSeatServiceContext().setMainAppSate(mainAppSate);
            // For call states 1 and 2, an answered call clears the pooled call waiting for the
            // main process when its room matches. It also cancels notification 6322 if a
            // confirm-notification entry was present.
            if(mainAppSate.getCallState() == 1 || mainAppSate.getCallState() == 2){
                if(mainAppSate.isAnswerCall()){
                    Object waitingCallObj = SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().getObject("MAIN_PROCESS_NOT_ACTIVE_WAITING_CALL");
                    if(waitingCallObj != null && waitingCallObj instanceof  CallWaitingAccept){
                        CallWaitingAccept call = (CallWaitingAccept) waitingCallObj;
                        // An entry for a different room is left in the pool.
                        if(call.getRoomId() == mainAppSate.getRoomId()){
                            SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject("MAIN_PROCESS_NOT_ACTIVE_WAITING_CALL");
                        }
                    }
                    // A non-null result from removeObject shows that an entry existed, so the
                    // notification is cancelled only in that case.
                    if(SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject("WAITING_CONFIRM_NOTIFICATION_EVENT_ID") != null){
                        SeatServiceContextUtil.getSeatServiceContext().getServiceNotification().cancelNotification(6322);
                    }
                }
            }

            // A missing earlier state counts as call state 0, so a first report of state 1 or 2
            // counts as a change.
            int oldCallState = oldAppStat == null ? 0 : oldAppStat.getCallState();
            if(oldCallState != mainAppSate.getCallState()){
                // The condition holds when the old state was 1 or the new state is 2. For example,
                // a change from 1 to 0 passes, but a change from 0 to 1 does not.
                if(oldCallState == 1 || mainAppSate.getCallState() == 2){
                    if(mainAppSate.isAnswerCall()){
                        Object cacheCallObj = SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().getObject("WAITING_ACCESS_CALL_CACHE");
                        if(cacheCallObj != null && cacheCallObj instanceof  CallWaitingAccept){
                            CallWaitingAccept cacheCall = (CallWaitingAccept) cacheCallObj;
                            if(cacheCall.getRoomId() == mainAppSate.getRoomId()){
                                SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject("WAITING_ACCESS_CALL_CACHE");

                            }
                        }
                        // The id is read before removal and cancelled only if removeObject returns
                        // that same object, so an id replaced between the two calls is not
                        // cancelled.
                        Object notificationIdObj = SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().getObject("WAITING_CALL_NOTIFICATION_ID");
                        if(notificationIdObj != null && notificationIdObj instanceof Integer){
                            Object removeObj = SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject("WAITING_CALL_NOTIFICATION_ID");
                            if(removeObj != null && removeObj == notificationIdObj){
                                SeatServiceContextUtil.getSeatServiceContext().getServiceNotification().cancelNotification(((Integer)notificationIdObj).intValue());
                            }

                        }
                    }
                }
                // On every call state change, the cloud connection is started if it is not
                // running, and otherwise a heartbeat is sent; an unchanged state does neither.
                if(!SeatServiceContextUtil.getSeatServiceContext().getCloudSeatConnection().isRunning()){
                    SeatServiceContextUtil.getSeatServiceContext().getCloudSeatConnection().run();
                }else{
                    SeatServiceContextUtil.getSeatServiceContext().getCloudSeatConnection().sendHeartBeat();
                }
            }
        }

    }

    /**
     * Success is reported even when handleLaneMsgConfig ignores the config.
     */
    @Override
    public ResultResponse setLaneMsgConfig(LaneMsgConfig laneMsgConfig, Map<String, Object> connectionParams) {
        handleLaneMsgConfig(laneMsgConfig);
        ResultResponse response = new DefaultResultResponse().success();
        return response;
    }

    private void handleLaneMsgConfig(LaneMsgConfig laneMsgConfig){
        // A config with no park id, or one for a park other than the logged-in user's, is dropped
        // and the stored configuration is left untouched; nothing is stored when no user is logged
        // in.
        if(laneMsgConfig == null || laneMsgConfig.getParkId() == null){
            return;
        }
        LoginUser loginUser = SeatServiceContextUtil.getSeatServiceContext().getLoginUser();
        if(loginUser == null || !laneMsgConfig.getParkId().equals(loginUser.getPark_id())){
            return;
        }
        // The map is built fresh each time, so the stored value fully replaces the previous one,
        // and a missing or empty list stores an empty map.
        Map<String, Integer> laneMsgMap = new HashMap<>();
        if(laneMsgConfig.getConfigList() != null && !laneMsgConfig.getConfigList().isEmpty()){
            List<LaneMsgConfig.LaneConfig> configList = laneMsgConfig.getConfigList();
            for(LaneMsgConfig.LaneConfig config : configList){
                if(config != null && config.getLaneNo() != null && config.getLaneNo().length() > 0){
                    // Only entries with a non-empty lane number and a message type of 1 or 2 are
                    // kept; when a lane number repeats, the last entry's type wins.
                    if(config.getMsgType() == 1 || config.getMsgType() == 2){
                        laneMsgMap.put(config.getLaneNo(), config.getMsgType());
                    }
                }
            }
        }
        // The configuration is stored as a pair of the park id and the lane-number-to-message-type
        // map.
        SeatServiceContextUtil.getSeatServiceContext().setCurrentLaneMsgConfig(new KeyValueEntry<>(laneMsgConfig.getParkId(), laneMsgMap));
    }


}
