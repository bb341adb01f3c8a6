/*
 * Wraps an object behind a dynamic proxy for one interface so that each interface call, apart from
 * equals, hashCode and toString, is passed to the service context's runWithUiThread instead of
 * being run by the caller. The target's return value is dropped and the proxy returns null, and
 * exceptions from the target are logged rather than rethrown.
 */
package com.evrovex.android.mobile.seat;

import com.evrovex.android.mobile.seat.service.ServiceUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * UI操作的接口代理类
 * 目的是为了在不修改接口的情况下在调用接口方法时让其在UIThread中执行
 */
public class UIThreadRunProxy implements InvocationHandler {
	
	private final Object object;
	
	public UIThreadRunProxy(Object object){
		this.object = object;
	}

	@SuppressWarnings("unchecked")
	public static <T> T newProxy(Class<T> intface, Object objectToProxy) {
        ClassLoader cl = intface.getClassLoader();
        Class[] interfaces = { intface };
        UIThreadRunProxy proxy = new UIThreadRunProxy(objectToProxy);
        Object obj = Proxy.newProxyInstance(cl, interfaces, proxy);
        return (T) obj;
    }

	@Override
	public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
		String methodName = method.getName();
		// equals is not forwarded: it is true only when the argument is this same proxy instance.
		if("equals".equals(methodName) && args != null && args.length == 1)
			return proxy == args[0];
		
		// hashCode and toString come from this handler, not from the wrapped object.
		if("hashCode".equals(methodName) && (args == null || args.length == 0)) {
			return hashCode();
		}
		
		if("toString".equals(methodName) && (args == null || args.length == 0))
			return toString();
		
		ServiceUtil.getServiceContext().runWithUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					// Runs on whatever thread runWithUiThread chooses, so the caller cannot see
					// its result or its exceptions.
					method.invoke(object,args);
				}catch(Throwable e){
					AppLog.getLog().error(e.getMessage(),e);
				}
			}
		});
		// Returned to the caller no matter what the target method returns.
		return null;
	}
}
