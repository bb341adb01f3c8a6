/*
 * Holds per-thread connect and read timeouts in milliseconds for the next remote call made on that
 * thread. Both getters return 0 when nothing is set, which HttpRemoteServiceProxy treats as "use
 * defaults". setTimeout reuses the thread's existing holder or creates one, and clear removes it.
 * Because the proxy clears the holder after each call, the timeouts must be set again before every
 * call that needs them.
 */
package com.evrovex.android.common.transfer.connection;

public class TimeoutSetter {
    private final static ThreadLocal<Timeout> timeoutSetter = new ThreadLocal<Timeout>();

    public static void clear() {
        timeoutSetter.remove();
    }

    public static int getConnectTimeoutMills() {
        Timeout timeout = timeoutSetter.get();
        if (timeout == null) {
            return 0;
        } else {
            return timeout.connectTimeoutMills;
        }
    }

    public static int getReadTimeoutMills() {
        Timeout timeout = timeoutSetter.get();
        if (timeout == null) {
            return 0;
        } else {
            return timeout.readTimeoutMills;
        }
    }

    public static void setTimeout(int connectTimeoutMills, int readTimeoutMills) {
        ThreadLocal<Timeout> _timeoutSetter = timeoutSetter;
        Timeout timeout = _timeoutSetter.get();
        if (timeout == null) {
            timeout = new Timeout();
            timeout.connectTimeoutMills = connectTimeoutMills;
            timeout.readTimeoutMills = readTimeoutMills;
            _timeoutSetter.set(timeout);
        } else {
            timeout.connectTimeoutMills = connectTimeoutMills;
            timeout.readTimeoutMills = readTimeoutMills;
        }
    }

    private static final class Timeout {
        private int connectTimeoutMills;
        private int readTimeoutMills;
    }

}
