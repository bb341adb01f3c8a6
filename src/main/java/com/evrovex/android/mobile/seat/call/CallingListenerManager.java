/*
 * Lets many CallingListener objects receive events through one dynamic-proxy trigger. Each call on
 * the trigger runs every non-UI listener first, on the caller's thread, and then every UI listener
 * on the main thread, posting to it when needed. The listener sets are concurrent queues, so
 * listeners can be added or removed while events are being dispatched without the loops throwing.
 */
package com.evrovex.android.mobile.seat.call;

import com.evrovex.android.mobile.seat.AppLog;
import com.evrovex.android.mobile.seat.AppUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CallingListenerManager {

    /**
     * 非UI回调的监听列表
     */
    private final Collection<CallingListener> callingListeners = new ConcurrentLinkedQueue<CallingListener>();

    /**
     * UI回调的监听列表
     */
    private final Collection<CallingListener> uiCallingListeners = new ConcurrentLinkedQueue<CallingListener>();

    /**
     * 监听触发器, 将回调触发给注册的所有回调监听者
     */
    private CallingListener trigger;

    CallingListenerManager() {
        // The proxy implements CallingListener, so the engine can call the trigger like any single
        // listener while ProxyCallingListener forwards each call to all registered listeners.
        trigger = (CallingListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{CallingListener.class}, new ProxyCallingListener());
    }

    /**
     * Package-private, so only code in this package can fire events.
     */
    CallingListener getTrigger() {
        return trigger;
    }

    public void addCallingListener(CallingListener listener) {
        addCallingListener(listener, false);
    }

    public void addUICallingListener(CallingListener listener) {
        addCallingListener(listener, true);
    }

    /**
     * A listener lives in at most one of the two queues: adding it under one mode removes it from
     * the other, and a repeat add is ignored. The trigger itself is refused, because registering
     * it would make each event dispatch back into itself without end.
     */
    public void addCallingListener(CallingListener listener, boolean ui) {
        if (listener != null && listener != trigger) {
            if (ui) {
                callingListeners.remove(listener);
                if (!uiCallingListeners.contains(listener)) {
                    uiCallingListeners.add(listener);
                }
            } else {
                uiCallingListeners.remove(listener);
                if (!callingListeners.contains(listener)) {
                    callingListeners.add(listener);
                }
            }
        }
    }

    public void removeCallingListener(CallingListener listener) {
        if (listener != null) {
            uiCallingListeners.remove(listener);
            callingListeners.remove(listener);
        }
    }

    public boolean containsCallingListener(CallingListener listener) {
        return listener != null && (callingListeners.contains(listener) || uiCallingListeners.contains(listener));
    }

    /**
     * Package-private, so only code in this package can wipe both queues.
     */
    void clearAllCallingListeners() {
        callingListeners.clear();
        uiCallingListeners.clear();
    }

    private class ProxyCallingListener implements InvocationHandler {

        public ProxyCallingListener() {

        }

        @Override
        public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
            String name = method.getName();
            // Object methods also reach invoke. equals uses proxy identity, while hashCode and
            // toString come from the handler, so these calls never fan out to listeners.
            if ("equals".equals(name) && args != null && args.length == 1) {
                return proxy == args[0];
            }
            if ("hashCode".equals(name) && (args == null || args.length == 0)) {
                return this.hashCode();
            }
            if ("toString".equals(name) && (args == null || args.length == 0)) {
                return this.toString();
            }

            // 先执行非UI回调
            for (CallingListener callingListener : callingListeners) {
                try {
                    method.invoke(callingListener, args);
                } catch (Throwable t) {
                    AppLog.getLog().error("invoke class:" + callingListener.getClass().getSimpleName() + "." + name  + " error! ", t);
                }
            }


            // 然后执行UI回调
            if (uiCallingListeners.isEmpty()) {
                return null;
            }
            if (AppUtil.getAppContext().isOnMainThread()) {
                for (CallingListener callingListener : uiCallingListeners) {
                    try {
                        method.invoke(callingListener, args);
                    } catch (Throwable t) {
                        AppLog.getLog().error("invoke class:" + callingListener.getClass().getSimpleName() + "." + name  + " error! ", t);
                    }
                }
            } else {
                // The posted Runnable reads uiCallingListeners only when it runs, so a listener
                // removed before then is not called, and one added before then is called. The args
                // array is shared with this deferred run.
                AppUtil.getAppContext().postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (CallingListener callingListener : uiCallingListeners) {
                            try {
                                method.invoke(callingListener, args);
                            } catch (Throwable t) {
                                AppLog.getLog().error("invoke class:" + callingListener.getClass().getSimpleName() + "." + name  + " error! ", t);
                            }
                        }
                    }
                });
            }
            // Every CallingListener method returns void, so null is a valid result for every
            // forwarded call.
            return null;
        }
    }

}
