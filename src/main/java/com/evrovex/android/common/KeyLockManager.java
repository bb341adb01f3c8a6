/*
 * Hands out one shared lock object per key and counts its holders; each getLock must be paired
 * with releaseLock, and the entry is dropped when the count falls to zero, so a later getLock
 * creates a fresh object.
 */
package com.evrovex.android.common;

import java.util.HashMap;

/**
 * 基于字符串Key的全局锁
 */
public class KeyLockManager {

	private HashMap<Object, StringKeyLock> lockMap = new HashMap<Object, StringKeyLock>();
	
	public synchronized Object getLock(Object key) {
		StringKeyLock lock = lockMap.get(key);
		if (lock == null) {
			lock = new StringKeyLock(key);
			lockMap.put(key, lock);
		}
		lock.counter++;
		return lock;
	}
	
	public synchronized void releaseLock(Object lock) {
		StringKeyLock strLock = (StringKeyLock) lock;
		strLock.counter--;
		if(strLock.counter <= 0) {
			lockMap.remove(strLock.lockKey);
		}
	}
	
	private static class StringKeyLock {

		private Object lockKey;
		private volatile int counter = 0;

		private StringKeyLock(Object lockKey) {
			this.lockKey = lockKey;
		}
		
	}
}
