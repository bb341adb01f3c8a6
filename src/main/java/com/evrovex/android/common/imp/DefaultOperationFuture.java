/*
 * Holds the outcome of one asynchronous operation, which can be completed only once, by a result,
 * an exception or a cancellation. Each completion path takes the latch monitor, rechecks isDone,
 * records its value and counts the single-count latch down, so the first caller wins and later
 * ones are ignored. Listeners are then notified outside that monitor. Listeners registered before
 * completion wait in a queue as proxies; timed ones also sit in the TimeoutObjectPool, and each
 * proxy's flag lets a listener hear either completion or its timeout, never both. Blocking get
 * calls wait on the latch, then report cancellation, failure or the result, in that order.
 */
package com.evrovex.android.common.imp;

import com.evrovex.android.common.CancelAdvice;
import com.evrovex.android.common.LogUtil;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.common.TimeoutObjectPool;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultOperationFuture<R> implements
		OperationFutureHandler<R> {

	/**
	 * A count of 1 means pending and 0 means completed; the latch object is also the monitor that
	 * guards completion and listener registration.
	 */
	private CountDownLatch latch = new CountDownLatch(1);

	private volatile boolean cancelled;

	private CancelAdvice cancelAdvice;

	private volatile Throwable exception;

	private volatile R result;
	/**
	 * Created lazily on the first registration; poll hands each proxy to at most one notifying
	 * thread.
	 */
	private Queue<CompleteListenerProxy<R>> listeners;
	/**
	 * Timed listeners are stored here with their proxy as both key and value.
	 */
	private TimeoutObjectPool timeoutObjectPool;

	public DefaultOperationFuture(TimeoutObjectPool timeoutObjectPool) {
		this.timeoutObjectPool = timeoutObjectPool;
	}

	public TimeoutObjectPool getTimeoutObjectPool() {
		return timeoutObjectPool;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// A future that is already done returns true only if it was cancelled earlier, and false
		// if a result or exception completed it. The unlocked check is repeated under the monitor
		// because another thread may complete the future in between.
		if (isDone()) {
			return this.cancelled;
		}
		synchronized (latch) {
			if (isDone()) {
				return this.cancelled;
			}
			this.cancelled = true;
			latch.countDown();
		}
		// Runs after the latch is released, so waiters in get already see the cancellation; a
		// failing advice is only logged and the cancel still counts.
		CancelAdvice cancelAdvice = this.cancelAdvice;
		if (cancelAdvice != null) {
			try {
				cancelAdvice.cancel(mayInterruptIfRunning);
			} catch (Throwable e) {
				// 取消出现异常，忽略
				LogUtil.getLog().error("cancel operation error!", e);
			}
		}
		notifyListeners();
		return true;
	}

	@Override
	public boolean isCancelled() {
		return this.cancelled;
	}

	@Override
	public boolean isDone() {
		return this.latch.getCount() < 1;
	}

	/**
	 * 设置操作结果
	 * 
	 * @param result
	 * @return 是否设置成功
	 */
	@Override
	public boolean setResult(R result) {
		// Only the first of setResult, setException and cancel takes effect; a later call returns
		// false and leaves the stored result untouched.
		if (isDone()) {
			return false;
		}
		synchronized (latch) {
			// 不能重新给出结果
			if (isDone()) {
				return false;
			}
			this.result = result;
			this.latch.countDown();
		}
		notifyListeners();
		return true;
	}

	@Override
	public void setException(Throwable exception) {
		// Same one-shot rule as setResult: an exception arriving after completion is dropped.
		if (isDone()) {
			return;
		}
		synchronized (latch) {
			if (isDone()) {
				return;
			}
			this.exception = exception;
			this.latch.countDown();
		}
		notifyListeners();
	}

	private void notifyListeners() {
		if (this.listeners != null) {
			while (true) {
				CompleteListenerProxy<R> proxy = this.listeners.poll();
				if (proxy == null) {
					break;
				}
				// For a timed proxy, a null from removeObject means the pool has already taken the
				// entry for timeout handling, so completion is not delivered to it.
				if (proxy.removeFromPool) {// 已经运行了,需要从超时池中移除
					if (getTimeoutObjectPool().removeObject(proxy) == null) {
						continue;
					}
				}
				notifyListener(proxy);
			}
		}
	}

	private void notifyListener(CompleteListener<R> listener) {
		try {
			listener.operationComplete(this);
		} catch (Throwable t) {
			LogUtil.getLog().error("notify Listener error!", t);
		}
	}

	@Override
	public R get() throws InterruptedException, ExecutionException {
		// Order matters: cancellation first, then a stored failure, then the result. A stored
		// InterruptedException or ExecutionException is rethrown as is, and any other throwable is
		// wrapped in ExecutionException.
		this.latch.await();
		if (cancelled) {
			throw new InterruptedException("cancel!");
		}
		if (this.exception != null) {
			if (this.exception instanceof InterruptedException)
				throw (InterruptedException) this.exception;
			else if (this.exception instanceof ExecutionException)
				throw (ExecutionException) this.exception;
			else
				throw new ExecutionException(this.exception.getMessage(),
						this.exception);
		}
		return this.result;
	}

	@Override
	public R get(long timeout, TimeUnit unit) throws InterruptedException,
			ExecutionException, TimeoutException {
		this.latch.await(timeout, unit);
		if (cancelled) {
			throw new InterruptedException("cancel!");
		}
		if (this.exception != null) {
			if (this.exception instanceof InterruptedException)
				throw (InterruptedException) this.exception;
			else if (this.exception instanceof ExecutionException)
				throw (ExecutionException) this.exception;
			else
				throw new ExecutionException(this.exception.getMessage(),
						this.exception);
		}
		return this.result;
	}

	@Override
	public Throwable getException() {
		return this.exception;
	}

	@Override
	public R getResult() {
		return result;
	}

	@Override
	public void addCompleteListener(CompleteListener<R> listener) {
		if (listener == null) {
			return;
		}
		// The decision is made under the monitor but the listener is called outside it. A listener
		// added after completion runs at once on the caller's thread; one added before is queued
		// and run by whichever thread completes the future.
		boolean needNotify = false;
		synchronized (latch) {
			if (isDone()) {
				needNotify = true;
			} else {
				if (this.listeners == null) {
					listeners = new ConcurrentLinkedQueue<CompleteListenerProxy<R>>();
				}
				CompleteListenerProxy<R> proxy = new CompleteListenerProxy<R>(
						listener, false);
				listeners.offer(proxy);
			}
		}
		if (needNotify) {
			notifyListener(listener);
		}
	}

	@Override
	public void addCompleteListener(final CompleteListener<R> listener,
			long timeout, TimeUnit unit) throws IllegalStateException {
		if (listener == null) {
			return;
		}
		boolean needNotify = false;
		boolean needTimeoutByCurrentThread = false;
		synchronized (latch) {
			if (isDone()) {
				needNotify = true;
			} else {
				if (this.listeners == null) {
					listeners = new ConcurrentLinkedQueue<CompleteListenerProxy<R>>();
				}
				// A positive timeout registers the proxy in the pool; on expiry the pool fires the
				// listener's timeout through the proxy and drops it from the queue. A zero or
				// negative timeout on a pending future calls waitCompleteTimeout at once on the
				// caller's thread, and the listener is never queued.
				if (timeout > 0) {
					final CompleteListenerProxy<R> proxy = new CompleteListenerProxy<R>(
							listener, true);
					if (!getTimeoutObjectPool().addObject(proxy, proxy,
							new TimeoutObjectPool.TimeoutCallback() {

								@Override
								public void onTimeout(Object k, Object v)
										throws Exception {
									try {
										proxy.waitCompleteTimeout();
									} catch (Throwable e) {
										// 超时事件出现异常，忽略
										LogUtil.getLog().error(
												"notify Listener timeout error!",
												e);
									} finally {
										if (listeners != null) {
											listeners.remove(proxy);
										}
									}
								}
							}, timeout, unit)) {
						// The pool refuses the entry when it is closed or already holds this
						// proxy; the listener is then not registered at all.
						throw new IllegalStateException(
								"can not add linstener to the pool! ");

					}
					listeners.offer(proxy);
				} else {
					needTimeoutByCurrentThread = true;
				}
			}
		}
		if (needNotify) {
			notifyListener(listener);
		}
		if (needTimeoutByCurrentThread) {
			try {
				listener.waitCompleteTimeout();
			} catch (Throwable t) {
				// 超时事件出现异常，忽略
				LogUtil.getLog().error("notify Listener timeout error!", t);
			}
		}

	}

	/**
	 * Wraps a listener so only the first of operationComplete and waitCompleteTimeout reaches it;
	 * removeFromPool marks proxies that also sit in the timeout pool.
	 */
	private static class CompleteListenerProxy<R> implements CompleteListener<R> {
		private final CompleteListener<R> listener;
		private final AtomicBoolean invoked;
		private final boolean removeFromPool;

		CompleteListenerProxy(CompleteListener<R> listener,
				boolean removeFromPool) {
			super();
			this.listener = listener;
			this.invoked = new AtomicBoolean(false);
			this.removeFromPool = removeFromPool;
		}

		@Override
		public void operationComplete(OperationFuture<R> f) {
			if (invoked.compareAndSet(false, true)) {
				if (listener != null) {
					listener.operationComplete(f);
				}
			}
		}

		@Override
		public void waitCompleteTimeout() {
			if (invoked.compareAndSet(false, true)) {
				if (listener != null) {
					listener.waitCompleteTimeout();
				}
			}
		}
	}

	public CancelAdvice getCancelAdvice() {
		return cancelAdvice;
	}

	@Override
	public void setCancelAdvice(CancelAdvice cancelAdvice) {
		this.cancelAdvice = cancelAdvice;
	}

	@Override
	public void removeCompleteListener(CompleteListener<R> listener) {
		if (listener == null) {
			return;
		}
		// Matching uses equals on the wrapped listener and removes only the first match; a timed
		// entry is also taken out of the pool so the pool no longer holds it.
		if (isDone()) {
			return;
		}
		Queue<CompleteListenerProxy<R>> listeners = this.listeners;
		if (listeners == null) {
			return;
		}
		CompleteListenerProxy<R> tobeRemoved = null;
		for (CompleteListenerProxy<R> proxy : listeners) {
			if (proxy.listener.equals(listener)) {
				tobeRemoved = proxy;
				break;
			}
		}
		if (tobeRemoved != null) {
			this.listeners.remove(tobeRemoved);
			if (tobeRemoved.removeFromPool) {
				getTimeoutObjectPool().removeObject(tobeRemoved);
			}
		}
	}

}
