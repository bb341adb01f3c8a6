/*
 * Holds an optional per-thread wait timeout in milliseconds. getAndRemove returns the stored value
 * once and clears it, or returns the given default without changing anything when no value is set.
 */
package com.evrovex.android.common.transfer.connection;

public class WaitResultTimeout {
    private final static ThreadLocal<Long> timeoutSetter = new ThreadLocal<Long>();

    public static void clear() {
        timeoutSetter.remove();
    }

    public static void set(long timeoutMills) {
        timeoutSetter.set(timeoutMills);
    }

    public static Long get() {
        return timeoutSetter.get();
    }

    public static long getAndRemove(long defmills) {
        Long r = WaitResultTimeout.get();
        if (r == null) {
            return defmills;
        } else {
            WaitResultTimeout.clear();
            return r;
        }
    }
}
