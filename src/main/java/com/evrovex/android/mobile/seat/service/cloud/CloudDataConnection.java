/*
 * Contract for a cloud connection: its identity and signing key, its lifecycle and status checks,
 * and sending a message with an optional response callback and timeout.
 */
package com.evrovex.android.mobile.seat.service.cloud;

import com.evrovex.android.common.transfer.DataProtocol;

public interface CloudDataConnection {

    public String getId();

    public String getSignKey();

    public void start();

    public boolean isConnected();

    public void destroy();

    public boolean isDestroy();

    public boolean isStarted();

    /**
     * 发送数据，如果有反馈则通过回调对象得到处理
     */
    public void send(DataProtocol messageObject, CloudDataResponseCallback responseCallback, long timeout);
}
