/*
 * A one-shot Future that is completed at most once, by setResult, setException or cancel. A
 * single-count CountDownLatch marks completion and is also the lock for completion and listener
 * registration. Every completer checks isDone both before and inside that lock, so only the first
 * one writes its state; later calls return false, or the cancelled flag in the case of cancel. The
 * winning completer then drains queued listeners outside the lock. get blocks on the latch, then
 * throws on cancel or on a stored exception, and otherwise returns the result.
 */
package com.evrovex.android.common;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

public class ResultFuture<R> implements Future<R> {

    private static final Logger logger = Logger.getLogger(ResultFuture.class.getName());

    /**
     * A count of zero means done; all three completers count it down inside synchronized(latch).
     */
    private CountDownLatch latch = new CountDownLatch(1);

    private volatile R result;
    private volatile Throwable exception;
    private volatile boolean cancelled;

    /**
     * Created lazily under the latch lock by the first addFinishListener call made before
     * completion; null if none was made.
     */
    private Queue<FinishListener<R>> listeners;

    /**
     * Optional hook that cancel calls after the future is already marked cancelled and completed.
     */
    private CancelAdvice cancelAdvice;

    public boolean setResult(R result) {
        // This unlocked check is a fast path; the check inside the lock is what stops two racing
        // setters from both writing.
        if (isDone()) return false;
        synchronized (latch) {
            if (isDone()) {
                return false;
            } else {
                // The value is written before countDown, so a thread released from await sees it
                // through the volatile field.
                this.result = result;
                latch.countDown();
            }
        }
        // Listeners run outside the lock, so their callbacks never hold the latch monitor.
        notifyListeners();
        return true;
    }

    public boolean setException(Throwable exception) {
        if (isDone()) return false;
        synchronized (latch) {
            if (isDone()) {
                return false;
            } else {
                // A null exception still completes the future; get then returns result, which
                // stays null.
                this.exception = exception;
                latch.countDown();
            }
        }
        notifyListeners();
        return true;
    }

    public void addFinishListener(FinishListener<R> listener) {
        if (listener == null) return;
        boolean syncNotify;
        synchronized (latch) {
            // The done check and the enqueue share the lock with countDown, so a listener is
            // either queued and later drained by notifyListeners, or run directly here, and is
            // never missed.
            if (isDone()) {
                syncNotify = true;
            } else {
                syncNotify = false;
                if (listeners == null) {
                    listeners = new ConcurrentLinkedQueue<>();
                }
                listeners.offer(listener);
            }
        }
        if (syncNotify) {
            try {
                // Runs on the caller's thread; an exception from the listener is logged and not
                // propagated.
                listener.onFinish(this);
            } catch (Throwable e) {
                logger.warning("invoke " + listener.getClass().getName() + ".onFinish callback error! " + e.getMessage());
            }
        }
    }

    public void setCancelAdvice(CancelAdvice cancelAdvice) {
        this.cancelAdvice = cancelAdvice;
    }

    public Throwable getException() {
        return this.exception;
    }

    public CancelAdvice getCancelAdvice() {
        return cancelAdvice;
    }

    // 通知所有的回调目标
    private void notifyListeners() {
        // Null means no listener was queued before completion; listeners added later are run
        // directly by addFinishListener.
        if (listeners == null) {
            return;
        }
        for (; ; ) {
            // poll removes each listener as it is taken, so every queued listener runs once, in
            // insertion order.
            FinishListener<R> listener = listeners.poll();
            if (listener == null) {
                return;
            }
            try {
                listener.onFinish(this);
            } catch (Throwable e) {
                logger.warning("invoke " + listener.getClass().getName() + ".onFinish callback error! " + e.getMessage());
            }
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // If the future is already complete, this reports whether that completion was a cancel, so
        // cancel after setResult returns false.
        if (isDone()) return cancelled;
        synchronized (latch) {
            if (isDone()) {
                return cancelled;
            } else {
                cancelled = true;
                latch.countDown();
            }
        }
        // Failures in the advice are logged, and listeners are still notified afterwards.
        if (cancelAdvice != null) {
            try {
                cancelAdvice.cancel(mayInterruptIfRunning);
            } catch (Throwable e) {
                logger.warning("cancel operation error! " + e.getMessage());
            }
        }
        notifyListeners();
        return cancelled;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return latch.getCount() < 1;
    }

    /**
     * Affects only listeners still queued; it cannot stop one that has already run.
     */
    public void removerFinishListener(FinishListener<R> listener) {
        if (listener == null) return;
        if (listeners == null) return;
        listeners.remove(listener);
    }

    public boolean containsFinishListener(FinishListener<R> listener) {
        if (listener == null) return false;
        if (listeners == null) return false;
        return listeners.contains(listener);
    }

    @Override
    public R get() throws ExecutionException, InterruptedException {
        // The cancel check comes before the exception check, so a cancelled future throws
        // InterruptedException("cancel!") and not ExecutionException.
        latch.await();
        if (cancelled) {
            throw new InterruptedException("cancel!");
        }
        if (exception != null) {
            // A stored InterruptedException or ExecutionException is rethrown as is; any other
            // throwable is wrapped in ExecutionException.
            if (exception instanceof InterruptedException) {
                throw (InterruptedException) exception;
            } else if (exception instanceof ExecutionException) {
                throw (ExecutionException) exception;
            } else {
                throw new ExecutionException(exception.getMessage(), exception);
            }
        }
        return result;
    }

    @Override
    public R get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        // await returns false when the timeout elapses before completion.
        if (!latch.await(timeout, unit)) {
            throw new TimeoutException();
        }
        if (cancelled) {
            throw new InterruptedException("cancel!");
        }
        if (exception != null) {
            if (exception instanceof InterruptedException) {
                throw (InterruptedException) exception;
            } else if (exception instanceof ExecutionException) {
                throw (ExecutionException) exception;
            } else {
                throw new ExecutionException(exception.getMessage(), exception);
            }
        }
        return result;
    }

    public interface CancelAdvice {

        void cancel(boolean mayInterruptIfRunning);

    }

    public interface FinishListener<R> {

        /**
         * The listener receives the finished future, so it can inspect isCancelled, getException
         * or get.
         */
        void onFinish(ResultFuture<R> future);

    }

}
