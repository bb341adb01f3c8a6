/*
 * Turns the completion of an OperationFuture into onSuccess or onError calls. operationComplete
 * sorts the future into one of four cases: cancelled, failed, a null result or a real result. It
 * passes each case to handleResult, which subclasses may override to move the work to another
 * thread. callbackResult then calls onFinishBefore, then onError or onSuccess, and always
 * onFinishEnd last. By default, onError logs the error and shows its message as a long toast after
 * 200 ms.
 */
package com.evrovex.android.mobile.seat;

import android.content.Context;
import android.os.OperationCanceledException;

import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.transfer.rpc.RPCException;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**基础的远程业务观察者*/
public abstract class BaseObserver<R> implements OperationFuture.CompleteListener<R> {
	/**
	 * When false, a null result becomes a NullPointerException error instead of onSuccess(null).
	 */
	protected boolean allowNullResult;
	protected OnFinishCallback onFinishCallback;

	public BaseObserver() {
		this(false);
	}

	public BaseObserver(boolean allowNullResult) {
		this(allowNullResult, null);
	}

	public BaseObserver(OnFinishCallback onFinishCallback) {
		this(false, onFinishCallback);
	}

	public BaseObserver(boolean allowNullResult, OnFinishCallback onFinishCallback) {
		this.allowNullResult = allowNullResult;
		this.onFinishCallback = onFinishCallback;
	}
	
	/**
	 * Exceptions thrown by onFinishBefore, onError or onSuccess are logged and swallowed.
	 * onFinishEnd still runs in finally, but anything it throws propagates.
	 */
	protected void callbackResult(Throwable e, R res){
		try{
			onFinishBefore(e, res);
			if(e != null){
				onError(e);
			}else{
				onSuccess(res);
			}
		}catch(Throwable t2){
			AppLog.getLog().error("callback Exception", t2);
		}finally{
			onFinishEnd(e, res);
		}
	}
	
	/** 子类重写支持不同的线程调用callbackResult这里可编写执行不同的线程逻辑 */
	protected void handleResult(Throwable e, R res) {
		callbackResult(e, res);
	}
	
	public void onFinishBefore(Throwable e, R res){
		if(onFinishCallback != null){
			onFinishCallback.onFinishBefore(e, res);
		}
	}
	
	public void onFinishEnd(Throwable e, R res){
		if(onFinishCallback != null){
			onFinishCallback.onFinishEnd(e, res);
		}
	}
	/**等待结果超时完成*/
	@Override
	public void waitCompleteTimeout() {
		// A timeout calls callbackResult directly and skips handleResult, so it runs on the
		// calling thread even if a subclass overrides handleResult.
		callbackResult(new OperationCanceledException("Operation timeout"), null);
	}
	/**完成情况通知*/
	@Override
	public void operationComplete(OperationFuture<R> future) {
		// Cancellation is checked first, so a cancelled future reports cancellation even if it
		// also holds an exception.
		if(future.isCancelled()){
			handleResult(new OperationCanceledException("Operation cancelled"), null);
		}else if(future.getException() != null){
			handleResult(future.getException(), null);
		}else{
			R res = future.getResult();
			if(res != null){
				handleResult(null, res);
			}else if(allowNullResult){
				handleResult(null, null);
			}else{
				handleResult(new NullPointerException("NULL result"), null);
			}
		}
	}
	
	protected abstract void onSuccess(R res);

	public void onError(Throwable e){
		if(e instanceof RPCException){
			RPCException rpce = (RPCException)e;
			AppLog.getLog().error("Wait result exception! Error code: " + rpce.getErrorCode() + ": Message：" + rpce.getMessage());
		}else{
			AppLog.getLog().error("Wait result exception: " + e);
		}
		//应用全局TOAST提示
		handleError(e);
	}
	
	public void handleError(Throwable e){
		// The toast is long and is shown after a 200 ms delay.
		showToast(e, 200L);
	}
	
	protected void showToastShort(String msg){
		if(msg != null && msg.length() > 0){
			// Needs setAppContext to have been called first, or getAppContext returns null.
			Context context = AppUtil.getAppContext().getAndroidContext();
			ToastUtil.showShort(context, msg);
		}
	}

	protected void showToast(String msg){
		if(msg != null && msg.length() > 0){
			Context context = AppUtil.getAppContext().getAndroidContext();
			ToastUtil.showLong(context, msg);
		}
	}
	
	protected void showToast(final String msg, long delayMills, final boolean needLong){
		// A delay of zero or less shows the toast at once on the current thread. A positive delay
		// schedules it on the app context's scheduler.
		if(delayMills <= 0){
			if(needLong){
				showToast(msg);
			}else{
				showToastShort(msg);
			}
		}else{
			ScheduledExecutorService scheduler = AppUtil.getAppContext().getScheduledExecutorService();
			scheduler.schedule(new Runnable() {
				public void run() {
					if(needLong){
						showToast(msg);
					}else{
						showToastShort(msg);
					}
				}
			}, delayMills, TimeUnit.MILLISECONDS);
		}
	}
	
	/**Toast提示异常消息*/
	protected void showToast(Throwable e, long delayMills){
		String msg = e.getMessage();
		if(msg == null || msg.length() == 0){
			// When the exception has no message, the operation_fail string resource is used.
			msg = AppUtil.getAppContext().getAndroidContext().getString(com.evrovex.android.mobile.seat.R.string.operation_fail);
		}
		showToast(msg, delayMills, true);
	}

	public interface OnFinishCallback<T> {
		public void onFinishBefore(Throwable e, T res);
		public void onFinishEnd(Throwable e, T res);
	}
}
