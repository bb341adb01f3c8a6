/*
 * Turns calls on a service interface into encrypted JSON messages sent over an
 * ISeatMessageConnection, and turns the replies back into return values. newProxy builds a dynamic
 * proxy whose invoke passes the method name, first argument and return type to invokeRemoteMethod.
 * That method wraps them in a DataProtocol with a per-call msgId, sends it through the factory's
 * connection, and checks that the reply carries the same msgId and the expected response cmd. It
 * then either unwraps a ResultResponseWrapper or checks a responseCode field, throwing
 * RPCRemoteException on failure.
 */
package com.evrovex.android.mobile.seat;

import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.JavaBeanMap;
import com.evrovex.android.common.RandomStringGenerator;
import com.evrovex.android.common.crypto.CommonCrypto;
import com.evrovex.android.common.transfer.DataProtocol;
import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.common.transfer.ResultResponseMap;
import com.evrovex.android.common.transfer.ResultResponseWrapper;
import com.evrovex.android.common.transfer.rpc.RPCException;
import com.evrovex.android.common.transfer.rpc.RPCRemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 动态代理类：通过代码对Aidl调用的语法包装，让接口的远程调用更加傻瓜化
 */
public class MessageConnectServiceProxy implements InvocationHandler {
	
    private final String serviceName;
    private final MessageConnectionFactory factory;
    private final CommonCrypto crypto;
    
    private MessageConnectServiceProxy(String serviceName, MessageConnectionFactory factory, CommonCrypto crypto){
    	this.serviceName = serviceName;
    	this.factory = factory;
    	this.crypto = crypto;
    }
    
    public static <T> T newProxy(Class<T> interfaceClass,MessageConnectionFactory factory, CommonCrypto crypto){
    	String simpleName = interfaceClass.getSimpleName();
    	// Lower-cases only the first letter of the simple name, so an interface named SeatService
    	// becomes the service name "seatService".
    	String serviceName = simpleName.substring(0, 1).toLowerCase() + simpleName.substring(1);
    	return newProxy(interfaceClass, serviceName,factory,crypto);
    }
    
    public static <T> T newProxy(Class<T> interfaceClass, String serviceName,MessageConnectionFactory factory, CommonCrypto crypto){
    	MessageConnectServiceProxy proxy = new MessageConnectServiceProxy(serviceName,factory,crypto);
        // The unchecked cast is sound because the proxy implements only interfaceClass.
        return (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class[]{interfaceClass},proxy);
    } 
    
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    	String methodName = method.getName();  
        //过滤继承自父类的方法
        if("equals".equals(methodName) && args != null && args.length == 1)
        	return proxy == args[0];
        
        if("hashCode".equals(methodName) && (args == null || args.length == 0))
        	return this.hashCode();  

        if("toString".equals(methodName) && (args == null || args.length == 0))
        	return this.toString(); 
        
        Class<?>[] paramTypes = method.getParameterTypes();
        Object argValue = null;
        // Only the first parameter is sent; any further arguments are ignored.
        if(paramTypes != null && paramTypes.length > 0)argValue = args[0];
        Class<?> returnType = method.getReturnType();
        return invokeRemoteMethod(serviceName,methodName,argValue,returnType,crypto,factory);
    }
    
    
    /**
     * 调用远程方法
     * 
     * @param serviceName  		服务名
     * @param methodName        服务方法名
     * @param args              参数
     * @param resultClass       结果类型，如果为Void，表示调用远程的无返回方法
     * @param crypto            加密方法，如果为null，不进行参数加密
     * @param factory           ISeatMessageConnection工厂，通过此工厂获取ISeatMessageConnection
     * @return 解码后的返回结果
     * @throws Throwable RPCRemoteException、RPCException等（包含：未建立远程连接、远程方法返回失败、远程方法返回空等）
     */
    public static Object invokeRemoteMethod(String serviceName, String methodName, Object args, Class<?> resultClass,
    		CommonCrypto crypto,MessageConnectionFactory factory) throws Throwable{
        // The command is "service.method", for example "seatService.getInfo", and the reply must
        // then carry cmd "seatService.getInfo.response".
        return invokeRemoteMethod(serviceName + "." + methodName,args,resultClass,crypto,factory);
    }
    
    public static Object invokeRemoteMethod(String cmd, Object args, Class<?> resultClass,
    		CommonCrypto crypto,MessageConnectionFactory factory) throws Throwable {
    	//无返回方法
    	if(resultClass == null) {
    		// A null resultClass is treated like a void method, so the reply is still checked for
    		// responseCode but null is returned.
    		resultClass = Void.class;
    	}
    	
    	//开始调用
    	DataProtocol dataProtocol = new DataProtocol();
    	dataProtocol.setName(NAME);//服务名
    	dataProtocol.setCmd(cmd);
    	dataProtocol.setNonce(RandomStringGenerator.getDefaultInstance().getNewString(6));
    	dataProtocol.setId(NAME);
    	// msgId joins the 6-character nonce to a counter seeded from the clock at class load, so
    	// two calls in one process do not share an id, and the reply is matched against it below.
    	dataProtocol.setMsgId(dataProtocol.getNonce() + sequence.incrementAndGet());
		if (args != null) {
			String paramDataJsonString = GsonBuilder.create().toJson(args);
			dataProtocol.setData(paramDataJsonString);
		}
		
		String messagejson = GsonBuilder.create().toJson(dataProtocol);
		
		String outputJson;
		
		if(crypto != null) {
			// With crypto set, the whole JSON envelope is passed through encryptCompress, and the
			// reply is later decoded with decryptCompressToUtf8; both sides must use the same
			// crypto setting.
			outputJson = crypto.encryptCompress(messagejson.getBytes(StandardCharsets.UTF_8));
		} else {
			outputJson = messagejson;
		}
		ISeatMessageConnection conn = factory == null ? null : factory.getConnection();
		if(conn == null) {
			// Thrown before anything is sent when the factory is null or returns no connection.
			throw new RPCException("601","The android service is not connected");
		}
		
		//发起远程调用
		String resultJsonString = conn.invokeServiceMethod(outputJson);
		
		if (resultJsonString == null || resultJsonString.length() == 0) {
			throw new RPCRemoteException("502", "invoke " + cmd + " return empty");
		}
		
		if(crypto != null) {
			resultJsonString = crypto.decryptCompressToUtf8(resultJsonString);
		}
		
		DataProtocol returnDataProtocol = GsonBuilder.create().fromJson(resultJsonString, DataProtocol.class);
		
		if(!dataProtocol.getMsgId().equals(returnDataProtocol.getMsgId()))
			throw new RPCRemoteException("600","The response message ID is inconsistent with the requested message ID， cmd: " + cmd);
		
		String realReturnCmd = cmd + ".response";
		if(!realReturnCmd.equals(returnDataProtocol.getCmd()))
			throw new RPCRemoteException("600","The response cmd error， request cmd: " + cmd + ", response cmd: " + returnDataProtocol.getCmd());
		
		if(returnDataProtocol.getData() ==null)
			throw new RPCRemoteException("600","The response  data is null！response cmd:" + returnDataProtocol.getCmd());
		
		String realReturnString = returnDataProtocol.getData().toString();
		
		String attach =  returnDataProtocol.getAttach();
		
		// A reply whose attach equals "ResultResponseWrapper" bypasses the responseCode check
		// below; the wrapper is returned as-is when the caller asked for that type, otherwise its
		// data is returned or its failure is thrown.
		if(attach != null && attach.length() > 0 && ResultResponseWrapper.class.getSimpleName().equals(attach)) {
			ResultResponseWrapper rrw = ResultResponseWrapper.parseFromJson(realReturnString);
			if(ResultResponseWrapper.class.isAssignableFrom(resultClass)) {
				return rrw;
			} else if(!rrw.isSuccess()) {
				throw new RPCRemoteException(rrw.getResponseCode(), rrw.getResponseMsg());
			} else {
				return rrw.getData();
			}
		}
		
		//Protocol协议调用
		boolean isVoidType = Void.class.equals(resultClass);
		if(!isVoidType && ResultResponse.class.equals(resultClass)) {
			// ResultResponse requests are parsed as ResultResponseMap.
			resultClass = ResultResponseMap.class;
		}
		// Void calls parse the reply as ResultResponseMap only to read its responseCode.
		Object ret = GsonBuilder.create().fromJson(realReturnString, isVoidType ? ResultResponseMap.class : resultClass);
		if(ResultResponse.class.isAssignableFrom(resultClass)) {
			return ret;
		}else {
			// Map results are read directly; any other parsed object is wrapped in a JavaBeanMap
			// so responseCode and responseMsg are read the same way by key.
			Map<?,?> resultMap = (ret instanceof Map<?,?>) ? (Map<?,?>)ret : new JavaBeanMap(ret);
			String responseCode = (String) resultMap.get("responseCode");
			if (responseCode == null)
				throw new RPCRemoteException("600", "Response error! invoke " + cmd + ", return value miss data field responseCode!");
			// Only the code "0" counts as success; any other code is thrown with responseMsg, or
			// "Response error" when that is missing.
			if (!"0".equals(responseCode.toString())) {
				String responseMsg = (String) resultMap.get("responseMsg");
				String responseMsg2 = (responseMsg == null) ? "Response error" : responseMsg;
				throw new RPCRemoteException(responseCode, responseMsg2);
			}
			if(isVoidType)return null;
			return ret;
		}
    }
	
	 private static final String NAME = "MOBILE_SEAT";
	 /**
	  * Shared by every proxy in the process; AtomicLong keeps increments unique across threads.
	  */
	 private static final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());
}
