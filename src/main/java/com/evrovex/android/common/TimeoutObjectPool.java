/*
 * Contract for a keyed object store in which each entry is added with a TimeoutCallback and a
 * timeout; the callback receives the key and value and may throw.
 */
package com.evrovex.android.common;

import java.util.concurrent.TimeUnit;

/**
 * 超时的对象缓存
 *
 */
public interface TimeoutObjectPool {

    boolean addObject(Object key, Object value, TimeoutCallback callback, long timeout, TimeUnit unit);

    Object getObject(Object key);

    Object removeObject(Object key);

    boolean restTimeout(Object key, long timeout, TimeUnit unit);

    int getObjectsSize();

    interface TimeoutCallback {

        void onTimeout(Object key, Object value) throws Exception;

    }

}
