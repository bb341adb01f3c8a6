/*
 * Keeps key-value entries that each expire after a delay and then run a callback with the key and
 * value. Entries live in a hash map by key and in a tree ordered by trigger time, where each tree
 * slot heads a doubly linked chain of tasks that share the same nanosecond deadline; both
 * structures change only under one lock. A dedicated check thread sleeps on a condition until the
 * earliest deadline, pulls every due chain out of both structures and, after releasing the lock,
 * hands each task to the callback executor. Adding an earlier deadline signals the thread to
 * recompute its wait, and close stops the thread and discards pending entries without running
 * callbacks.
 */
package com.evrovex.android.common.imp;

import com.evrovex.android.common.LogUtil;
import com.evrovex.android.common.TimeoutObjectPool;

import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MappedTimeoutObjectPool implements TimeoutObjectPool {

	/**
	 * 池
	 */
	private HashMap<Object, Task> pool;

	/**
	 * 排序队列
	 */
	private TreeMap<Long, Task> queue;
	private final transient ReentrantLock lock = new ReentrantLock();
	private final transient Condition available = lock.newCondition();
	private AtomicBoolean stop;
	/**
	 * Static, so thread names are numbered across all instances.
	 */
	private static AtomicLong sequence = new AtomicLong(0);
	/**
	 * Captured once at class load; now() measures from it, giving a monotonic clock unaffected by
	 * wall-clock changes.
	 */
	private static final long NANO_ORIGIN = System.nanoTime();

	private Executor timeoutCallbackExecutor;
	private Thread checkThread;
	private boolean isLocalCreate;

	/**
	 * Returns nanosecond time offset by origin
	 */
	final static long now() {
		long d = System.nanoTime() - NANO_ORIGIN;
		return d;
	}

	/**
	 * One pending timeout; pre and next link tasks with equal deadlines, and the head is the one
	 * stored in the tree. run invokes the callback and then clears every field, whether or not the
	 * callback throws.
	 */
	protected class Task implements Runnable {

		/**
		 * 同一超时时间点上的前一个任务
		 */
		private Task pre;
		/**
		 * 同一超时时间点上的后一个任务
		 */
		private Task next;
		private TimeoutCallback callback;

		private Object key;
		private Object value;
		/**
		 * 超时时间点,根据now()进行时间计量
		 */
		private long nonTriggerTime;

		@Override
		public void run() {
			try {
				if (callback != null) {
					callback.onTimeout(key, value);
				}
			} catch (Exception e) {
				// 直接打印错误的栈
				LogUtil.getLog().error(e.getMessage(), e);
			} finally {
				recycle();
			}
		}

		/**
		 * 执行回调， 由超时池所指定的回调线程或者由内部线程执行回调
		 */
		private void docall() {
			// Called by the check thread after it has released the lock.
			doRun(callback, this);
		}

		/**
		 * 回收
		 */
		private void recycle() {
			this.nonTriggerTime = 0;
			this.pre = null;
			this.next = null;
			this.callback = null;
			this.key = null;
			this.value = null;
		}

	}

	/**
	 * The check thread starts during construction; with daemonThread false it keeps the JVM alive
	 * until close.
	 */
	public MappedTimeoutObjectPool(boolean daemonThread, Executor executor) {
		this.pool = new HashMap<Object, MappedTimeoutObjectPool.Task>();
		this.queue = new TreeMap<Long, MappedTimeoutObjectPool.Task>();
		this.stop = new AtomicBoolean(false);
		this.checkThread = new Thread(newRunnable(),
				"Check-Object-Timeout-Thread-"+sequence.incrementAndGet());
		if (daemonThread) {
			this.checkThread.setDaemon(true);
		}
		this.checkThread.start();
		this.timeoutCallbackExecutor = executor;
		this.isLocalCreate = false;
	}

	/**
	 * A null callback runs the task inline, which only recycles it. Otherwise the task goes to the
	 * configured or lazily created executor, and a scheduled executor receives it with zero delay.
	 * With no executor available, the callback is dropped.
	 */
	protected void doRun(TimeoutCallback timeoutCallback, Task task) {
		if (timeoutCallback != null) {
			Executor executor = getTimeoutCallbackExecutor();
			if (executor == null) {
				if (stop.get()) {
					return;
				}
				new Thread(task).start();
				return;
			}
			if(executor instanceof ScheduledExecutorService){
				ScheduledExecutorService service = (ScheduledExecutorService) executor;
				service.schedule(task, 0, TimeUnit.MILLISECONDS);
			}else{
				executor.execute(task);
			}
		} else {
			// checkThread 发起
			task.run();
		}

	}

	/**
	 * Creation is double-checked under this monitor, the same one close uses to set stop, so no
	 * executor is created once closing has begun. The created executor uses one daemon thread and
	 * is flagged as local so close shuts it down; an executor passed in is never shut down here.
	 */
	public Executor getTimeoutCallbackExecutor() {

		if (timeoutCallbackExecutor == null) {
			synchronized (this) {
				if (stop.get()) {
					return null;
				}
				if (timeoutCallbackExecutor == null) {
					timeoutCallbackExecutor = Executors
							.newSingleThreadExecutor(new ThreadFactory() {

								@Override
								public Thread newThread(Runnable r) {
									Thread t = new Thread(r,
											"Thread-single-daemon-useTimeoutCallback-"
													+ sequence
															.incrementAndGet());
									if (!t.isDaemon()) {
										t.setDaemon(true);
									}
									return t;
								}
							});
					isLocalCreate = true;
				}
			}
		}
		return timeoutCallbackExecutor;
	}

	public MappedTimeoutObjectPool(Executor executor) {
		this(false, executor);
	}

	public MappedTimeoutObjectPool() {
		this(false, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean addObject(Object key, Object value,
			TimeoutCallback timeoutCallback, long timeout, TimeUnit unit) {
		// A closed pool, or a null key, value or unit, gives false. A zero or negative timeout
		// runs the callback at once on the caller's thread, stores nothing and returns true.
		if (isClosed()) {
			return false;
		}
		if (key == null || value == null || unit == null) {
			return false;
		}
		if (timeout <= 0) {
			try {
				if (timeoutCallback != null)
					timeoutCallback.onTimeout(key, value);
			} catch (Exception e) {
				LogUtil.getLog().error(e.getMessage(), e);
			}
			return true;
		}
		Task oldTask = null;
		final ReentrantLock lock = this.lock;
		lock.lock();
		try {
			// Rechecked under the lock because close may have run since the first check; a key
			// already present gives false and keeps its existing deadline.
			if (isClosed()) {
				return false;
			}
			if (pool.get(key) != null) {
				return false;
			}
			Map.Entry<Long, Task> timeoutFirst = queue.firstEntry();
			Task task = new Task();
			task.next = null;
			task.pre = null;
			task.key = key;
			task.value = value;
			task.callback = timeoutCallback;

			// The deadline is in now() nanoseconds; for example, a timeout of 2 SECONDS at now()
			// 5_000_000_000 gives 7_000_000_000.
			task.nonTriggerTime = now() + unit.toNanos(timeout);

			oldTask = pool.put(key, task);
			MappedTimeoutObjectPool.this.removeFromQueue(oldTask);
			// put returns any task already holding this exact deadline; the new task becomes the
			// chain head, with the old head as its next.
			Task oldLinkedTask = queue.put(task.nonTriggerTime, task);
			if (oldLinkedTask != null) {
				task.next = oldLinkedTask;
				oldLinkedTask.pre = task;
			}
			// Wakes the check thread only when this deadline is earlier than the one it may be
			// waiting for.
			if (timeoutFirst == null
					|| task.nonTriggerTime < timeoutFirst.getKey()) {
				available.signalAll();
			}
			return true;
		} finally {
			lock.unlock();
			if (oldTask != null) {
				oldTask.recycle();
			}
		}
	}

	/**
	 * 从队列中移除
	 * 
	 * @param task
	 */
	private void removeFromQueue(Task task) {
		// The caller must hold the lock and the task must still be linked. A head task is removed
		// from the tree and its successor, if any, becomes the new head at the same key; an inner
		// task is spliced out between its neighbours.
		if (task != null) {
			if (task.pre == null) {// 头
				// pre原本就是空，没有前一个节点
				Task oldLinkedTask = MappedTimeoutObjectPool.this.queue
						.remove(task.nonTriggerTime);
				if (oldLinkedTask.next != null) {
					oldLinkedTask.next.pre = null;
					MappedTimeoutObjectPool.this.queue.put(
							oldLinkedTask.next.nonTriggerTime, oldLinkedTask.next);
					oldLinkedTask.next = null;
				}
			} else {
				Task oldNextLinkedTask = task.next;
				if (oldNextLinkedTask != null) {
					oldNextLinkedTask.pre = task.pre;
					task.next = null;
				}
				task.pre.next = oldNextLinkedTask;
				task.pre = null;
			}
		}

	}

	@Override
	public Object removeObject(Object key) {
		if (isClosed()) {
			return null;
		}
		if (key == null) {
			return null;
		}
		Task task = null;
		final ReentrantLock lock = this.lock;
		lock.lock();
		try {
			// removeFromQueue ignores null, so a missing key just returns null; the value is read
			// before the finally block recycles the task.
			task = pool.remove(key);
			MappedTimeoutObjectPool.this.removeFromQueue(task);
			if (task == null) {
				return null;
			}
			return task.value;
		} finally {
			lock.unlock();
			if (task != null) {
				task.recycle();
			}
		}
	}

	private Runnable newRunnable() {
		return new Runnable() {

			@Override
			public void run() {
				// A reused buffer of due tasks, filled under the lock and drained after it is
				// released, so callbacks never run while the lock is held.
				Deque<Task> timeoutTask = new LinkedList<MappedTimeoutObjectPool.Task>();
				while (!stop.get()) {
					try {
						timeoutTask.clear();
						// The budget for one pass; when it runs out the pass ends, and the outer
						// loop starts a fresh one after rechecking stop.
						long delay = TimeUnit.HOURS.toNanos(12);

						final ReentrantLock lock = MappedTimeoutObjectPool.this.lock;
						lock.lockInterruptibly();
						try {

							for (;;) {// 保证超时后通知个更新时间或者超时回调
								Map.Entry<Long, Task> entry = queue.firstEntry();
								if (entry == null) {
									if (delay <= 0) {
										break;
									}
									// awaitNanos returns the time left, so the budget shrinks by
									// the time actually waited.
									delay = available.awaitNanos(delay);
								} else {
									long d = entry.getKey() - now();
									// When the head is due, the tree is walked in ascending
									// deadline order, taking every due chain and stopping at the
									// first future deadline. Each task leaves the map here, so
									// removeObject and restTimeout no longer see it.
									if (d <= 0) {
										// 已经超时，提取超时对象
										Iterator<Map.Entry<Long, Task>> iterator = queue
												.entrySet().iterator();
										while (iterator.hasNext()) {
											Map.Entry<Long, Task> next = iterator
													.next();
											long dtmp = next.getKey() - now();
											if (dtmp > 0) {
												break;
											}
											Task t = next.getValue();
											while (t != null) {
												t.pre = null;
												pool.remove(t.key);
												timeoutTask.offer(t);
												t = t.next;
											}
											iterator.remove();
										}
										break;
									} else {
										if (delay <= 0) {
											// 超时
											break;
										}
										if (d > delay) {
											d = delay;
										}
										// awaitNanos(d) returns what remains of d, so d minus that
										// is the time slept. For example, d of 5s woken by a
										// signal after 2s returns 3s, and the budget drops by 2s.
										// Waits are capped at the remaining budget.
										delay -= d
												- available.awaitNanos(d);
									}

								}
							}

						} finally {
							lock.unlock();
						}
						Task poll = null;
						while ((poll = timeoutTask.poll()) != null) {
							try {
								poll.docall();
							} catch (Throwable e) {
								LogUtil.getLog().error("回调错误", e);
							}
						}
					} catch (Throwable t) {
						// close interrupts this thread; continuing returns to the loop test, which
						// then sees stop set and exits.
						if (t instanceof InterruptedException) {
							continue;
						}
						// Other errors are logged and followed by a short pause so a repeating
						// failure does not spin; an interrupt during the pause ends the thread.
						LogUtil.getLog().error("理论不应该出现的异常!", t);
						try {
							Thread.sleep(300);
						} catch (InterruptedException intt) {
							break;
						}
					}
				}
			}
		};
	}

	public void close() {
		if (stop.get()) {
			return;
		}
		boolean b = false;
		synchronized (this) {
			// Set under this monitor so it is ordered against lazy executor creation; only the
			// caller that flips the flag tears the pool down.
			b = stop.compareAndSet(false, true);
		}
		if (b) {
			final ReentrantLock lock = this.lock;
			lock.lock();
			try {
				checkThread.interrupt();
				checkThread = null;
				// Pending entries are dropped without running their callbacks.
				pool.clear();
				queue.clear();
				// Only an executor created by this pool is shut down.
				if (timeoutCallbackExecutor != null && isLocalCreate) {
					ExecutorService executorService = (ExecutorService) timeoutCallbackExecutor;
					executorService.shutdown();
					executorService.shutdownNow();
					timeoutCallbackExecutor = null;
				}
				if (checkThread != null) {
					checkThread.interrupt();
					checkThread = null;
				}
			} finally {
				lock.unlock();
			}
		}

	}

	/**
	 * 如果当前已经关闭，返回0
	 */
	@Override
	public int getObjectsSize() {
		if (isClosed()) {
			return 0;
		}
		final ReentrantLock lock = this.lock;
		lock.lock();
		try {
			return pool.size();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Object getObject(Object key) {
		if (key == null) {
			return null;
		}
		final ReentrantLock lock = this.lock;
		lock.lock();
		try {
			Task task = pool.get(key);
			if (task == null) {
				return null;
			}
			return task.value;
		} finally {
			lock.unlock();
		}
	}

	public boolean isClosed() {
		return this.stop.get();
	}

	/**
	 * Replaces the deadline of an existing key while keeping its value and callback; a missing key
	 * gives false. A zero or negative timeout removes the entry, runs its callback on the caller's
	 * thread after the lock is released, and returns true.
	 */
	@Override
	public boolean restTimeout(Object key, long timeout, TimeUnit unit) {
		if (isClosed()) {
			return false;
		}
		if (unit == null) {
			return false;
		}
		if (key == null) {
			return false;
		}
		boolean outimme = false;
		if (timeout <= 0) {
			outimme = true;
		}
		Task oldTask = null;
		Object value;
		TimeoutCallback timeoutCallback;
		final ReentrantLock lock = this.lock;
		lock.lock();
		try {
			oldTask = pool.remove(key);
			MappedTimeoutObjectPool.this.removeFromQueue(oldTask);

			if (oldTask == null) {
				return false;
			}
			// Captured here because the finally block recycles the old task and clears its fields.
			value = oldTask.value;
			timeoutCallback = oldTask.callback;

			if (!outimme) {
				Map.Entry<Long, Task> timeoutFirst = queue.firstEntry();

				Task task = new Task();
				task.next = null;
				task.pre = null;
				task.key = key;
				task.value = value;
				task.callback = timeoutCallback;
				task.nonTriggerTime = now() + unit.toNanos(timeout);

				Task replacedTask = pool.put(key, task);
				try {
					MappedTimeoutObjectPool.this.removeFromQueue(replacedTask);
					Task oldLinkedTask = queue.put(task.nonTriggerTime, task);
					if (oldLinkedTask != null) {
						task.next = oldLinkedTask;
						oldLinkedTask.pre = task;
					}
					if (timeoutFirst == null
							|| task.nonTriggerTime < timeoutFirst.getKey()) {
						available.signalAll();
					}
				} finally {
					if (replacedTask != null) {
						replacedTask.recycle();
					}
				}
				return true;
			}
		} finally {
			lock.unlock();
			if (oldTask != null) {
				oldTask.recycle();
			}
		}
		// 立即超时，在锁外执行回调
		try {
			if (timeoutCallback != null) {
				timeoutCallback.onTimeout(key, value);
			}
		} catch (Exception e) {
			LogUtil.getLog().error(e.getMessage(), e);
		}
		return true;
	}

}
