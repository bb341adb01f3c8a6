/*
 * Keeps a long-lived HTTP streaming request to a cloud server on a daemon thread, treats the first
 * line of each request as a handshake that the context must accept, and hands every later line to
 * parsing and dispatch. connect() starts that thread and blocks on a one-shot latch until the
 * handshake succeeds, fails, or 35 seconds pass, and destroys the object if it is not connected by
 * then. Outgoing messages are posted on the context's work pool to a URL supplied through
 * setCometRequestURL, and replies are matched to waiting callbacks in the context's timeout pool
 * by name, message id, response command and id. Incoming requests run the action found for their
 * command, and results are posted back to an endpoint built from the message's attach field. After
 * a handshake has succeeded, one lost request is retried; a round that ends with no handshake
 * destroys the object.
 */
package com.evrovex.android.mobile.seat.service.cloud;

import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.RandomStringGenerator;
import com.evrovex.android.common.TimeoutObjectPool;
import com.evrovex.android.common.http.HttpResponse;
import com.evrovex.android.common.http.HttpResponseLineStringCallback;
import com.evrovex.android.common.http.HttpUtil;
import com.evrovex.android.common.transfer.DataProtocol;
import com.evrovex.android.common.transfer.DefaultResultResponse;
import com.evrovex.android.common.transfer.IOResponse;
import com.evrovex.android.common.transfer.ParseException;
import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.common.transfer.ResultResponseMap;
import com.evrovex.android.common.transfer.SendCallback;
import com.evrovex.android.common.transfer.ServiceAction;
import com.evrovex.android.common.transfer.connection.WaitResultTimeout;
import com.evrovex.android.mobile.seat.service.SeatServiceConstants;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通过Comet技术作为传输层连接云端服务器。
 * <p/>
 * UMD-COMET工作模式：
 * <ul>
 * <li>建立连接：客户端发起一个到服务器的HTTP请求，并持续保持等待,
 * 此时如果没有数据需要推送，服务器端则保持连接，直到超时或者服务关闭原因断开连接。</li>
 * <li>响应连接或重新建立连接：客户端(如浏览器)获取响应数据并断开此次连接或者服务器端主动断开此次连接，
 * 此时客户端需要重新连接到服务器，以便继续保持可接受数据状态。</li>
 * </ul>
 */
public class CloudCometConnection implements Runnable, CloudDataConnection {

    /**
     * One-shot latch that connect() waits on; it is counted down when the first handshake succeeds
     * or fails, when a request round ends, or on destroy(), so later connect() calls no longer
     * wait.
     */
    private CountDownLatch waitConnectmessage;

    /**
     * Guards run() so that only one thread ever runs the read loop.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    private volatile boolean connected = false;

    /**
     * Number of request rounds since the last successful handshake. It starts at 1, so a first
     * round with no handshake raises it to 2 and destroys the object; a handshake resets it to 0,
     * so the next loss raises it to 1 and allows one retry.
     */
    private volatile int unconnectCount = 1;

    /**
     * 标识cometRequestURL有效性
     */
    private volatile String cometRequestURL = null;

    /**
     * 整个对象是否已经销毁(线程已停止)
     */
    private volatile boolean destroyed;

    /**
     * 是否对象已经调用过启动方法
     */
    private volatile boolean started;

    private Thread readThread;

    private String id;

    private String signKey;

    private ConnectionStatusCallback connectionStatusCallback;

    private CloudConnectionContext context;

    private volatile boolean connecting = false;

    /**
     * Context clock value taken at the last successful handshake; only updateActiveState() writes
     * it.
     */
    private volatile long activeTimeMills;

    /**
     * Milliseconds to wait for a reply when send() gets a timeout of zero or less.
     */
    private long defaultResponseTimeout = 8000;

    public CloudCometConnection(CloudConnectionContext context, String clientId, String signKey, ConnectionStatusCallback connectionStatusCallback) {
        this.context = context;
        this.id = clientId;
        this.signKey = signKey;
        this.waitConnectmessage = new CountDownLatch(1);
        this.connectionStatusCallback = connectionStatusCallback;
    }

    public String getId() {
        return this.id;
    }

    public String getSignKey() {
        return this.signKey;
    }

    /**
     * Idempotent teardown: only the first call clears the flags, stops the loop guard and
     * interrupts the read thread. The latch is released outside that check, so a waiting connect()
     * always returns.
     */
    public synchronized void destroy() {
        if (!this.destroyed) {
            this.destroyed = true;
            this.started = false;
            this.connected = false;
            this.connecting = false;
            this.running.set(false);
            Thread readThread0 = this.readThread;
            if (readThread0 != null) {
                readThread0.interrupt();
                this.readThread = null;
            }
        }
        if (this.waitConnectmessage.getCount() == 1) {
            this.waitConnectmessage.countDown();
        }
    }

    /**
     * Creates and starts the daemon read thread once, under the lock; it does nothing after
     * destroy() or after a previous start.
     */
    public void start() {
        synchronized (this) {
            if (this.destroyed) {
                return;
            }
            if (!this.started) {
                Thread readThread0 = new Thread(this);
                this.readThread = readThread0;
                readThread0.setDaemon(true);
                readThread0.start();
                this.started = true;
            }
        }
    }

    /**
     * 同步方式连接
     */
    public void connect() {
        // This check is made without the lock, but start() checks again while holding it, so two
        // callers still start only one thread.
        if (!this.isStarted()) {
            this.start();
        }
        // Returns on release or after 35 seconds. An interrupt is swallowed, and the connected
        // check below decides the outcome.
        try {
            //要与端端第一次通信，在35秒内有反回信息，则表示与端端通信成功
            this.waitConnectmessage.await(35, TimeUnit.SECONDS);
        } catch (Exception e) {
        }
        // The outcome of connect() is seen only through isConnected(); a failed or timed-out
        // handshake leaves the object destroyed.
        if (!isConnected() && !this.isDestroy()) {
            //未连接成功则自动销毁
            this.destroy();
        }
    }

    public boolean isDestroy() {
        return this.destroyed;
    }

    public boolean isConnected() {
        if (this.destroyed) {
            return false;
        }
        return this.connected;
    }

    public boolean isStarted() {
        return this.started;
    }

    public boolean isConnecting() {
        return this.connecting;
    }

    /**
     * Read loop. Each pass opens one streaming request and stays in it until the request returns
     * or throws, then either retries or ends according to unconnectCount and destroyed.
     */
    public void run() {
        if (this.destroyed) {
            return;
        }
        if (this.running.get()) {
            return;
        }
        // get() is only a fast path; compareAndSet ensures that two threads passing it cannot both
        // enter the loop.
        if (!this.running.compareAndSet(false, true)) {
            return;
        }
        for (; ; ) {
            if (this.destroyed) {
                break;
            }
            try {
                String connParam = this.context.getConnectParam();
                // With no connect parameter the loop ends at once: destroy() releases the latch,
                // and onDisconnect is not fired on this path.
                if (connParam == null || connParam.length() == 0) {
                    this.destroy();
                    break;
                }

                String connectDomain = this.context.getConnectCloudDomain();

                // The protocol prefix is chosen by SeatServiceConstants from the domain, followed
                // by the domain, a fixed comet path, and the context name and connect parameter
                // appended unencoded as query values.
                String url = SeatServiceConstants.getHttpProtocol(connectDomain) + connectDomain
                        + "/core/webclient/comet/transferconn?name=" + this.context.getName()
                        + "&connParam=" + connParam;

                CloudServiceLog.getLog().info("正在使用comet连接云端服务器!");
                this.connecting = true;
                //开始连接
                HttpUtil.doRequest(url, null, null, null, null, new HttpResponseLineStringCallback<String>() {
                    // Per-request flag, so every new request round must pass the handshake again
                    // before business lines are handled.
                    private boolean waitConnectInfo = true;

                    @Override
                    public boolean onHeaders(HttpResponse responseHeaders) {
                        return true;
                    }

                    @Override
                    public boolean callback(String line) {
                        if (this.waitConnectInfo) {
                            if (CloudCometConnection.this.connectionStatusCallback != null) {
                                CloudCometConnection.this.connectionStatusCallback.onConnect();
                            }
                            //第一次必须先等待云端服务器的第一条与接口渠道的通信信息
                            boolean connectSuccess = false;
                            try {
                                // The context judges the first line and receives this connection;
                                // an exception thrown by the check counts as a failed handshake.
                                connectSuccess = CloudCometConnection.this.context.handleConnectMessage(line, CloudCometConnection.this);
                            } catch (Exception e) {
                                CloudCometConnection.this.exceptionCaught(e);
                            }
                            if (!connectSuccess) {
                                //如果连接渠道出错则立即终止此次连接，释放连接等待状态
                                if (CloudCometConnection.this.waitConnectmessage.getCount() == 1) {
                                    CloudCometConnection.this.waitConnectmessage.countDown();
                                }
                                return false;
                            }
                            // The state is updated before the latch is released, so a connect()
                            // that wakes up already sees isConnected() as true.
                            CloudCometConnection.this.updateActiveState();
                            CloudCometConnection.this.connecting = false;
                            CloudCometConnection.this.connected = true;
                            this.waitConnectInfo = false;
                            // Resetting the count lets a later loss of this request be retried
                            // once.
                            CloudCometConnection.this.unconnectCount = 0;
                            if (CloudCometConnection.this.waitConnectmessage.getCount() == 1) {
                                CloudCometConnection.this.waitConnectmessage.countDown();
                            }

                            CloudServiceLog.getLog().info("成功使用comet与服务器建立连接!");
                            if (CloudCometConnection.this.connectionStatusCallback != null) {
                                CloudCometConnection.this.connectionStatusCallback.onHandshakeSuccess();
                            }
                        } else {
                            //不是首次消息则直接处理业务消息，而不考虑渠道
                            try {
                                // Parse and validation errors for a single line are logged here
                                // and reading continues with the next line.
                                CloudCometConnection.this.handleMessage(line);
                            } catch (Exception e) {
                                if (e instanceof ParseException) {
                                    CloudServiceLog.getLog().warn("无法解析的数据:" + e.getMessage());
                                } else {
                                    CloudServiceLog.getLog().warn("", e);
                                }
                            }
                        }
                        return true;
                    }

                    @Override
                    public String onComplete() {
                        return null;
                    }

                    @Override
                    public void onException(Throwable ex) {
                    }
                }, 8 * 1000, 30 * 1000);
                // Reaching this line means the streaming request returned without throwing, i.e.
                // the server ended it.
                CloudServiceLog.getLog().warn("与云端服务器失去连接！");
            } catch (Throwable e) {
                CloudServiceLog.getLog().warn("与云端服务器断开连接: " + e.getMessage());
            }
            // Clearing the URL makes directSend reject messages until a new handshake supplies
            // one; connected itself stays true during the retry.
            synchronized (this) {
                this.connecting = false;
                this.cometRequestURL = null;
            }
            //如果第一次接入还未成功，则直接反馈处理
            if (this.waitConnectmessage.getCount() == 1) {
                this.waitConnectmessage.countDown();
            }
            //如果已经销毁则退出，否则等待重连
            if (this.destroyed) {
                if (this.connectionStatusCallback != null) {
                    this.connectionStatusCallback.onDisconnect();
                }
                break;
            } else {
                // Trace: a fresh object starts at 1, and a failed first round gives 2, which
                // destroys it. After a handshake the count is 0, so a loss gives 1 and triggers
                // one retry; if that retry also ends without a handshake, the count becomes 2.
                unconnectCount++;
                //第一次失败后本次连接对象的生命立即终止
                if (unconnectCount > 1) {
                    // destroy() sets destroyed, so the loop breaks at its next check after
                    // onDisconnect has fired.
                    this.destroy();
                    if (this.connectionStatusCallback != null) {
                        this.connectionStatusCallback.onDisconnect();
                    }
                } else {
                    CloudServiceLog.getLog().info("保持云端服务器本地连接状态,重新尝试建立1次连接...");
                }
            }
        }
    }

    protected void exceptionCaught(Throwable cause) {
        CloudServiceLog.getLog().warn("错误: " + cause.getMessage());
    }

    /**
     * Serialises first, then registers the callback in the timeout pool before sending, so a fast
     * reply can find it. Send failures remove the entry and go to the callback, and any error
     * thrown along the way goes to the callback or to the log.
     */
    public void send(DataProtocol messageObject, CloudDataResponseCallback responseCallback, long responseTimeout) {
        try {
            String requestMessage = messageObject.toSendString(getSignKey(), this.context.getTransferCrypto());
            Object responseWaitKey = null;
            if (responseCallback != null) {
                final Object key;
                long timeout = responseTimeout;
                if (timeout <= 0) {
                    timeout = getDefaultResponseTimeout();
                }
                // The key holds the response command (command plus end flag), so it equals the key
                // that handleReceiveData builds from the reply; for example, command A with flag F
                // is stored under AF.
                key = createWaitResponseKey(messageObject);
                responseWaitKey = key;
                boolean added = this.context.getTimeoutObjectPool().addObject(key, responseCallback, new TimeoutObjectPool.TimeoutCallback() {
                    @Override
                    public void onTimeout(Object key1, Object obj) throws Exception {
                        CloudDataResponseCallback responseCallback = (CloudDataResponseCallback) obj;
                        responseCallback.onWaitTimeout();
                    }
                }, timeout, TimeUnit.MILLISECONDS);
                // Throwing here lands in the outer catch, which reports the failure to
                // responseCallback.
                if (!added) {
                    throw new IOException("无法加入等待超时队列！");
                }
            }

            final Object key = responseWaitKey;

            directSend(requestMessage, new SendCallback() {
                @Override
                public void onSendException(Throwable cause) {
                    if (key != null) {
                        // Removing the entry first means a send failure reaches the callback only
                        // while it is still registered; otherwise the failure is only logged.
                        CloudDataResponseCallback responseCallback = (CloudDataResponseCallback) context.getTimeoutObjectPool().removeObject(key);
                        if (responseCallback != null) {
                            responseCallback.onException(cause);
                        } else {
                            exceptionCaught(cause);
                        }
                    } else {
                        exceptionCaught(cause);
                    }
                }

                @Override
                public void onSendComplete() {
                }
            });

        } catch (Throwable e) {
            if (responseCallback != null) {
                responseCallback.onException(e);
            } else {
                exceptionCaught(e);
            }
        }
    }

    /**
     * Requires connected and a non-empty comet URL. A refusal is thrown when there is no callback
     * and reported through the callback otherwise. The actual post runs on the work pool, so this
     * returns before delivery.
     */
    public void directSend(String requestMessage, SendCallback callback) throws IOException {
        String cometRequest = this.cometRequestURL;
        if (!this.connected || cometRequest == null || cometRequest.length() == 0) {
            if (callback == null) {
                throw new IOException("not conected yet!");
            } else {
                callback.onSendException(new IOException("not connected yet!"));
                return;
            }
        }
        //至少endpoint与服务器建立连接后，cometRequestURL肯定成功建立
        asynSend(cometRequest, requestMessage, callback);
    }

    protected DataProtocol parseReceiveData(String data) throws ParseException {
        return DataProtocol.parse(data, this.getSignKey(), this.context.getTransferCrypto(), this.context.getCloudReceiveClassManager());
    }

    /**
     * A ParseException is passed straight on; the read callback in run() logs it as unparseable
     * data.
     */
    protected void handleMessage(final String messageText) throws Exception {
        DataProtocol receiveData = null;
        try {
            receiveData = parseReceiveData(messageText);
        } catch (ParseException e) {
            throw e;
        }
        setContext(receiveData);
        handleReceiveData(receiveData);

    }

    /**
     * Empty hook called with each parsed message before dispatch, for subclasses to override.
     */
    protected void setContext(DataProtocol receiveData) {
    }


    /**
     * 处理服务器发送过来的具体业务数据
     */
    protected void handleReceiveData(final DataProtocol data) throws Exception {
        //检查合法性
        if (!data.getId().equals(this.getId())) {
            // A message whose id does not match this connection ends the connection instead of
            // being skipped; a name mismatch below does the same.
            CloudServiceLog.getLog().warn("id不匹配，应该是修改配置导致，这将断开连接");
            this.destroy();
            return;
        }
        if (!data.getName().equals(this.context.getName())) {
            CloudServiceLog.getLog().warn("name不匹配，应该是修改配置导致，这将断开连接");
            this.destroy();
            return;
        }
        // A command ending with the end flag marks a reply. Its key, built from the reply's own
        // command, matches the one stored by send(), and the callback is removed so it can fire
        // only once.
        if ((data.getCmd()).endsWith(this.context.getResponseEndFlag())) {//结果响应
            CloudDataResponseCallback responseCallback = (CloudDataResponseCallback) this.context.getTimeoutObjectPool().removeObject(this.getWaitResponseKey(data));
            if (responseCallback != null && data != null) {
                final CloudDataResponseCallback callback = responseCallback;
                //直接异步提交执行结果响应消息处理
                this.context.getWorkThreadPool().submit(new Runnable() {
                    public void run() {
                        try {
                            callback.onResponse(data);
                        } catch (Exception e) {
                            exceptionCaught(e);
                        }
                    }
                });
            }
            return;
        } else {//业务请求
            // Any other command is a request: the matching action runs on the work pool with a
            // response object bound to the request's attach and msgId.
            final ServiceAction action = this.context.getCloudServiceAction(data.getCmd());
            if (action != null) {
                //直接异步提交业务执行
                this.context.getWorkThreadPool().submit(new Runnable() {
                    public void run() {
                        try {
                            IOResponse response = createIOResponse(data);
                            action.execute(data, response);
                        } catch (Exception e) {
                            exceptionCaught(e);
                        }
                    }
                });
            } else {
                //404
                ResultResponse response = new DefaultResultResponse();
                // An unknown command gets a 404 result, sent under the request command plus the
                // end flag so the caller can match it as a reply.
                response.setResponseCode("404");
                response.setResponseMsg("不支持的请求命令: " + data.getCmd() + ", 此服务不授支持！");
                //创建异常响应对象
                IOResponse error = this.createErrorResponse(data);
                //执行错误响应
                error.doResponse(data.getCmd() + this.context.getResponseEndFlag(), response);
                return;
            }
        }
    }

    /**
     * async is false because the action already runs on a work thread, so its reply is posted
     * directly in that thread.
     */
    protected IOResponse createIOResponse(DataProtocol requestData) {
        IOResponse response = this.createIOResponse(requestData.getAttach(), requestData.getMsgId(), false);
        return response;
    }

    /**
     * async is true because this is used from the read thread, so the reply post is moved onto the
     * work pool.
     */
    protected IOResponse createErrorResponse(DataProtocol requestData) {
        IOResponse response = this.createIOResponse(requestData.getAttach(), requestData.getMsgId(), true);
        return response;
    }

    /**
     * Runs directSend1 on the work pool. directSend1 throws only when it has no callback, so
     * failures are both reported and logged here.
     */
    private void asynSend(final String cometRequest, final String requestMessage, SendCallback callback) {
        final SendCallback sendCallback = callback;
        this.context.getWorkThreadPool().submit(new Runnable() {
            public void run() {
                try {
                    directSend1(cometRequest, requestMessage, sendCallback);
                } catch (Exception e) {
                    if (sendCallback != null) {
                        sendCallback.onSendException(e);
                    }
                    CloudServiceLog.getLog().warn(e.getMessage());
                }
            }
        });
    }

    /**
     * 直接输出
     */
    private void directSend1(String url, String requestMessage, SendCallback callback) throws IOException {
        // The post counts as sent only when the body is exactly SUCCESS; a null or empty body
        // becomes a fixed message. Failures go to the callback, or are rethrown as IOException
        // when there is none.
        try {
            String text = HttpUtil.doJsonRquest(url, null, requestMessage);
            if (!"SUCCESS".equals(text)) {
                if (text == null || text.length() == 0) {
                    text = "未返回发送状态";
                }
                throw new Exception(text);
            }
            if (callback != null) {
                callback.onSendComplete();
            }
        } catch (Exception e) {
            if (callback == null) {
                if (e instanceof IOException) {
                    throw (IOException) e;
                } else {
                    throw new IOException(e.getMessage(), e);
                }
            } else {
                callback.onSendException(e);
            }
        }
    }

    /**
     * Builds the reply channel for one request. A plain result is posted at once; an
     * OperationFuture is answered when it completes or times out.
     */
    protected IOResponse createIOResponse(final String attach, final String msgId, final boolean async) {
        IOResponse response = new IOResponse() {
            public void doResponse(final String cmd, Object data) throws IOException {
                //异步处理结果
                if (data instanceof OperationFuture) {
                    long timeout = WaitResultTimeout.getAndRemove(15000);
                    // A non-positive value from WaitResultTimeout falls back to 15000 ms.
                    if (timeout <= 0) {
                        timeout = 15000;
                    }
                    OperationFuture future = (OperationFuture) data;
                    future.addCompleteListener(new OperationFuture.CompleteListener() {
                        @Override
                        public void operationComplete(OperationFuture future) {
                            // Outcome codes: cancelled gives 501, an exception gives 500, a null
                            // result gives 502, and a wait timeout below gives 501 as well.
                            if (future.isCancelled()) {
                                ResultResponseMap response = new ResultResponseMap("501", "业务调用操作被取消");
                                doResponseX(response);
                            } else if (future.getException() != null) {
                                CloudServiceLog.getLog().warn("业务: " + cmd + " 异步处理结果返回异常! ", future.getException());
                                ResultResponseMap response = new ResultResponseMap("500", "业务内部处理异常");
                                doResponseX(response);
                            } else if (future.getResult() == null) {
                                CloudServiceLog.getLog().warn("业务: " + cmd + " 异步处理结果返回NULL");
                                ResultResponseMap response = new ResultResponseMap("502", "异步处理结果业务返回空结果");
                                doResponseX(response);
                            } else {
                                doResponseX(future.getResult());
                            }

                        }

                        @Override
                        public void waitCompleteTimeout() {
                            CloudServiceLog.getLog().warn("业务: " + cmd + " 异步处理结果超时");
                            ResultResponseMap response = new ResultResponseMap("501", "异步处理结果业务超时");
                            doResponseX(response);
                        }

                        // Posts directly when already on a work thread and queues the post
                        // otherwise; send errors here are only logged.
                        private void doResponseX(Object data) {
                            try {
                                boolean asyncX = true;
                                if (context.currentRunThreadIsWorkThread()) {
                                    asyncX = false;
                                }
                                doResponse0(cmd, data, asyncX);
                            } catch (Throwable e) {
                                CloudServiceLog.getLog().warn("响应服务器: " + cmd + ", 异常！" + e.getMessage());
                            }
                        }
                    }, timeout, TimeUnit.MILLISECONDS);

                } else {
                    this.doResponse0(cmd, data, async);
                }
            }

            private void doResponse0(String cmd, Object data, boolean async) throws IOException {
                // Without both attach and msgId no reply is sent, and nothing is reported.
                if (attach == null || attach.length() == 0) {
                    return;
                }
                if (msgId == null || msgId.length() == 0) {
                    return;
                }
                String endpoint = attach;
                // For example, attach x/y becomes /x/y, which is then prefixed with the protocol
                // and the connect domain.
                if (!endpoint.startsWith("/")) {
                    endpoint = "/" + endpoint;
                }
                String connectDomain = context.getConnectCloudDomain();
                endpoint = SeatServiceConstants.getHttpProtocol(connectDomain) + connectDomain + endpoint;

                // The reply reuses the request's msgId, so the server can pair the reply with its
                // request.
                DataProtocol req = createDataRequest(cmd, msgId, data);
                String requestMessage = req.toSendString(getSignKey(), context.getTransferCrypto());
                SendCallback callback = new SendCallback() {
                    @Override
                    public void onSendException(Throwable cause) {
                        CloudServiceLog.getLog().warn("发送数据异常：" + cause.getMessage());
                    }

                    @Override
                    public void onSendComplete() {
                    }
                };
                if (async) {
                    asynSend(endpoint, requestMessage, callback);
                } else {
                    directSend1(endpoint, requestMessage, callback);
                }
            }
        };
        return response;
    }

    /**
     * Builds a message with a newly generated message id.
     */
    public DataProtocol createDataRequest(String cmd, Object data) {
        String msgId = createMsgId(cmd, data);
        DataProtocol requestData = createDataRequest(cmd, msgId, data);
        return requestData;
    }

    public DataProtocol createDataRequest(String cmd, String msgId, Object data) {
        DataProtocol requestData = new DataProtocol();
        requestData.setId(this.getId());
        requestData.setName(this.context.getName());
        requestData.setCmd(cmd);
        requestData.setMsgId(msgId);
        requestData.setData(data);

        // Every message gets a fresh 16-character random nonce.
        requestData.setNonce(RandomStringGenerator.getDefaultInstance().getNewString(16));
        return requestData;
    }

    protected String createMsgId(String cmd, Object data) {
        // Uniqueness comes only from the context's sequence number; cmd and data are ignored.
        return "comet-mseat-" + this.context.createLongSeq();
    }

    /**
     * Used when sending: the command is turned into its expected response command.
     */
    protected Object createWaitResponseKey(DataProtocol data) {
        Object key = new WaitResponseKey(data.getName(), data.getMsgId(), (data.getCmd() + this.context.getResponseEndFlag()), data.getId());
        return key;
    }

    /**
     * Used on receipt: the reply's command already carries the end flag, so it is used as is.
     */
    protected Object getWaitResponseKey(DataProtocol data) {
        Object key = new WaitResponseKey(data.getName(), data.getMsgId(), data.getCmd(), data.getId());
        return key;
    }

    public long getDefaultResponseTimeout() {
        return defaultResponseTimeout;
    }

    public void setDefaultResponseTimeout(long defaultResponseTimeout) {
        // Values of zero or less are ignored, and the previous default is kept.
        if (defaultResponseTimeout > 0) {
            this.defaultResponseTimeout = defaultResponseTimeout;
        }
    }

    /**
     * directSend refuses to post until this is non-empty; run() clears it after every request
     * round.
     */
    public void setCometRequestURL(String cometRequestURL) {
        this.cometRequestURL = cometRequestURL;
    }

    public void updateActiveState() {
        this.activeTimeMills = this.context.currentTimeMillis();
    }

    public long getActiveTimeMills() {
        return activeTimeMills;
    }

    /**
     * Value key for the timeout pool. Equality and hash cover all four fields, with nulls equal
     * only to nulls, so keys built separately at send time and at receipt time match.
     */
    private static class WaitResponseKey {
        private String name;
        private String msgId;
        private String cmd;
        private String id;

        public WaitResponseKey(String name, String msgId, String cmd, String id) {
            super();
            this.name = name;
            this.msgId = msgId;
            this.cmd = cmd;
            this.id = id;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((cmd == null) ? 0 : cmd.hashCode());
            result = prime * result + ((id == null) ? 0 : id.hashCode());
            result = prime * result + ((msgId == null) ? 0 : msgId.hashCode());
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            WaitResponseKey other = (WaitResponseKey) obj;
            if (cmd == null) {
                if (other.cmd != null)
                    return false;
            } else if (!cmd.equals(other.cmd))
                return false;
            if (id == null) {
                if (other.id != null)
                    return false;
            } else if (!id.equals(other.id))
                return false;
            if (msgId == null) {
                if (other.msgId != null)
                    return false;
            } else if (!msgId.equals(other.msgId))
                return false;
            if (name == null) {
                if (other.name != null)
                    return false;
            } else if (!name.equals(other.name))
                return false;
            return true;
        }
    }

}
