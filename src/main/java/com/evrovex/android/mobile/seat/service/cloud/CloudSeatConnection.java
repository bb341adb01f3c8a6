/*
 * Keeps one connection from this seat client to the cloud service alive by re-checking it on a
 * fixed schedule. start() schedules doRun every 10 seconds. Each run checks the logged-in user and
 * refreshes the access token when it is close to expiry. It then either heartbeats the live
 * connection or probes the server over HTTP and opens a new one: WebSocket when the shared client
 * is usable, long-polling comet otherwise. The active connection sits in a volatile field that
 * send, heartbeats and the scheduler read through local copies. destroy() is final: it cancels the
 * schedule, closes the connection and stops the client.
 */
package com.evrovex.android.mobile.seat.service.cloud;

import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.JobTask;
import com.evrovex.android.common.RandomStringGenerator;
import com.evrovex.android.common.TimeoutObjectPool;
import com.evrovex.android.common.crypto.TransferCrypto;
import com.evrovex.android.common.http.HttpUtil;
import com.evrovex.android.common.transfer.DataProtocol;
import com.evrovex.android.common.transfer.ReceiveClassManager;
import com.evrovex.android.common.transfer.ServiceAction;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.cloud.request.AppRequest;
import com.evrovex.android.mobile.seat.pojo.cloud.request.CloudSeatHeartbeat;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppResponse;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatToken;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatUserState;
import com.evrovex.android.mobile.seat.service.SeatServiceConstants;
import com.evrovex.android.mobile.seat.service.SeatServiceContextUtil;
import com.evrovex.android.mobile.seat.service.ServiceUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.client.WebSocketClient;

/**
 * Acts both as the connection callers use and as the context, crypto and status callback handed to
 * each concrete connection it creates, so those connections call back into the methods below.
 */
public class CloudSeatConnection extends JobTask implements CloudDataConnection, CloudConnectionContext, TransferCrypto,
        ConnectionStatusCallback {
	
	/**
	 * Handle of the periodic doRun schedule; non-null means started, and only destroy() clears it.
	 */
	private ScheduledFuture<?> job;
	
	/**
	 * Concrete connection currently in use, replaced by doRun; other threads may swap or clear it,
	 * so readers copy it to a local before testing and using it.
	 */
	private volatile CloudDataConnection cloudDataConnection = null;

	/**
	 * Once set by destroy() it never resets, so start() and doRun become no-ops for good.
	 */
	private volatile boolean destroyed = false;
	
	/**
	 * One Jetty client shared by every WebSocket connection and the WebSocket test; created here,
	 * started lazily, and stopped only by destroy().
	 */
	private WebSocketClient client;
	
    /**
     * The SSL variant wraps an HttpClient built on a client-mode SslContextFactory; neither
     * variant is started here.
     */
    public CloudSeatConnection(boolean useSsl) {
        super();
        
        if (useSsl) {
        	SslContextFactory sslContextFactory = new SslContextFactory.Client();
        	client = new WebSocketClient(new HttpClient(sslContextFactory));
        } else {
        	client = new WebSocketClient();
        }

    }

    @Override
    protected void doRun() throws Exception {
    	if (destroyed) {
    		return;
    	}
        LoginUser loginUser = ServiceUtil.getServiceContext().getLoginUser();
        String id = getId();
        String signKey = getSignKey();
        // A usable login needs state 1 plus non-empty conn id, sign key and access token;
        // otherwise a connected connection is torn down and the run stops.
        if(loginUser == null || loginUser.getLogin_state() != 1 
                || id == null || id.length() == 0
                || signKey == null || signKey.length() == 0
                || loginUser.getAccess_token() == null || loginUser.getAccess_token().length() == 0){
            
        	destroyConnectedConnection();
        	return;
    	}

        // A live connection opened with a different id or sign key is dropped, so the code below
        // reconnects with the current credentials.
        CloudDataConnection oldConn = cloudDataConnection;
        if (oldConn != null && oldConn.isConnected()) {
        	// 已经连接上云服务端
        	if (!id.equals(oldConn.getId()) || !signKey.equals(oldConn.getSignKey())) {
        		// 连接的id或者signkey改变，重新连接
        		oldConn.destroy();
        		cloudDataConnection = null;
        	}
        }
        
        long currentServerTimeMills = ServiceUtil.getServiceContext().getCurrentServerTimeMills();
        long lastActiveTimeMills = 0;
        
        // Zero means no server time is known yet, so one HTTP probe fetches it for the expiry
        // check below; without a cloud domain the run ends.
        if (currentServerTimeMills == 0) {
        	String connCloudDomain = this.getConnectCloudDomain();
        	if (connCloudDomain == null || connCloudDomain.length() == 0) {
        		return;
        	}
        	Long testConnServerTimeMills = this.getServerTimeMills(SeatServiceConstants.getHttpProtocol(connCloudDomain), connCloudDomain);
    		if (testConnServerTimeMills != null) {
    			currentServerTimeMills = testConnServerTimeMills;
    			ServiceUtil.getServiceContext().setServerTimeMills(currentServerTimeMills);
    		}
        }
        
        // Refresh when the token has expired or has less than 5 minutes left, e.g. valid until
        // 1,000,000 ms at server time 800,000 leaves 200,000 ms < 300,000, so it refreshes; with
        // server time still 0 the check is skipped.
        if (currentServerTimeMills > 0 && (currentServerTimeMills >= loginUser.getAccess_token_valid_mills()
        		|| loginUser.getAccess_token_valid_mills()-currentServerTimeMills < TimeUnit.MINUTES.toMillis(5))) {
        	// access_token已经过期(5分钟误差)
        	try {
        		// The refresh runs synchronously; a null or non-SUCCESS result drops the
        		// connection, while an exception is only logged and the run continues with the old
        		// token.
        		CloudSeatToken token = ServiceUtil.getServiceContext().getRefreshAccessTokenService().refreshAccessToken();
        		boolean success = token != null && "SUCCESS".equals(token.getReturn_code());
        		if (!success) {
        			// 刷新失败！
        			destroyConnectedConnection();
        			return;
        		}
        		// 刷新成功了！再检查一下当前的登录用户状态
        		LoginUser cLoginUser = ServiceUtil.getServiceContext().getLoginUser();
        		// The refresh can change the login, so id and signKey are re-read for the
        		// connection built below.
        		id = getId();
                signKey = getSignKey();
                if(cLoginUser == null || cLoginUser.getLogin_state() != 1 
                        || id == null || id.length() == 0
                        || signKey == null || signKey.length() == 0
                        || cLoginUser.getAccess_token() == null || cLoginUser.getAccess_token().length() == 0){
                    
                	destroyConnectedConnection();
                	return;
            	}
        	} catch (Exception e) {
        		CloudServiceLog.getLog().warn("刷新token失败！" + e);
        	}
        }
        
        // Read the field again because the steps above may have cleared it.
        CloudDataConnection curConn = this.cloudDataConnection;
        if (curConn != null && curConn.isConnected()) {
        	// 发送心跳包，确保能连接上
        	if (curConn instanceof CloudCometConnection) {
        		// lastActiveTimeMills stays 0 for any other connection type, which makes the
        		// 30-second check below always fire.
        		lastActiveTimeMills = ((CloudCometConnection) curConn).getActiveTimeMills();
        	} else if (curConn instanceof CloudWebsocketConnection) {
        		lastActiveTimeMills = ((CloudWebsocketConnection) curConn).getActiveTimeMills();
        	}
        	
        	// With no activity for 30 seconds or more the connection is destroyed locally; the
        	// next run finds it disconnected and reconnects. Successful heartbeat responses
        	// refresh this activity time.
        	if (ServiceUtil.getServiceContext().currentTimeMillis() - lastActiveTimeMills >= TimeUnit.SECONDS.toMillis(30)) {
        		CloudServiceLog.getLog().warn("检测到连接活动异常！这将强制断开连接!");
        		// 本地先关闭这个连接
        		curConn.destroy();
        		return;
        	}
        	
        	this.sendHeartBeat(curConn);
        	
        	return;
        } else {
        	// A leftover connection that is not connected is destroyed, unless it already was,
        	// before a new one replaces it.
        	if (curConn != null) {
    			if (!curConn.isDestroy()) {
    				curConn.destroy();
    			}
    		}
        }
        
        
        String connCloudDomain = this.getConnectCloudDomain();
        if (connCloudDomain == null || connCloudDomain.length() == 0) {
        	return;
        }
        String httpProtocol = SeatServiceConstants.getHttpProtocol(connCloudDomain);
        
        // The time probe also serves as the reachability test; null means no connection attempt
        // this run.
        Long testConnServerTimeMills = this.getServerTimeMills(httpProtocol, connCloudDomain);
        
        if (testConnServerTimeMills == null) {
        	CloudServiceLog.getLog().warn("无法连接云端服务器！请检查网络, 连接地址: " + connCloudDomain);
        	return;
        }
        
        ServiceUtil.getServiceContext().setServerTimeMills(testConnServerTimeMills);
        
        // destroy() may have run during the blocking probe, so check again before opening
        // anything.
        if (destroyed) {
    		return;
    	}
        
        ensureWebSocketClientStarted();
        
        // Clearing the last state makes the first state received on the new connection always
        // reach the seat user cache.
        this.lastUserState = null;
        
        String wsOrSSLProtocol;
        // The WebSocket scheme follows the HTTP one: https gives wss, anything else gives ws.
        if ("https://".equals(httpProtocol)) {
        	wsOrSSLProtocol = "wss://";
        } else {
        	wsOrSSLProtocol = "ws://";
        }
        
        // WebSocket is used only if the shared client has started and the test connection
        // succeeds; otherwise comet long-polling is used.
        if (client.isStarted() && 
        		WebsocketCloudTest.testCanUseWebsocket(wsOrSSLProtocol, connCloudDomain, this.getName(), client)) {
        	// websocket可以使用使用长连接
        	String connParam = getConnectParam();
        	// Null means the user is no longer logged in or encoding failed, so no connection is
        	// made.
        	if (connParam == null || connParam.length() == 0) {
        		return;
        	}
        	
        	CloudWebsocketConnection conn = new CloudWebsocketConnection(this, id, signKey, this);
            // Stored before connecting so send and isConnected see it; a failed connection is
            // destroyed but stays in the field until the next run clears it.
            this.cloudDataConnection = conn;
        	
            // The path ends with getName() and carries the URL-encoded signed request as
            // connParam.
            conn.connect(wsOrSSLProtocol + connCloudDomain + "/core/webclient/websocket/transferconn/" + this.getName()+ "?connParam=" + connParam, client);
            // Checked right after connect returns; the new connection is destroyed if it did not
            // connect or destroy() ran in the meantime.
            if (destroyed || !conn.isConnected()) {
                // 连接失败
                if (!conn.isDestroy()) {
                    conn.destroy();
                }
            }
        } else {
        	// 使用长轮询
        	CloudCometConnection conn = new CloudCometConnection(this, id, signKey, this);
        	this.cloudDataConnection = conn;
            conn.connect();
            if (destroyed || !conn.isConnected()) {
                // 连接失败
                if (!conn.isDestroy()) {
                    conn.destroy();
                }
            }
        }
    }

    /**
     * Sends a GET to the comet endpoint with connParam=testConnTime and reads "SUCCESS:" followed
     * by decimal milliseconds. Anything shorter than 10 digits, such as "SUCCESS:123456789", gives
     * null. Any other reply, a non-numeric value or any exception also gives null.
     */
    private Long getServerTimeMills(String httpProtocol, String connCloudDomain) {
    	try {
    		String url = httpProtocol + connCloudDomain + "/core/webclient/comet/transferconn?name=" + this.getName() + "&connParam=testConnTime";
    		String rs = HttpUtil.doRequest(url, null, null, 8000, 7000);
    		
    		if (rs.startsWith("SUCCESS:")) {
    			String timeMillsStr = rs.substring("SUCCESS:".length());
    			if (timeMillsStr.length() < 10) {
    				return null;
    			}
    			return Long.valueOf(timeMillsStr);
    		}
    		
    	} catch (Exception e) {
    	}
    	
    	return null;
    }

	@Override
	public void send(DataProtocol message, CloudDataResponseCallback cloudDataResponseCallback, long waitTimeoutMills) {
		CloudDataConnection tConn = this.cloudDataConnection;
		if (tConn == null || !tConn.isConnected()) {
			if (cloudDataResponseCallback != null) {
    			cloudDataResponseCallback.onException(new IOException("send error! not connect cloud server!"));
			} else {
				CloudServiceLog.getLog().warn("send error! not connect cloud server!");
			}
			
			return;
		}
		tConn.send(message, cloudDataResponseCallback, waitTimeoutMills);
	}
    
	/**
	 * Destroys the connection only while it is connected, through a local copy, since destroy()
	 * may reset the field at any time.
	 */
	private void destroyConnectedConnection() {
		// A connection that exists but is not connected is left in the field; doRun destroys it
		// before reconnecting.
		CloudDataConnection conn = cloudDataConnection;
		if (conn != null && conn.isConnected()) {
			conn.destroy();
			cloudDataConnection = null;
		}
	}

	/**
	 * Unlike destroyConnectedConnection, destroys the connection whatever its state; exceptions
	 * are swallowed so destroy() can still stop the client.
	 */
	private synchronized void closeCloudDataConnection() {
		try {
			CloudDataConnection tmp = this.cloudDataConnection;
			if (tmp != null) {
				tmp.destroy();
				cloudDataConnection = null;
			}
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public synchronized void destroy() {
		if (this.destroyed) {
			return;
		}
		destroyed = true;
		
		ScheduledFuture<?> currentJob =	this.job;
		if (currentJob != null) {
			currentJob.cancel(true);
			this.job = null;
		}
		
		closeCloudDataConnection();
		
		try {
			if (client.isStarted() || client.isStarting()) {
				client.stop();
			}
		} catch (Exception e) {
			// ignore
		}
		try {
			client.destroy();
		} catch (Exception e) {
			// ignore
		}
	}
	
	/**
	 * Returns null after destroy; otherwise it tries to start the client, and the client returned
	 * can still be unstarted if startup failed or took longer than the wait.
	 */
	public WebSocketClient getStartedWebSocketClient() {
		if (this.destroyed) {
    		return null;
    	}
		ensureWebSocketClientStarted();
		return client;
	}

    /**
     * Waits up to 10 × 500 ms = 5 seconds for a client that is still starting; errors are logged,
     * not thrown, so callers must check isStarted themselves.
     */
    private void ensureWebSocketClientStarted() {
    	try {
    		if (this.destroyed) {
    			return;
    		}
    		if (client.isStarted()) {
    			return;
    		}
    		if (!client.isStarting()) {
    			client.start();
    		}
    		if (client.isStarting()) {
    			for (int i = 0; i < 10; i++) {
    				Thread.sleep(500);
    				if (!client.isStarting() && client.isStarted()) {
    					break;
    				}
    			}
    		}
    	} catch (Exception e) {
    		CloudServiceLog.getLog().error("启动websocketclient异常!" + e.getMessage());
    	}
    }
    
	@Override
	public synchronized void start() {
		if (this.destroyed) {
			return;
		}
		if (this.job != null) {
			return;
		}
		long initialDelay = 6000;
        if(ServiceUtil.getServiceContext() != null
                && ServiceUtil.getServiceContext().getLoginUser() != null
                && ServiceUtil.getServiceContext().getLoginUser().getLogin_state() == 1){
            
            initialDelay = 1000;
        }
		job = ServiceUtil.getServiceContext().schedule(this, initialDelay, 10000, TimeUnit.MILLISECONDS);
		
    	if (!client.isStarted() && !client.isStarting()) {
    		try {
    			client.start();
    		} catch (Exception e) {
    			CloudServiceLog.getLog().error("启动websocketclient异常!" + e.getMessage());
    		}
    	}
	}
	@Override
	public boolean isDestroy() {
		return destroyed;
	}
    @Override
    public boolean isConnected() {
    	CloudDataConnection tConn = this.cloudDataConnection;
        return (tConn != null) && (tConn.isConnected());
    }
	@Override
	public boolean isStarted() {
		// True only between start() and destroy().
		if (this.isDestroy()) {
			return false;
		}
		return (this.job != null);
	}
	@Override
	public String getConnectCloudDomain() {
		return ServiceUtil.getServiceContext().getSeatConfig().getCloudHost();
	}
	@Override
	public String getId() {
		LoginUser loginUser = ServiceUtil.getServiceContext().getLoginUser();
		if (loginUser != null
                && loginUser.getLogin_state() == 1){
            return loginUser.getConn_id();
        }
		return "";
	}
	@Override
	public String getSignKey() {
		LoginUser loginUser = ServiceUtil.getServiceContext().getLoginUser();
		if (loginUser != null
                && loginUser.getLogin_state() == 1){
            return loginUser.getSign_key();
        }
		return "";
	}
	@Override
	public String getValidAccessToken() {
		LoginUser loginUser = ServiceUtil.getServiceContext().getLoginUser();
        if (loginUser != null
                && loginUser.getLogin_state() == 1){
            return loginUser.getAccess_token();
        }
        return "";
	}
	@Override
	public String getConnectParam() {
        LoginUser loginUser = ServiceUtil.getServiceContext().getLoginUser();
        if(loginUser != null
                && loginUser.getLogin_state() == 1){
            
        	AppRequest connectRequest = new AppRequest();
        	
        	connectRequest.setVer(ServiceUtil.getServiceContext().getSeatConfig().getVersion());
        	connectRequest.setRid(loginUser.getConn_id());
        	connectRequest.setDid(ServiceUtil.getServiceContext().getSeatConfig().getDeviceId());
        	connectRequest.setApp("parkingseat");
        	connectRequest.setOs("1");
        	// Uses the server clock held in the service context, which doRun keeps updated from
        	// the probe and from received states.
        	connectRequest.setTime(String.valueOf(ServiceUtil.getServiceContext().getCurrentServerTimeMills()));
        	connectRequest.setService("connect");
        	connectRequest.setUid(loginUser.getUser_id());
        	connectRequest.setToken(loginUser.getAccess_token());
        	String sign = CloudTool.getHttpApiSign(connectRequest, loginUser.getSign_key());
        	connectRequest.setSign(sign);
        	
        	String connectReqStr = GsonBuilder.create().toJson(connectRequest);
            
            String encodedConnectParam = null;
            try {
        		encodedConnectParam = URLEncoder.encode(connectReqStr, "UTF-8");
        	} catch (UnsupportedEncodingException e) {
        		return null;
        	}
            return encodedConnectParam;
        }
        
        return null;
	}
	
	/**
	 * Runs the token refresh on the work pool so the caller, often a message callback, does not
	 * wait; the result is ignored and failures are only logged.
	 */
	private void asynRefreshToken() {
        ServiceUtil.getServiceContext().getWorkThreadPool().submit(new Runnable(){
            @Override
            public void run() {
                // 刷新AccessToken
                try {
                    ServiceUtil.getServiceContext().getRefreshAccessTokenService().refreshAccessToken();
                } catch (Exception e) {
                    CloudServiceLog.getLog().warn("刷新token异常:" + e);
                }
            }
        });
	}
	
	@Override
	public boolean handleConnectMessage(String message, CloudDataConnection cloudDataConnection) {
		AppResponse resp;
		try {
			resp = GsonBuilder.create().fromJson(message, AppResponse.class);
		} catch (Exception e) {
			// 服务端返回无法解析的数据
			CloudServiceLog.getLog().warn("连接云服务器失败！服务器返回无法解析的数据:" + message);
			return false;
		}
		try {
    		if (!"0".equals(resp.getCode())) {
    		    LoginUser loginUser = ServiceUtil.getServiceContext().getLoginUser();
    			// 错误请求
    			CloudServiceLog.getLog().warn("连接云服务器失败！服务器返回失败，错误代码："+resp.getCode()+", "+resp.getMessage());
    			if(loginUser != null
                        && loginUser.getLogin_state() == 1
                        && resp.getUid() != null && resp.getUid().equals(loginUser.getUser_id())
                        && resp.getRid() != null && resp.getRid().equals(loginUser.getConn_id())){
    			    // 是当前用户被断开了！
    			    
    				if ("1003".equals(resp.getCode())) {
    				    // 刷新token
    				    asynRefreshToken();
	                }  else if ("307".equals(resp.getCode())) {
	                	if (SeatServiceContextUtil.getSeatServiceContext() != null) {
	                		SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().logout(resp.getUid(), true);
	                	}
	                } else if ("308".equals(resp.getCode())) {
	                	if (SeatServiceContextUtil.getSeatServiceContext() != null) {
	                		SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().logout(resp.getUid(), true);
	                	}
	                }
    			}
                
    			return false;
    		}
    
    		if (resp.getRid() == null || resp.getRid().length() == 0) {
    			CloudServiceLog.getLog().warn("连接云服务器失败！服务器返回缺少rid:" + message);
    			return false;
    		}
    		
    		if (resp.getUid() == null || resp.getUid().length() == 0) {
    			CloudServiceLog.getLog().warn("连接云服务器失败！服务器返回缺少uid:" + message);
    			return false;
    		}
    
    		LoginUser loginUser = ServiceUtil.getServiceContext().getLoginUser();
    		
    		if (!resp.getUid().equals(loginUser.getUser_id())) {
    			CloudServiceLog.getLog().warn("连接云服务器失败！服务器返回的uid与当前登录的用户id不一致:" + message);
    			return false;
    		}
    		
    		if (!resp.getRid().equals(loginUser.getConn_id())) {
    			CloudServiceLog.getLog().warn("连接云服务器失败！服务器返回的rid与当前登录的用户连接id不一致:" + message);
    			return false;
    		}
    		
    		// 处理正确的响应结果
    		String data = resp.getData();
    		if (data == null || data.length() == 0) {
    			CloudServiceLog.getLog().warn("连接云服务器失败！服务器返回成功但是缺少data:" + message);
    			
    			return false;
    		}
    
    		CloudSeatUserState state;
    		try {
    			state = GsonBuilder.create().fromJson(data, CloudSeatUserState.class);
    		} catch (Exception e) {
    			CloudServiceLog.getLog().warn("连接云服务器失败！服务器返回的data无法解析:" + data);
    			return false;
    		}
    		
    		if (!"0".equals(state.getResponseCode())) {
    			CloudServiceLog.getLog().warn("连接云服务器失败！服务器返回的data返回失败:responseCode: "+ state.getResponseCode() +", responseMsg:" + state.getResponseMsg());
    			return false;
    		}
    		
    		// The parameter hides the field here, so the poll URL is set on the connection that
    		// delivered this reply.
    		if (cloudDataConnection instanceof CloudCometConnection) {
    			String cometRequestURL = state.getRequestPath();
    			if (cometRequestURL == null || cometRequestURL.length() == 0) {
    				CloudServiceLog.getLog().warn("连接云服务器失败！服务器返回data缺少requestPath");
        			return false;
        		}
    			// A relative path is made absolute: "poll" becomes "/poll" and then gets the
    			// configured protocol and domain in front; full http or https URLs are kept.
    			if (!cometRequestURL.startsWith("http://") && !cometRequestURL.startsWith("https://")) {
    				if (!cometRequestURL.startsWith("/")) {
    					cometRequestURL = "/" + cometRequestURL;
    				}
    				cometRequestURL = ServiceUtil.getServiceContext().getSeatConfig().getHttpProtocolAndDomain() + cometRequestURL;
    			}
    			((CloudCometConnection) cloudDataConnection).setCometRequestURL(cometRequestURL);
    		}
    		
    		handleCloudSeatUserState(resp.getUid(), state);
    		
    		return true;
		} catch (Exception e) {
			CloudServiceLog.getLog().warn("", e);
		}
		
		return false;
	}

	/**
	 * Last state forwarded to the seat user cache; it is compared through equalsWith so unchanged
	 * states are not sent again, and it is reset before each new connection.
	 */
	private volatile CloudSeatUserState lastUserState;
	
	/**
	 * Updates the server clock when a time is given, ignoring parse errors. A remaining validity
	 * from 0 to 299 seconds starts an async token refresh: 120 refreshes, while 300 or -1 do not.
	 * The state reaches the cache only when it differs from the last one.
	 */
	private void handleCloudSeatUserState(String userId, CloudSeatUserState state) {
		if (state.getServer_time_mills() != null && state.getServer_time_mills().length() > 0) {
		    try {
                ServiceUtil.getServiceContext().setServerTimeMills(Long.parseLong(state.getServer_time_mills()));
            } catch (Exception e) {
            }
		}
		if (state.getAccess_valid_secs() != null && state.getAccess_valid_secs().length() > 0) {
            // 检测下是否需要刷新
            try {
                long access_valid_secs = Long.parseLong(state.getAccess_valid_secs());
                if (access_valid_secs >= 0 && access_valid_secs < TimeUnit.MINUTES.toSeconds(5)) {
                    // 尝试刷新access_token
                    this.asynRefreshToken();
                }
            } catch (Exception e2) {
            }
        }
		if (SeatServiceContextUtil.getSeatServiceContext() != null) {
			CloudSeatUserState previousState = this.lastUserState;
			if (previousState == null || !state.equalsWith(previousState)) {
				// 状态发送了变化 通知更新
				this.lastUserState = state;
				SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().updateCloudSeatUserState(userId, state, true);
			}
		}
	}

	/**
	 * This accessor and the ones after it delegate to the global service context, so every
	 * connection shares its pools, clock and sequence.
	 */
	@Override
	public TimeoutObjectPool getTimeoutObjectPool() {
		return ServiceUtil.getServiceContext().getTimeoutObjectPool();
	}

	@Override
	public long currentTimeMillis() {
		return ServiceUtil.getServiceContext().currentTimeMillis();
	}

	@Override
	public ExecutorService getWorkThreadPool() {
		return ServiceUtil.getServiceContext().getWorkThreadPool();
	}

	@Override
	public boolean currentRunThreadIsWorkThread() {
		return ServiceUtil.getServiceContext().currentRunThreadIsWorkThread();
	}

	@Override
	public long createLongSeq() {
		return ServiceUtil.getServiceContext().createLongSeq();
	}

	/**
	 * Lets callers send a heartbeat outside the schedule; does nothing when not connected.
	 */
	public void sendHeartBeat() {
		
		CloudDataConnection tConn = this.cloudDataConnection;
		if (tConn == null || !tConn.isConnected()) {
			return;
		}
		this.sendHeartBeat(tConn);
	}
	
	private void sendHeartBeat(CloudDataConnection tConn) {
		if (tConn == null || !tConn.isConnected()) {
			return;
		}
		LoginUser loginUser = ServiceUtil.getServiceContext().getLoginUser();
		// Without a usable login the connection is destroyed instead, leaving doRun to tear down
		// or rebuild on its next pass.
		if (loginUser == null
                || loginUser.getLogin_state() != 1){
            
            tConn.destroy();
            return;
        }
		
		// Captured as finals so the response callback can later check whether the same login is
		// still current.
		final String connId = loginUser.getConn_id();
		final String userId = loginUser.getUser_id();
		String access_token = loginUser.getAccess_token();
		
		if (connId == null || connId.length() == 0                             
                || userId == null || userId.length() == 0
                || access_token == null || access_token.length() == 0){
            
            tConn.destroy();
            return;
        }
		
		CloudSeatHeartbeat request = new CloudSeatHeartbeat();
		request.setCall_state(ServiceUtil.getServiceContext().getCallState());
		request.setToken(access_token);
		
		DataProtocol message = new DataProtocol();
		message.setId(connId);
		message.setName(this.getName());
		message.setCmd("parkingSeatRemoteService.heartBeat");
		message.setMsgId("heartbeat-" + ServiceUtil.getServiceContext().createLongSeq());
		message.setData(request);
		// Each heartbeat gets a fresh sequence-based msgId and a random 16-character nonce.
		message.setNonce(RandomStringGenerator.getDefaultInstance().getNewString(16));
		// The reply class is registered under the command plus ".response" only if missing, so
		// replies decode to CloudSeatUserState, which onResponse casts to.
		String receiveClassKey = message.getCmd()+this.getResponseEndFlag();
		if (this.getCloudReceiveClassManager().getDataClass(receiveClassKey) == null) {
			this.getCloudReceiveClassManager().addDataClass(receiveClassKey, CloudSeatUserState.class);
		}
		
		try {
			tConn.send(message, new CloudDataResponseCallback() {

				@Override
				public void onException(Throwable e) {
					CloudServiceLog.getLog().warn("发送心跳异常: " + e.getMessage());
				}

				@Override
				public void onWaitTimeout() {
					CloudServiceLog.getLog().warn("发送心跳响应超时: ");
				}

				@Override
				public void onResponse(DataProtocol message) throws Exception {
					// For a non-"0" code, only code 1000 acts: it refreshes the token if the same
					// user and connection are still logged in, and always destroys the connection.
					if (message.getData() == null) {
						CloudServiceLog.getLog().warn("心跳响应错误缺少数据！");
						return;
					}
					CloudSeatUserState userState = (CloudSeatUserState)message.getData();
					String responseCode = userState.getResponseCode();
					if (responseCode == null || responseCode.length() == 0) {
						CloudServiceLog.getLog().warn("发送心跳响应错误 缺少响应码");
						return;
					}
					if (!"0".equals(responseCode)) {
						CloudServiceLog.getLog().warn("发送心跳响应错误！错误："+ responseCode +", " + userState.getResponseMsg());
						
						if ("1000".equals(responseCode)) {
        					LoginUser loginUser = ServiceUtil.getServiceContext().getLoginUser();
							
        
        					if(loginUser != null
        							&& loginUser.getLogin_state() == 1
                                    && userId.equals(loginUser.getUser_id())
                                    && connId.equals(loginUser.getConn_id())){
        						
        						// 仍是当前用户，刷新token
        						CloudSeatConnection.this.asynRefreshToken();
        					}
        					// 本地关闭这个连接！
                            tConn.destroy();
        				}
						return;
					}
					// Only a live connection has its activity time refreshed; doRun's 30-second
					// check depends on this.
					if (!tConn.isDestroy()) {
						if (tConn instanceof CloudCometConnection) {
							((CloudCometConnection) tConn).updateActiveState();
				    	} else if (tConn instanceof CloudWebsocketConnection) {
							((CloudWebsocketConnection) tConn).updateActiveState();
				    	}
					}
					
					CloudSeatConnection.this.handleCloudSeatUserState(userId, userState);
				}}, 8000);
		} catch (Exception e) {
			CloudServiceLog.getLog().info("发送心跳错误。。。"+ e.getMessage());
		}
	}
	
    /**
     * Returns the raw field, which may be null or disconnected.
     */
    public CloudDataConnection getLocalCloudDataConnection() {
    	return this.cloudDataConnection;
    }

	@Override
	public String decrypt(String messageData) {
		return ServiceUtil.getServiceContext().getSeatConfig().getCloudCrypto().decryptBase64ToUtf8(messageData);
	}

	@Override
	public String encrypt(String messageData) {
		return ServiceUtil.getServiceContext().getSeatConfig().getCloudCrypto().encryptToBase64(messageData);
	}

	@Override
	public ReceiveClassManager getCloudReceiveClassManager() {
		// Receive classes and service actions both come from the shared remote service register.
		return ServiceUtil.getServiceContext().getRemoteServiceRegister().getReceiveClassManager();
	}

	@Override
	public ServiceAction getCloudServiceAction(String cmd) {
		return ServiceUtil.getServiceContext().getRemoteServiceRegister().getServiceActionManager().getServiceAction(cmd);
	}

	@Override
	public String getName() {
		return "parkingseat";
	}

    @Override
    public void onConnect() {
    }
    /**
     * Time of the last connect or disconnect notification; the 8-second spacing is measured from
     * it.
     */
    private volatile long notifyMills;
    /**
     * Whether the last state reported was connected; each callback flips it even when its
     * notification is suppressed.
     */
    private volatile boolean notifyConnected;
    private void notifyDisconnectCloud() {
    }
    private void notifyConnectCloudSuccess() {
    }
    @Override
    public void onDisconnect() {
        // 之前已通知过连接时才处理断开，且两次通知间隔需超过8秒
        boolean needSendDisconnect = this.notifyConnected;
        this.notifyConnected = false;
        if (needSendDisconnect) {
            // Example: with notifyMills at 0, a disconnect at 5,000 ms clears the flag but does
            // not notify, and a handshake at 12,000 ms then notifies because 12,000 > 8,000.
            long t = ServiceUtil.getServiceContext().currentTimeMillis();
            if ((t - this.notifyMills) > TimeUnit.SECONDS.toMillis(8) ) {
                this.notifyMills = t;
                this.notifyDisconnectCloud();
            }
        }
    }

    @Override
    public void onHandshakeSuccess() {
        // 之前未通知过连接时才处理，且两次通知间隔需超过8秒
        boolean needSendConnect = !this.notifyConnected;
        this.notifyConnected = true;
        if (needSendConnect) {
            long t = ServiceUtil.getServiceContext().currentTimeMillis();
            if ((t - this.notifyMills) > TimeUnit.SECONDS.toMillis(8) ) {
                this.notifyMills = t;
                this.notifyConnectCloudSuccess();
            }
        }
    }

	@Override
	public String getResponseEndFlag() {
		return ".response";
	}

	@Override
	public TransferCrypto getTransferCrypto() {
		return this;
	}

}
