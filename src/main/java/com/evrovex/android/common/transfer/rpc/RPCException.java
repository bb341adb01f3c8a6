/*
 * Unchecked exception for RPC failures that can carry an error code next to the message.
 * Constructors without an errorCode parameter leave the code null, and getErrorCode returns
 * whatever was stored.
 */
package com.evrovex.android.common.transfer.rpc;

public class RPCException extends RuntimeException {

	private static final long serialVersionUID = -465907652925110909L;
	/**
	 * Set only by the two constructors that take errorCode first; null otherwise.
	 */
	private String errorCode;

	public RPCException() {
		super();
	}

	/**
	 * @param detailMessage
	 */
	public RPCException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * @param detailMessage
	 * @param throwable
	 */
	public RPCException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * @param throwable
	 */
	public RPCException(Throwable throwable) {
		super(throwable);
	}

	public RPCException(String errorCode, String detailMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
	}

	public RPCException(String errorCode, String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
