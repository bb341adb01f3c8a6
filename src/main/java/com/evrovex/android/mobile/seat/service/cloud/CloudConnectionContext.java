/*
 * Supplies a cloud connection with everything it does not own: the timeout pool and work executor,
 * sequence numbers and clock, the domain, name and connect parameter, the crypto and receive-class
 * lookup, command-to-action lookup, and the handshake check.
 */
package com.evrovex.android.mobile.seat.service.cloud;

import com.evrovex.android.common.TimeoutObjectPool;
import com.evrovex.android.common.crypto.TransferCrypto;
import com.evrovex.android.common.transfer.ReceiveClassManager;
import com.evrovex.android.common.transfer.ServiceAction;

import java.util.concurrent.ExecutorService;

/**
 * 连接上下文提供处理连接相关的上下文环境操作
 */
public interface CloudConnectionContext {

    public TimeoutObjectPool getTimeoutObjectPool();

    public ExecutorService getWorkThreadPool();


    public long createLongSeq();

    /**
     * Suffix appended to a request command to form its response command; incoming commands that
     * end with it are handled as replies.
     */
    public String getResponseEndFlag();

    public String getConnectCloudDomain();

    public String getName();

    public TransferCrypto getTransferCrypto();


    public ReceiveClassManager getCloudReceiveClassManager();


    public String getConnectParam();


    public ServiceAction getCloudServiceAction(String action);


    public boolean handleConnectMessage(String text, CloudDataConnection dataConnection);

    public long currentTimeMillis();

    public boolean currentRunThreadIsWorkThread();

    /**
     * 获取一个可用的访问令牌
     */
    public String getValidAccessToken();
}
