/*
 * Runs submitted tasks one at a time in FIFO order. submit queues a task and, if no drain is
 * active, starts this object as a Runnable on an executor or on a new thread. run polls and
 * executes tasks until the queue is empty, then clears running under the same lock that submit
 * uses. A concurrently offered task is therefore either found by the drain or starts a new one.
 * Task failures are logged and do not stop the loop.
 */
package com.evrovex.android.common;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;

/**
 * 单个线程的执行队列，如果任务队列中还有任务runnable，那么会队列上一个任务完成后自动运行
 */
public class SingleThreadRunQueue implements Runnable {

    /**
     * Bounded by the capacity; offer never blocks, it only fails when the queue is full.
     */
    private final LinkedBlockingQueue<Runnable> runnableQueue;
    /**
     * True from the moment a drain is scheduled until it finds the queue empty under the lock.
     */
    private volatile boolean running;

    public SingleThreadRunQueue() {
        this(Integer.MAX_VALUE);
    }

    /**
     * LinkedBlockingQueue rejects a capacity below one with IllegalArgumentException.
     */
    public SingleThreadRunQueue(int capcity) {
        runnableQueue = new LinkedBlockingQueue<Runnable>(capcity);
        running = false;
    }

    /**
     * 提交任务，如果已经达到队列的容量范围，会抛出异常
     *
     * @param task 执行的任务
     */
    public void submit(Runnable task) throws RejectedExecutionException, NullPointerException {
        // Uses the env context's work thread pool when a context exists; otherwise the executor is
        // null and a new thread runs the drain.
        submit(task, EnvContextUtil.getEnvContext() == null ? null : EnvContextUtil.getEnvContext().getWorkThreadPool());
    }

    public void submit(Runnable task, Executor executor) throws RejectedExecutionException, NullPointerException {
        Objects.requireNonNull(task, "task is null");
        // The queue cannot be queued as one of its own tasks.
        if (task == this) {
            throw new RejectedExecutionException("提交的任务，不能为当前任务");
        }
        synchronized (this) {
            if (runnableQueue.offer(task)) {
                if (!running) {
                    try {
                        // Set before execute, so a concurrent submit that takes the lock
                        // afterwards does not start a second drain.
                        running = true;
                        if (executor == null) {
                            new Thread(this).start();
                        } else {
                            executor.execute(this);
                        }
                    } catch (Throwable e) {
                        running = false;
                        runnableQueue.remove(task);
                        if (e instanceof NullPointerException) {
                            throw (NullPointerException) e;
                        } else if (e instanceof RejectedExecutionException) {
                            throw (RejectedExecutionException) e;
                        } else {
                            throw new RejectedExecutionException(e.getMessage(), e);
                        }
                    }
                }
            } else {
                // 不阻塞，队列已满时直接拒绝
                throw new RejectedExecutionException("task queue is full");
            }
        }
    }

    @Override
    public void run() {
        try {
            for (; ; ) {
                Runnable task = runnableQueue.poll();
                if (task != null) {
                    try {
                        task.run();
                    } catch (Throwable e) {
                        LogUtil.getLog().warn(e.getMessage(), e);
                    }
                } else {
                    // Rechecked under the lock: a submit that ran between the poll and this point
                    // saw running as true and started nothing, so peek finds its task and the loop
                    // continues.
                    synchronized (this) {
                        task = runnableQueue.peek();
                        if (task == null) {
                            running = false;
                            return;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil.getLog().warn(e.getMessage(), e);
        }
    }

    /**
     * 是否存在相同的任务
     *
     * @param runnable 执行的任务
     */
    public boolean containsTask(Runnable runnable) {
        if (runnable == null) return false;
        // Checks only pending tasks; a task that has been polled and is running no longer counts.
        return runnableQueue.contains(runnable);
    }

}
