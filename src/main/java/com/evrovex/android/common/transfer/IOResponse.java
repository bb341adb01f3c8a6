package com.evrovex.android.common.transfer;

import java.io.IOException;

/** 
 * 收到请求后的处理相关回调；
 * 
 *
 */
public interface IOResponse {
  /** 
   * 通知请求连接方返回请求；
   * @param sendCmd 用于发送响应的命令，简单情况就是在原有命令基础上加后缀.response；
   * @param data 响应数据；
   * @throws IOException 返回的时候发生异常；
   */
  void doResponse(final String sendCmd,final Object data) throws IOException;
}
