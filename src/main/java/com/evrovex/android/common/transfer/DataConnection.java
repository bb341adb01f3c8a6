package com.evrovex.android.common.transfer;

import com.evrovex.android.common.OperationFuture;

import java.io.IOException;

/**
 * 数据连接该接口定义了与连接相关的操作；
 * 
 *
 */
public interface DataConnection extends DataRequestFactory, SecurityGetter {
	 

	/**
	 * 
	 * 给远程发送请求，并且因为远程要接收请求就会提供返回数据，所以这里的发送实际上是同时连接远程、发送请求并接收远程返回的数据（指定请求对应返回的数据）；
	 * 默认等待返回的超时是8000毫秒；
	 * 客户端消息id应为系统唯一标识，用于消息和返回的消息对应；
	 * 
	 * @param request
	 *            远程请求；
	 * @return 返回包含远程请求返回的数据以及封装成java对象的自定义数据；如果抛出异常，则会封装远程错误信息；
	 * @throws IOException
	 *             无法发送数据抛出的异常；
	 */
	public OperationFuture<DataResponse> send(final DataRequest request) throws IOException;

	/**
	 * 
	 * 给远程发送请求，并且因为远程要接收请求就会提供返回数据，所以这里的发送实际上是同时连接远程、发送请求并接收远程返回的数据（指定请求对应返回的数据）；
	 * 客户端消息id应为系统唯一标识，用于消息和返回的消息对应；
	 * 
	 *  @param request
	 *            远程请求；
	 * @param timeout
	 *            等待返回的超时处理，单位为毫秒，超过该时间还没有等到那么抛出超时异常；值小于等于0那么使用默认等待时间；
	 * @return 返回包含远程请求返回的数据以及封装成java对象的自定义数据；如果抛出异常，则会封装远程错误信息；
	 * @throws IOException
	 *             无法发送数据抛出的异常；
	 */
	public OperationFuture<DataResponse> send(final DataRequest request, final long timeout) throws IOException;

	/**
	 * 
	 * 给远程发送请求，并且因为远程要接收请求就会提供返回数据，所以这里的发送实际上是同时连接远程、发送请求并接收远程返回的数据（指定请求对应返回的数据）；
	 * 默认等待返回的超时是8000毫秒；
	 * 客户端消息id应为系统唯一标识，用于消息和返回的消息对应；
	 * 
	 * @param request
	 *            远程请求；
	 * @param callback
	 *            用于处理返回的回调；
	 * @throws IOException
	 *             无法发送数据抛出的异常；
	 */
	public void send(final DataRequest request, final DataResponseCallback callback) throws IOException;
	
	/**
	 * 
	 * 给远程发送请求，并且因为远程要接收请求就会提供返回数据，所以这里的发送实际上是同时连接远程、发送请求并接收远程返回的数据（指定请求对应返回的数据）；
	 * 客户端消息id应为系统唯一标识，用于消息和返回的消息对应；
	 * 
	 * @param request
	 *            远程请求；
	 * @param callback
	 *            用于处理返回的回调；
	 * @param timeout
	 *            等待返回的超时处理，单位为毫秒，超过该时间还没有等到那么抛出超时异常；值小于等于0那么使用默认等待时间；
	 * @throws IOException
	 *             无法发送数据抛出的异常；
	 */
	public void send(final DataRequest request, final DataResponseCallback callback, final long timeout) throws IOException;


  /**
  * 直接发送文本，这里的发送只是真正意义上的发送而已，不处理等待返回；
  * @param text
  *            发送文本，相当于DataRequest的toSendString方法的返回值；
  * @param callback 回调，通知是否发送成功等等信息；
  * @throws IOException
  *             无法发送数据抛出的异常；
  */
  void directSend(String text, SendCallback callback) throws IOException;
}
