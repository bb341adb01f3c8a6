/*
 * Declares the shared runtime that app components use: the Android context, thread pools and
 * JobTask scheduling, a clock, a sequence, named attributes, services looked up by name or class,
 * close listeners and main-thread helpers. In DefaultEnvContext, destroy runs once, tells each
 * listener and then closes the pools.
 */
package com.evrovex.android.common;

import android.content.Context;
import android.os.Handler;

import com.evrovex.android.common.dao.DbTableTriggerManager;
import com.evrovex.android.common.transfer.connection.RemoteServiceRegister;

import java.util.Collection;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public interface EnvContext {

	Context getAndroidContext();

	TimeoutObjectPool getTimeoutObjectPool();

	long currentTimeMillis();

	ExecutorService getWorkThreadPool();

	ScheduledExecutorService getScheduledExecutorService();

	/**
	 * Runs the task once after the delay, while schedule repeats it at a fixed rate.
	 */
	ScheduledFuture<?> delay(JobTask jobTask,long delayTime, TimeUnit timeUnit);
	
	ScheduledFuture<?> schedule(JobTask jobTask,long initialDelay, long period, TimeUnit unit);

	boolean currentRunThreadIsWorkThread();
	
	long createLongSeq();

	RemoteServiceRegister getRemoteServiceRegister();

	void destroy();

	boolean isDestroyed();

	KeyLockManager getKeyLockManager();

	<T> T getAttribute(String key);

	Enumeration<String> getAttributeNames();
	
	void setAttribute(String key, Object value);

	void removeAttribute(String key);
	
	<T> T getService(String serviceName);
	
	<T> T getService(Class<T> serviceClass);
	
	/**
	 * Records a class so that a later getService can create it by name.
	 */
	void loadServiceClass(Class<?> serviceClass);
	
	void addEnvContextCloseListener(EnvContextCloseListener envContextCloseListener);
	
	boolean containsEnvContextCloseListener(EnvContextCloseListener envContextCloseListener);
	
	Collection<EnvContextCloseListener> getEnvContextCloseListeners();

	void removeEnvContextCloseListener(EnvContextCloseListener envContextCloseListener);

	<R> OperationFutureHandler<R> createOperationFuture();

	boolean isOnMainThread();

	Handler getUiThreadHandler();

	void postOnUiThread(Runnable runnable);

	void runWithUiThread(Runnable runnable);

	/**
	 * The runnable always ends up on the main thread, after about delayMillis.
	 */
	void runWithUiThreadDelay( Runnable runnable, long delayMillis);
	
	DbTableTriggerManager getDbTableTriggerManager();
	
}
