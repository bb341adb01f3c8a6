package com.evrovex.android.mobile.seat.service.cloud;

/**
 * 云端接口的封装回应: a remote method declared to return this type gets the reply code, message
 * and data instead of an exception.
 */
public class CloudResponse<T> {
	private final String code;
	private final String message;
	private final T data;

	public CloudResponse(String code, String message) {
		this(code, message, null);
	}

	public CloudResponse(String code, String message, T data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}
}
