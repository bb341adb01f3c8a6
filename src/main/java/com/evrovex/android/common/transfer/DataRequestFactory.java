package com.evrovex.android.common.transfer;

/**
 * Creates outgoing requests. The DefaultDataConnection implementation fills id and name from the
 * connection and adds a 16-character nonce.
 */
public interface DataRequestFactory {
	  /** 
	   * 根据命令和参数创建一个请求，其中消息id使用默认的消息id生成；
	   * @param cmd 命令，用于约定任务；
	   * @param data 请求参数；
	   * @return 请求数据；
	   */
	  public DataRequest createDataRequest(final String cmd,final Object data);
	  
	  /** 
	   * 根据命令和参数来创建一个请求。
	   * @param cmd 命令，用于约定任务；
	   * @param msgId 消息ID，用于标识请求，做为请求唯一标识；
	   * @param data 请求参数；
	   * @return 请求数据；
	   */
	  public DataRequest createDataRequest(final String cmd,final String msgId,final Object data);
}
