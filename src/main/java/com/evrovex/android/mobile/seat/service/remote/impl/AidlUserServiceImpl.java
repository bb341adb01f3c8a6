/*
 * Implements the seat user operations that remote callers invoke: reading the cached seat user and
 * service state, refreshing the token, logging in and out, and changing duty state, park and call
 * settings. Most changing operations follow one order: call a cloud service built by the seat
 * service context, check its return code, update the seat user cache only on "SUCCESS", then read
 * the cache back into the result. Failures become result codes: a non-empty RPCException error
 * code is kept, otherwise "RPC_INVOKE_ERROR" is used. Login and logout both end by running the
 * cloud seat connection so it follows the new login state.
 */
package com.evrovex.android.mobile.seat.service.remote.impl;

import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.LogUtil;
import com.evrovex.android.common.Service;
import com.evrovex.android.common.transfer.DefaultResultResponse;
import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.common.transfer.rpc.RPCException;
import com.evrovex.android.mobile.seat.pojo.CallWaitingAccept;
import com.evrovex.android.mobile.seat.pojo.CallWaitingAcceptMessage;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.LoginUserResult;
import com.evrovex.android.mobile.seat.pojo.RefreshTokenUser;
import com.evrovex.android.mobile.seat.pojo.SeatLoginUser;
import com.evrovex.android.mobile.seat.pojo.SeatServiceState;
import com.evrovex.android.mobile.seat.pojo.cloud.request.CloudSeatLogin;
import com.evrovex.android.mobile.seat.pojo.cloud.request.CloudSeatLogout;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingSeatUserConfig;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatToken;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatUser;
import com.evrovex.android.mobile.seat.service.SeatServiceConstants;
import com.evrovex.android.mobile.seat.service.SeatServiceContextUtil;
import com.evrovex.android.mobile.seat.service.cloud.remote.CloudSeatPubService;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatUserSettingService;
import com.evrovex.android.mobile.seat.service.remote.AidlUserService;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Remote-facing seat user service, registered under the name "aidlUserService". Every operation
 * returns a result object instead of throwing. Results that carry the seat user always read it
 * back from the local seat user cache after any change, so callers see what was actually stored.
 */
@Service("aidlUserService")
public class AidlUserServiceImpl implements AidlUserService {

	/**
	 * Returns the cached seat user as stored; param and attach are not read.
	 */
	@Override
	public SeatLoginUser getLoginUser(Map<String, String> param, Map<String, Object> attach) {
		return SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().readFromCache();
	}

	@Override
	public SeatServiceState getSeatServiceState(Map<String, String> param, Map<String, Object> attach) {
		// Builds a fresh state object from the context, then fills in the cached seat user and,
		// only when one is pending, the waiting call-accept message; with none pending the state's
		// own call-accept value is left untouched.
		SeatServiceState seatServiceState = SeatServiceContextUtil.getSeatServiceContext().createSeatServiceState();
		seatServiceState.setSeatLoginUser(SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().readFromCache());
		
		// Reuses the same lookup that remote callers can invoke directly, so both paths report the
		// same pending call.
		CallWaitingAcceptMessage callWaitingAccept = this.getCallWaitingAccept(param, attach);
		if(callWaitingAccept != null){
			seatServiceState.setCallWaitingAccept(callWaitingAccept);
		}
		
		return seatServiceState;
	}

	/**
	 * Never throws: any Throwable from the refresh leaves the token null and records a code and
	 * message, and the cached seat user is returned in both cases. Example: an RPCException with
	 * an empty error code and a null message gives code RPC_INVOKE_ERROR and the built-in refresh
	 * fallback message.
	 */
	@Override
	public RefreshTokenUser refreshToken(Map<String, String> param, Map<String, Object> attach) {
		String exceptionCode = null;
		String exceptionMsg = null;
		
		CloudSeatToken cloudToken = null;
		try {
			cloudToken = SeatServiceContextUtil.getSeatServiceContext().getRefreshAccessTokenService().refreshAccessToken();
		}catch (Throwable e) {
			exceptionCode = "RPC_INVOKE_ERROR";
			if(e instanceof RPCException){
				RPCException call = (RPCException) e;
				// A null or empty error code keeps the generic code rather than replacing it with
				// an empty one.
				if(call.getErrorCode() != null && call.getErrorCode().length() != 0) {
					exceptionCode = call.getErrorCode();
				}
				exceptionMsg = call.getMessage();
			}else{
				exceptionMsg = e.getMessage();
			}
			if(exceptionMsg == null || exceptionMsg.length() == 0) {
				exceptionMsg = "刷新Token异常";
			}
		}
		
		RefreshTokenUser refreshTokenUser = new RefreshTokenUser();
		refreshTokenUser.setToken(cloudToken);
		// The cache is read after the refresh attempt, so any cache change made during the refresh
		// is included.
		refreshTokenUser.setSeatLoginUser(SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().readFromCache());
		refreshTokenUser.setExceptionMsg(exceptionMsg);
		refreshTokenUser.setExceptionCode(exceptionCode);

		return refreshTokenUser;
	}

	/**
	 * Validates the cloud login response field by field before anything is cached; each missing or
	 * inconsistent field returns RESPONSE_ERROR and leaves the cache untouched. Only after the
	 * cache is written and read back intact is the connection started and the cached user
	 * returned.
	 */
	@Override
	public LoginUserResult doLogin(CloudSeatLogin userLogin, Map<String, Object> attach) {
		try {
			CloudSeatPubService cloudSeatPublicService = SeatServiceContextUtil.getSeatServiceContext().createCloudService(CloudSeatPubService.class);
			CloudSeatUser resultUser = cloudSeatPublicService.doLogin(userLogin);
			
			// 服务返回操作成功
			if("SUCCESS".equals(resultUser.getReturn_code())){
				// 登录成功标记
				if(!SeatServiceConstants.YES_STR.equals(resultUser.getLogin_state())){
					// A SUCCESS return code alone is not enough; login_state must also equal
					// YES_STR.
					return new LoginUserResult("RESPONSE_ERROR","服务返回登录成功，但是登录状态为失败");
				}
				// 坐席ID
				if(resultUser.getUser_id() == null || resultUser.getUser_id().length() == 0){
					return new LoginUserResult("RESPONSE_ERROR","服务返回登录成功，但是缺少user_id");
				}
				// 登录ID一致性
				if(!resultUser.getUser_id().equals(userLogin.getUser_id()) ){
					// The returned user_id must match the requested one, so a response for another
					// seat is never cached.
					return new LoginUserResult("RESPONSE_ERROR","服务返回登录成功，但是user_id错误");
				}
				// access_token
				if(resultUser.getAccess_token() == null || resultUser.getAccess_token().length() == 0){
					return new LoginUserResult("RESPONSE_ERROR","服务返回登录成功，但是缺少access_token");
				}
				// refresh_token
				if(resultUser.getRefresh_token() == null || resultUser.getRefresh_token().length() == 0){
					return new LoginUserResult("RESPONSE_ERROR","服务返回登录成功，但是缺少refresh_token");
				}
				// sign_key
				if(resultUser.getSign_key() == null || resultUser.getSign_key().length() == 0){
					return new LoginUserResult("RESPONSE_ERROR","服务返回登录成功，但是缺少sign_key");
				}
				// access_token 有效期时间
				if(resultUser.getAccess_valid_time() == null || resultUser.getAccess_valid_time().length() == 0){
					return new LoginUserResult("RESPONSE_ERROR","服务返回登录成功，但是缺少access_valid_time");
				}
				// 长链接ID
				if(resultUser.getConn_id() == null || resultUser.getConn_id().length() == 0){
					return new LoginUserResult("RESPONSE_ERROR","服务返回登录成功，但是缺少长链接id");
				}
				
				// 封装缓存对象（原子级，最小功能单元）
				SeatLoginUser seatLoginUser = new SeatLoginUser();
				// The conversion supplies derived values such as the refresh token validity in
				// milliseconds, which the next check uses.
				seatLoginUser.resetByCloudSeatUser(resultUser);
				
				// refresh_token 有效期至少5分钟
				if(seatLoginUser.getRefresh_token_valid_mills() - SeatServiceContextUtil.getSeatServiceContext().getCurrentServerTimeMills()  < TimeUnit.MINUTES.toMillis(5)) {
					// The refresh token must stay valid for at least five minutes of server time.
					// Example: validity mills minus current server mills of 240000 is below
					// 300000, so the login is rejected.
					return new LoginUserResult("RESPONSE_ERROR","服务返回登录成功，但是access_token 有效期少于5分钟");
				}
				
				// 登录缓存设置（原子级，最小功能单元）
				SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().updateLoginUser(seatLoginUser, false);
				
				// 从缓存中获取值（是否被人为修改值）
				seatLoginUser = SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().readFromCache();
				
				// 缓存值完整性校验
				if(seatLoginUser.getUser_id() == null || seatLoginUser.getUser_id().length() == 0
						|| seatLoginUser.getLogin_state() != 1
						|| seatLoginUser.getRefresh_token() == null || seatLoginUser.getRefresh_token().length() == 0
						|| seatLoginUser.getAccess_token() == null || seatLoginUser.getAccess_token().length() == 0
						|| seatLoginUser.getSign_key() == null || seatLoginUser.getSign_key().length()  == 0
						|| seatLoginUser.getConn_id() == null || seatLoginUser.getConn_id().length() == 0
						) {
					// Reached when the read-back cache lacks a required field or its login_state
					// is not 1, meaning the write did not take effect as expected.
					return new LoginUserResult("RESPONSE_ERROR","服务返回登录成功，但是设置缓存失败！不应该出现情况");
				}

				// 缓存值与服务返回值一致性校验
				if(!seatLoginUser.getUser_id().equals(resultUser.getUser_id())
						|| !seatLoginUser.getRefresh_token().equals(resultUser.getRefresh_token())
						|| !seatLoginUser.getAccess_token().equals(resultUser.getAccess_token())
						|| !seatLoginUser.getSign_key().equals(resultUser.getSign_key())
						|| !seatLoginUser.getConn_id().equals(resultUser.getConn_id())
						) {
					// Reached when the cached values differ from the response, so the cache does
					// not hold this login.
					return new LoginUserResult("RESPONSE_ERROR","服务返回登录成功，但是设置缓存失败！不应该出现情况");
				}
				
				// 启动连接
				SeatServiceContextUtil.getSeatServiceContext().getCloudSeatConnection().run();

				// Returns the read-back cache copy rather than the response, together with the
				// cloud return code and message.
				return new LoginUserResult(resultUser.getReturn_code(),resultUser.getReturn_msg(),seatLoginUser);

			} else {
				// 返回失败
				return new LoginUserResult(resultUser.getReturn_code(),resultUser.getReturn_msg());
			}
		}catch (Throwable e) {
			// Catches any Throwable from the cloud call or the cache steps and turns it into a
			// result; the login fallback message is used when the exception gives none.
			String exceptionCode = "RPC_INVOKE_ERROR";
			String exceptionMsg = null;
			if(e instanceof RPCException){
				RPCException call = (RPCException) e;
				if(call.getErrorCode() != null && call.getErrorCode().length() != 0) {
					exceptionCode = call.getErrorCode();
				}
				exceptionMsg = call.getMessage();
			}else{
				exceptionMsg = e.getMessage();
			}
			if(exceptionMsg == null || exceptionMsg.length() == 0) {
				exceptionMsg = "登录异常";
			}
			
			return new LoginUserResult(exceptionCode,exceptionMsg);
		}
	}

	/**
	 * Clears the local login whatever the cloud outcome: a failed or throwing logout call is only
	 * logged as a warning, and the method reports SUCCESS whenever it returns.
	 */
	@Override
	public LoginUserResult doLogout(CloudSeatLogout userLogout, Map<String, Object> attach) {
		
		try {
			CloudSeatPubService cloudSeatPublicService = SeatServiceContextUtil.getSeatServiceContext().createCloudService(CloudSeatPubService.class);
			AppBizResult appBizResult = cloudSeatPublicService.logout(userLogout);
			
			// 服务返回操作成功
			if("SUCCESS".equals(appBizResult.getReturn_code())){
				LogUtil.getLog().info("User："+userLogout.getUser_id()+" has successfully logged out");
			} else {
				LogUtil.getLog().warn("User："+userLogout.getUser_id()+" failed to log out! cause: "+appBizResult.getReturn_msg());
			}
		}catch (Exception e) {
			LogUtil.getLog().warn("User："+userLogout.getUser_id()+" failed to log out! cause: "+e.getMessage());
		}
		
		// 登录注销状态设置（原子级，最小功能单元）
		SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().logout(userLogout.getUser_id(), false);
		
		// The cache logout above runs first, so both the user read into this result and the
		// connection run that follows see the logged-out state.
		LoginUserResult loginUserResult = new LoginUserResult("SUCCESS","SUCCESS");
		loginUserResult.setSeatLoginUser(SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().readFromCache());

		// 重设连接
		SeatServiceContextUtil.getSeatServiceContext().getCloudSeatConnection().run();
		
		return loginUserResult;

	}

	
	/**
	 * Maps duty_state to 1 only when it equals YES_STR and to 0 for any other non-empty value, so
	 * "abc" gives 0. The cloud is called only when this differs from the logged-in user's current
	 * duty state; when equal, SUCCESS is returned with no cloud call or cache change.
	 */
	@Override
	public LoginUserResult doSetDutySate(Map<String, String> param, Map<String, Object> attach) {
		try {
			
			// 获取参数
			String duty_state = null;
			if(param != null){
				duty_state = param.get("duty_state");
			}
			if(duty_state == null || duty_state.length() == 0){
				return new LoginUserResult("PARAM_ERROR","缺少参数duty_state");
			}
			
			// The comparison uses the context's logged-in user, while results are filled from a
			// separate read of the seat user cache.
			LoginUser loginUser = SeatServiceContextUtil.getSeatServiceContext().getLoginUser();
			// 获取缓存中当前父登录对象
			String user_id = null;
			if(loginUser != null && loginUser.getUser_id() != null){
				user_id = loginUser.getUser_id();
			} else {
				// Both a missing user and a user without user_id give USER_STATE_ERROR before any
				// cloud call.
				return new LoginUserResult("USER_STATE_ERROR","用户不存在，请重新登录");
			}
			
			// 比较
			int dutyState;
			if (SeatServiceConstants.YES_STR.equals(duty_state)) {
				dutyState = 1;
			} else {
				dutyState = 0;
			}
			
			// 一致，返回成功
			if(loginUser.getDuty_state() == dutyState){
				LoginUserResult loginUserResult = new LoginUserResult("SUCCESS","SUCCESS");
				loginUserResult.setSeatLoginUser(SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().readFromCache());
				return loginUserResult;
				
			} else {
				
				// 修改服务端状态
				ParkingSeatUserConfig config = new ParkingSeatUserConfig();
				// Only duty_state is set on the config sent to the cloud.
				config.setDuty_state(dutyState);
				ParkingSeatUserSettingService parkingSeatUserSettingService = SeatServiceContextUtil.getSeatServiceContext().createCloudService(ParkingSeatUserSettingService.class);
				AppBizResult appResult = parkingSeatUserSettingService.setDutyState(config);
				
				// 服务返回操作成功
				if("SUCCESS".equals(appResult.getReturn_code())){
					
					// 设置缓存（原子级，最小功能单元）
					SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache()
					.updateCloudSeatUserDutyState(user_id, dutyState, false);
					
					// 返回SUCCESS
					LoginUserResult loginUserResult = new LoginUserResult("SUCCESS","SUCCESS");
					loginUserResult.setSeatLoginUser(SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().readFromCache());
					return loginUserResult;
					
				} else {
					// 返回失败
					return new LoginUserResult(appResult.getReturn_code(),appResult.getReturn_msg());
				}
			}
		}catch (Exception e) {
			// Only Exception is caught here, unlike refreshToken and doLogin, which catch
			// Throwable.
			String exceptionCode = "RPC_INVOKE_ERROR";
			String exceptionMsg = null;
			if(e instanceof RPCException){
				RPCException call = (RPCException) e;
				if(call.getErrorCode() != null && call.getErrorCode().length() != 0) {
					exceptionCode = call.getErrorCode();
				}
				exceptionMsg = call.getMessage();
			}else{
				exceptionMsg = e.getMessage();
			}
			if(exceptionMsg == null || exceptionMsg.length() == 0) {
				exceptionMsg = "上下班操作失败";
			}
			
			return new LoginUserResult(exceptionCode,exceptionMsg);
		}
	}

	/**
	 * Requires a non-empty park_id; a missing park_name becomes an empty string. When park_id
	 * already matches, no cloud call is made. Otherwise the cloud gets only park_id, and on
	 * SUCCESS the cache update is passed both id and name, including an empty name.
	 */
	@Override
	public LoginUserResult doSetParkId(Map<String, String> param, Map<String, Object> attach) {
		try {
			
			// 获取参数
			String park_id = null;
			if(param != null){
				park_id = param.get("park_id");
			}
			if(park_id == null || park_id.length() == 0){
				return new LoginUserResult("PARAM_ERROR","缺少参数park_id");
			}
			
			String park_name = null;
			if(param != null){
				park_name = param.get("park_name");
			}
			// Defaulting to an empty string lets the later equality and length checks run without
			// null tests.
			if(park_name == null){
				park_name = "";
			}
			
			LoginUser loginUser = SeatServiceContextUtil.getSeatServiceContext().getLoginUser();
			// 获取缓存中当前父登录对象
			String user_id = null;
			if(loginUser != null && loginUser.getUser_id() != null){
				user_id = loginUser.getUser_id();
			} else {
				return new LoginUserResult("USER_STATE_ERROR","用户不存在，请重新登录");
			}
			
			// 比较
			// 一致，返回成功
			if(park_id.equals(loginUser.getPark_id())){
				
				// Example: the same park_id with name "" leaves the cache unchanged; with a new
				// non-empty name only the local cache is updated, without any cloud call.
				if (park_name != null && park_name.length() > 0 && !park_name.equals(loginUser.getPark_name())) {
					// 设置缓存（原子级，最小功能单元）
					SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache()
					.updateCloudSeatUserParkIdAndParkName(user_id, park_id, park_name, false);
				}

				
				LoginUserResult loginUserResult = new LoginUserResult("SUCCESS","SUCCESS");
				loginUserResult.setSeatLoginUser(SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().readFromCache());
				return loginUserResult;
				
			} else {
				
				// 修改服务端状态
				ParkingSeatUserConfig config = new ParkingSeatUserConfig();
				// park_name is not sent to the cloud, only passed to the local cache after
				// success.
				config.setPark_id(park_id);
				ParkingSeatUserSettingService parkingSeatUserSettingService = SeatServiceContextUtil.getSeatServiceContext().createCloudService(ParkingSeatUserSettingService.class);
				AppBizResult appResult = parkingSeatUserSettingService.setParkId(config);
				
				// 服务返回操作成功
				if("SUCCESS".equals(appResult.getReturn_code())){
					
					// 设置缓存（原子级，最小功能单元）
					SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache()
					.updateCloudSeatUserParkIdAndParkName(user_id, park_id, park_name, false);
					
					// 返回SUCCESS
					LoginUserResult loginUserResult = new LoginUserResult("SUCCESS","SUCCESS");
					loginUserResult.setSeatLoginUser(SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().readFromCache());
					return loginUserResult;
					
				} else {
					// 返回失败
					return new LoginUserResult(appResult.getReturn_code(),appResult.getReturn_msg());
				}
			}
		}catch (Exception e) {
			String exceptionCode = "RPC_INVOKE_ERROR";
			String exceptionMsg = null;
			if(e instanceof RPCException){
				RPCException call = (RPCException) e;
				if(call.getErrorCode() != null && call.getErrorCode().length() != 0) {
					exceptionCode = call.getErrorCode();
				}
				exceptionMsg = call.getMessage();
			}else{
				exceptionMsg = e.getMessage();
			}
			if(exceptionMsg == null || exceptionMsg.length() == 0) {
				exceptionMsg = "选择车场失败";
			}
			
			return new LoginUserResult(exceptionCode,exceptionMsg);
		}
	}

	/**
	 * Delegates to the context and reports success without checking any outcome; param and attach
	 * are ignored.
	 */
	@Override
	public ResultResponse playCallRingTone(Map<String, String> param, Map<String, Object> attach) {
		SeatServiceContextUtil.getSeatServiceContext().playCallRingTone();
		return new DefaultResultResponse().success();
	}
	
	@Override
	public ResultResponse stopCallRingTone(Map<String, String> param, Map<String, Object> attach) {
		SeatServiceContextUtil.getSeatServiceContext().stopCallRingTone();
		return new DefaultResultResponse().success();
	}

	/**
	 * Looks up the pending call-accept entry under the WAITING_ACCESS_CALL_CACHE key in the
	 * context's timeout object pool; returns null when there is none or the stored object is not a
	 * CallWaitingAccept.
	 */
	@Override
	public CallWaitingAcceptMessage getCallWaitingAccept(Map<String, String> param, Map<String, Object> attach) {
		
		CallWaitingAcceptMessage callWaitingAcceptMessage = null;
		Object callWaitingAcceptObj = SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().getObject("WAITING_ACCESS_CALL_CACHE");
		if(callWaitingAcceptObj != null && (callWaitingAcceptObj instanceof CallWaitingAccept)){
			CallWaitingAccept callWaitingAccept = (CallWaitingAccept) callWaitingAcceptObj;
			
			String data = null;
			if(callWaitingAccept.getData() != null){
				// String data is passed through unchanged; any other object is serialized to JSON
				// with the shared Gson builder, and null data stays null.
				if(callWaitingAccept.getData() instanceof String) {
					data = (String) callWaitingAccept.getData();
				} else {
					data = GsonBuilder.create().toJson(callWaitingAccept.getData());
				}
			}
			callWaitingAcceptMessage = new CallWaitingAcceptMessage(
					callWaitingAccept.getScene(),
					callWaitingAccept.getRoomId(),
					callWaitingAccept.getAcceptUserId(),
					data);
		}
		
		return callWaitingAcceptMessage;
	}

	/**
	 * Sends the caller's config to the cloud as given, without comparing it to the current user.
	 * On SUCCESS only accept_call, accept_call_priority and accept_lane_dialog are passed to the
	 * cache update; fields such as duty_state or park_id are not.
	 */
	@Override
	public LoginUserResult doSetUserConfig(ParkingSeatUserConfig param, Map<String, Object> attach) {
		try {
			
			// 获取缓存中当前父登录对象
			LoginUser loginUser = SeatServiceContextUtil.getSeatServiceContext().getLoginUser();
			String user_id = null;
			if(loginUser != null && loginUser.getUser_id() != null){
				user_id = loginUser.getUser_id();
			} else {
				return new LoginUserResult("USER_STATE_ERROR","用户不存在，请重新登录");
			}
			
			// 修改服务端状态
			ParkingSeatUserSettingService parkingSeatUserSettingService = SeatServiceContextUtil.getSeatServiceContext().createCloudService(ParkingSeatUserSettingService.class);
			AppBizResult appResult = parkingSeatUserSettingService.setUserConfig(param);
			
			// 服务返回操作成功
			if("SUCCESS".equals(appResult.getReturn_code())){
				
				// 设置缓存（原子级，最小功能单元）
				SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache()
				.updateCloudSeatUserConfig(user_id, param.getAccept_call(), param.getAccept_call_priority(), param.getAccept_lane_dialog(), false);
				
				// 返回SUCCESS
				LoginUserResult loginUserResult = new LoginUserResult("SUCCESS","SUCCESS");
				// The cache is read back after the update so the result shows the stored config.
				loginUserResult.setSeatLoginUser(SeatServiceContextUtil.getSeatServiceContext().getSeatUserCache().readFromCache());
				return loginUserResult;
				
			} else {
				// 返回失败
				return new LoginUserResult(appResult.getReturn_code(),appResult.getReturn_msg());
			}

		}catch (Exception e) {
			String exceptionCode = "RPC_INVOKE_ERROR";
			String exceptionMsg = null;
			if(e instanceof RPCException){
				RPCException call = (RPCException) e;
				if(call.getErrorCode() != null && call.getErrorCode().length() != 0) {
					exceptionCode = call.getErrorCode();
				}
				exceptionMsg = call.getMessage();
			}else{
				exceptionMsg = e.getMessage();
			}
			if(exceptionMsg == null || exceptionMsg.length() == 0) {
				exceptionMsg = "上下班操作失败";
			}
			
			return new LoginUserResult(exceptionCode,exceptionMsg);
		}
	}

}
