/*
 * Builds, sends and checks one cloud HTTP call. doHttpRequest wraps the call data in an
 * AppRequest, signs it when a sign key is set and encrypts it when a crypto is set, then posts it.
 * It decrypts and parses the reply as an AppResponse, records the server time, checks the code,
 * service name, request id, time and signature, and decodes the data into the requested return
 * type. On a private call that gets code "1003", it refreshes the token once and retries. Failures
 * become RPCException or RPCRemoteException, or are returned as a CloudResponse when the return
 * type is CloudResponse.
 */
package com.evrovex.android.mobile.seat.service.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.JavaBeanMap;
import com.evrovex.android.common.LogUtil;
import com.evrovex.android.common.RandomStringGenerator;
import com.evrovex.android.common.crypto.CryptoUtil;
import com.evrovex.android.common.http.HttpExecutor;
import com.evrovex.android.common.http.HttpStringContentResponse;
import com.evrovex.android.common.transfer.rpc.RPCException;
import com.evrovex.android.common.transfer.rpc.RPCRemoteException;
import com.evrovex.android.mobile.seat.pojo.cloud.request.AppRequest;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppResponse;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatToken;
import com.evrovex.android.mobile.seat.service.ServiceUtil;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 公用工具类
 *
 */
public class CloudTool
{
	//  刷新令牌服务接口名称
	public final static String REFRESH_TOKEN_SERVICE = "cloudSeatPubService.refreshAccessToken";

	/**
	 * Seeding the counter from nanoTime and incrementing it atomically gives ids that differ
	 * between threads and between runs.
	 */
	private final static AtomicLong msgIds = new AtomicLong(System.nanoTime());

	/**
	 * 生成客户端的请求ID
	 * 
	 * @return
	 */
	public static String createRequestId()
	{
		// Yields "CS", then six random characters, then the counter value; the response must echo
		// this exact string.
		return "CS" + RandomStringGenerator.getDefaultInstance().getNewString(6) + msgIds.incrementAndGet();
	}

	/**
	 * 获得超文本API的签名
	 * 
	 * @param parms
	 * @param signKey
	 * @return
	 */
	public static String getHttpApiSign(Object parms, String signKey)
	{
		@SuppressWarnings("rawtypes")
		final Map parmMap;

		// Maps are read directly, and any other object is read through its bean properties, so the
		// same routine signs both AppRequest and AppResponse.
		if (parms instanceof Map)
		{
			parmMap = (Map) parms;
		} else
		{
			parmMap = new JavaBeanMap(parms);
		}

		@SuppressWarnings("unchecked")
		final Set<String> keys = parmMap.keySet();

		// 构造有序的参数，排除Sign, 只要字符串类型值
		final TreeMap<String, String> orderedMap = new TreeMap<String, String>();
		for (String key : keys)
		{
			// The "sign" entry is skipped so that a received response, which carries its own sign,
			// can be hashed the same way it was signed.
			if (key != null && key.length() > 0 && !"sign".equals(key))
			{
				Object o = parmMap.get(key);
				// Only scalar values take part, and empty strings are dropped; the request data is
				// already a JSON string at this point, so it is covered too.
				if (o != null && (o instanceof String || o instanceof Number || o instanceof Boolean))
				{
					String s = o.toString();
					if (s.length() > 0)
					{
						orderedMap.put(key, s);
					}
				}
			}
		}

		// 拼接有序的参数名-值串
		final StringBuilder sb = new StringBuilder(128);

		// TreeMap gives key order: with a="x" and b="2" the loop builds "a=x&b=2&", and the key K
		// is then appended to give "a=x&b=2&&signKey=K".
		for (Map.Entry<String, String> entry : orderedMap.entrySet())
		{
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}

		sb.append("&signKey=");
		sb.append(signKey);

		return CryptoUtil.MD5Encode(sb.toString());
	}

	/**
	 * 进行HTTP接口请求
	 * 
	 * @param httpExecutor
	 * @param service
	 * @param config
	 * @param returnType
	 * @param returnParameterizedType
	 * @param data
	 * @param connectTimeoutMills 连接请求超时时长
	 * @param readTimeoutMills 服务器回应请求超时时长
	 * @return
	 * @throws RPCException
	 */
	public static Object doHttpRequest(HttpExecutor httpExecutor, String service, CloudHttpRequestConfig config, Class<?> returnType, ParameterizedType returnParameterizedType, Object data, int connectTimeoutMills, int readTimeoutMills) throws RPCException
	{
		// External callers always start with a retry count of 0, which makes the token refresh
		// eligible.
		return doHttpRequest(httpExecutor, service, config, returnType, returnParameterizedType, data, connectTimeoutMills, readTimeoutMills, 0);
	}

	// retryCount 已经重试的次数
	private static Object doHttpRequest(HttpExecutor httpExecutor, String service, CloudHttpRequestConfig config, Class<?> returnType, ParameterizedType returnParameterizedType, Object data, int connectTimeoutMills, int readTimeoutMills, int retryCount) throws RPCException
	{
		// Errors thrown anywhere inside this try are sorted by the outer catch, which decides
		// between throwing and returning a CloudResponse.
		try
		{
			// 向服务端发送的请求ID
			final String rid;
			// 服务端返回的服务服务
			final String returnService;

			// 请求的URl
			final String requestUrl;
			// 连接的超时毫秒数
			final int connectTimeout;
			// 获取数据的超时毫秒数
			final int readTimeout;
			// 接口加密串
			final String signKey;

			// 请求的内容
			final String requestContent;

			// 请求参数组织
			try
			{
				rid = createRequestId();

				// 返回的请求
				returnService = service + ".result";
				// 请求的URl
				requestUrl = config.getUrl();

				// 取得设置的连接超时
				if (connectTimeoutMills <= 0)
				{
					// The order is the caller's value, then the config's, then 8000; for example,
					// 0 from the caller and -1 from the config give 8000 ms.
					connectTimeoutMills = config.getConnectTimeoutMills();
				}
				// 未设置时默认8秒
				connectTimeout = connectTimeoutMills > 0 ? connectTimeoutMills : 8000;

				// 取得设置的数据获取超时
				if (readTimeoutMills <= 0)
				{
					readTimeoutMills = config.getReadTimeoutMills();
				}
				// 未设置时默认15秒
				readTimeout = readTimeoutMills > 0 ? readTimeoutMills : 15000;

				final AppRequest request = new AppRequest();
				request.setRid(rid);
				request.setDid(config.getDeviceId());
				request.setApp(config.getAppName());
				request.setOs(config.getOs());
				// The server time is sent, so after the first reply the request times follow the
				// server clock; until then the context returns 0 and local time is used.
				long serverTimeMills = ServiceUtil.getServiceContext().getCurrentServerTimeMills();
				// 如果获取不到服务器时间,说明没发送请求,默认采用本机时间
				if (serverTimeMills == 0)
				{
					serverTimeMills = System.currentTimeMillis();
				}
				request.setTime(String.valueOf(serverTimeMills));
				request.setService(service);
				if (data != null)
				{
					// The data is stored as a JSON string, so it is signed and encrypted as one
					// text field inside the envelope.
					request.setData(GsonBuilder.create().toJson(data));
				}

				request.setUid(config.getUserId());
				request.setToken(config.getAccessToken());

				// Private calls fail before any network I/O when the user id or token is missing
				// or empty.
				if (!config.isPublicAccess())
				{
					if (request.getUid() == null || request.getUid().length() == 0)
					{
						LogUtil.getLog().warn("应该获取到用户后再请求私有接口：" + returnService);
						throw new RPCException("RPC_INVOKE_ERROR", "Private interface access, uid is required: service:" + returnService);
					}
					if (request.getToken() == null || request.getToken().length() == 0)
					{
						throw new RPCException("RPC_INVOKE_ERROR", "Private interface access, access token is required");
					}
				}

				signKey = config.getSignKey();
				// The signature is computed after every other field is set; a field assigned later
				// would not be covered by the signature.
				if (signKey != null && signKey.length() > 0)
				{
					// 需要签名
					String requestSign = getHttpApiSign(request, config.getSignKey());
					request.setSign(requestSign);
				}

				String requestJson = GsonBuilder.create().toJson(request);
				// 是否需要加密
				if (config.getCrypto() != null)
				{
					// With a crypto set, the whole request JSON, signature included, is encrypted
					// and sent as Base64 text.
					requestContent = config.getCrypto().encryptToBase64(requestJson);
				} else
				{
					requestContent = requestJson;
				}
			} catch (Exception e)
			{
				// RPCExceptions raised while building, such as a missing uid, pass through
				// unchanged; any other exception becomes a generic build error.
				if (e instanceof RPCException)
				{
					throw (RPCException) e;
				}
				throw new RPCException("RPC_INVOKE_ERROR", "Invoke error! Build request error");
			}

			// 请求发送
			if (requestUrl == null || requestUrl.length() == 0)
			{
				throw new RPCException("RPC_INVOKE_ERROR", "Invoke error! Missing request Url");
			}
			if (returnType == null)
			{
				throw new RPCException("RPC_INVOKE_ERROR", "Invoke error! returnType cannot be null");
			}

			HttpStringContentResponse httpResponse;
			try
			{
				httpResponse = httpExecutor.doPost(requestUrl, requestContent, null, connectTimeout, readTimeout);
			} catch (Throwable e)
			{
				// An RPCException that has an error code is kept as is; every other failure from
				// the executor is wrapped with the cause as REQUEST_ERROR.
				if (e instanceof RPCException && ((RPCException) e).getErrorCode() != null)
				{
					throw (RPCException) e;
				}
				throw new RPCRemoteException("REQUEST_ERROR", "Request server error", e);
			}

			// 返回错误
			if (httpResponse.getResponseCode() == -1)
			{
				// The executor reports some connection failures as negative codes, and -1 and -3
				// each get their own message; any other code except 200 fails with that code in
				// the message.
				throw new RPCRemoteException("REQUEST_ERROR", "无法连接服务器! 请检查网络是否正常");
			} else if (httpResponse.getResponseCode() == -3)
			{
				throw new RPCRemoteException("REQUEST_ERROR", "无法连接服务器! 无法解析的主机地址");
			} else if (httpResponse.getResponseCode() != 200)
			{
				throw new RPCRemoteException("REQUEST_ERROR", "Request server error, HTTP error code:" + httpResponse.getResponseCode());
			}

			// 服务器返回数据
			final String responseData = httpResponse.getContent();
			// 服务器返回数据为空
			if (responseData == null || responseData.length() == 0)
			{
				throw new RPCRemoteException("RESPONSE_ERROR", "Request server error, server returned null data");
			}

			// 服务器返回数据解密操作
			String dataContent;
			try
			{
				if (config.getCrypto() != null)
				{
					// Decryption mirrors the request side, reading Base64 and decoding the result
					// as UTF-8.
					dataContent = config.getCrypto().decryptBase64ToUtf8(responseData);
				} else
				{
					dataContent = responseData;
				}
			} catch (Exception e)
			{
				throw new RPCRemoteException("RESPONSE_ERROR", "The server returned data that could not be parsed! Decrypt error!");
			}

			// 转换数据
			AppResponse response;
			try
			{
				response = GsonBuilder.create().fromJson(dataContent, AppResponse.class);
			} catch (Exception e)
			{
				throw new RPCRemoteException("RESPONSE_ERROR", "The server response  that could not be parsed");
			}

			// Response参数合法性检查
			if (response.getCode() == null || response.getCode().length() == 0)
			{
				// The code must be present before anything else is read, because every later
				// branch depends on it.
				throw new RPCRemoteException("RESPONSE_ERROR", "The server response is missing code field");
			}

			// 保存服务器时间
			try
			{
				if (response.getTime() != null && response.getTime().length() > 0)
				{
					// Values above Integer.MAX_VALUE are treated as milliseconds and smaller ones
					// as seconds: 2000000000 becomes 2000000000000 ms, while 3000000000 is kept as
					// it is. Values that are zero, negative or not numbers leave the stored time
					// unchanged.
					final long l = Long.parseLong(response.getTime());
					if (l > 0)
					{
						final long timeMills;
						// 13位毫秒
						if (l > Integer.MAX_VALUE)
						{
							timeMills = l;
						}
						// 10位秒
						else
						{
							timeMills = (l * 1000);
						}
						ServiceUtil.getServiceContext().setServerTimeMills(timeMills);
					}
				}
			} catch (Exception e)
			{
				// 时间格式错误时不更新服务器时间
			}

			// 交易失败
			if (!"0".equals(response.getCode()))
			{
				// token 超时
				if ("1003".equals(response.getCode()) && !config.isPublicAccess() && !CloudTool.REFRESH_TOKEN_SERVICE.equals(service) && retryCount == 0)
				{
					// 刷新token后重试一次
					CloudSeatToken refreshResult = ServiceUtil.getServiceContext().getRefreshAccessTokenService().refreshAccessToken();
					// Refresh and retry only for private calls that are not the refresh service
					// itself, and only on the first attempt. The retry passes the already resolved
					// timeouts and a count of 1, so a second "1003" falls through as an ordinary
					// failure instead of looping.
					if ("SUCCESS".equals(refreshResult.getReturn_code()))
					{
						return doHttpRequest(httpExecutor, service, config, returnType, returnParameterizedType, data, connectTimeout, readTimeout, 1);
					} else
					{
						throw new RPCRemoteException("LOCAL.USER.RELOGIN", refreshResult.getReturn_msg());
					}
				}

				// With a CloudResponse return type, a failure code comes back as a value holding
				// the code and message; any other return type throws.
				boolean isHasReturnCloudResponse = CloudResponse.class.isAssignableFrom(returnType);
				if (!isHasReturnCloudResponse)
				{
					throw new RPCRemoteException(response.getCode(), response.getMessage() != null && response.getMessage().length() != 0 ? response.getMessage() : "Server operation failed");
				} else
				{
					return new CloudResponse<Object>(response.getCode(), response.getMessage() != null && response.getMessage().length() != 0 ? response.getMessage() : "Server operation failed");
				}
			}

			// 对服务端返回的服务名称进行检查
			if (!returnService.equals(response.getService()))
			{
				// The reply must name the service with ".result" appended and carry the same
				// request id, so that a reply meant for another call is rejected.
				throw new RPCRemoteException("RESPONSE_ERROR", "Response service filed error");
			}

			// 对服务端返回的请求ID进行检查
			if (!rid.equals(response.getRid()))
			{
				throw new RPCRemoteException("RESPONSE_ERROR", "The request ID is inconsistent with the response ID");
			}

			// 对服务端返回的回应时间进行检查
			if (response.getTime() == null || response.getTime().length() == 0)
			{
				throw new RPCRemoteException("RESPONSE_ERROR", "The server response is missing time field");
			}

			// 签名进行签名验证
			if (signKey != null && signKey.length() > 0)
			{
				if (response.getSign() == null || response.getSign().length() == 0)
				{
					throw new RPCRemoteException("RESPONSE_ERROR", "The server response data is missing a signature");
				}
				boolean b = false;
				try
				{
					// The response is signed by the same routine used for the request, applied to
					// its own fields except sign, and the result is compared with the sign it
					// carries.
					b = getHttpApiSign(response, signKey).equals(response.getSign());
				} catch (Exception e)
				{
					throw new RPCException("RPC_INVOKE_ERROR", "Verification signature exception");
				}
				if (!b)
				{
					throw new RPCException("RPC_CHECK_SERVER_SIGN_ERROR", "Failed to verify the server response data signature");
				}
			}

			// 判断是否是Boolean 第返回
			if (boolean.class == returnType)
			{
				// A boolean result needs no data: reaching this point means the code was "0", so
				// the call returns true.
				return true;
			}
			if (Boolean.class == returnType)
			{
				return Boolean.TRUE;
			}

			// 判断是否Void返回
			if (void.class == returnType || Void.class == returnType)
			{
				return null;
			}

			if (String.class == returnType)
			{
				if (CloudResponse.class.isAssignableFrom(returnType))
				{
					// String类型返回设置
					return new CloudResponse<Object>(response.getCode(), response.getMessage(), response.getData());
				}
				// A String return gives the raw data text without parsing it as JSON.
				return response.getData();
			}

			// 服务端返回的数据为空
			if (response.getData() == null || response.getData().length() == 0)
			{
				// Empty data gives null, or a CloudResponse with only the code and message, rather
				// than a decoding error.
				if (CloudResponse.class.isAssignableFrom(returnType))
				{
					// 返回空的CloudResponse
					return new CloudResponse<Object>(response.getCode(), response.getMessage());
				}
				// 返回空
				return null;
			}

			// 获取数据对象
			Object returnData;

			try
			{
				// A parameterized type from the proxy takes priority. Arrays are decoded element
				// by element, so "[1,2]" with int[] gives an array of length 2, and any other type
				// goes straight to Gson.
				if (returnParameterizedType != null)
				{
					returnData = GsonBuilder.create().fromJson(response.getData(), returnParameterizedType);
				} else if (returnType.isArray())
				{
					// 返回的类型
					final Class<?> elementType = returnType.getComponentType();

					// 转换数组
					JsonElement e = JsonParser.parseString(response.getData());
					JsonArray a = e.getAsJsonArray();
					// 构建数组
					returnData = Array.newInstance(elementType, a.size());

					// 往里面添加数据
					if (a.size() > 0)
					{
						int i = 0;
						Gson gson = GsonBuilder.create();
						for (JsonElement ele : a)
						{
							Array.set(returnData, i, gson.fromJson(ele, elementType));
							i++;
						}
					}
				} else
				{
					returnData = GsonBuilder.create().fromJson(response.getData(), returnType);
				}
			} catch (Exception e)
			{
				throw new RPCRemoteException("RESPONSE_ERROR", "Failed to parse platform data");
			}

			// 是否返回封装的信息
			if (CloudResponse.class.isAssignableFrom(returnType))
			{
				// A CloudResponse return type wraps the decoded data together with the code and
				// message.
				return new CloudResponse(response.getCode(), response.getMessage(), returnData);
			}

			return returnData;
		} catch (Throwable e)
		{
			// 异常后的处理
			if (e instanceof RPCRemoteException || e instanceof RPCException && ((RPCException) e).getErrorCode() != null)
			{
				final RPCException rpcEx = (RPCException) e;

				// 是否判断是否返回异常
				if (returnType != null && CloudResponse.class.isAssignableFrom(returnType))
				{
					return new CloudResponse(rpcEx.getErrorCode(), rpcEx.getMessage());
				} else
				{
					throw rpcEx;
				}
			} else
			{
				CloudServiceLog.getLog().error(e.getMessage(), e);

				// 是否判断是否返回异常
				if (returnType != null && CloudResponse.class.isAssignableFrom(returnType))
				{
					return new CloudResponse("RPC_INVOKE_ERROR", "Program internal exception");
				} else
				{
					throw new RPCRemoteException("RPC_INVOKE_ERROR", "Program internal exception", e);
				}
			}
		}
	}

}
