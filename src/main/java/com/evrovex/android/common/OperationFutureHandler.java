package com.evrovex.android.common;

/**
 * @param <R> -方法返回的结果对象
 */
public interface OperationFutureHandler<R> extends OperationFuture<R> {

	/**
	 * 设置方法取消调用建议(需要在方法执行前设置)
	 * @param advice
	 */
	void setCancelAdvice(CancelAdvice advice);

	/**
	 * 设定执行结果
	 * @param result
	 */
	boolean setResult(R result);

	/**
	 * 设定执行异常
	 * @param t
	 */
	void setException(Throwable t);

}
