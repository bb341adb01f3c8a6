/*
 * Dispatches incoming service requests to registered interface methods by reflection, and turns
 * their results or exceptions into responses. registerService scans an interface and records its
 * qualifying methods per service name, together with a factory. It also registers this object as
 * the action for each "service.method" command, so registration has to happen before matching
 * requests arrive. execute then splits the command, asks the factory for the implementation,
 * invokes the recorded Method, normalizes the return value and answers through IOResponse under
 * the command plus ".response". The two concurrent maps are shared between registration and
 * dispatch.
 */
package com.evrovex.android.common.transfer.connection;

import com.evrovex.android.common.JavaBeanMap;
import com.evrovex.android.common.JavaBeanUtil;
import com.evrovex.android.common.LogUtil;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.transfer.IOResponse;
import com.evrovex.android.common.transfer.ReceiveClassManager;
import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.common.transfer.ResultResponseMap;
import com.evrovex.android.common.transfer.ResultResponseWrapper;
import com.evrovex.android.common.transfer.ServiceAction;
import com.evrovex.android.common.transfer.ServiceActionManager;
import com.evrovex.android.common.transfer.ServiceRequest;
import com.evrovex.android.common.transfer.rpc.RPCException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultRemoteServiceRegister implements RemoteServiceRegister, ServiceAction {
    private ServiceActionManager serviceActionManager;
    private ReceiveClassManager receiveClassManager;
    /**
     * Maps service name to method name to Method, and is filled only by registerService; a later
     * method with the same name replaces an earlier one for that service.
     */
    private ConcurrentHashMap<String, Map<String, Method>> remoteServiceMap;
    /**
     * Maps service name to the factory that supplies the implementation object on each call;
     * execute looks it up first.
     */
    private ConcurrentHashMap<String, RemoteServiceFactory> facotryMap;
    /**
     * execute splits the command at the last occurrence of this character, so service names may
     * themselves contain dots.
     */
    private final char DOT = '.';

    public DefaultRemoteServiceRegister(ServiceActionManager serviceActionManager, ReceiveClassManager receiveClassManager) {
        this.remoteServiceMap = new ConcurrentHashMap<>();
        this.facotryMap = new ConcurrentHashMap<>();
        this.serviceActionManager = serviceActionManager;
        this.receiveClassManager = receiveClassManager;
    }

    @Override
    public ServiceActionManager getServiceActionManager() {
        return serviceActionManager;
    }

    @Override
    public ReceiveClassManager getReceiveClassManager() {
        return receiveClassManager;
    }

    @Override
    public void execute(ServiceRequest message, IOResponse ioResponse) throws Exception {
        Class<?> responseClass;
        Object response;
        try {
            // Stores the request in its own context under "serviceRequest", so the invoked method
            // can reach the whole request through the context it gets as its second argument.
            message.getContext().put("serviceRequest", message);

            String cmd = message.getCmd();
            // Splitting at the last dot turns "user.account.login" into service "user.account" and
            // method "login". A command with no dot makes lastIndexOf return -1, substring(0, -1)
            // throws, and the catch below answers with code 500.
            int point = cmd.lastIndexOf(DOT);
            String serviceName = cmd.substring(0, point);
            String methodName = cmd.substring(point + 1);

            // Each of the four lookups below ends the call with a 404 response naming the full
            // command when it finds nothing; a failure to send that response is only logged.
            RemoteServiceFactory facotry = facotryMap.get(serviceName);
            if (facotry == null) {
                ResultResponseMap res = new ResultResponseMap("404", "Unknown service: " + cmd);
                try {
                    ioResponse.doResponse(message.getCmd() + ".response", res);
                } catch (Throwable e) {
                    LogUtil.getLog().warn("响应失败", e);
                }
                return;
            }
            // The factory is asked on every request, so the factory decides whether
            // implementations are shared or created per call.
            RemoteService service = facotry.getRemoteService(serviceName);
            if (service == null) {
                ResultResponseMap res = new ResultResponseMap("404", "Unknown service: " + cmd);
                try {
                    ioResponse.doResponse(message.getCmd() + ".response", res);
                } catch (Throwable e) {
                    LogUtil.getLog().warn("响应失败", e);
                }
                return;
            }
            Map<String, Method> methodMap = remoteServiceMap.get(serviceName);
            if (methodMap == null) {
                ResultResponseMap res = new ResultResponseMap("404", "Unknown service: " + cmd);
                try {
                    ioResponse.doResponse(message.getCmd() + ".response", res);
                } catch (Throwable e) {
                    LogUtil.getLog().warn("响应失败", e);
                }
                return;
            }
            Method method = methodMap.get(methodName);
            if (method == null) {
                ResultResponseMap res = new ResultResponseMap("404", "Unknown service: " + cmd);
                try {
                    ioResponse.doResponse(message.getCmd() + ".response", res);
                } catch (Throwable e) {
                    LogUtil.getLog().warn("响应失败", e);
                }
                return;
            }
            // The declared return type is captured before the call so the result can be classified
            // by it, which lets a void method still produce a success response.
            responseClass = method.getReturnType();

            // The method is invoked with the request data and the context map, matching the
            // two-parameter shape that registerService accepts.
            response = method.invoke(service, message.getData(), message.getContext());
        } catch (Throwable e) {
            // Reflection wraps exceptions thrown by the service in InvocationTargetException;
            // unwrapping it lets an RPCException from business code keep its own code and message.
            Throwable t;
            if (e instanceof InvocationTargetException) {
                InvocationTargetException invocationException = (InvocationTargetException) e;
                if (invocationException.getTargetException() != null) {
                    t = invocationException.getTargetException();
                } else {
                    t = e;
                }
            } else {
                t = e;
            }
            String code = null;
            String msg = null;
            // An RPCException keeps its own code and message, with 501 and a generic text filling
            // in only the missing parts. Any other throwable is logged and reported as 500; for
            // example, an IllegalStateException("bad") becomes code "500" with message "Remote
            // Error:bad".
            if (t instanceof RPCException) {
                RPCException rpcException = (RPCException) t;
                code = rpcException.getErrorCode();
                msg = rpcException.getMessage();

                if (code == null || code.length() == 0) {
                    code = "501";
                }

                if (msg == null || msg.length() == 0) {
                    msg = "Remote business Error";
                }

            } else {
                LogUtil.getLog().warn(e.getMessage(), e);

                code = "500";

                String ts = t.getMessage();
                if (ts == null || ts.length() == 0) {
                    msg = "Remote Error";
                } else {
                    msg = "Remote Error:" + t.getMessage();
                }
            }

            ResultResponseMap errorResponse = new ResultResponseMap(code, msg);
            try {
                ioResponse.doResponse(message.getCmd() + ".response", errorResponse);
            } catch (Throwable ex) {
                LogUtil.getLog().warn("响应失败", ex);
            }
            return;
        }

        // Normalizes the result. void gives a fresh success map. A result carrying a response code
        // keeps it, or gets "0"/"SUCCESS" when the code is null or empty. Scalars, dates,
        // decimals, collections, arrays, beans without a responseCode property and null are
        // wrapped in ResultResponseWrapper. An OperationFuture is passed through unchanged.
        if (void.class.equals(responseClass) || Void.class.equals(responseClass)) {
            response = new ResultResponseMap().success();
        } else if (response != null) {
            if (response instanceof ResultResponse) {
                ResultResponse res = (ResultResponse) response;
                if (res.getResponseCode() == null || res.getResponseCode().length() == 0) {
                    res.setResponseCode("0");
                    res.setResponseMsg("SUCCESS");
                }
            } else if (response instanceof Map) {
                Map<String, Object> res = (Map<String, Object>) response;
                String responseCode = (String) res.get("responseCode");
                if (responseCode == null || responseCode.length() == 0) {
                    res.put("responseCode", "0");
                    res.put("responseMsg", "SUCCESS");
                }
            } else if (response instanceof Integer ||
                    response instanceof Long ||
                    response instanceof Byte ||
                    response instanceof Short ||
                    response instanceof String ||
                    response instanceof Float ||
                    response instanceof Double ||
                    response instanceof Boolean ||
                    response instanceof Character ||
                    response instanceof Date ||
                    response instanceof BigDecimal) {
                response = new ResultResponseWrapper(response);
            } else if (response instanceof Collection ||
                    response.getClass().isArray()) {
                response = new ResultResponseWrapper(response);
            } else if (response instanceof OperationFuture) {
                //什么都不用干
            } else {
                // A bean counts as carrying a response code when it has a responseCode property;
                // responseMsg is written only if the bean also has that property.
                Map<String, JavaBeanUtil.GetSetMethod> getSetMethod = JavaBeanUtil.getGetSetMethods(response.getClass());
                if (getSetMethod.containsKey("responseCode")) {
                    JavaBeanMap javaBeanMap = new JavaBeanMap(response);
                    String responseCode = (String) javaBeanMap.get("responseCode");
                    if (responseCode == null || responseCode.length() == 0) {
                        javaBeanMap.put("responseCode", "0");
                        if (javaBeanMap.containsKey("responseMsg")) {
                            javaBeanMap.put("responseMsg", "SUCCESS");
                        }
                    }
                } else {
                    response = new ResultResponseWrapper<Object>(response);
                }
            }
        } else {
            response = new ResultResponseWrapper<Object>(response);
        }

        // The reply command is the request command plus ".response", which HttpRemoteServiceProxy
        // requires before it accepts a reply.
        try {
            ioResponse.doResponse(message.getCmd() + ".response", response);
        } catch (Throwable e) {
            LogUtil.getLog().warn("响应失败", e);
        }
    }

    @Override
    public void registerService(Class<? extends RemoteService> clazz, String serviceName, RemoteServiceFactory factory) {
        // Only interfaces are accepted; a class argument throws before anything is recorded.
        if (!clazz.isInterface()) {
            throw new RuntimeException(clazz + " is not a interface!");
        }
        // The factory is recorded even if no method qualifies; execute then answers 404 at the
        // method-map lookup.
        facotryMap.put(serviceName, factory);

        for (Method method : clazz.getMethods()) {
            Class<?>[] paramTypes = method.getParameterTypes();
            // A method qualifies only if it has exactly two parameters and the second is declared
            // as Map itself, not a subtype; all other methods are skipped silently.
            if (paramTypes == null || paramTypes.length != 2 || !Map.class.equals(paramTypes[1])) continue;
            Map<String, Method> methods = remoteServiceMap.get(serviceName);
            // putIfAbsent keeps concurrent registrations of the same service on one shared method
            // map: a thread that loses the race adopts the map already stored.
            if (methods == null) {
                methods = new ConcurrentHashMap<>();
                Map<String, Method> old = remoteServiceMap.putIfAbsent(serviceName, methods);
                if (old != null) {
                    methods = old;
                }
            }

            String methodName = method.getName();
            methods.put(methodName, method);

            String cmd = serviceName + "." + methodName;
            // A concrete first-parameter type is registered with receiveClassManager as the data
            // class for the command; a Map first parameter adds no entry.
            if (!Map.class.equals(paramTypes[0])) {
                receiveClassManager.addDataClass(cmd, paramTypes[0]);
            }
            // This object becomes the action for every qualifying command, so all of them flow
            // through execute.
            serviceActionManager.addAction(cmd, this);
        }

    }
}
