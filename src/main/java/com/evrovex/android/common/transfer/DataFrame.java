package com.evrovex.android.common.transfer;

/** 
 * 用于传输的最小数据协议帧接口；
 * 本接口为概括性接口，该接口的实现类可能是数据之前传输的协议，也可能是传输的请求或者响应类；
 * 即数据只是对一种数据协议帧的定义，而传输的请求或者响应类只是该数据协议帧的一种实现；
 * 传输的请求或者响应类，是真实交换传递的数据，而数据协议帧仅仅是用于约定消息传递的内容格式定义；
 *
 */
public interface DataFrame {

	  /** 
	   * 请求响应后缀字符串；
	   */
  public static final String RESPONSE_END_STR = ".response";

	/**
	 * 获取标识；
	 * 
	 * @return
	 */
	public String getId();

	/**
	 * 设置标识；
	 * 
	 * @param id
	 */
	public void setId(String id);

	/**
	 * 获取名称；
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * 设置名称；
	 * 
	 * @param name
	 */
	public void setName(String name);

	/**
	 * 获取命令；
	 * 
	 * @return
	 */
	public String getCmd();

	/**
	 * 设置命令；
	 * 
	 * @param cmd
	 */
	public void setCmd(String cmd);

	/**
	 * 获取消息id，用于追踪消息；
	 * 
	 * @return
	 */
	public String getMsgId();

	/**
	 * 设置消息id，用于追踪消息；
	 * 
	 * @param msgId
	 */
	public void setMsgId(String msgId);

	/**
	 * 获取参数；
	 * 
	 * @return
	 */
	public <T>T getData();

	/**
	 * 设置参数；
	 * 
	 * @param data
	 */
	public void setData(Object data);

	/**
	 * 获取签名；
	 * 
	 * @return
	 */
	public String getSign();

	/**
	 * 设置签名；
	 * 
	 * @param sign
	 */
	public void setSign(String sign);

	/**
	 * 获取随机串；
	 * 
	 * @return
	 */
	public String getNonce();

	/**
	 * 设置随机串；
	 * 
	 * @param nonce
	 */
	public void setNonce(String nonce);

	/**
	 * 获取额外文本；
	 * 
	 * @return
	 */
	public String getAttach();

	/**
	 * 设置额外文本；
	 * 
	 * @param attach
	 */
	public void setAttach(String attach);

}
