/*
 * Provides asynchronous user operations that run on the app's work thread pool and report through
 * an OperationFuture returned at once. Requesting an SMS login code fetches the server time, then
 * builds an img_code token from the OS type, that time, the device id and an MD5 over a text that
 * includes the phone. The token is masked with a random 16-character key, and that key is sent as
 * img_key after being XORed with the phone's MD5. Login calls the AIDL user service and stores the
 * returned user in the app context only on a SUCCESS return code.
 */
package com.evrovex.android.mobile.seat.business;

import com.evrovex.android.common.Base64;
import com.evrovex.android.common.BytesTool;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.common.RandomStringGenerator;
import com.evrovex.android.common.Service;
import com.evrovex.android.common.crypto.CryptoUtil;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.pojo.LoginUserResult;
import com.evrovex.android.mobile.seat.pojo.cloud.request.CloudSeatLogin;
import com.evrovex.android.mobile.seat.pojo.cloud.request.SendSmsCodeRequestVo;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.service.cloud.remote.CloudSeatPubService;
import com.evrovex.android.mobile.seat.service.remote.AidlUserService;

import java.util.HashMap;

@Service
public class UserBusinessService {



	public OperationFuture<AppBizResult> sendSmsLoginCode(String contactPhone) {
		
		OperationFutureHandler future = AppUtil.getAppContext().createOperationFuture();
		AppUtil.getAppContext().getWorkThreadPool().submit(new Runnable() {
			@Override
			public void run() {
				try {
					CloudSeatPubService service= (CloudSeatPubService) AppUtil.getAppContext().createCloudService(CloudSeatPubService.class);
					// Server time goes into the token twice: as 8 bytes in the binary payload and
					// as decimal text in the MD5 input.
					long currTime = service.getServerTime(new HashMap()).getServer_time_mills();
					byte[] currTimeSrc = BytesTool.LongToBytes(currTime);
					
					String appId = AppUtil.getAppContext().getSeatConfig().getDeviceId();
					String op = AppUtil.getAppContext().getSeatConfig().getOs();
					// The OS setting must parse as a decimal integer, and only its low 8 bits are
					// kept; a non-numeric value throws and fails the future.
					byte opType = (byte)Integer.parseInt(op);

					byte[] phoneSrc = CryptoUtil.MD5Encode(contactPhone.getBytes());
					byte[] imgKeySrc = RandomStringGenerator.getDefaultInstance().getNewString(16).getBytes();
					byte[] imgKeyCrypt = new byte[imgKeySrc.length];
					// Key bytes are XORed with the phone digest read backwards, so with 16 key
					// bytes, byte 0 pairs with digest byte 15 and byte 15 with digest byte 0.
					for (int i = 0, j = phoneSrc.length - 1; i < imgKeyCrypt.length; i++, j--) {
						imgKeyCrypt[i] = (byte)(imgKeySrc[i] ^ phoneSrc[j]);
					}

					String img_key = Base64.getEncoder().encodeToString(imgKeyCrypt);
					
					//第一层，MD5(imgKeySrc)
					byte[] imgKeyMD5 = CryptoUtil.MD5Encode(imgKeySrc);
					byte[] op1_td = ("" + op + "," + currTime + "," + appId + "," + contactPhone + "," + img_key).getBytes("UTF-8");
					//第二层，MD5(opType,eventTime,appId,phone,img_key)
					byte[] op1 = CryptoUtil.MD5Encode(op1_td);
					byte[] deviceIdSrc = appId.getBytes("UTF-8");
					// the length is stored in a single byte, so at most 255 bytes of the device id are used
					int deviceIdLen = deviceIdSrc.length & 0xff;
					// Layout is 1 byte opType, 8 bytes time, 1 length byte, the device id bytes
					// and the 16-byte MD5; a 20-byte id gives 1+8+1+20+16 = 46 bytes.
					byte[] op2 = new byte[1 + 8 + 1 + deviceIdLen + 16];
					int o2pos = 0;
					op2[o2pos] = opType;
					o2pos++;
					System.arraycopy(currTimeSrc, 0, op2, o2pos, currTimeSrc.length);
					o2pos += currTimeSrc.length;
					op2[o2pos] = (byte)deviceIdLen;
					o2pos++;
					System.arraycopy(deviceIdSrc, 0, op2, o2pos, deviceIdLen);
					o2pos += deviceIdLen;
					System.arraycopy(op1, 0, op2, o2pos, op1.length);
					o2pos += op1.length;
					//第三层，opType,eventTime,appId,op1，补齐到16字节的倍数
					int ps = op2.length % 16;
					if (ps != 0) {
						ps = 16 - ps;
					}
					byte[] op3 = new byte[op2.length + ps];
					System.arraycopy(op2, 0, op3, 0, op2.length);
					for (int i = op2.length; i < op3.length; i++) {
						op3[i] = (byte)ps;
					}
					int imgKeyIdx = 0;
					// The padded buffer is XORed with MD5(imgKeySrc), cycling through its 16
					// bytes.
					for (int i = 0; i < op3.length; i++) {
						op3[i] = (byte)(op3[i] ^ imgKeyMD5[imgKeyIdx]);
						imgKeyIdx++;
						if (imgKeyIdx == imgKeyMD5.length) {
							imgKeyIdx = 0;
						}
					}
					//第四层，opType,eventTime,appId,op1，XOR MD5(imgKeySrc)
					
					String op3_code = Base64.getEncoder().encodeToString(op3);
					
					SendSmsCodeRequestVo codeRequest = new SendSmsCodeRequestVo();
					codeRequest.setImg_code(op3_code);
					codeRequest.setImg_key(img_key);
					codeRequest.setPhone(contactPhone);
					AppBizResult bizResult = service.appSendLoginSms(codeRequest);
					// Any failure, including network or parse errors, completes the future with
					// that exception instead of escaping on the pool thread.
					future.setResult(bizResult);
				} catch (Throwable ex) {
					future.setException(ex);
				}
			}
		});
		return future;
	}

	
	/**
	 * The login result is handed to the caller whatever its code, but the app's login user is
	 * replaced only when the code is "SUCCESS" and a user is present.
	 */
	public OperationFuture<LoginUserResult> doLogin(String userId, String loginToken) {
        OperationFutureHandler future = AppUtil.getAppContext().createOperationFuture();
        AppUtil.getAppContext().getWorkThreadPool().submit(new Runnable() {
			@Override
			public void run() {
				try {
					AidlUserService service = AppUtil.getAppContext().getSeatMessageServiceConnection().getRpcService(AidlUserService.class);
					CloudSeatLogin loginParam = new CloudSeatLogin();
					loginParam.setLogin_token(loginToken);
					loginParam.setUser_id(userId);
					LoginUserResult result = service.doLogin(loginParam, null);
					if ("SUCCESS".equals(result.getReturn_code()) && result.getSeatLoginUser() != null) {
						AppUtil.getAppContext().setLoginUser(result.getSeatLoginUser());
					}
					future.setResult(result);
				} catch (Throwable ex) {
					future.setException(ex);
				}
			}
		});
        return future;
	}

    
}
