/*
 * Subtype of RPCException with matching constructors, each passing its arguments straight to the
 * superclass. The error code is therefore stored and read through RPCException, and a catch of
 * RPCException also catches this type.
 */
package com.evrovex.android.common.transfer.rpc;

public class RPCRemoteException extends RPCException {

	private static final long serialVersionUID = -3242625362726427225L;

	public RPCRemoteException() {
		super();
	}

	/**
	 * @param detailMessage
	 */
	public RPCRemoteException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * @param detailMessage
	 * @param throwable
	 */
	public RPCRemoteException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * @param throwable
	 */
	public RPCRemoteException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Argument order is error code first, then message; swapping them stores the message as the
	 * code.
	 */
	public RPCRemoteException(String errorCode ,String detailMessage) {
		super(errorCode ,detailMessage);
	}

	public RPCRemoteException(String errorCode ,String detailMessage,
			Throwable throwable) {
		super(errorCode ,detailMessage, throwable);
	}
	
}
