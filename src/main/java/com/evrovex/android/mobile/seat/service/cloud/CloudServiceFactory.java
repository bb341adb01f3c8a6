/*
 * Creates a service proxy for an interface and caches it, so repeated requests for the same
 * interface return the same instance. The CloudApi annotation's pub flag chooses between a public
 * and a private config and cache; an interface without the annotation counts as private. The
 * service name comes from the annotation's name, then its value, and otherwise from the
 * interface's simple name with its first letter lowercased. Every proxy uses
 * DefaultHttpExecutor.getInstance().
 */
package com.evrovex.android.mobile.seat.service.cloud;

import com.evrovex.android.common.http.DefaultHttpExecutor;
import com.evrovex.android.common.http.HttpExecutor;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 接口工厂对象
 * 
 */
public class CloudServiceFactory
{
	protected final CloudHttpRequestConfig publicAccessConfig = new DefaultCloudHttpRequestConfig(true);
	protected final CloudHttpRequestConfig privateAccessConfig = new DefaultCloudHttpRequestConfig(false);

	private final ConcurrentHashMap<Class<?>, Object> publicAccessServiceMap = new ConcurrentHashMap<Class<?>, Object>();
	private final ConcurrentHashMap<Class<?>, Object> privateAccessServiceMap = new ConcurrentHashMap<Class<?>, Object>();
	
	public <T> T createService(Class<?> clazz)
	{
		if (clazz == null)
		{
			throw new IllegalArgumentException("Parameter NULL");
		}

		// Only interfaces are accepted, since the JDK proxy can implement interfaces only.
		if (!clazz.isInterface())
		{
			throw new IllegalArgumentException(clazz.getName() + " is not a Interface");
		}
		
		final CloudApi cloudApi = clazz.getAnnotation(CloudApi.class);
		final boolean pub = cloudApi != null ? cloudApi.pub() : false;

		Object ret;
		if (pub)
		{
			// The cache is keyed by the interface class, so each access kind keeps at most one
			// proxy per interface once it has been stored.
			ret = publicAccessServiceMap.get(clazz);
			if (ret == null)
			{
				ret = createService(clazz, publicAccessConfig, DefaultHttpExecutor.getInstance());
				publicAccessServiceMap.put(clazz, ret);
			}
		} else
		{
			ret = privateAccessServiceMap.get(clazz);
			if (ret == null)
			{
				ret = createService(clazz, privateAccessConfig, DefaultHttpExecutor.getInstance());
				privateAccessServiceMap.put(clazz, ret);
			}
		}
		// The cast to T is unchecked; a caller that asks for the wrong type gets a
		// ClassCastException at its own assignment.
		return (T) ret;
	}

	/**
	 * 创建服务
	 * @param clazz
	 * @param config
	 * @param httpExecutor
	 * @return
	 */
	protected Object createService(Class<?> clazz, CloudHttpRequestConfig config, HttpExecutor httpExecutor)
	{
		// 获取服务名称
		final CloudApi cloudApi = clazz.getAnnotation(CloudApi.class);

		// 获取服务名称
		String serviceName = null;

		if (cloudApi != null)
		{
			serviceName = cloudApi.name();
			if (serviceName == null || serviceName.length() == 0)
			{
				serviceName = cloudApi.value();
			}
		}

		if (serviceName == null || serviceName.length() == 0)
		{
			// 没有服务名称程序自动取得,取得接口名称并将第一个字母设置为小写
			serviceName = clazz.getSimpleName();
			// For example, "SeatService" becomes "seatService"; an interface whose simple name is
			// empty would fail in substring.
			serviceName = serviceName.substring(0, 1).toLowerCase() + serviceName.substring(1);
		}
		
		return CloudHttpProxy.newProxy(clazz, serviceName, config, httpExecutor);
	}
}
