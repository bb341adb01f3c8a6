/*
 * Runs a foreground Android service that other processes bind to, so they can call registered
 * service actions through a string-based AIDL binder. Bind, rebind and unbind only act when the
 * intent carries appName "parkingseat" and an encrypted device id that decrypts with the seat
 * config's save-data crypto. An accepted bind stores that id in the shared seat config and marks
 * the main process alive, and an unbind with the same id marks it not alive. Each binder call
 * decrypts the request with the config's AIDL crypto when one is set, parses it into a
 * DataProtocol and looks up the ServiceAction for its cmd. The result that action reports is
 * wrapped, encrypted and returned as the reply.
 */
package com.evrovex.android.mobile.seat.backservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.RandomStringGenerator;
import com.evrovex.android.common.crypto.CommonCrypto;
import com.evrovex.android.common.transfer.DataProtocol;
import com.evrovex.android.common.transfer.IOResponse;
import com.evrovex.android.common.transfer.ReceiveClassManager;
import com.evrovex.android.common.transfer.ResultResponseMap;
import com.evrovex.android.common.transfer.ResultResponseWrapper;
import com.evrovex.android.common.transfer.ServiceAction;
import com.evrovex.android.common.transfer.rpc.RPCException;
import com.evrovex.android.mobile.seat.ISeatMessageConnection;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.service.SeatServiceContextUtil;
import com.evrovex.android.mobile.seat.service.cloud.CloudServiceLog;
import com.evrovex.android.mobile.seat.ui.activity.SlashActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class MessageConnectService extends Service {

    /**
     * One binder instance is handed to every accepted bind; being a static nested class, it keeps
     * no reference to the service and reads all state through SeatServiceContextUtil.
     */
    private ISeatMessageConnectionImpl seatMessageConnection = new ISeatMessageConnectionImpl();

    private static final String CHANNEL_ID = "channel_id_message_connect";
    private static final String CHANNEL_NAME = "channel_name_message_connect";
    /**
     * Id of the ongoing notification; startForeground needs a non-zero id.
     */
    private static final int ONGOING_NOTIFICATION_ID = 65537;

    @Override
    public void onCreate() {
        super.onCreate();
        // The service goes to the foreground as soon as it is created, before any bind or start
        // command is handled.
        startForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String appName = getAppName(intent);
        // Start commands only update the stored device id and never touch the main-process-alive
        // flag.
        if ("parkingseat".equals(appName)) {
            setDeviceIdToConfig(intent);
        }
        return 0;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        String appName = getAppName(intent);
        if ("parkingseat".equals(appName)) {
            String deviceId = getDeviceId(intent);
            // A missing or undecryptable id comes back as null, and then the alive flag is left as
            // it is.
            if (deviceId != null && deviceId.length() > 0) {
                // The flag is cleared only by the client whose id equals the stored one; another
                // client's unbind leaves it set.
                if (deviceId.equals(SeatServiceContextUtil.getSeatServiceContext().getSeatConfig().getDeviceId())) {
                    SeatServiceContextUtil.getSeatServiceContext().setMainProcessAlive(false);
                }
            }
        }
        // Returning true makes the system call onRebind rather than onBind when a client binds
        // again, which is the path that sets the alive flag back.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        String appName = getAppName(intent);
        if ("parkingseat".equals(appName)) {
            String deviceId = getDeviceId(intent);
            if (deviceId != null && deviceId.length() > 0) {
                // As in onUnbind, the flag is restored only for the id already stored in the
                // config.
                if (deviceId.equals(SeatServiceContextUtil.getSeatServiceContext().getSeatConfig().getDeviceId())) {
                    SeatServiceContextUtil.getSeatServiceContext().setMainProcessAlive(true);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        String appName = getAppName(intent);
        if ("parkingseat".equals(appName)) {
            String deviceId = getDeviceId(intent);
            // Without a decryptable device id, null is returned and the client gets no interface.
            if (deviceId != null && deviceId.length() != 0) {
                // The id is stored first, so a later onUnbind or onRebind from the same client
                // compares against it.
                setDeviceIdToConfig(deviceId);
                SeatServiceContextUtil.getSeatServiceContext().setMainProcessAlive(true);
                return seatMessageConnection;
            }
        }
        return null;
    }

    private String getAppName(Intent intent) {
        return intent.getStringExtra("appName");
    }
    private String getDeviceId(Intent intent) {
        // Null comes back when the extra is absent or empty, when the seat context or its config
        // is not yet available, or when decryption throws.
        String encryptDeviceId = intent.getStringExtra("encryptDeviceId");
        if (encryptDeviceId == null || encryptDeviceId.length() <= 0 || SeatServiceContextUtil.getSeatServiceContext() == null || SeatServiceContextUtil.getSeatServiceContext().getSeatConfig() == null) {
            return null;
        } else {
            try {
                String deviceId = SeatServiceContextUtil.getSeatServiceContext().getSeatConfig().getSaveDataCrypto().decryptCompressToUtf8(encryptDeviceId);
                return deviceId;
            } catch (Exception ex) {
                // A decryption failure is logged with the raw extra and swallowed, so callers see
                // the same null as for a missing id.
                CloudServiceLog.getLog().error("Invalid encryptDeviceId: " + encryptDeviceId);
                return null;
            }
        }

    }
    private void setDeviceIdToConfig(String deviceId) {
        // Null or empty ids are ignored. An empty stored id is filled in, and a different stored
        // id is logged as an error and then overwritten, so the newest non-empty id wins.
        if (deviceId != null && deviceId.length() > 0) {
            if (SeatServiceContextUtil.getSeatServiceContext().getSeatConfig().getDeviceId() == null || SeatServiceContextUtil.getSeatServiceContext().getSeatConfig().getDeviceId().length() == 0) {
                SeatServiceContextUtil.getSeatServiceContext().getSeatConfig().setDeviceId(deviceId);
            } else {
                if (!deviceId.equals(SeatServiceContextUtil.getSeatServiceContext().getSeatConfig().getDeviceId())) {
                    CloudServiceLog.getLog().error("不应该出现的情况，deviceId不一致！");
                    SeatServiceContextUtil.getSeatServiceContext().getSeatConfig().setDeviceId(deviceId);
                }
            }
        }
    }

    private void setDeviceIdToConfig(Intent intent) {
        String deviceId = getDeviceId(intent);
        setDeviceIdToConfig(deviceId);
    }

    private Notification createForegroundNotification() {

        Intent notificationIntent = new Intent(this, SlashActivity.class);

        // Tapping the notification opens SlashActivity; recent Android versions require a
        // mutability flag such as FLAG_IMMUTABLE on a PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = null;
        // Android O and later need a notification channel before posting, so one is registered and
        // NotificationCompat builds against it; older versions use the channel-less
        // Notification.Builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);

            notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("车场呼叫接听服务已启动")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setDefaults(8)
                    .setContentIntent(pendingIntent)
                    .build();
        }
        else {
            notification = new Notification.Builder(this)
                    .setDefaults(8)
                    .setContentTitle("车场呼叫接听服务已启动")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .build();
        }
        return notification;
    }

    private void startForeground() {
        startForeground(ONGOING_NOTIFICATION_ID, createForegroundNotification());
    }


    /**
     * Binder that serves invokeServiceMethod for bound clients and fetches the crypto and action
     * registry from the seat service context on each call.
     */
    private static class ISeatMessageConnectionImpl extends ISeatMessageConnection.Stub {

        /**
         * An OperationFuture result is first awaited for up to 20 seconds and replaced by its
         * value or by an error ResultResponseMap. The result then goes into a new DataProtocol
         * that echoes the request's msgId, id and name, which is serialized to JSON and encrypted
         * when crypto is given. Any exception along the way is rethrown as a RemoteException that
         * keeps only its message.
         */
        private String getResponseMessage(DataProtocol requestProto, Object bizResult, CommonCrypto crypto) throws android.os.RemoteException {
            String respStr = null;
            try {
                if (bizResult != null && bizResult instanceof OperationFuture) {
                    OperationFuture future = (OperationFuture) bizResult;
                    try {
                        bizResult = future.get(20, java.util.concurrent.TimeUnit.SECONDS);
                        // A null from get is checked with isDone: a finished future supplies its
                        // stored result, otherwise the call is reported as a 555 timeout.
                        if (bizResult == null) {
                            if (future.isDone()) {
                                bizResult = future.getResult();
                            } else {
                                bizResult = new ResultResponseMap("555", "Business processing timeout");
                            }
                        }
                    } catch (Throwable ex) {
                        Throwable e = ex;
                        // The future's own recorded exception takes precedence over the one thrown
                        // by get when both exist.
                        Throwable cause = future.getException();
                        if (cause != null) {
                            e = cause;
                        }
                        String errorTip = null;
                        if (e instanceof RPCException) {
                            RPCException rpcExp = (RPCException) e;
                            String rpcErrorCode = rpcExp.getErrorCode();
                            // An RPCException keeps its code and message. The code falls back to
                            // 501 when null, empty or "0", and an empty message becomes a generic
                            // one; for example code "0" with message "x" yields ("501", "x").
                            if (rpcErrorCode == null || rpcErrorCode.length() == 0 || "0".equals(rpcErrorCode)) {
                                rpcErrorCode = "501";
                            }
                            String rpcMessage = e.getMessage();
                            if (rpcMessage == null || rpcMessage.length() == 0) {
                                rpcMessage = "Business processing exception";
                            }
                            bizResult = new ResultResponseMap(rpcErrorCode, rpcMessage);
                        } else {
                            // Other exceptions always use 501 and append a non-empty message after
                            // a comma, e.g. "Business processing exception, timeout"; a null or
                            // empty message adds nothing.
                            errorTip = e.getMessage();
                            if (errorTip == null) {
                                errorTip = "";
                            } else if (errorTip.length() > 0) {
                                errorTip = ", " + errorTip;
                            }
                            bizResult = new ResultResponseMap("501", "Business processing exception" + errorTip);
                        }
                    }

                }

                DataProtocol respProto = new DataProtocol();
                respProto.setMsgId(requestProto.getMsgId());
                respProto.setId(requestProto.getId());
                respProto.setName(requestProto.getName());
                // The reply cmd is the request cmd plus ".response", e.g. "user.login" becomes
                // "user.login.response".
                respProto.setCmd(requestProto.getCmd() + ".response");
                // Each reply gets a fresh 6-character nonce.
                respProto.setNonce(RandomStringGenerator.getDefaultInstance().getNewString(6));

                // A null result leaves data unset, so the reply still carries the echoed ids and
                // cmd.
                if (bizResult != null) {
                    String dataJson;
                    // A ResultResponseWrapper is sent as its response map, with attach set to the
                    // wrapper's simple class name; any other result is serialized as is and attach
                    // stays unset.
                    if (bizResult instanceof ResultResponseWrapper) {
                        ResultResponseWrapper responseWrapper = (ResultResponseWrapper) bizResult;
                        respProto.setAttach(ResultResponseWrapper.class.getSimpleName());
                        dataJson = GsonBuilder.create().toJson(responseWrapper.toResponseMap());
                    } else {
                        dataJson = GsonBuilder.create().toJson(bizResult);
                        respProto.setData(dataJson);
                    }
                    respProto.setData(dataJson);
                }
                respStr = GsonBuilder.create().toJson(respProto);
                if (crypto != null) {
                    // The reply is encrypted with the same AIDL crypto instance that decrypted the
                    // request.
                    respStr = crypto.encryptCompress(respStr.getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception ex) {
                throw new android.os.RemoteException(ex.getMessage());
            }
            return respStr;
        }
        @Override
        public String invokeServiceMethod(String requestMessage) throws android.os.RemoteException {
            if (requestMessage == null || requestMessage.length() == 0) {
                throw new android.os.RemoteException("param is null or empty!");
            }
            CommonCrypto crypto = SeatServiceContextUtil.getSeatServiceContext().getSeatConfig().getAidlCrypto();

            String dataJson = requestMessage;
            if (crypto != null) {
                try {
                    dataJson = crypto.decryptCompressToUtf8(requestMessage);
                } catch (Exception ex) {
                    // The decryption error's detail is dropped, so the client only sees a generic
                    // RemoteException.
                    throw new android.os.RemoteException("param error! decrypt error!");
                }
            }
            DataProtocol protocol = GsonBuilder.create().fromJson(dataJson, DataProtocol.class);
            if (protocol.getCmd() == null || protocol.getCmd().length() == 0) {
                return getResponseMessage(protocol, new ResultResponseMap("404", "Missing request cmd"), crypto);
            }

            ServiceAction serviceAction = SeatServiceContextUtil.getSeatServiceContext().getRemoteServiceRegister().getServiceActionManager().getServiceAction(protocol.getCmd());
            if (serviceAction == null) { //如果没有找到命令，返回404错误
                return getResponseMessage(protocol, new ResultResponseMap("404", "Service not supported: " + protocol.getCmd()), crypto);
            }

            // The action reports through this callback. Each doResponse call overwrites the stored
            // value, so only the last one is kept; if the action never calls it, the result stays
            // null.
            AtomicReference result = new AtomicReference();
            IOResponse responseHandler = new IOResponse() {
                @Override
                public void doResponse(String cmd, Object data) throws IOException {
                    result.set(data);
                }
            };
            // Data is reparsed from its toString form into the class registered for this cmd, or
            // into a Map when no class or manager is available; data whose string form is empty is
            // left unchanged.
            if (protocol.getData() != null) {
                dataJson = protocol.getData().toString();
            } else {
                dataJson = null;
            }
            if (dataJson != null && dataJson.length() > 0) { // data解析
                ReceiveClassManager receiveClassManager = SeatServiceContextUtil.getSeatServiceContext().getRemoteServiceRegister().getReceiveClassManager();
                Class dataClass = null;
                if (receiveClassManager != null) {
                    dataClass = receiveClassManager.getDataClass(protocol.getCmd());
                }
                if (dataClass == null) {
                    dataClass = Map.class;
                }
                protocol.setData(GsonBuilder.create().fromJson(dataJson, dataClass));
            }
            try {
                serviceAction.execute(protocol, responseHandler);
            } catch (Exception ex) {
                // An exception from the action becomes a 500 reply naming the cmd rather than a
                // RemoteException, so the client still gets an encoded reply.
                return getResponseMessage(protocol, new ResultResponseMap("500", "Service internal error: " + protocol.getCmd()), crypto);
            }

            return getResponseMessage(protocol, result.get(), crypto);
        }
    }
}
