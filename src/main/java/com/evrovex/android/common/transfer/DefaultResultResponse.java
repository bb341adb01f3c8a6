/*
 * Result holder storing the code and message in plain fields. getResponseValue reads any bean
 * property of the concrete class by name, so subclasses can expose extra result fields.
 */
package com.evrovex.android.common.transfer;

import com.evrovex.android.common.JavaBeanUtil;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 给调用者返回请求结果的默认实现；
 * 
 *
 */
public class DefaultResultResponse implements ResultResponse {
	protected String responseCode;
	protected String responseMsg;

	public DefaultResultResponse() {

	}

	public DefaultResultResponse(final String code, final String msg) {
		super();
		this.setResponseCode(code);
		this.setResponseMsg(msg);
	}
	/** 
	 * 设置返回码为成功的返回结果集数据；
	 * 本方法设置返回码为ResultResponse.OPSUCCESS，返回消息为ResultResponse.RESPONSE_MSG_SUCCESS；
	 * @return 返回自身，用于链式调用；
	 * @see ResultResponse#OPSUCCESS
	 * @see ResultResponse#RESPONSE_MSG_SUCCESS
	 */
	public ResultResponse success() {
		this.setResponseCode(ResultResponse.OPSUCCESS);
		this.setResponseMsg(ResultResponse.RESPONSE_MSG_SUCCESS);
		return this;
	}

	public boolean isSuccess() {
		// Success means the code is exactly "0"; a null code is not success.
		return ResultResponse.OPSUCCESS.equals(this.getResponseCode());
	}
	@Override
	public <T> T getResponseValue(final String key){
      // The key is a property name, e.g. "responseCode" invokes getResponseCode(). It returns null
      // when the class has no such property or no getter, and getter failures are rethrown as
      // RuntimeException.
      Map<String, JavaBeanUtil.GetSetMethod> maps = JavaBeanUtil.getGetSetMethods(getClass());
      if(maps == null){
        return null;
      }
      JavaBeanUtil.GetSetMethod met = maps.get(key);
      if(met == null){
        return null;
      }
      Method getMethod = met.getGetMethod();
      if(getMethod == null){
        return null;
      }
      try {
        return (T)getMethod.invoke(this, JavaBeanUtil.emptyObjects);
      } catch (Exception e) {
        throw new RuntimeException(e.getMessage(),e);
      }
	}
	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}

}
