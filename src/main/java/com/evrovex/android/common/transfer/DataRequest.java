package com.evrovex.android.common.transfer;

import com.evrovex.android.common.crypto.TransferCrypto;

/**
 * 可以用于处理请求；
 * 本质正是传输的请求为实际实现，数据协议帧只是用于约定消息内容而已；
 * 
 */
public interface DataRequest extends DataFrame {
	
	  /** 
	   * 转换成用于发送的字符串；
	   * @param signKey 签名的密钥；
	   * @param crypto 加解密对象；
	   * @return 用于发送的字符串；
	   */
	  public String toSendString(final String signKey,final TransferCrypto crypto);

}
