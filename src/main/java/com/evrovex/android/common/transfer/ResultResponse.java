/*
 * Contract for reply payloads: a string code, a message and lookup of further values by key. The
 * constants are the shared code values, where "0" means success and the others are error codes
 * such as "403" for parameter errors.
 */
package com.evrovex.android.common.transfer;

/** 
 * 用于给调用者返回请求结果的数据；
 * 
 *
 */
public interface ResultResponse {
  /**
   * Key names of the code and message; ResultResponseMap stores them as map entries, and they
   * match DefaultResultResponse's bean property names.
   */
  public static final String RESPONSE_CODE = "responseCode";
  public static final String RESPONSE_MSG = "responseMsg";
  
  /** 
   * 操作成功对应的返回码；
   */
  public static final String OPSUCCESS = "0";
  
  /** 
   * 操作成功对应的返回消息；
   */
  public static final String RESPONSE_MSG_SUCCESS = "SUCCESS";
  
  /** 
   * 签名失败返回量错误确认码；
   */
  public static final String SIGN_ERROR = "1001";
  
  /** 
   * 无效的token；
   */
  public static final String INVALID_TOKEN = "1000";
  
  /** 
   * 请求的命令不被支持；
   */
  public static final String NOT_SUPPORT_SERVICE = "404";

  /** 
   * 参数错误；
   */
  public static final String PARAM_ERROR = "403";

  /** 
   * 请求返回错误；
   */
  public static final String RESPONSE_ERROR = "600";

  /** 
   * 请求错误；
   */
  public static final String REQ_ERROR = "601";

  /** 
   * 请求超时；
   */
  public static final String RESP_TIMEOUT = "602";

  /** 
   * 拒绝请求；
   */
  public static final String REFUSE_INVOKE = "603";

  /** 
   * 服务错误；
   */
  public static final String INTERNAL_ERROR = "500";

  /** 
   * 服务处理超时；
   */
  public static final String SERVICE_TIME_OUT = "555";

  /** 
   * 服务请求错误；
   */
  public static final String INVOKE_ERROR = "501";

  /** 
   * 服务处理结果为空；
   */
  public static final String SERVICE_RESULT_NULL = "502";
  /** 
   * 判断请求是否成功；
   * @return 请求返回码表示成功返回true，否则返回false；
   */
  public boolean isSuccess();
	/**
	 * 获取返回的返回码；
	 * 
	 * @return
	 */
  public String getResponseCode();

	/**
	 * 设置返回的返回码；
	 * 
	 * @param responseCode
	 */
  public void setResponseCode(String responseCode);

	/**
	 * 获取返回的消息
	 * 
	 * @return
	 */
  public String getResponseMsg();

	/**
	 * 设置返回的消息
	 * 
	 * @param responseMsg
	 */
  public void setResponseMsg(String responseMsg);
  /** 
   * 获取指定key的返回值；
   * @param key 键；
   * @return 返回key对应值，找不到则返回null；
   */
  public <T> T getResponseValue(final String key);
}
