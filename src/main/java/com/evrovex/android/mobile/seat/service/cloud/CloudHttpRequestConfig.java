package com.evrovex.android.mobile.seat.service.cloud;

import com.evrovex.android.common.crypto.CommonCrypto;

/**
 * Http请求配置
 * 
 */
public interface CloudHttpRequestConfig
{
	/**
	 * 是否公开接口
	 * @return
	 */
	public boolean isPublicAccess();

	/**
	 * 获取接口默认的请求连接超时毫秒数,返回0或负数由系统根据请求类型获取默认时间
	 * @return
	 */
	public int getConnectTimeoutMills();
	
	/**
	 * 获取接口默认的请求数据等待超时毫秒数,返回0或负数由系统根据请求类型获取默认时间
	 * @return
	 */
	public int getReadTimeoutMills();
	
	/**
	 * 获取服务器URL
	 * @return
	 */
	public String getUrl();

	/**
	 * 获取设备标识
	 * @return
	 */
	public String getDeviceId();

	/**
	 * 获取应用名称
	 * @return
	 */
	public String getAppName();

	/**
	 * 获取操作系统信息
	 * @return
	 */
	public String getOs();
	
	/**
	 * 获取当前要操作的用户ID
	 * @return
	 */
	public String getUserId();

	/**
	 * 获取用户Token
	 * @return
	 */
	public String getAccessToken();
	
	/**
	 * 获取请求和响应的数据加解密
	 * @return
	 */
	public CommonCrypto getCrypto();
	
	/**
	 * 获取签名加密串
	 * @return
	 */
	public String getSignKey();
}
