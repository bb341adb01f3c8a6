/*
 * Turns each call on a service interface into a cloud HTTP request, using a JDK dynamic proxy
 * whose handler forwards to CloudTool.doHttpRequest under the name "serviceName.methodName". The
 * equals, hashCode and toString calls are answered locally and never sent. A method whose return
 * type is OperationFuture or a subtype runs asynchronously: argument 0 is the request data,
 * argument 1 the result class, and argument 2 the element class when that result class is a
 * Collection. Any other method runs synchronously on the caller's thread: argument 0 is the data,
 * the declared return type is the result type, and argument 1 is the element class for
 * collections.
 */
package com.evrovex.android.mobile.seat.service.cloud;

import com.evrovex.android.common.EnvContextUtil;
import com.evrovex.android.common.JsonCollectionType;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.common.http.HttpExecutor;
import com.evrovex.android.common.transfer.connection.TimeoutSetter;
import com.evrovex.android.common.transfer.rpc.RPCException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.Collection;

/**
 * Http远程接口代理
 */
public class CloudHttpProxy implements InvocationHandler
{
	/**
	 * Called when invoked the method must be redefined equals(Object)
	 */
	private final static String EQUALS_METHOD = "equals";

	/**
	 * Called when invoked the method must be redefined hashCode()
	 */
	private final static String HASHCODE_METHOD = "hashCode";

	/**
	 * Called when invoked the method must be redefined toString()
	 */
	private final static String TOSTRING_METHOD = "toString";

	/**
	 * Http请求配置
	 */
	private final CloudHttpRequestConfig config;

	/**
	 * Http执行器
	 */
	private final HttpExecutor httpExecutor;

	/**
	 * Http接口服务名称
	 */
	private final String serviceName;

	private CloudHttpProxy(String serviceName, CloudHttpRequestConfig config, HttpExecutor httpExecutor)
	{
		this.config = config;
		this.serviceName = serviceName;
		this.httpExecutor = httpExecutor;
	}

	/**
	 * The proxy implements only serviceInterface and is defined in that interface's class loader,
	 * so every interface method lands in invoke on this one handler with the stored name, config
	 * and executor.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T newProxy(Class<T> serviceInterface, String serviceName, CloudHttpRequestConfig config, HttpExecutor httpExecutor)
	{
		CloudHttpProxy httpProxy = new CloudHttpProxy(serviceName, config, httpExecutor);
		return (T) Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class[] { serviceInterface }, httpProxy);
	}

	@Override
	public Object invoke(Object o, Method method, Object[] parameters) throws Throwable
	{
		final String methodName = method.getName();

		// Object methods are resolved here so that hashing or printing a proxy never triggers a
		// request; equals is identity between the proxy and its argument, and hashCode and
		// toString come from this handler.
		if (EQUALS_METHOD.equals(methodName) && parameters != null && parameters.length == 1)
		{
			return o == parameters[0];
		} else if (HASHCODE_METHOD.equals(methodName) && (parameters == null || parameters.length == 0))
		{
			return hashCode();
		} else if (TOSTRING_METHOD.equals(methodName) && (parameters == null || parameters.length == 0))
		{
			return toString();
		}

		// ////////////////////////////////////////////////////////////
		// 请求呼叫服务

		// 保存超时设置
		final int connectTimeoutMills = TimeoutSetter.getConnectTimeoutMills();
		// The pending timeouts are read once and then cleared before either branch, so they apply
		// to this call only; zero or negative values are later replaced by the config's values or
		// by built-in defaults.
		final int readTimeMills = TimeoutSetter.getReadTimeoutMills();
		TimeoutSetter.clear();
		
		final Class<?>[] parameterTypes = method.getParameterTypes();
		final Class<?> requestParmDataType;
		final Class<?> methodReturnType = method.getReturnType();
		// For example, serviceName "seatService" and method "list" give "seatService.list"; the
		// response must later echo "seatService.list.result".
		final String service = serviceName + '.' + method.getName();

		if (OperationFuture.class.isAssignableFrom(methodReturnType))
		{
			// /////////////////////////////////////////////////
			// 异步请求

			final OperationFutureHandler operationFutureHandler = EnvContextUtil.getEnvContext().createOperationFuture();
			// On the async path every validation failure is stored in the returned future rather
			// than thrown, so callers see all errors through the future.
			if (parameterTypes.length < 2)
			{
				// 参数少于2个
				operationFutureHandler.setException(new RPCException("RPC_INVOKE_ERROR", "Invoke error! Parameters not compatible"));
				return operationFutureHandler;
			}

			if (!Class.class.equals(parameterTypes[1]))
			{
				// 参数[1]类型错误
				operationFutureHandler.setException(new RPCException("RPC_INVOKE_ERROR", "Invoke error! Parameter 2 type error"));
				return operationFutureHandler;
			}

			if (parameters[1] == null)
			{
				// 参数[1]不允许为空
				operationFutureHandler.setException(new RPCException("RPC_INVOKE_ERROR", "Invoke error! Parameter 2 cannot be null"));
				return operationFutureHandler;
			}

			// The result class must come from the caller because the declared return type is only
			// OperationFuture; data may be null and is then sent without a data field.
			final Class<?> returnType = (Class<?>) parameters[1];
			final Object data = parameters[0];
			final ParameterizedType returnPt;

			if (Collection.class.isAssignableFrom(returnType))
			{
				if (parameterTypes.length < 3)
				{
					// 参数不够
					operationFutureHandler.setException(new RPCException("RPC_INVOKE_ERROR", "Invoke error! Parameters not compatible"));
					return operationFutureHandler;
				}

				if (!Class.class.equals(parameterTypes[2]))
				{
					// 只能是Class类型
					operationFutureHandler.setException(new RPCException("RPC_INVOKE_ERROR", "Invoke error! Parameter 3 type error"));
					return operationFutureHandler;
				}

				if (parameters[2] == null)
				{
					// 参数不能为空
					operationFutureHandler.setException(new RPCException("RPC_INVOKE_ERROR", "Invoke error! Parameter 3 cannot be null"));
					return operationFutureHandler;
				}

				// Gson needs the element type to decode a collection, so a List class with
				// Foo.class becomes a parameterized List<Foo>.
				returnPt = new JsonCollectionType(returnType, (Class<?>) parameters[2]);
			} else
			{
				returnPt = null;
			}

			try
			{
				// The request runs on the work pool; setResult or setException on the handler
				// completes the future that was returned to the caller earlier.
				EnvContextUtil.getEnvContext().getWorkThreadPool().submit(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							Object value = CloudTool.doHttpRequest(httpExecutor, service, config, returnType, returnPt, data, connectTimeoutMills, readTimeMills);
							operationFutureHandler.setResult(value);
						} catch (Throwable e)
						{
							operationFutureHandler.setException(e);
						}
					}
				});
				return operationFutureHandler;
			} catch (Exception e)
			{
				// Reached only when submitting the task fails; the future is then completed at
				// once with the error.
				operationFutureHandler.setException(new RPCException("RPC_INVOKE_ERROR", "Invoke error! Startup thread running error"));
				return operationFutureHandler;
			}
		}

		// ///////////////////////////////////////////////////////
		// 同步请求

		if (parameterTypes.length < 1)
		{
			// A synchronous method with no parameters cannot supply request data and is rejected
			// by a thrown exception instead of a future.
			throw new RPCException("RPC_INVOKE_ERROR", "Invoke error! Parameters not compatible");
		}

		// 请求数据字段
		final Object data = parameters[0];
		// 获取请求参数
		requestParmDataType = methodReturnType;
		final ParameterizedType returnPt;

		// 集合类型要特殊处理
		if (Collection.class.isAssignableFrom(methodReturnType))
		{
			// A collection return type cannot carry its element class at run time, so argument 1
			// must supply it as a non-null Class.
			if (parameterTypes.length < 2)
			{
				// 参数不够
				throw new RPCException("RPC_INVOKE_ERROR", "Invoke error! Parameters not compatible");
			}

			if (!Class.class.equals(parameterTypes[1]))
			{
				// 只能是Class类型
				throw new RPCException("RPC_INVOKE_ERROR", "Invoke error! Parameter 2 type error");
			}

			if (parameters[1] == null)
			{
				// 参数不能为空
				throw new RPCException("RPC_INVOKE_ERROR", "Invoke error! Parameter 2 cannot be null");
			}

			// For example, a declared List return with String.class in argument 1 decodes the
			// response data as List<String>.
			returnPt = new JsonCollectionType(methodReturnType, (Class<?>) parameters[1]);
		} else
		{
			returnPt = null;
		}

		// 执行实际的请求
		return CloudTool.doHttpRequest(httpExecutor, service, config, requestParmDataType, returnPt, data, connectTimeoutMills, readTimeMills);
	}

}
