/*
 * Wraps a bean behind a dynamic proxy of one of its interfaces so that calls to its property
 * setters fail. newProxy checks its arguments and builds the handler, which collects setter names
 * from JavaBeanUtil once; invoke then rejects any method with one of those names and forwards
 * every other call to the wrapped object.
 */
package com.evrovex.android.common;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 只读javabean, 任何对设置属性的方法的调用都会抛出异常UnsupportedOperationException
 */
public class ReadOnlyBeanProxy implements InvocationHandler {

    private final Object proxyObject;

    private final Set<String> setMethodNames;

    private ReadOnlyBeanProxy(Object proxyObject) {
        this.proxyObject = proxyObject;
        this.setMethodNames = new HashSet<String>();
        // Setters are matched by name only, so an interface method sharing a setter's name is
        // blocked whatever its parameters.
        for(Map.Entry<String, JavaBeanUtil.GetSetMethod> entry : JavaBeanUtil.getGetSetMethods(proxyObject.getClass()).entrySet()) {
            if(entry.getValue().getSetMethod() != null)
            setMethodNames.add(entry.getValue().getSetMethod().getName());
        }
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        if(setMethodNames.contains(methodName)) {
            throw new UnsupportedOperationException();
        }
        return method.invoke(proxyObject, args);
    }

    public static <T> T newProxy(Class<T> cls, Object proxyObject) {
        if(cls == null || proxyObject == null) {
            throw new NullPointerException("Parameter null!");
        }
        if(cls.isInterface() == false) {
            throw new IllegalArgumentException(cls.getName() + " not a Interface");
        }
        // The object must implement cls, e.g. newProxy(List.class, new ArrayList()) passes, while
        // a plain Object fails here.
        if(cls.isAssignableFrom(proxyObject.getClass()) == false) {
            throw new IllegalArgumentException(proxyObject.getClass().getName() + " is not the implementation class of " + cls.getName());
        }

        ReadOnlyBeanProxy proxy = new ReadOnlyBeanProxy(proxyObject);
        return (T) (Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[] { cls }, proxy));
    }


}
