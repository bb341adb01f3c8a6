/*
 * Keeps one Jetty websocket client connection to a cloud server, identified by an id and signed
 * with a sign key. connect() opens the socket and then blocks until the first text message has
 * been judged as the handshake by the shared context; later messages are parsed into DataProtocol
 * objects. A reply is matched to the callback that send() parked in the context's timeout pool,
 * using a key of msgId, reply command, id and name. A request goes to a ServiceAction on the work
 * thread pool and is answered through an IOResponse bound to its msgId. The volatile flags and the
 * one-shot latch are shared by Jetty's callback threads, connect() and destroy().
 */
package com.evrovex.android.mobile.seat.service.cloud;

import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.RandomStringGenerator;
import com.evrovex.android.common.TimeoutObjectPool;
import com.evrovex.android.common.transfer.DataProtocol;
import com.evrovex.android.common.transfer.DefaultResultResponse;
import com.evrovex.android.common.transfer.IOResponse;
import com.evrovex.android.common.transfer.ParseException;
import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.common.transfer.ResultResponseMap;
import com.evrovex.android.common.transfer.SendCallback;
import com.evrovex.android.common.transfer.ServiceAction;
import com.evrovex.android.common.transfer.connection.WaitResultTimeout;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WriteCallback;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.eclipse.jetty.websocket.client.WebSocketClient;

/**
 * Jetty limits incoming text messages on this endpoint to 8192 characters.
 */
@WebSocket(maxTextMessageSize = 8192)
public class CloudWebsocketConnection implements CloudDataConnection
{
	
	private String id;
	private String signKey;
	private CloudConnectionContext context; 
	/**
	 * Stays true until a handshake message is accepted, and sends onMessage down the handshake
	 * branch.
	 */
	private volatile boolean waitConnectInfo=true;
	/**
	 * Set only after a successful handshake and cleared on close or disconnect, so isConnected()
	 * is false while the socket is open but the handshake is still pending.
	 */
	private volatile boolean connected;
	private volatile boolean destroyed;
	/**
	 * Lets only one caller at a time open a session in connect(), so concurrent calls cannot
	 * create two sockets.
	 */
	private final Object connectLock=new Object();
	/**
	 * One-shot latch that connect() waits on; it is released by the handshake result, by onClose
	 * or by destroy(), whichever comes first.
	 */
	private volatile CountDownLatch waitConnectMessage;
	private volatile Session websocketSession;
	/**
	 * Taken from the context clock when a session is set, on handshake and on each parsed message.
	 */
	private long activeTimeMills;
	
	private ConnectionStatusCallback connectionStatusCallback;
	
	/**
	 * Default wait for a reply, 8000 ms, used when send() gets a non-positive timeout.
	 */
	private long defaultResponseTimeout=8*1000; 
	
	public CloudWebsocketConnection(CloudConnectionContext context,String id,String signKey
			,ConnectionStatusCallback connectionStatusCallback) {
		this.context=context;
		this.id=id;
		this.signKey=signKey;
		waitConnectMessage=new CountDownLatch(1);
		this.connectionStatusCallback=connectionStatusCallback;
    }
    @OnWebSocketMessage
    public void onMessage(String msg)
    {
    	// The first message is the handshake. If handleConnectMessage throws, isSuccess stays
    	// false and the connection is destroyed. A success that arrives after destroy() leaves the
    	// flags unchanged.
    	if(waitConnectInfo){
    		boolean isSuccess=false;
    		try{
    			try{
    				isSuccess=context.handleConnectMessage(msg, this);
    			}catch(Exception e){
    				exceptionCaught(e);
    			}
	    		//is success
    	        if(isSuccess){
    	        	if(!destroyed){
		        		waitConnectInfo=false;
		            	connected=true;
		            	updateActiveState();
		    			
		    			ConnectionStatusCallback callback=connectionStatusCallback;
		    			if(callback!=null){
		    				callback.onHandshakeSuccess();
		    			}
    	        	}
	        	}else{
	        		destroy();
	        	}
    		}finally{
    			// Runs on every handshake outcome, so connect() stops waiting at once instead of
    			// after its 10 s limit.
    			waitConnectMessage.countDown();
    		}   
    	}else{
    		// Throwable is caught so a bad message is only logged and does not reach Jetty's read
    		// thread.
    		try{
    			handleMessage(msg);
    		}catch(Throwable e){
    			exceptionCaught(e);
    		}
    	}
    }
    
    @OnWebSocketError
    public void onError(Throwable e){
    	CloudServiceLog.getLog().warn("Websocket internal exception: "+e);
    }
    
    protected void exceptionCaught(Throwable e) {
    	CloudServiceLog.getLog().warn("Error: "+e);
	}
    
	@Override
	public void destroy()
	{
		// The check and set under the monitor make the teardown run only once. setSession reads
		// the flag under the same monitor.
		synchronized(this){
			if(destroyed){
				return ;
			}
			destroyed=true;
		}
		this.disconnect();
		
		CountDownLatch _local;
		// A count of 1 means nobody has released the latch yet. Releasing it here wakes connect(),
		// and a pending handshake means the socket ended before the server answered.
		if((_local=this.waitConnectMessage)!=null&&_local.getCount()==1){
			_local.countDown();
			if(waitConnectInfo){
				CloudServiceLog.getLog().warn("服务器可能主动关闭了连接！");
			}
		}
	}
	
	@Override
	public boolean isDestroy()
	{
		return destroyed;
	}
	
	@Override
	public boolean isStarted()
	{
		// True from construction until destroy(), whatever the socket state.
		return !isDestroy();
	}
	
    @OnWebSocketConnect
    public void onConnect(Session session){
    	// connect() may also call setSession with the session returned by its future; storing the
    	// same session twice is harmless.
    	setSession(session);
    	CloudServiceLog.getLog().info("已成功与云端服务器建立连接! 正在等待服务器响应数据...");
    	
    	ConnectionStatusCallback callback=connectionStatusCallback;
		if(callback!=null){
			callback.onConnect();
		}
    }
    
    @OnWebSocketClose
    public void onClose(Session session,int statusCode,String reason){
    	// Clears connected but does not destroy. A connect() still waiting on the latch then finds
    	// connected false and calls destroy() itself.
    	connected=false;
    	CountDownLatch _tmp;
    	if((_tmp=waitConnectMessage)!=null&&_tmp.getCount()==1){
    		_tmp.countDown();
    	}
    	CloudServiceLog.getLog().info("Websocket closed: "+statusCode+", reason: "+reason);
    	
    	ConnectionStatusCallback callback=connectionStatusCallback;
		if(callback!=null){
			callback.onDisconnect();
		}
    }
	
    @SuppressWarnings("deprecation")
	public void connect(String uri,WebSocketClient client){
		if(destroyed){
    		return ;
    	}
		
    	if(isConnected()){
    		return ;
    	}
    	
    	//Login connection info
    	synchronized (connectLock) {
    		// An existing session, even an unopened one, skips opening a new socket.
    		if(websocketSession==null){
    			waitConnectInfo=true;
				try{
					URI _local=new URI(uri);
					CloudServiceLog.getLog().info("准备使用websocket连接云端服务器...");
					Future<Session> _future=client.connect(this, _local);
					// Future.get with a timeout throws TimeoutException when the time runs out.
					// That is caught below like any other failure and leads to destroy().
					Session session=_future.get(15, TimeUnit.SECONDS);
					if(session!=null){
						setSession(session);
					}else{
						_future.cancel(true);
						throw new TimeoutException("连接失败!无法获取连接!原因：超时!");
					}
				}catch(Throwable e){
					CloudServiceLog.getLog().error("无法使用websocket连接云端服务器! 原因:"+e.getMessage());
					destroy();
					return ;
				}
			}
		}
    	
    	// The wait is skipped when the socket is already closed, since onClose has then released
    	// or will release the latch.
    	if(!destroyed&&websocketSession!=null&&websocketSession.isOpen()){
    		// 等待服务器响应连接数据后，再继续操作
    		try {
    			if(!waitConnectMessage.await(10, TimeUnit.SECONDS)){
    				CloudServiceLog.getLog().warn("等待云端服务器响应连接成功数据超时，这将关闭连接!");
    			}
			} catch (Exception e) {//ignore
			}
    	}
    	
    	if(!destroyed){
    		if(!connected){
    			destroy();
    		}else{
    			CloudServiceLog.getLog().info("成功接收到云端服务器应答，成功使用websocket连接云端服务器!");
    		}
    	}
    }
    
    @Override
	public boolean isConnected() {

		if(destroyed){
			return false;
		}
		
		Session session=websocketSession;
		
		if(session==null){
    		return false;
    	}

    	if(!session.isOpen()){
    		return false;
    	}
    	
    	//连接正常，否则不能使用
    	return connected;
	}
    
    private void setSession(Session session){
    	// The session is stored before destroyed is read, so a destroy() racing with socket
    	// creation cannot miss it: either destroy() sees the session, or this code sees the flag
    	// and closes it.
    	websocketSession=session;
    	
    	boolean destroy=false;
    	
    	synchronized (this) {
    		destroy=this.destroyed;
    	}
    	
    	if(destroy){
    		this.disconnect();
    	}else{
    		updateActiveState();
    	}
    }
	
	/**
	 * Closes only an open session. connected is cleared in every case, while destroyed is left
	 * unchanged.
	 */
	private void disconnect(){
		Session session=this.websocketSession;
		if(session!=null&&session.isOpen()){
			session.close();
		}
		connected=false;
	}
	
	public void updateActiveState(){
		activeTimeMills=context.currentTimeMillis();
	}
	
	public long getActiveTimeMills() {
		return activeTimeMills;
	}
	
	@Override
	public void send(DataProtocol data, CloudDataResponseCallback callback,long timeoutMills) {
		try {
			String string=data.toSendString(getSignKey(),context.getTransferCrypto());
			Object key=null;
			if(callback!=null){
				if(timeoutMills<=0){
					timeoutMills=getDefaultResponseTimeout();
				}
				
				// The key uses the request command plus the context's end flag. For a flag F, a
				// request with command C waits under C+F, which equals the key getWaitResponseKey
				// builds from the reply's own command.
				final Object _key=key=createWaitResponseKey(data);
				if(!context.getTimeoutObjectPool().addObject(_key, callback,
						new TimeoutObjectPool.TimeoutCallback() {
			
					@Override
					public void onTimeout(Object key, Object value) throws Exception {
						((CloudDataResponseCallback) value).onWaitTimeout();
					}
				}, timeoutMills, TimeUnit.MILLISECONDS)){
					throw new IOException("无法加入等待超时队列！");
				}
			}
			final Object _key=key;
			directSend(string, new SendCallback() {
				
				@Override
				public void onSendException(Throwable e) {
					// Removing the callback from the pool before notifying it stops it from also
					// getting a timeout. If a reply or a timeout already removed it, the error is
					// only logged.
					if(_key!=null){
						CloudDataResponseCallback _callback=(CloudDataResponseCallback) context
							.getTimeoutObjectPool().removeObject(_key);
						if(_callback!=null){
							_callback.onException(e);
						}else{
							exceptionCaught(e);
						}
					}else{
						exceptionCaught(e);
					}
				}
				
				@Override
				public void onSendComplete() {
				}
			});
		} catch (Throwable e) {
			if(callback!=null){
				callback.onException(e);
			}else{
				exceptionCaught(e);
			}
		}
	}
	
	public void directSend(String data,SendCallback sendCallback) throws IOException{
		directSend0(data,sendCallback);
	}
	
	private void directSend0(String data,final SendCallback sendCallback) throws IOException{
		Session session=this.websocketSession;
		// With no open session, the error is thrown when there is no callback and reported through
		// the callback otherwise.
		if(session==null||!session.isOpen()){
			if (sendCallback==null) {
				throw new IOException("未连接或连接已断开!");
			} else {
				sendCallback.onSendException(new IOException("未连接"));
				return ;
			}
		}
		// The write is asynchronous, so the result arrives later on Jetty's WriteCallback.
		session.getRemote().sendString(data, 
				new WriteCallback() {
					
					@Override
					public void writeSuccess() {
						SendCallback _sendCallback=sendCallback;
						if(_sendCallback!=null){
							try {
								_sendCallback.onSendComplete();
							} catch (Exception e) {
								CloudServiceLog.getLog().warn(e.getMessage(),e);
							}
						}
					}

					@Override
					public void writeFailed(Throwable e) {
						try {
							SendCallback _sendCallback=sendCallback;
							if(_sendCallback!=null){
								_sendCallback.onSendException(e);
							}else{
								CloudServiceLog.getLog().warn("发送异常! "+e.getMessage());
							}
						} finally {
							// Any failed write tears the whole connection down after the sender
							// has been told.
							destroy();
						}
					}
		});
	}
	
	protected DataProtocol parseReceiveData(String data) throws ParseException {
		return DataProtocol.parse(data, getSignKey(), context.getTransferCrypto(),context.getCloudReceiveClassManager());
	}
	
	/**
	 * A parse failure on a request whose id, name, command and msgId are all non-empty gets an
	 * error reply instead of being rethrown. Replies and headerless failures are rethrown to
	 * onMessage, which logs them.
	 */
	protected void handleMessage(String msg) throws Exception {
		DataProtocol p;
		try {
			p=parseReceiveData(msg);
		} catch (ParseException e) {
			
			if(e.getId()!=null&&e.getId().length()>0
					&&e.getName()!=null&&e.getName().length()>0
						&&e.getCmd()!=null&&e.getCmd().length()>0
							&&e.getMsgId()!=null&&e.getMsgId().length()>0
							&&!e.getCmd().endsWith(context.getResponseEndFlag())){

				String errCode;
				// Maps parse error codes to reply codes: SIGN_ERROR to 1001, FIELD_ERROR to 403
				// and INTERNAL_ERROR to 500. Any other non-empty code passes through unchanged,
				// and a null or empty code becomes 403.
				if("SIGN_ERROR".equals(e.getErrCode())){
					errCode="1001";
				}else if("FIELD_ERROR".equals(e.getErrCode())){
					errCode="403";
				}else if("INTERNAL_ERROR".equals(e.getErrCode())){
					errCode="500";
				}else{
					errCode=e.getErrCode();
					if(errCode==null||errCode.length()==0){
						errCode="403";
					}
				}
				
				DefaultResultResponse ex=new DefaultResultResponse(errCode, e.getErrMsg());
				
				IOResponse response=createErrorResponse(e.getMsgId());
				// The reply command is the request command plus the end flag, so it matches the
				// key the peer is waiting on.
				response.doResponse(e.getCmd()+context.getResponseEndFlag(),ex);
				
				return ;
			}
			throw e;
		}
		
		// Runs only after a successful parse, so unparseable traffic does not count as activity.
		updateActiveState();
		setContext(p);
		handleReceiveData(p);
		
	}
	
	protected IOResponse createErrorResponse(String msgId) {
		return createIOResponse(msgId);
	}
	
	/**
	 * The returned IOResponse carries the request's msgId, so each reply can be matched by the
	 * requester.
	 */
	protected IOResponse createIOResponse(final String msgId) {
		
		return new IOResponse() {
			
			@Override
			public void doResponse(final String cmd, Object result) throws IOException {
				
				if(result instanceof OperationFuture){
					// The wait comes from WaitResultTimeout with 15000 passed in; a non-positive
					// value falls back to 15000 ms.
					long timeout= WaitResultTimeout.getAndRemove(15*1000);
					//Wait async result very long time
					if(timeout<=0){
						timeout=15*1000;
					}
					((OperationFuture)result).addCompleteListener(new OperationFuture.CompleteListener() {
						
						@Override
						public void operationComplete(OperationFuture future) {
							
							// Result mapping: a cancelled future gives 501, an exception gives
							// 500, a null result gives 502, a timeout gives 501, and anything else
							// is sent as it is.
							if(future.isCancelled()){
								doResponseX(new ResultResponseMap("501","业务调用操作被取消"));
							}else if(future.getException()!=null){
								CloudServiceLog.getLog().warn("业务: "+cmd+" 异步处理结果返回异常! "
										,future.getException());
								doResponseX(new ResultResponseMap("500","业务内部处理异常"));
							}else if(future.getResult()==null){
								CloudServiceLog.getLog().warn("业务: "+cmd+" 异步处理结果返回NULL");
								
								doResponseX(new ResultResponseMap("502","异步处理结果业务返回空结果"));
							}else{
								doResponseX(future.getResult());
							}
						}
						
						@Override
						public void waitCompleteTimeout() {
							CloudServiceLog.getLog().warn("业务: "+cmd+" 异步处理结果超时");
							doResponseX(new ResultResponseMap("501","异步处理结果业务超时"));
						}
						
						// Errors are logged here because this runs in the future's completion
						// listener, where nothing else would catch them.
						private void doResponseX(Object data){
							try {
								doResponse0(cmd, data);
							} catch(Throwable e){
								CloudServiceLog.getLog().warn("响应服务器: "+cmd+", 异常！"+e.getMessage());
							}
						}
					}, timeout, TimeUnit.MILLISECONDS);
				}else{
					doResponse0(cmd, result);
				}
			}
			// A send failure here is only logged; the asynchronous write path still destroys the
			// connection on writeFailed.
			private void doResponse0(String cmd, Object result) throws IOException {
				DataProtocol data=createDataRequest(cmd, msgId, result);
				String confCmd=data.toSendString(getSignKey(),context.getTransferCrypto());
				
				directSend(confCmd, new SendCallback() {
					
					@Override
					public void onSendException(Throwable e_) {
						CloudServiceLog.getLog().warn("发送数据异常："+e_.getMessage());
					}
					
					@Override
					public void onSendComplete() {
					}
				});
			}
		};
	}
	
	public DataProtocol createDataRequest(String cmd,Object data){
		// Gets a fresh msgId from createMsgId for an outgoing request.
		return createDataRequest(cmd, createMsgId(cmd, data), data);
	}
	
	public DataProtocol createDataRequest(String cmd,String msgId,Object data){
		
		DataProtocol p= new DataProtocol();
		p.setId(getId());
		p.setName(context.getName());
		p.setCmd(cmd);
		p.setMsgId(msgId);
		p.setData(data);
		// Adds a 16-character random nonce to each protocol object.
		p.setNonce(RandomStringGenerator.getDefaultInstance().getNewString(16));
		
		return p;
	}
	
	protected String createMsgId(String cmd, Object data) {
		return "websock-mseat-"+context.createLongSeq();
	}
	
	protected void handleReceiveData(final DataProtocol p) throws Exception {
		
		// A reply or request carrying another id or name ends the connection instead of being
		// handled.
		if(!p.getId().equals(getId())){
			CloudServiceLog.getLog().warn("id不匹配，应该是修改配置导致，这将断开连接");
			destroy();
			return ;
		}
		
		if(!p.getName().equals(context.getName())){
			CloudServiceLog.getLog().warn("name不匹配，应该是修改配置导致，这将断开连接");
			destroy();
			return ;
		}
		
		if(p.getCmd().endsWith(context.getResponseEndFlag())){
	    	//Handle response data
			final CloudDataResponseCallback callbak=(CloudDataResponseCallback) context.getTimeoutObjectPool().removeObject(getWaitResponseKey(p));
			if(callbak!=null&&p!=null){
				// Callbacks and actions run on the work pool so that slow handlers do not block
				// the websocket read thread.
				context.getWorkThreadPool().submit(new Runnable() {
							
					@Override
					public void run() {
						try{
							callbak.onResponse(p);
						}catch(Exception ee){
							exceptionCaught(ee);
						}
					}
				});
			}
	    }else{
	    	// Handle request data
	    	final ServiceAction action=context.getCloudServiceAction(p.getCmd());
	    	if(action!=null){
	    		context.getWorkThreadPool().submit(new Runnable() {
							
					@Override
					public void run() {
						try{
							IOResponse response=createIOResponse(p.getMsgId());
							action.execute(p,response);
						}catch(Exception ee){
							exceptionCaught(ee);
						}
					}
				});
	    		
	    	}else{
	    		// An unknown command gets a 404 reply sent at once on the current thread.
	    		ResultResponse response=new DefaultResultResponse();
	    		response.setResponseCode("404");
	    		response.setResponseMsg("不支持的请求命令: "+p.getCmd()+", 此服务不授支持！");
	    		IOResponse ress=createErrorResponse(p.getMsgId());
	    		ress.doResponse(p.getCmd()+context.getResponseEndFlag(),response);
	    	}
	    }
	}
	
	protected Object createWaitResponseKey(DataProtocol protocol){
		return new CloudWebsockWaitResponseKey(protocol.getMsgId(),protocol.getCmd()+context.getResponseEndFlag()
				, protocol.getId(), protocol.getName());
	}
	
	protected Object getWaitResponseKey(DataProtocol protocol){
		return new CloudWebsockWaitResponseKey(protocol.getMsgId(),protocol.getCmd()
				, protocol.getId(), protocol.getName());
	}
	
	public long getDefaultResponseTimeout() {
		return defaultResponseTimeout;
	}
	
	/**
	 * Non-positive values are ignored, so the default stays above zero.
	 */
	public void setDefaultResponseTimeout(long defaultResponseTimeout) {
		if(defaultResponseTimeout>0){
			this.defaultResponseTimeout = defaultResponseTimeout;
		}
	}

	@Override
	public String getId()
	{
		return id;
	}
	
	@Override
	public String getSignKey()
	{
		return signKey;
	}
	
	/**
	 * Empty hook that runs after each successful parse; subclasses can override it.
	 */
	protected void setContext(DataProtocol p) {}
	
	@Override
	public void start() {
	}
	
	/**
	 * Value key for the timeout pool. equals and hashCode compare all four fields with null-aware
	 * checks, so two separately built keys still find the same entry.
	 */
	private static class CloudWebsockWaitResponseKey {
		private String msgId;
		private String cmd;
		private String id;
		private String name;
		private CloudWebsockWaitResponseKey(String msgId,String cmd,String id,String name) {
			this.msgId=msgId;
			this.cmd=cmd;
			this.id=id;
			this.name=name;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((cmd == null) ? 0 : cmd.hashCode());
			result = prime * result + ((id == null) ? 0 : id.hashCode());
			result = prime * result + ((msgId == null) ? 0 : msgId.hashCode());
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			CloudWebsockWaitResponseKey other = (CloudWebsockWaitResponseKey) obj;
			if (cmd == null) {
				if (other.cmd != null)
					return false;
			} else if (!cmd.equals(other.cmd))
				return false;
			if (id == null) {
				if (other.id != null)
					return false;
			} else if (!id.equals(other.id))
				return false;
			if (msgId == null) {
				if (other.msgId != null)
					return false;
			} else if (!msgId.equals(other.msgId))
				return false;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			return true;
		}
		
	}
	
}
