/*
 * Server-side dispatcher for remote services. registerService scans a service interface for
 * methods shaped (data, Map) that return ResultResponse or OperationFuture, and records them with
 * their factory under a command prefix. It also records each non-Map first parameter type with the
 * ReceiveClassManager and registers itself as the action for every "prefix.method" command.
 * execute later splits an incoming command at its last dot, finds the factory and Method, and
 * invokes the method under a per-message lock. It sends one reply on cmd + ".response", turning
 * failures into a "500" ResultResponseMap and a null result into "502". A command whose prefix was
 * never registered fails on the null factory and ends in the "500" reply.
 */
package com.evrovex.android.common.transfer.rpc;

import com.evrovex.android.common.KeyLockManager;
import com.evrovex.android.common.LogUtil;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.transfer.IOResponse;
import com.evrovex.android.common.transfer.ReceiveClassManager;
import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.common.transfer.ResultResponseMap;
import com.evrovex.android.common.transfer.ServiceAction;
import com.evrovex.android.common.transfer.ServiceActionManager;
import com.evrovex.android.common.transfer.ServiceRequest;
import com.evrovex.android.common.transfer.connection.RemoteService;
import com.evrovex.android.common.transfer.connection.RemoteServiceFactory;
import com.evrovex.android.common.transfer.connection.RemoteServiceRegister;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RpcRemoteServiceRegister implements RemoteServiceRegister,
		ServiceAction {

	// serviceName => ServiceMethodMap
	protected ConcurrentHashMap<String, Map<String, Method>> remoteServiceMap = new ConcurrentHashMap<String, Map<String, Method>>();
	// serviceName => RemoteServiceFactory
	protected ConcurrentHashMap<String, RemoteServiceFactory> factoryMap = new ConcurrentHashMap<String, RemoteServiceFactory>();

	/**
	 * Hands out lock objects by string key; every getLock in execute is paired with releaseLock in
	 * a finally block.
	 */
	protected KeyLockManager keyLockManager = new KeyLockManager();

	/**
	 * Separates prefix and method name, both when registerService builds commands and when execute
	 * splits them.
	 */
	protected final char DOT = '.';

	private ServiceActionManager serviceActionManager;

	private ReceiveClassManager receiveClassManager;

	public RpcRemoteServiceRegister(
			ServiceActionManager serviceActionManager,
			ReceiveClassManager receiveClassManager) {
		super();
		this.serviceActionManager = serviceActionManager;
		this.receiveClassManager = receiveClassManager;
	}

	public RpcRemoteServiceRegister() {
		this(new ServiceActionManager(), new ReceiveClassManager());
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
	public void execute(ServiceRequest service, IOResponse response)
			throws Exception {

		Object mResult = null;

		try {

			String cmd = service.getCmd();

			// Splits at the last dot: "seat.user.login" gives index 9, serviceName "seat.user" and
			// methodName "login", so prefixes may contain dots but method names cannot. A command
			// with no dot gives index -1, and substring(0, -1) throws into the "500" path.
			int index = cmd.lastIndexOf(DOT);
			String serviceName = cmd.substring(0, index);
			String methodName = cmd.substring(index + 1);

			RemoteServiceFactory factory = factoryMap.get(serviceName);

			RemoteService rss = factory.getRemoteService(serviceName);

			Method method = remoteServiceMap.get(serviceName).get(methodName);
			StringBuilder sb = new StringBuilder(128);
			// The key joins the class name, message id and command, so only concurrent deliveries
			// of the same message id and command are serialized; different messages run in
			// parallel.
			sb.append(this.getClass().getName()).append('_').append(service.getMsgId())
					.append('_').append(service.getCmd());
			String keyName = sb.toString();
			Object lock = keyLockManager.getLock(keyName);
			try {
				synchronized (lock) {
					// Always passes exactly two arguments, matching the two-parameter shape that
					// registerService accepted.
					Object result = method.invoke(rss, service.getData(), service.getContext());
					mResult = result;
				}
			} finally {
				keyLockManager.releaseLock(lock);
			}
		} catch (Throwable e) {
			LogUtil.getLog().warn(e.getMessage(), e);
			// InvocationTargetException wraps whatever the service method threw, so the target's
			// message is reported rather than the reflective wrapper's.
			if (e instanceof InvocationTargetException) {
				InvocationTargetException ite = (InvocationTargetException) e;
				if (ite.getTargetException() != null) {
					mResult = new ResultResponseMap("500", "服务器内部处理错误！"
							+ ite.getTargetException().getMessage());
				} else {
					mResult = new ResultResponseMap("500", "服务器内部处理错误！"
							+ e.getMessage());
				}
			} else {
				mResult = new ResultResponseMap("500", "服务器内部处理错误！"
						+ e.getMessage());
			}
			try {
				// 发送
				response.doResponse(service.getCmd() + ".response", mResult);
			} catch (Throwable e2) {
				LogUtil.getLog().warn("响应失败", e2);
			}
			// Returns early so the error reply is the only reply sent for this request.
			return;
		}

		// A method that returned null still produces a reply, with code "502".
		if (mResult == null) {
			mResult = new ResultResponseMap("502", "未知处理结果");
		}
		try {
			// 发送
			response.doResponse(service.getCmd() + ".response", mResult);
		} catch (Throwable e) {
			LogUtil.getLog().warn("响应失败", e);
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void registerService(
			Class<? extends RemoteService> remoteServiceClass,
			final String commandPrefix, RemoteServiceFactory factory) {

		// A class that is not an interface is ignored without error, and nothing is registered.
		if (!remoteServiceClass.isInterface()) {
			return;
		}

		// The factory is stored even if no method qualifies. Registering the same prefix again
		// replaces the factory but adds into the existing method map.
		factoryMap.put(commandPrefix, factory);

		Method[] methods = remoteServiceClass.getMethods();
		for (Method method : methods) {
			Class<?>[] clazzs = method.getParameterTypes();
			// Accepts only methods with exactly two parameters whose second is declared exactly as
			// Map (not a subtype), and whose return type is assignable to ResultResponse or
			// OperationFuture.
			if (clazzs != null && clazzs.length == 2) {
				Class<?> parameterType = clazzs[1];
				boolean parameterTypeIsMap = Map.class
						.equals(parameterType);

				if (parameterTypeIsMap) {
					Class<?> returnType = method.getReturnType();

					boolean b = ResultResponse.class
							.isAssignableFrom(returnType)
							|| OperationFuture.class
									.isAssignableFrom(returnType);
					if (b) {
						// 注册方法
						Map<String, Method> methodMap = remoteServiceMap
								.get(commandPrefix);
						// putIfAbsent stops concurrent registrations for one prefix from replacing
						// each other's map; the losing thread adopts the map that won.
						if (methodMap == null) {
							methodMap = new ConcurrentHashMap<String, Method>();
							Map<String, Method> methodMap2 = remoteServiceMap
									.putIfAbsent(commandPrefix, methodMap);
							if (methodMap2 != null) {
								methodMap = methodMap2;
							}
						}
						String methodName = method.getName();
						// Methods are keyed by name alone, so qualifying overloads overwrite one
						// another and the last one returned by getMethods wins.
						methodMap.put(methodName, method);

						// 注册method上的参数类型
						String cmd = commandPrefix + DOT + methodName;

						Class<?> paramterType0 = clazzs[0];
						// A first parameter of type Map gets no data-class entry; any other type
						// is recorded against the full command in the ReceiveClassManager.
						if (!Map.class.equals(paramterType0)) {
							this.receiveClassManager.addDataClass(cmd,
									paramterType0);
						}

						// 注册自身
						this.serviceActionManager.addAction(cmd, this);
					}

				}

			}
		}
	}
}
