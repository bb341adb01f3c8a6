/*
 * Turns incoming text into frames and dispatches them, and builds and sends outgoing requests
 * whose replies come back asynchronously. hanldeMessage parses the text, answers parse failures of
 * identifiable requests with an error reply, then hands the frame to hanldeReceiveData. That
 * method rejects frames whose id or name differ from this connection's own. Reply frames (cmd
 * ending in ".response") are matched to callbacks waiting in the timeout pool; other frames go to
 * a ServiceAction looked up by cmd. send registers the callback in that pool before directSend, so
 * the reply, the timeout or a send failure each finds it there; the future-returning send wraps
 * this callback path.
 */
package com.evrovex.android.common.transfer;

import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.common.RandomStringGenerator;
import com.evrovex.android.common.TimeoutObjectPool;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/** 
 * 默认数据连接；
 * 
 *
 */
public abstract class DefaultDataConnection implements DataConnection {
  /** 
   * 用于生成唯一值序列的对象；
   */
  protected static AtomicLong uniqueSequence = new AtomicLong(0);
  /** 
   * 默认等待时间为8000毫秒；
   */
  protected long defaultWaitResponseTimout = 8000;
  
  /** 
   * 处理接收的字符串，该方法一般会被业务子类调用；
   * 解析失败时，如果是请求则给请求方返回错误响应，否则抛出解析异常；
   * @param text 接收的字符串；
   */
  protected void hanldeMessage(final String text) throws Exception{
	  // Stays null only if parsing throws, and that path always returns or rethrows before data is
	  // used.
	  DataProtocol data = null;
	  try {
		data = this.parseReceiveData(text);
	} catch (ParseException e) {
		//如果是请求通信，解析异常应该发送一个错误请求给客户端，这里的请求是基于name+cmd（标识+命令）的请求；
		//如果是响应的通信，解析异常需要抛出异常到谁要求发送的地方；
		if(e.getId() != null && e.getId().length() > 0
				&& e.getName() != null && e.getName().length() > 0
				&& e.getCmd() != null && e.getCmd().length() > 0
				&& e.getMsgId() != null && e.getMsgId().length() > 0
				&& !e.getCmd().endsWith(DataFrame.RESPONSE_END_STR)){
			// Reached only for a request that can be answered: id, name, cmd and msgId are all
			// non-empty and cmd lacks the ".response" suffix. PARAM_ERROR is the starting code,
			// and the FIELD_ERROR branch keeps it.
			String responseCode = ResultResponse.PARAM_ERROR;
			if(ParseException.ERRCODE_SIGN_ERROR.equals(e.getErrCode())){
				//签名失败返回量错误确认码；
				responseCode = ResultResponse.SIGN_ERROR;
			}else if(ParseException.ERRCODE_FIELD_ERROR.equals(e.getErrCode())){
				//字段错误沿用参数错误返回码；
			}else if(ParseException.ERRCODE_INTERNAL_ERROR.equals(e.getErrCode())){
				responseCode = ResultResponse.INTERNAL_ERROR;
			}else{
				// Any other code is sent back as is, e.g. "DECRYPT_ERROR" becomes the reply code;
				// a null or empty code keeps "403".
				String errCode = e.getErrCode();
				if(errCode != null && errCode.length() != 0){
					responseCode = errCode;
				}
			}
			ResultResponseMap response = new ResultResponseMap(responseCode, e.getErrMsg());
			
			// Bare frame holding only the routing fields of the failed request, so
			// createErrorResponse can address the reply, e.g. cmd "login" is answered with
			// "login.response".
			DataProtocol send = new DataProtocol();
			send.setCmd(e.getCmd());
			send.setMsgId(e.getMsgId());
			send.setId(e.getId());
			send.setName(e.getName());
			createErrorResponse(send).doResponse(e.getCmd() + DataFrame.RESPONSE_END_STR, response);
			// The failure has been answered to the peer, so it is not rethrown.
			return;
		}
		// Replies and frames without routing fields cannot be answered, so the caller gets the
		// exception.
		throw e;
	}
	// Runs before dispatch; the default implementation does nothing.
	this.setContext(data);
    hanldeReceiveData(data);
  }
  /**
   * 解析接收的字符串；
   * @param text
   * @return
   * @throws ParseException
   */
  protected DataProtocol parseReceiveData(final String text) throws ParseException{
	  // Parsing needs the sign key, crypto and receive class manager, so subclasses must supply
	  // them before any message arrives.
	  return DataProtocol.parse(text, this.getSignKey(), this.getCrypto(),this.getReceiveClassManager());
  }
  /** 
   * 会调用本方法来设置连接的上下文环境；
   * @param frame
   */
  protected void setContext(DataProtocol frame){
	  
  }
  
  /** 
   * 异常处理，该方法会在抛出异常时调用；
   * @param cause
   */
  protected abstract void exceptionCaught(final Throwable cause);
  
  /** 
   * 发送请求并保存，该方法在发送请求前，调用它创建发送之前的等待请求对象；调用在发送之前，是为了防止对方响应过快而发送了也没处理；
   * @param request 请求；
   * @return
   */
  protected abstract Object createWaitResponseKey(final DataRequest request);
  
  /** 
   * 获取用于查找等待请求返回的key；
   * @param response 接收的返回对象；
   * @return
   */
  protected abstract Object getWaitResponseKey(final DataResponse response);
  
  /** 
   * 获取当前连接的唯一id，该id子类应该能够确定是唯一的；
   * @return
   */
  protected abstract String getId();
  
  /** 
   * 获取当前连接的名称；
   * @return
   */
  protected abstract String getName();
  
	/**
	 * 获取用于接收数据的类管理器：用于给对等体接收数据；
	 * @return
	 */
	protected abstract ReceiveClassManager getReceiveClassManager();
  
  /** 
   * 创建一个默认异步回调对象，用于处理同步send方法中将异步的send改为同步；
   * @return 一个新的默认异步回调对象；
   */
  protected abstract OperationFutureHandler<DataResponse> createDefaultOperationFuture();
  
  /** 
   * 获取服务调用管理器；
   * @return
   */
  protected abstract ServiceActionManager getServiceActionManager();
  /** 
   * 获取工作线程池，用于执行服务；
   * @return 工作线程池，即线程池对象；
   */
  protected abstract ExecutorService getWorkThreadPool();
  /** 
   * 创建异常信息返回的回调；
   * @param frame 数据帧；
   * @return 创建的用于处理异常的回调；
   */
  protected IOResponse createErrorResponse(final DataProtocol frame){
	  //默认实现，让子类控制
	  return createIOResponse(frame);
  }
  
  /** 
   * 处理接收的数据帧，该方法一般会被业务子类调用；
   * @param frame
   */
  protected void hanldeReceiveData(final DataProtocol frame) throws Exception{
	  // A frame meant for another connection id gets a PARAM_ERROR reply and is not dispatched.
	  if(!frame.getId().equals(this.getId())){
		  ResultResponse response = new DefaultResultResponse();
		  response.setResponseCode(ResultResponse.PARAM_ERROR);
		  response.setResponseMsg("id 错误");
		  
		  this.createErrorResponse(frame).doResponse(frame.getCmd() + DataFrame.RESPONSE_END_STR, response);
		  return;
	  }
	  // The same check as above, applied to the connection name.
	  if(!frame.getName().equals(this.getName())){
		  ResultResponse response = new DefaultResultResponse();
		  response.setResponseCode(ResultResponse.PARAM_ERROR);
		  response.setResponseMsg("name 错误");
		  
		  this.createErrorResponse(frame).doResponse(frame.getCmd() + DataFrame.RESPONSE_END_STR, response);
		  return;
	  }
	  // This frame is a reply to a request this side sent.
	  if(frame.getCmd().endsWith(DataFrame.RESPONSE_END_STR)){
		  // removeObject fetches and removes the callback in one step, so a later timeout or a
		  // duplicate reply finds nothing. If nothing is found (already timed out, or an unknown
		  // key), the frame is dropped.
		  final DataResponseCallback callbak = (DataResponseCallback) this.getTimeoutObjectPool().removeObject(this.getWaitResponseKey(frame));
		  if(callbak == null || frame == null){
			  return;
		  }
		  
			  // The callback runs on the worker pool rather than the receiving thread; exceptions
			  // it throws go to exceptionCaught.
			  getWorkThreadPool().submit(new Runnable() {
				  public void run() {
					  try {
						  callbak.onResponse(frame);
					  } catch (Exception e) {
                        exceptionCaught(e);
                      }  
				  }
			  });   

        return;
	  }
	  // Any other cmd is an incoming request, looked up by its cmd.
	  final ServiceAction action = this.getServiceActionManager().getServiceAction(frame.getCmd());
	  //没有提供实现是将默认错误返回给请求端；
	  if(action != null){
		  // The action runs on the worker pool and replies through an IOResponse tied to the
		  // request's msgId.
		  getWorkThreadPool().submit(new Runnable() {
			public void run() {
			  try {
			    IOResponse ioRes = createIOResponse(frame);
			    action.execute(frame,ioRes);
			  } catch (Exception e) {
			    exceptionCaught(e);
			  }
			}
		  });
	  }else{
	    // Without a registered action the peer gets NOT_SUPPORT_SERVICE ("404") instead of
	    // silence.
	    ResultResponse response = new DefaultResultResponse();
	    response.setResponseCode(ResultResponse.NOT_SUPPORT_SERVICE);
	    response.setResponseMsg("不支持的请求命令: " + frame.getCmd() + ", 此服务不授支持！");
	    
	    this.createErrorResponse(frame).doResponse(frame.getCmd() + DataFrame.RESPONSE_END_STR, response);  
	  }
  }
  
  /** 
   * 收到的请求后调用的IO回调处理对象；
   * @param frame 收到的请求；
   * @return 用于收到请求后的回调处理对象，通常用于返回请求结果；
   */
  protected IOResponse createIOResponse(final DataProtocol frame){
	  // The msgId is carried into the reply so the requester can match it to its waiting callback.
	  return new ServiceIOResponse(this, frame.getMsgId());
  }
  /** 
   * 创建消息id；
   * @param cmd 请求的命令，用于生成消息id辅助信息；
   * @param data 请求的体，用于生成消息id辅助信息；
   * @return 生成的消息id；
   */
  protected abstract String createMsgId(final String cmd,final Object data);
  
  @Override
  public DataRequest createDataRequest(String cmd, Object data) {
	// The subclass derives the msgId from cmd and data.
	return createDataRequest(cmd,createMsgId(cmd,data),data);
  }

  @Override
  public DataRequest createDataRequest(String cmd, String msgId, Object data) {
	// Stamped with this connection's id and name, which the receiving side's hanldeReceiveData
	// compares against its own.
	DataProtocol frame = new DataProtocol();
	frame.setId(this.getId());
	frame.setName(this.getName());
    frame.setCmd(cmd);
    frame.setMsgId(msgId);
    frame.setData(data);
    // Each request gets a fresh 16-character random nonce.
    frame.setNonce(RandomStringGenerator.getDefaultInstance().getNewString(16));
    return frame;
  }

  /** 
   * 所有调用远程请求都会进入当前方法处理，因此当前方法用于实现调用远程此单一功能；是同步发起异步返回的调用；
   * 异步（send）发送方法-回调：发送是异步发送的，处理返回或者异常都是通过回调；
   * 同步（send）发送方法-阻塞：发送是异步发送的，然后通过回调给future，由future阻塞等待结果；
   * 该方法可以设置超时；
   * @param request 远程请求；
   * @param callback 用于处理返回的回调；
   * @throws IOException 发送错误抛出的异常；callback不为null时异常交由callback.onException处理；
   */
  @Override
  public void send(final DataRequest request, final DataResponseCallback callback,
      final long timeout) throws IOException {
    // Set only once the callback is in the pool, so the catch block knows whether a pool entry may
    // need removing.
    Object waitKey = null;
    try {
      // Serialization and signing happen first; if they throw, nothing has been registered yet.
      final String text = request.toSendString(getSignKey(), getCrypto());
      final Object key;
      
      //有回调时才添加等待返回；
      if(callback != null){
        // A timeout of zero or less falls back to the default, e.g. 0 gives 8000 ms.
        final long realTimeout = timeout <= 0 ? this.getDefaultWaitResponseTimout() : timeout;
        // Registration happens before sending so that a very fast reply still finds its callback.
        key = this.createWaitResponseKey(request);
        if(!getTimeoutObjectPool().addObject(key, callback, new TimeoutObjectPool.TimeoutCallback() {
          
          public void onTimeout(Object waitKey, Object waitValue) throws Exception {
               ((DataResponseCallback)waitValue).onWaitTimeout();
            
          }
        }, realTimeout, TimeUnit.MILLISECONDS)){
          // If registration fails, nothing is sent.
          throw new IOException("无法加入等待超时队列！");
        }
        waitKey = key;
      }else{
        // Without a callback the send is fire-and-forget, with no pool entry.
        key = null;
      }
      
      //调用发送；
      this.directSend(text, new SendCallback() {

        @Override
        public void onSendComplete() {
          
        }

        @Override
        public void onSendException(Throwable cause) {
          // Removing the entry first means the callback receives either this error or the
          // reply/timeout, not both. If the entry is already gone, the error goes to
          // exceptionCaught instead.
          if(key != null){
            DataResponseCallback callback = (DataResponseCallback) getTimeoutObjectPool().removeObject(key);
            if(callback != null){
              //由回调方提供异常输出；
              callback.onException(cause);
            }else{//本操作已被超时处理了，那么说明回调不会被调用了，因此直接调用异常处理；
              exceptionCaught(cause);
            }
          }else{
            exceptionCaught(cause);
          }
        }
      });
      
    } catch (Throwable e) {
      // Without a callback, failures reach the caller as IOException, and other throwables are
      // wrapped in one.
      if(callback == null){
        if(e instanceof IOException){
          throw (IOException)e;
        }
        throw new IOException(e.getMessage(),e);
      }else if(waitKey != null && getTimeoutObjectPool().removeObject(waitKey) == null){
        //等待项已被超时或返回处理，回调不再调用；
        exceptionCaught(e);
      }else{
        // Reached when no entry was registered or when this catch just removed it, so the callback
        // gets the error instead of a later timeout.
        callback.onException(e);
      }
    }
    
  }
  public long getDefaultWaitResponseTimout() {
    return defaultWaitResponseTimout;
  }
  /** 
   * 设置默认等待时间为毫秒，大于0有效；
   * @param defaultWaitResponseTimout
   */
  public void setDefaultWaitResponseTimout(long defaultWaitResponseTimout) {
    // Values of zero or less are ignored and the previous default stays.
    if(defaultWaitResponseTimout > 0){
      this.defaultWaitResponseTimout = defaultWaitResponseTimout;
    }
  }
  @Override
  public OperationFuture<DataResponse> send(final DataRequest request,final long timeout) throws IOException {
	// Synchronous form: an adapter callback completes the future, which the caller blocks on.
	final OperationFutureHandler<DataResponse> future = this.createDefaultOperationFuture();
	send(request, new DataResponseCallback() {
		public void onWaitTimeout() {
			// Here this is the anonymous callback, so a timeout reaches the future as a
			// TimeoutException.
			this.onException(new TimeoutException("wait response timeout!"));
		}
		public void onResponse(DataResponse data) throws Exception {
			future.setResult(data);
		}
		public void onException(Throwable cause) {
			future.setException(cause);
		}
	},timeout);
	return future;
  }
  @Override
  public OperationFuture<DataResponse> send(DataRequest data) throws IOException {
	  // Passes the current default explicitly; the timeout-taking overload would fall back to it
	  // anyway for values of zero or less.
	  return send(data,this.getDefaultWaitResponseTimout());
  }
  
  /** 
   * 获取用于等待返回的超时对象池；
   * @return
   */
  public abstract TimeoutObjectPool getTimeoutObjectPool();
}
