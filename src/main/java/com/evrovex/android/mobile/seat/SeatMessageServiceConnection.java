/*
 * Keeps the app bound to the local MessageConnectService and pulls messages from it over Binder,
 * handing each one to a registered service action. A daemon thread started in the constructor
 * loops: it binds, waits up to ten seconds for onServiceConnected, loads the seat service state,
 * and then calls obtainMessage repeatedly until the binding drops or a pull fails, after which it
 * unbinds and tries again after a pause. Each message title selects a ServiceAction, the JSON body
 * is decoded, the action runs, and its result or an error code goes back through
 * setMessageHandleResult unless the message asks for no response. The connection field is shared
 * by the loop, the binder callbacks and the proxies from getRpcService, and destroy stops the
 * thread and unbinds.
 */
package com.evrovex.android.mobile.seat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.common.crypto.CommonCrypto;
import com.evrovex.android.common.transfer.DataProtocol;
import com.evrovex.android.common.transfer.DefaultResultResponse;
import com.evrovex.android.common.transfer.IOResponse;
import com.evrovex.android.common.transfer.ReceiveClassManager;
import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.common.transfer.ResultResponseWrapper;
import com.evrovex.android.common.transfer.ServiceAction;
import com.evrovex.android.common.transfer.rpc.RPCException;
import com.evrovex.android.mobile.seat.backservice.MessageConnectService;
import com.evrovex.android.mobile.seat.message.handler.AppMessage;
import com.evrovex.android.mobile.seat.pojo.CallWaitingAcceptMessage;
import com.evrovex.android.mobile.seat.pojo.Message;
import com.evrovex.android.mobile.seat.pojo.MessageHandleResult;
import com.evrovex.android.mobile.seat.pojo.SeatServiceState;
import com.evrovex.android.mobile.seat.service.remote.AidlMessage;
import com.evrovex.android.mobile.seat.service.remote.AidlUserService;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class SeatMessageServiceConnection implements ServiceConnection
        , MessageConnectionFactory {
    /**
     * Set once by destroy. The worker checks it at each step so that it exits instead of binding
     * again.
     */
    private volatile boolean destroyed;
    private Context context;
    /**
     * Set in onServiceConnected and cleared on disconnect, at destroy and whenever doRun ends.
     * Null means there is no usable binding, and that ends the pull loop.
     */
    private volatile ISeatMessageConnection connection;

    /**
     * Holds one proxy per interface class, so repeated getRpcService calls share the same proxy.
     */
    private ConcurrentHashMap<Class<?>, Object> rpcServiceMap;

    /**
     * Replaced by a fresh one-count latch at the start of each bind attempt. onServiceConnected
     * counts it down so doRun knows the callback arrived.
     */
    private volatile CountDownLatch countDownLatch;
    private Thread thread;
    /**
     * Released by the first onServiceConnected only, so awaitInitConnection waits for the first
     * binding alone. Later rebinds do not reset it.
     */
    private final CountDownLatch initCountDownLatch;

    private CommonCrypto crypto;

    public SeatMessageServiceConnection(Context context, CommonCrypto crypto) {
        this.context = context;
        this.crypto = crypto;

        this.rpcServiceMap = new ConcurrentHashMap<>();

        this.initCountDownLatch = new CountDownLatch(1);
        // The worker starts at once, so binding begins as soon as the object is built. As a daemon
        // thread it does not keep the process alive.
        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                threadRun();
            }
        }, "seat-service-connect-thread-" + System.currentTimeMillis());
        this.thread.setDaemon(true);
        this.thread.start();
    }

    /**
     * Returns the cached proxy for the interface or creates it under a lock on the class object.
     * The second lookup inside the lock stops two racing callers from both creating and storing a
     * proxy.
     */
    @SuppressWarnings("unchecked")
    public <T> T getRpcService(Class<T> serviceClass){
        Object obj = this.rpcServiceMap.get(serviceClass);
        if (obj == null) {
            synchronized (serviceClass) {
                obj = this.rpcServiceMap.get(serviceClass);
                if (obj == null) {
                    obj = MessageConnectServiceProxy.newProxy(serviceClass, this, this.crypto);
                    rpcServiceMap.put(serviceClass, obj);
                }
            }
        }
        return (T)obj;
    }

    /**
     * Calls a remote method by service name. A null or empty name fails with PARAM_ERROR before
     * any call. Any failure that is not already an RPCException is wrapped as INVOKE_ERROR, using
     * the cause's message, or "Invoke <service> error" when that message is null or empty.
     */
    @SuppressWarnings("unchecked")
    public <T> T invokeRemoteService(final String service, final Object paramValue, final Class<?> returnType) throws RPCException {
        try {
            if (service == null || service.length() == 0) {
                throw new RPCException("PARAM_ERROR", "param service is null or empty!");
            }
            return (T) MessageConnectServiceProxy.invokeRemoteMethod(service, paramValue, returnType, this.crypto, this);
        } catch (Throwable e) {
            if (!(e instanceof RPCException)) {
                String errMsg = e.getMessage();
                if (errMsg == null || errMsg.length() == 0) {
                    errMsg = "Invoke "+service+" error";
                }
                RPCException rpe = new RPCException("INVOKE_ERROR", errMsg, e);
                throw rpe;
            } else {
                throw (RPCException) e;
            }
        }
    }

    /**
     * Runs invokeRemoteService on the app's work pool and completes the returned future with its
     * result or exception. If the submit itself throws, the future fails at once instead of never
     * completing.
     */
    public <T>OperationFuture<T> asyncInvokeRemoteService(final String service, final Object paramValue, final Class<?> returnType) {
        final OperationFutureHandler<T> handler = AppUtil.getAppContext().createOperationFuture();
        try {
            AppUtil.getAppContext().getWorkThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        T result = invokeRemoteService(service, paramValue, returnType);
                        handler.setResult(result);
                    } catch (Throwable e) {
                        handler.setException(e);
                    }
                }
            });
        } catch (Throwable e) {
            handler.setException(e);
        }

        return handler;
    }

    /**
     * Guarded by the instance lock, so only the first call interrupts the worker and unbinds. An
     * unbind failure is ignored, and the connection is cleared anyway.
     */
    public void destroy() {
        synchronized (this) {
            if (!this.destroyed) {
                this.destroyed = true;
                try {
                    // The interrupt breaks the worker out of its latch wait or sleep. Because
                    // destroyed was set just before, the worker leaves its loop rather than
                    // retrying.
                    this.thread.interrupt();    //中断线程
                } finally {
                    if (this.connection != null) {
                        try {
                            this.context.unbindService(this);
                        } catch (Exception e) {
                        }
                        this.connection = null;
                    }
                }
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            // If asInterface throws, the connection is not set. The latches are still released in
            // finally, so doRun does not sit out the full ten seconds.
            this.connection = ISeatMessageConnection.Stub.asInterface(binder);
        } catch (Exception e) {
            AppLog.getLog().warn("绑定MessageConnectService，实例化ISeatMessageConnection远程方法异常! "+e);
        } finally {
            this.countDownLatch.countDown();
            // The count check means only the first callback releases threads blocked in
            // awaitInitConnection.
            if (this.initCountDownLatch.getCount() >  0) {
                this.initCountDownLatch.countDown();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only clears the reference. The pull loop sees null once its current call returns or
        // fails, and threadRun then binds again.
        this.connection = null;
        AppLog.getLog().info("与服务 MessageConnectService 断开，稍后将重新尝试连接...");
    }


    /**
     * Waits up to timeout milliseconds for the first binding, but only when no connection exists
     * and timeout is positive. After a timeout or interrupt it returns whatever is set, which may
     * be null. Once the first binding has happened it never waits again, even while a rebind is in
     * progress.
     */
    public ISeatMessageConnection awaitInitConnection(long timeout) {
        if (this.connection == null && timeout > 0) {
            if (this.initCountDownLatch.getCount() >  0) {
                try {
                    this.initCountDownLatch.await(timeout, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                }
            }
            return this.connection;
        } else {
            return this.connection;
        }
    }

    /**
     * Repeats doRun until destroyed. A normal return (bind failed, timed out or dropped) is
     * retried after 2 seconds and an exception after 5 seconds. An interrupt during the 2-second
     * sleep lands in the catch, and with destroyed set the loop ends.
     */
    private void threadRun() {
        while (true) {
            if (destroyed) break;
            try {
                doRun();
                if (destroyed) break ;
                Thread.sleep(2000);
            } catch (Throwable e) {
                if (destroyed) break;
                AppLog.getLog().warn("运行异常! "+e.getMessage());
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ioe) {
                    if (destroyed) break;
                }
            }
        }
    }

    private void doRun() throws Exception {
        try {
            // The field is replaced before bindService, so onServiceConnected counts down the
            // latch this attempt waits on.
            this.countDownLatch = new CountDownLatch(1);
            Intent intent = new Intent();
            intent.putExtra("appName", "parkingseat");
            // The device id is sent encrypted and compressed with the save-data crypto from the
            // seat config.
            intent.putExtra("encryptDeviceId",
                    AppUtil.getAppContext().getSeatConfig().getSaveDataCrypto().encryptCompress(
                    AppUtil.getAppContext().getSeatConfig().getDeviceId()));
            intent.setClass(this.context, MessageConnectService.class);
            boolean isStarted = false;
            try {
                // isStarted records whether bindService accepted the request, so unbinding is
                // attempted only for a binding that was made.
                isStarted = this.context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                AppLog.getLog().warn("绑定MessageConnectService异常原因：" + e.getMessage());
                return;
            }

            // Waits up to 10 seconds for onServiceConnected. On timeout the pending binding is
            // withdrawn and the attempt ends, leaving threadRun to retry.
            if (!this.countDownLatch.await(10, TimeUnit.SECONDS)) {
                AppLog.getLog().warn("绑定MessageConnectService异常,原因：10秒未能成功连接!");
                if (isStarted) {
                    try {
                        this.context.unbindService(this);
                    } catch (Exception e) {
                        AppLog.getLog().warn("取消绑定MessageConnectService异常,原因："+e.getMessage());
                    }
                }
                return;
            }

            // The callback arrived but gave no interface, so the binding is dropped and retried.
            if (this.connection == null) {
                if (isStarted) {
                    try {
                        this.context.unbindService(this);
                    } catch (Exception e) {
                        AppLog.getLog().warn("取消绑定MessageConnectService异常,原因："+e.getMessage());
                    }
                }
                return;
            }

            AppLog.getLog().info("已成功连接MessageConnectService服务。");
            AidlMessage aidlMessage = getRpcService(AidlMessage.class);
            // Fetches the seat state once per successful binding. The pending call is removed
            // before the state is stored, so the stored state carries no call to accept.
            SeatServiceState state = AppUtil.getAppContext().getSeatMessageServiceConnection().getRpcService(AidlUserService.class).getSeatServiceState(Collections.emptyMap(), null);
            if (state != null) {
                CallWaitingAcceptMessage caw = state.getCallWaitingAccept();
                state.setCallWaitingAccept(null);
                AppUtil.getAppContext().setSeatServiceState(state);
                // The waiting call is shown only when a user is present with login_state and
                // duty_state both equal to 1. A failure to show it is logged and does not stop
                // message pulling.
                if (caw != null && state.getSeatLoginUser() != null && state.getSeatLoginUser().getLogin_state() == 1 && state.getSeatLoginUser().getDuty_state() == 1) {
                    //登陆派班成功，并在工作中，则提示接听窗口
                    AppMessage appMessage = AppUtil.getAppContext().getService(AppMessage.class);
                    try {
                        appMessage.startWaitingAcceptCall(caw, new HashMap<>());
                    } catch(Throwable th) {
                        AppLog.getLog().error(th.getMessage(), th);
                    }
                }
            }

            // Pulls until the connection is cleared, the object is destroyed or a pull throws. A
            // null message just loops to pull again.
            while (true) {
                if (connection == null) break ;
                try {
                    //pull message
                    Message message = aidlMessage.obtainMessage(AppUtil.getAppContext().createMainAppSate(), null);

                    if (destroyed) {
                        break;
                    } else if (message == null) {
                        continue;
                    }

                    //处理消息
                    try {
                        handleMessage(message);
                    } catch (Throwable e) {
                        AppLog.getLog().warn("处理消息异常,"+e);
                    }
                } catch (Throwable e) {
                    if (destroyed) {
                        break ;
                    }
                    // After a failed pull, the short pause gives onServiceDisconnected time to
                    // clear the connection. If it has, the loop leaves without unbinding here;
                    // otherwise it unbinds itself so threadRun makes a fresh binding.
                    Thread.sleep(100);
                    if (this.connection == null) {
                        break; //服务连接已断开
                    } else {
                        AppLog.getLog().warn("获取消息异常,"+e);
                    }
                    try {
                        this.context.unbindService(this);
                    } catch (Exception ioe) {
                        //取消绑定异常
                    }
                    break;  //退出重新绑定
                }
            }
        } finally {
            // Clears the connection on every exit, including timeouts and exceptions.
            // getConnection and awaitInitConnection then report null until the next binding
            // succeeds.
            this.connection = null;
        }
    }

    /**
     * 返回与 MessageConnectService 服务的连接远程对象
     */
    @Override
    public ISeatMessageConnection getConnection() {
        return this.connection;
    }

    /**
     * 发送处理消息响应
     */
    private void setMessageHandleResult(String msgId, String msgTitle, Object result) {
        try {
            AidlMessage aidlMessage = getRpcService(AidlMessage.class);
            MessageHandleResult mhr = new MessageHandleResult();
            mhr.setMsgId(msgId);
            mhr.setMsgTitle(msgTitle);
            // A null result is replaced by a default DefaultResultResponse. The result is then
            // serialized to JSON with Gson before sending.
            if (result == null) {
                result = new DefaultResultResponse();
            }
            mhr.setMsgHandleResult(GsonBuilder.create().toJson(result));
            ResultResponse resultResponse = aidlMessage.setMessageHandleResult(mhr, null);
            if (!resultResponse.isSuccess()) {
                AppLog.getLog().warn("调用 setMessageHandleResult 失败！原因："+resultResponse.getResponseMsg());
            }
        } catch (Throwable e) {
            // Failures are only logged, so a lost response never reaches handleMessage or the pull
            // loop.
            AppLog.getLog().error("响应异常！", e);
        }
    }

    /**
     * The title picks the ServiceAction and also fills the protocol's cmd, name and nonce. An
     * unknown title is answered with 404, and an unreadable body or a throwing action with 500;
     * each is sent only when noResp is not 1.
     */
    private void handleMessage(Message message) {
        String title = message.getTitle();
        ServiceAction serviceAction = AppUtil.getAppContext()
                .getRemoteServiceRegister().getServiceActionManager().getServiceAction(title);
        boolean noResponse = message.getNoResp() == 1;

        if (serviceAction == null) {
            if (!noResponse) {
                setMessageHandleResult(message.getId(), message.getTitle(), new DefaultResultResponse("404", "不支持的业务："+title));
            }
            return ;
        }

        final DataProtocol dataProtocol = new DataProtocol();
        dataProtocol.setMsgId(message.getId());
        dataProtocol.setCmd(title);
        dataProtocol.setName(title);
        dataProtocol.setNonce(title);
        final AtomicReference<Object> resultRef = new AtomicReference<Object>();
        // Captures what the action responds with. A successful ResultResponseWrapper is unwrapped
        // to its data, while an unsuccessful one is kept whole so its status is returned. If the
        // action never responds, the result stays null.
        IOResponse response = new IOResponse() {
            @Override
            public void doResponse(String cmd, Object data) throws IOException {
                if (data != null && data instanceof ResultResponseWrapper) {
                    ResultResponseWrapper rrw = (ResultResponseWrapper) data;
                    if (rrw.isSuccess()) {
                        data = rrw.getData();
                    }
                }
                resultRef.set(data);
            }
        };

        //处理消息
        String body = message.getBody();
        if (body != null && body.length() > 0) {
            try {
                ReceiveClassManager receiveClassManager = AppUtil.getAppContext()
                        .getRemoteServiceRegister().getReceiveClassManager();
                // The body is decoded to the class registered for the command, or to a Map when
                // none is registered or there is no manager. A null or empty body leaves the
                // protocol data unset.
                Class<?> dataClz = receiveClassManager == null
                        ? null : receiveClassManager.getDataClass(dataProtocol.getCmd());
                if (dataClz == null) dataClz = Map.class;
                Object data = GsonBuilder.create().fromJson(body, dataClz);
                dataProtocol.setData(data);
            } catch (Throwable e) {
                AppLog.getLog().error("处理消息"+title+"异常！原因：无法解析的数据! "+body+", Exception:"+e);
                if (!noResponse) {
                    setMessageHandleResult(message.getId(), message.getTitle(), new DefaultResultResponse("500", "body无法解析"));
                }
                return;
            }
        }

        try {
            serviceAction.execute(dataProtocol, response);
        } catch (Throwable e) {
            AppLog.getLog().error("处理消息"+title+"异常！", e);
            if (!noResponse) {
                setMessageHandleResult(message.getId(), message.getTitle(), new DefaultResultResponse("500", "APP内部错误"));
            }
            return ;
        }

        // Checked only after execution, so messages needing no response still run their action.
        if (noResponse) {
            return ;
        }

        Object resultData = resultRef.get();
        // An asynchronous action yields a future, and the reply is sent when it completes. A
        // failure sends 500 with the exception message, while a completion timeout sends nothing.
        if (resultData instanceof OperationFuture) {
            OperationFuture operationFuture = (OperationFuture) resultData;
            final String msgId = message.getId();
            final String msgTitle = message.getTitle();
            operationFuture.addCompleteListener(new OperationFuture.CompleteListener<Object>() {
                @Override
                public void operationComplete(OperationFuture<Object> future) {
                    if (future.getException() != null) {
                        setMessageHandleResult(msgId, msgTitle, new DefaultResultResponse("500", "内部错误："+future.getException().getMessage()));
                    } else {
                        setMessageHandleResult(msgId, msgTitle, future.getResult());
                    }
                }

                @Override
                public void waitCompleteTimeout() {
                }
            });
        } else {
            setMessageHandleResult(message.getId(), message.getTitle(), resultData);
        }
    }
}
