/*
 * Callback with a single method, which is told whether a running task may be interrupted.
 */
package com.evrovex.android.common;

/**
 * 取消操作时的通知
 */
public interface CancelAdvice {

	void cancel(boolean mayInterruptIfRunning);

}
