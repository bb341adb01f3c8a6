/*
 * Spreads timeout entries over a fixed number of MappedTimeoutObjectPool partitions, choosing one
 * by a mixed hash of the key, so a given key always lands in the same partition and lock
 * contention is split. Each partition runs its own checking thread and is given the one callback
 * executor passed in; a null executor leaves each partition to create its own lazily. The size is
 * summed over all partitions, and close shuts each one down once.
 */
package com.evrovex.android.common.imp;

import com.evrovex.android.common.TimeoutObjectPool;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HashTimeoutObjectPool implements TimeoutObjectPool {

	private MappedTimeoutObjectPool[] pool;
	private AtomicBoolean stop;

	/**
	 * @param i
	 *            池分区大小,内部使用多少个超时池
	 * @param executor
	 *            内部统一使用的超时执行器
	 */
	public HashTimeoutObjectPool(int i, Executor executor) {
		this.stop = new AtomicBoolean(false);
		// A count of zero or less, as the shorter constructors pass, gives a single partition.
		this.pool = new MappedTimeoutObjectPool[i <= 0 ? 1 : i];
		for (int index = 0; index < pool.length; index++) {
			this.pool[index] = new MappedTimeoutObjectPool(false, executor);
		}
	}

	public HashTimeoutObjectPool() {
		this(-1);
	}

	public HashTimeoutObjectPool(int i) {
		this(i, null);
	}

	public HashTimeoutObjectPool(Executor executor) {
		this(-1, executor);
	}

	@Override
	public boolean addObject(Object key, Object value, TimeoutCallback callback,
			long delay, TimeUnit unit) {
		if (key == null) {
			return false;
		}
		return getMappedTimeoutObjectPool(key).addObject(key, value, callback,
				delay, unit);
	}

	private MappedTimeoutObjectPool getMappedTimeoutObjectPool(Object key) {
		int keyHash = hash(key.hashCode());
		// The remainder is taken before abs, so the index stays in range even for negative hashes:
		// keyHash -7 with 4 partitions gives -3, then index 3.
		int index = Math.abs(keyHash % pool.length);
		return this.pool[index];
	}

	@Override
	public boolean restTimeout(Object key, long delay, TimeUnit unit) {
		if (key == null) {
			return false;
		}
		return getMappedTimeoutObjectPool(key).restTimeout(key, delay, unit);
	}

	@Override
	public Object removeObject(Object key) {
		if (key == null) {
			return null;
		}
		return getMappedTimeoutObjectPool(key).removeObject(key);
	}

	@Override
	public Object getObject(Object key) {
		if (key == null) {
			return null;
		}
		return getMappedTimeoutObjectPool(key).getObject(key);
	}

	@Override
	public int getObjectsSize() {
		int result = 0;
		for (MappedTimeoutObjectPool mappedPool : pool) {
			result += mappedPool.getObjectsSize();
		}
		return result;
	}

	public boolean isClosed() {
		return this.stop.get();
	}

	public void close() {
		if (this.stop.compareAndSet(false, true)) {
			for (MappedTimeoutObjectPool mappedPool : pool) {
				mappedPool.close();
			}
		}
	}

	/**
	 * Folds high bits into low ones, so keys that differ only in their upper bits still spread
	 * across partitions when taken modulo a small count.
	 */
	private static int hash(int h) {
        h ^= (h >>> 20) ^ (h >>> 12);
        return h ^ (h >>> 7) ^ (h >>> 4);
    }

}
