package com.evrovex.android.common;

/**
 * 延时加载对象创建方法回调接口
 *
 */
public interface ObjectCreateCallback<E> {

	/**
	 * 对象创建成功
	 * @param object
	 */
	void createSuccess(E object);

	/**
	 * 出现异常
	 * @param e
	 */
	void onException(Throwable e);

}
