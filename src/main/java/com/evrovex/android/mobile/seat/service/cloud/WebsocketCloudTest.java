/*
 * Checks whether a websocket endpoint is reachable by opening a test connection and waiting for
 * the server to send "SUCCESS". testCanUseWebsocket builds the URL, makes a fresh instance and
 * calls doConnect, which blocks up to 8 seconds for the session. The one-count latch is released
 * either by doConnect on failure or a null session, or by onMessage on "SUCCESS", which also sets
 * the volatile connected flag from a callback thread. The caller then waits up to 15 seconds,
 * closes the session and returns that flag.
 */
package com.evrovex.android.mobile.seat.service.cloud;

import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.eclipse.jetty.websocket.client.WebSocketClient;

/**
 * WEB socket功能测试类.
 * 
 */
@WebSocket(maxTextMessageSize = 8192)
public class WebsocketCloudTest {
	/**
	 * WEB socket的会话.
	 */
	private Session session;
	/**
	 * 是否已连接的标志.
	 */
	private volatile boolean connected = false;
	/**
	 * 等待连接返回的计数器.
	 */
	private CountDownLatch countLatch;

	/**
	 * 构造函数.
	 */
	private WebsocketCloudTest() {
		// Whichever comes first, failure in doConnect or the SUCCESS message, releases the waiter;
		// a later countDown has no effect.
		this.countLatch = new CountDownLatch(1);
	}

	/**
	 * 是否可使用WEB socket互联网方式连接.
	 * 
	 * @param webContextPath
	 *            推送的服务器外网地址.
	 * @param appPath
	 *            接在服务器地址后的路径.
	 * @param clientId
	 *            客户端标志.
	 * @param wsClient
	 *            WEB socket连接客户端.
	 * @return 是否使用成功.
	 */
	public static boolean testCanUseWebsocket(String webContextPath,
			String appPath, String clientId, WebSocketClient wsClient) {
		try {
			// Plain concatenation with no separators added, so the parts must already carry their
			// slashes.
			String url = webContextPath + appPath
					+ "/core/webclient/websocket/transferconn/" + clientId
					+ "?connParam=testConn";

			WebsocketCloudTest client = new WebsocketCloudTest();
			client.doConnect(url, wsClient);
			try {
				// On timeout the await result is ignored and connected simply stays false.
				client.countLatch.await(15, TimeUnit.SECONDS);
			} catch (InterruptedException e2) {
				// 异常不处理
			}
			client.close();
			return client.connected;
		} catch (Exception e) {
			// Any exception while building the URL or connecting counts as unusable.
			return false;
		}
	}

	/**
	 * 执行连接.
	 * 
	 * @param url
	 *            连接地址.
	 * @param wsClient
	 *            WEB socket连接客户端.
	 */
	private void doConnect(String url, WebSocketClient wsClient) {
		Future<Session> future = null;
		try {
			future = wsClient.connect(this, new URI(url));

			// 判断是否连接上
			this.session = future.get(8, TimeUnit.SECONDS);

			if (this.session == null) {
				this.countLatch.countDown();
			}

		} catch (Throwable e) {
			if (future != null) {
				// Cancels a connect that is still pending after the 8-second wait or an error,
				// before the waiter is released.
				future.cancel(true);
			}
			this.countLatch.countDown();
		}
	}

	@OnWebSocketMessage
	public void onMessage(String message) {
		// Only the exact text SUCCESS counts; any other message leaves the latch held until the
		// 15-second timeout.
		if ("SUCCESS".equals(message)) {
			this.connected = true;
			this.countLatch.countDown();
		}
	}

	@OnWebSocketClose
	public void onClose(Session session, int statusCode, String reason) {
	}

	@OnWebSocketConnect
	public void onConnect(Session session) {
	}

	/**
	 * 关闭WEB socket连接.
	 */
	private void close() {
		try {
			Session ss = this.session;
			if (ss != null) {
				// Close failures are swallowed so the connected result is still returned.
				ss.close();
			}
		} catch (Exception e) {
			// 异常不需要处理
		}
	}
}
