/*
 * Result held as an ordered map, so the code and message are just two entries and any other result
 * values can be put beside them. getResponseValue reads any entry by key.
 */
package com.evrovex.android.common.transfer;

import java.util.LinkedHashMap;

/**
 * 以Map形式给调用者返回请求结果的实现；
 * 
 *
 */
public class ResultResponseMap extends LinkedHashMap<String, Object> implements ResultResponse {
	
	private static final long serialVersionUID = 2923183620009156383L;
	public ResultResponseMap(){
		
	}
	/**
	 * Static factory equal to the two-argument constructor.
	 */
	public static ResultResponseMap createResponse(String responseCode,final String responseMsg){
    	return new ResultResponseMap(responseCode,responseMsg);
    }
	public ResultResponseMap(final String code, final String msg) {
		// Code and message go in first, so they lead the map's insertion order.
		this();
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
	public ResultResponseMap success() {
		this.setResponseCode(ResultResponse.OPSUCCESS);
		this.setResponseMsg(ResultResponse.RESPONSE_MSG_SUCCESS);
		return this;
	}

	public boolean isSuccess() {
		return ResultResponse.OPSUCCESS.equals(this.getResponseCode());
	}
	@Override
	public <T> T getResponseValue(final String key){
		if(key == null){
			return null;
		}
		Object value = this.get(key);
		if(value == null){
			return null;
		}
      // Unchecked cast; a type mismatch only fails with ClassCastException where the caller
      // assigns the result.
      return (T)value;
	}
	public String getResponseCode() {
		// If a non-String was put under "responseCode" directly, this cast throws
		// ClassCastException.
		return (String)this.get(RESPONSE_CODE);
	}

	public void setResponseCode(String responseCode) {
		this.put(RESPONSE_CODE, responseCode);
	}

	public String getResponseMsg() {
		return (String)this.get(RESPONSE_MSG);
	}

	public void setResponseMsg(String responseMsg) {
		this.put(RESPONSE_MSG, responseMsg);
	}

}
