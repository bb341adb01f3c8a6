/*
 * Sends the reply to one received message over its DataConnection, tagged with that message's id.
 * A plain result is sent at once. An OperationFuture result is answered when it finishes, with a
 * listener that turns cancellation, an exception, a null result or a timeout into a
 * ResultResponseMap carrying an error code. Each send builds a DataRequest, turns it into a string
 * with the connection's sign key and crypto, and passes it to directSend; a send failure is only
 * logged.
 */
package com.evrovex.android.common.transfer;

import com.evrovex.android.common.LogUtil;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.transfer.connection.WaitResultTimeout;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ServiceIOResponse implements IOResponse {

	private DataConnection connection;

	private String msgId;

	public ServiceIOResponse(DataConnection con, String msgId) {
		this.connection = con;
		this.msgId = msgId;
	}

	@Override
	public void doResponse(final String cmd, Object result) throws IOException {
		if (result instanceof OperationFuture) {
			// The wait time comes from WaitResultTimeout, with 15000 ms as the default; a
			// non-positive value also falls back to 15000 ms.
			long timeout = WaitResultTimeout.getAndRemove(15000L);
			if (timeout <= 0) {
				timeout = 15000L;
			}
			((OperationFuture) result).addCompleteListener(new OperationFuture.CompleteListener() {
				@Override
				public void operationComplete(OperationFuture future) {
					if (future.isCancelled()) {
						doResponseX(new ResultResponseMap("501",
								"业务调用操作被取消"));
					} else if (future.getException() != null) {
						LogUtil.getLog()
								.warn("业务: " + cmd + " 异步处理结果返回异常! ", future.getException());
						doResponseX(new ResultResponseMap("500",
								"业务内部处理异常"));
					} else {
						if (future.getResult() == null) {
							LogUtil.getLog().warn("业务: " + cmd + " 异步处理结果返回NULL");
							doResponseX(new ResultResponseMap("502",
									"异步处理结果业务返回空结果"));
						} else {
							doResponseX(future.getResult());
						}
					}
				}

				@Override
				public void waitCompleteTimeout() {
					LogUtil.getLog().warn("业务: " + cmd + " 异步处理结果超时");
					doResponseX(new ResultResponseMap("501",
							"异步处理结果业务超时"));
				}

				// Errors while answering from the listener are logged here rather than thrown out
				// of the callback.
				private void doResponseX(Object response) {
					try {
						doResponse0(cmd, response);
					} catch (Throwable e) {
						LogUtil.getLog().warn("响应服务器: " + cmd + ", 异常！" + e.getMessage());
					}
				}
			}, timeout, TimeUnit.MILLISECONDS);
		} else {
			doResponse0(cmd, result);
		}
	}

	protected void doResponse0(String cmd, Object response) throws IOException {
		// The stored msgId goes into the outgoing request so that the reply carries the id of the
		// message it answers.
		DataRequest request = connection.createDataRequest(cmd, msgId, response);
		String sendString = request.toSendString(connection.getSignKey(), connection.getCrypto());
		connection.directSend(sendString, new SendCallback() {
			@Override
			public void onSendException(Throwable cause) {
				LogUtil.getLog().warn("发送数据异常：" + cause.getMessage());
			}

			@Override
			public void onSendComplete() {
			}
		});
	}

}
