package com.evrovex.android.common;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 方法执行结果Future.<p>
 * 跟一般的java Future不同,这里提供了一个回调机制
 * @param <R> -方法返回的结果对象
 */
public interface OperationFuture<R> extends Future<R> {


	/**
	 * 添加结束事件监听器
	 * @param listener
	 */
	void addCompleteListener(CompleteListener<R> listener);

	/**
	 * 添加结束事件监听器
	 * @param listener
	 */
	void addCompleteListener(CompleteListener<R> listener, long timeout, TimeUnit unit) throws IllegalStateException;

	/**
	 * 获得方法执行的结果(如果方法没有返回值,则此方法对应result=null)
	 * @return
	 */
	R getResult();

	/**
	 * 获得方法执行时产生的异常(如果有的话)
	 * @return
	 */
	Throwable getException();

	/**
	 * 移除结束事件监听器
	 * @param listener
	 */
	void removeCompleteListener(CompleteListener<R> listener);


	/**
	 * 方法执行完毕回调接口
	 * @param <R> -方法返回的结果对象
	 */
	public interface CompleteListener<R> {

		/**
		 * 方法执行完毕
		 * @param future
		 */
		void operationComplete(OperationFuture<R> future);

		/**
		 * 等待方法执行结束超时
		 */
		void waitCompleteTimeout();

	}

}
