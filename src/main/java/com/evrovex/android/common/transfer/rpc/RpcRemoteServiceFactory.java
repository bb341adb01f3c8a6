package com.evrovex.android.common.transfer.rpc;

/**
 * Creates client proxies for remote service interfaces and holds the connect and read timeouts, in
 * milliseconds, that they use.
 */
public interface RpcRemoteServiceFactory {
	
	/**
	 * 创建一个远程服务
	 * @param serviceClass
	 * @return
	 */
	public <T> T crateRemoteService(Class<T> serviceClass);

	/**
	 * 创建一个远程服务
	 * @param serviceClass
	 * @param cmdPrefix
	 * @return
	 */
	public <T> T crateRemoteService(Class<T> serviceClass,
			String cmdPrefix);

	/**
	 * 连接超时
	 * @return
	 */
	public int getConnectTimeoutMills();

	/**
	 * 设置连接超时
	 * @param connectTimeoutMills
	 */
	public void setConnectTimeoutMills(int connectTimeoutMills);

	/**
	 * 获取读超时
	 * @return
	 */
	public int getReadTimeoutMills();

	/**
	 * 设置读超时
	 * @param readTimeoutMills
	 */
	public void setReadTimeoutMills(int readTimeoutMills);

}
