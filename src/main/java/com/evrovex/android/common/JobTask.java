/*
 * Keeps a job from overlapping itself: run claims the running flag atomically, then starts doRun
 * on the work pool from EnvContextUtil, or on a new thread when there is none, and the worker
 * clears the flag once doRun returns or throws.
 */
package com.evrovex.android.common;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class JobTask implements Runnable {

	private AtomicBoolean running = new AtomicBoolean(false);

    public void run() {
        try {
	    	// A call made while an earlier doRun is still in flight finds the flag set and returns
	    	// at once.
	    	if (running.compareAndSet(false, true)) {
	    	    asynRun();
	    	}
    	} catch(Throwable e) {
    	    running.set(false);
    		LogUtil.getLog().error("", e);
    	}
    }

	protected void setRunning(boolean flag) {
		running.set(flag);
	}

	public boolean isRunning() {
		return running.get();
	}

	/**
	 * 异步运行
	 */
	private void asynRun() {
		try {
			Runnable runner = new Runnable() {
				public void run() {
					try {
						doRun();
					} catch (Throwable t) {
					    try {
	                        LogUtil.getLog().error(t.getMessage(), t);
					    } finally {
					        running.set(false);
					    }
					}
					running.set(false);
				}
			};
			if(EnvContextUtil.getEnvContext() != null && EnvContextUtil.getEnvContext().getWorkThreadPool() != null) {
				EnvContextUtil.getEnvContext().getWorkThreadPool().submit(runner);
			} else {
				new Thread(runner).start();
			}
		} catch (Exception ex) {
			running.set(false);
		}
	}


	protected abstract void doRun() throws Exception;

}
