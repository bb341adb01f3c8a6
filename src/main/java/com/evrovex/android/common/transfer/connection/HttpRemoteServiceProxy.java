/*
 * Client side of the same command scheme: newProxy returns a dynamic proxy that turns each
 * interface call into one signed HTTP request. invoke builds a DataProtocol with the command
 * "service.method", the first argument as data, a nonce and a generated message id, then sends it
 * with HttpUtil. It parses the reply with the sign key and crypto from SecurityGetter and checks
 * that the reply echoes the message id and the ".response" command. Timeouts come from the
 * per-thread TimeoutSetter when positive, otherwise from the instance defaults.
 */
package com.evrovex.android.common.transfer.connection;

import com.evrovex.android.common.BytesTool;
import com.evrovex.android.common.JavaBeanMap;
import com.evrovex.android.common.JavaBeanUtil;
import com.evrovex.android.common.RandomStringGenerator;
import com.evrovex.android.common.http.HttpUtil;
import com.evrovex.android.common.transfer.DataProtocol;
import com.evrovex.android.common.transfer.ReceiveClassManager;
import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.common.transfer.ResultResponseMap;
import com.evrovex.android.common.transfer.SecurityGetter;
import com.evrovex.android.common.transfer.rpc.RPCRemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class HttpRemoteServiceProxy implements InvocationHandler {
    private static final String EQUALS_METHOD = "equals";
    private static final String HASHCODE_METHOD = "hashCode";
    private static final String TOSTRING_METHOD = "toString";

    private final String url;
    private final String serviceName;
    private final SecurityGetter securityGetter;
    private final int defalutConnectTimeMills;
    private final int defaultReadTimeMills;
    private final ReceiveClassManager receiveClassManager;
    private final String id;
    private final String name;

    private HttpRemoteServiceProxy(String url, String serviceName, SecurityGetter securityGetter, int connectTimeoutMills, int readTimeoutMills, ReceiveClassManager receiveClassManager, String id, String name) {
        this.url = url;
        this.serviceName = serviceName;
        this.securityGetter = securityGetter;
        // Non-positive timeouts fall back to 5000 ms for connect and 10000 ms for read; invoke
        // uses these only when the per-thread TimeoutSetter value is not positive.
        this.defalutConnectTimeMills = connectTimeoutMills <= 0 ? 5000 : connectTimeoutMills;
        this.defaultReadTimeMills = readTimeoutMills <= 0 ? 10000 : readTimeoutMills;
        this.receiveClassManager = receiveClassManager;
        this.id = id;
        this.name = name;
    }

    /**
     * A process-wide counter shared by all proxies, which gives each message id a distinct tail
     * even within the same second.
     */
    private static final AtomicLong msgIds = new AtomicLong(0);

    /**
     * Builds the message id from "C" plus three random characters, the current time in whole
     * seconds as a 4-byte int and the next counter value as an 8-byte long. Those bytes are then
     * passed to BytesTool.compressBytes to get a string.
     */
    private static String getMsgId() {
        byte[] rBytes = ("C" + RandomStringGenerator.getDefaultInstance().getNewString(3)).getBytes();
        ByteBuffer bb = ByteBuffer.allocate(rBytes.length + 4 + 8);
        bb.put(rBytes);
        bb.putInt((int) (System.currentTimeMillis() / 1000));
        bb.putLong(msgIds.incrementAndGet());
        ((Buffer) bb).flip();
        byte[] data;
        int offset;
        int length;
        // A heap buffer from allocate normally exposes its array, so the bytes are used in place;
        // the copy branch covers buffers without one.
        if (bb.hasArray()) {
            offset = bb.position() + bb.arrayOffset();
            length = bb.remaining();
            data = bb.array();
        } else {
            data = new byte[bb.remaining()];
            bb.get(data);
            offset = 0;
            length = data.length;
        }
        return BytesTool.compressBytes(data, offset, length);
    }


    public static <T> T newProxy(Class<T> clazz, String url, String serviceName, SecurityGetter securityGetter, int connectTimeoutMills, int readTimeoutMills, ReceiveClassManager receiveClassManager, String id, String name) {
        HttpRemoteServiceProxy client = new HttpRemoteServiceProxy(url, serviceName, securityGetter, connectTimeoutMills, readTimeoutMills, receiveClassManager, id, name);
        // The proxy is created in the interface's own class loader and implements only that
        // interface; every call on it arrives at invoke.
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, client);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        // equals, hashCode and toString are answered locally without a request. They return before
        // the try, so they leave the per-thread timeouts untouched. equals compares the proxy by
        // identity.
        if (EQUALS_METHOD.equals(methodName) && args != null && args.length == 1) {
            return proxy == args[0];
        } else if (HASHCODE_METHOD.equals(methodName) && (args == null || args.length == 0)) {
            return this.hashCode();
        } else if (TOSTRING_METHOD.equals(methodName) && (args == null || args.length == 0)) {
            return this.toString();
        }


        try {
            int connectTimeoutMills = TimeoutSetter.getConnectTimeoutMills();
            int readTimeoutMills = TimeoutSetter.getReadTimeoutMills();

            Class<?>[] paramTypes = method.getParameterTypes();
            // Only methods with at least one parameter are remote; the first argument is the
            // request body and any further arguments are ignored.
            if (paramTypes == null || paramTypes.length == 0) {
                throw new UnsupportedOperationException("method: " + method.getName() + " not supported yet!");
            }

            String rpcName = serviceName + "." + method.getName();
            String resRpcName = rpcName + ".response";


            Class<?> responseClass;
            Class<?> tempClass = method.getReturnType();
            boolean needReturn;
            // For void and boolean methods the reply is reduced to a success check on
            // responseCode. Every other return type must be decodable and must carry responseCode.
            if (Void.class.equals(tempClass) || void.class.equals(tempClass)) {
                responseClass = Void.class;
                needReturn = false;
            } else if (Boolean.class.equals(tempClass) || boolean.class.equals(tempClass)) {
                responseClass = Boolean.class;
                needReturn = false;
            } else {
                responseClass = tempClass;
                needReturn = true;
            }

            if (needReturn) {//判断可选类型
                // A method declared to return ResultResponse gets its reply decoded as
                // ResultResponseMap, and that reply is later returned without the responseCode
                // check.
                if (ResultResponse.class.equals(responseClass)) {
                    tempClass = ResultResponseMap.class;
                    responseClass = tempClass;
                }

                // Applies to return types other than Map itself. Non-Map types must expose get and
                // set for responseCode and responseMsg, or the call fails before any request is
                // sent. The type is registered once as the data class for the response command.
                if (!Map.class.equals(tempClass)) {
                    if (!Map.class.isAssignableFrom(tempClass)) {
                        Map<String, JavaBeanUtil.GetSetMethod> getSetMethod0 = JavaBeanUtil.getGetSetMethods(tempClass);
                        JavaBeanUtil.GetSetMethod getSetMethod = getSetMethod0.get("responseCode");
                        if (getSetMethod == null) {
                            throw new IllegalArgumentException("request class must contains get and set method on filed responseCode");
                        }
                        getSetMethod = getSetMethod0.get("responseMsg");
                        if (getSetMethod == null) {
                            throw new IllegalArgumentException("request class must contains get and set method on filed responseMsg");
                        }
                    }
                    if (receiveClassManager.getDataClass(resRpcName) == null) {
                        receiveClassManager.addDataClass(resRpcName, tempClass);
                    }
                }
            }

            Object request = args[0];
            if (request == null) {
                throw new NullPointerException("request parameter is null!");
            }

            DataProtocol dataProtocol = new DataProtocol();
            dataProtocol.setId(id);
            dataProtocol.setName(name);
            dataProtocol.setCmd(rpcName);
            dataProtocol.setData(request);
            // Each call gets a fresh 16-character nonce and a new message id; the id is checked
            // against the reply below.
            dataProtocol.setNonce(RandomStringGenerator.getDefaultInstance().getNewString(16));

            String msgId = getMsgId();
            dataProtocol.setMsgId(msgId);


            String sendData = dataProtocol.toSendString(securityGetter.getSignKey(), securityGetter.getCrypto());

            if (connectTimeoutMills <= 0) {
                connectTimeoutMills = defalutConnectTimeMills;
            }
            if (readTimeoutMills <= 0) {
                readTimeoutMills = defaultReadTimeMills;
            }

            String sendResult = null;
            try {
                // Any transport failure is rethrown as RPCRemoteException carrying the original
                // cause.
                sendResult = HttpUtil.doRequest(url, null, null, null, sendData, HttpUtil.createSimpleStringCallback(), connectTimeoutMills, readTimeoutMills);
            } catch (Exception e) {
                throw new RPCRemoteException("request error! " + e.getMessage(), e);
            }

            DataProtocol recDataProtocol = DataProtocol.parse(sendResult, securityGetter.getSignKey(), securityGetter.getCrypto(), this.receiveClassManager);
            // A reply is rejected unless it echoes both the message id and the command plus
            // ".response"; for example, a call to "user.login" accepts only a reply whose cmd is
            // "user.login.response".
            if (!msgId.equals(recDataProtocol.getMsgId())) {
                throw new RPCRemoteException(" error msgId! " + "request:" + msgId + ", response:" + recDataProtocol.getMsgId());
            }

            if (!resRpcName.equals(recDataProtocol.getCmd())) {
                throw new RPCRemoteException(" error cmd! " + "request:" + rpcName + ", response:" + recDataProtocol.getCmd());
            }

            Object responseBody = recDataProtocol.getData();
            if (responseBody == null) {
                throw new RPCRemoteException(" error response! cmd:" + recDataProtocol.getCmd() + ", miss data!");
            }

            // Replies typed as ResultResponse are returned as they are, even when their code
            // signals an error, so the caller must inspect the code.
            if (ResultResponse.class.isAssignableFrom(responseClass)) {
                return responseBody;
            } else {
                Map<String, Object> responseMap;
                // Non-map bodies are read through JavaBeanMap, so responseCode and responseMsg are
                // found the same way for beans and maps.
                if (responseBody instanceof Map) {
                    responseMap = (Map) responseBody;
                } else {
                    responseMap = new JavaBeanMap(responseBody);
                }

                Object responseCode = responseMap.get("responseCode");
                if (responseCode == null) {
                    throw new RPCRemoteException(" error response! cmd:" + recDataProtocol.getCmd() + ", miss data field responseCode!");
                } else if (Void.class.equals(responseClass) || Boolean.class.equals(responseClass)) {
                    // Only the code "0" counts as success, compared as text so a numeric 0 also
                    // passes; any other code throws with the code and message. A boolean method
                    // therefore returns true or throws, never false.
                    boolean success = "0".equals(responseCode.toString());
                    if (!success) {
                        String responseMsg = (String) responseMap.get("responseMsg");
                        if (responseMsg == null) {
                            responseMsg = "";
                        }
                        throw new RPCRemoteException(" error response! errcode:" + responseCode + ", cause:" + responseMsg);
                    }
                    if (Boolean.class.equals(responseClass)) {
                        return success;
                    } else {
                        return null;
                    }
                } else {
                    // Other return types get the body back whatever its responseCode value, as
                    // long as one is present.
                    return responseBody;
                }
            }
        } finally {
            // Runs in finally, so even a rejected call or a failed request consumes the per-thread
            // timeouts; a later call on this thread uses the instance defaults unless the timeouts
            // are set again.
            TimeoutSetter.clear();
        }
    }
}
