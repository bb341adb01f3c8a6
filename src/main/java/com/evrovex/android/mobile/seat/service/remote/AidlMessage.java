/*
 * Declares the remote channel between the main app and the seat service. The main app polls for
 * messages through obtainMessage while reporting its state, and pushes its state, message handling
 * results and lane message configuration through the three setters.
 */
package com.evrovex.android.mobile.seat.service.remote;

import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.common.transfer.connection.RemoteService;
import com.evrovex.android.mobile.seat.pojo.LaneMsgConfig;
import com.evrovex.android.mobile.seat.pojo.MainAppSate;
import com.evrovex.android.mobile.seat.pojo.Message;
import com.evrovex.android.mobile.seat.pojo.MessageHandleResult;

import java.util.Map;

public interface AidlMessage extends RemoteService{

    Message obtainMessage(MainAppSate mainAppSate , Map<String, Object> connectionParams);

    ResultResponse setMainAppSate(MainAppSate mainAppSate, Map<String, Object> connectionParams);
    ResultResponse setMessageHandleResult(MessageHandleResult messageHandleResult, Map<String, Object> connectionParams);
    ResultResponse setLaneMsgConfig(LaneMsgConfig laneMsgConfig, Map<String, Object> connectionParams);
}
