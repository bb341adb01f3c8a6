package com.evrovex.android.common.transfer;

/** 
 * 数据返回过程中的回调处理；
 * 
 *
 */
public interface DataResponseCallback {
	  /** 
	   * 当远程返回数据时调用的方法；
	   * @param frame 数据协议帧；
	   * @throws Exception 回调方法抛出的异常；
	   */
	  public void onResponse(final DataResponse frame) throws Exception;
	  /** 
	   * 当发生异常时的处理；
	   * @param cause 抛出的异常；
	   */
	  public void onException(Throwable cause);
	  
	  /** 
	   * 超时后调用的方法，即没在指定时间内返回数据的处理；
	   */
	  public void onWaitTimeout();
}
