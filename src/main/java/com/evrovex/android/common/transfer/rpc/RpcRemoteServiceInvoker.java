package com.evrovex.android.common.transfer.rpc;

import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.transfer.ResultResponse;

/**
 * Sends a command with a payload and returns a future of the typed result; the second form also
 * takes a timeout in milliseconds.
 */
public interface RpcRemoteServiceInvoker {

	/**
	 * 调用远程服务
	 * @param cmd
	 * @param data
	 * @param resultType
	 * @return
	 */
	public <T extends ResultResponse> OperationFuture<T> invoke(
			String cmd, Object data, Class<T> resultType);
	
	/**
	 * 调用远程服务
	 * @param cmd
	 * @param data
	 * @param resultType
	 * @param timeoutMills
	 * @return
	 */
	public <T extends ResultResponse> OperationFuture<T> invoke(
			String cmd, Object data, Class<T> resultType, long  timeoutMills);
	
}
