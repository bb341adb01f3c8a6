/*
 * Keeps the logged-in seat user in a private SharedPreferences file, loading it once at
 * construction and then writing only the fields that change. A master SeatLoginUser holds the live
 * values and is the lock for every update method; each successful update bumps data_version,
 * stores the changed fields plus the new version, and replaces a cloned snapshot that readers see.
 * Values of refresh_token, access_token and sign_key are encrypted with the supplied CommonCrypto
 * before storage and decrypted on load. After the lock is released, registered listeners get the
 * changed clone and, if asked, a state message is dispatched through the seat service context.
 */
package com.evrovex.android.mobile.seat.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovex.android.common.JavaBeanTool;
import com.evrovex.android.common.JavaBeanUtil;
import com.evrovex.android.common.JavaBeanUtil.GetSetMethod;
import com.evrovex.android.common.LogUtil;
import com.evrovex.android.common.ReadOnlyBeanProxy;
import com.evrovex.android.common.crypto.CommonCrypto;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.Message;
import com.evrovex.android.mobile.seat.pojo.SeatLoginUser;
import com.evrovex.android.mobile.seat.pojo.SeatServiceState;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatUserState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SeatUserCache {

	/**
	 * Preferences file name, also the monitor for loadUser and saveCloudSeatUser; update methods
	 * take it while already holding seatLoginUser, so the lock order is seatLoginUser then
	 * cacheName.
	 */
	private final String cacheName;
	private CommonCrypto saveCrypto;
	private Context context;
	/**
	 * Property names whose non-empty values are encrypted on save and decrypted on load; they are
	 * matched against the bean property names and the change-map keys exactly as written.
	 */
	private final Set<String> cryptoFields;
	/**
	 * Live master copy, changed only inside synchronized(seatLoginUser) blocks and never returned
	 * directly; callers only receive clones or the read-only proxy.
	 */
	private final SeatLoginUser seatLoginUser;
	/**
	 * Snapshot cloned from the master after each save; volatile so other threads see the
	 * replacement without taking a lock.
	 */
	private volatile SeatLoginUser seatLoginUserInner;
	/**
	 * Read-only view over the current snapshot, rebuilt whenever the snapshot is replaced, so a
	 * view handed out earlier keeps showing the older object.
	 */
	private volatile LoginUser readOnlyLoginUser;

	SeatUserCache(Context context, String cacheName, CommonCrypto saveCrypto) {
		this.context = context;
		// Example: cacheName "a" gives the file "SeatService_a_loginUser", so each cache name
		// keeps its own store.
		this.cacheName = "SeatService_" + cacheName + "_loginUser";
		this.cryptoFields = new HashSet<String>();
		String[] fields = new String[] { "refresh_token", "access_token",
				"sign_key" };
		for (int i = 0; i < fields.length; i++) {
			cryptoFields.add(fields[i]);
		}
		this.saveCrypto = saveCrypto;
		// The listener list must exist before any update can notify; copy-on-write lets
		// onPropertiesChanged iterate while other threads add or remove.
		this.loginUserPropertiesChangeListeners = new CopyOnWriteArrayList<LoginUserPropertiesChangeListener>();
		// The master is read from storage first and the snapshot and proxy are derived from it, so
		// all three start with the same values.
		this.seatLoginUser = loadUser();
		this.seatLoginUserInner = seatLoginUser.clone();
		this.readOnlyLoginUser = ReadOnlyBeanProxy.newProxy(LoginUser.class,
				this.seatLoginUserInner);
	}

	public LoginUser getLoginUser() {
		return this.readOnlyLoginUser;
	}

	/**
	 * Each call yields a new clone of the snapshot, not of the master, so it reflects the state as
	 * of the last save.
	 */
	public SeatLoginUser readFromCache() {
		return seatLoginUserInner.clone();
	}

	// 用户字段属性发生变化的时候，监听该变化的服务
	private CopyOnWriteArrayList<LoginUserPropertiesChangeListener> loginUserPropertiesChangeListeners;

	public void addLoginUserPropertiesChangeListeners(
			LoginUserPropertiesChangeListener loginUserPropertiesChangeListener) {
		// Null is ignored; adding the same listener twice registers it twice, since the list does
		// not deduplicate.
		if (loginUserPropertiesChangeListener != null) {
			loginUserPropertiesChangeListeners
					.add(loginUserPropertiesChangeListener);
		}
	}

	public void removeLoginUserPropertiesChangeListener(
			LoginUserPropertiesChangeListener loginUserPropertiesChangeListener) {
		// Removes only the first matching entry, so a listener added twice stays registered once.
		if (loginUserPropertiesChangeListener != null) {
			loginUserPropertiesChangeListeners
					.remove(loginUserPropertiesChangeListener);
		}
	}

	public boolean containsLoginUserPropertiesChangeListener(
			LoginUserPropertiesChangeListener loginUserPropertiesChangeListener) {
		if (loginUserPropertiesChangeListener != null) {
			return loginUserPropertiesChangeListeners
					.contains(loginUserPropertiesChangeListener);
		}
		return false;
	}

	/**
	 * 每次读取User信息，都是从SharedPreferences中读取，需要解密的字段进行解密
	 * 
	 * @return
	 */
	private SeatLoginUser loadUser() {
		// Each property with a setter is filled from its stored string; a missing key reads as ""
		// and goes through JavaBeanTool.toObject like any other value.
		synchronized (cacheName) {
			SeatLoginUser state = new SeatLoginUser();
			SharedPreferences sp = context.getSharedPreferences(cacheName,
					Context.MODE_PRIVATE);
			Map<String, GetSetMethod> userMap = JavaBeanUtil
					.getGetSetMethods(SeatLoginUser.class);
			Object[] args = new Object[1];
			for (Entry<String, GetSetMethod> entry : userMap.entrySet()) {
				if (entry.getValue().getSetMethod() != null) {
					String value = sp.getString(entry.getKey(), "");
					try {
						if (value != null && value.length() > 0
								&& cryptoFields.contains(entry.getKey())) {
							// 需要解密
							try {
								// A failed decrypt blanks the value instead of aborting, so the
								// property is set from "" and the remaining properties still load.
								value = saveCrypto.decrypt(value);
							} catch (Exception e) {
								value = "";
								LogUtil.getLog().warn(
										"无法解密的数据: " + entry.getKey() + "= ");
							}
						}
						// The setter's single parameter type picks the target type for
						// JavaBeanTool.toObject, so stored text becomes whatever type the bean
						// declares.
						Class<?> dst = entry.getValue().getSetMethod()
								.getParameterTypes()[0];
						args[0] = JavaBeanTool.toObject(value, dst);
						entry.getValue().getSetMethod().invoke(state, args);
						// 根据Entity的类型进行转型
					} catch (Exception e) {
						// 加密字段的明文不写入日志
						LogUtil.getLog().warn(
								"无法处理的属性: " + entry.getKey() + "= "
										+ (cryptoFields.contains(entry.getKey()) ? "" : value));
					}
				}
			}

			// A property whose conversion or setter call failed is logged and skipped, which never
			// stops the rest of the load.
			return state;
		}
	}

	/**
	 * 存储一套用户信息,仅仅只保存属性发生变化的部分
	 * 
	 * @param valueMap
	 * @param version
	 */
	private void saveCloudSeatUser(Map<String, Object> valueMap, long version) {
		// An empty change set writes nothing, not even data_version, and leaves the snapshot as it
		// was.
		if (valueMap == null || valueMap.isEmpty()) {
			return;
		}
		synchronized (cacheName) {
			SharedPreferences sp = context.getSharedPreferences(cacheName,
					Context.MODE_PRIVATE);
			Map<String, String> saveUserMap = new LinkedHashMap<String, String>();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (Entry<String, Object> entry : valueMap.entrySet()) {
				// Blank keys are skipped; a null value is stored as "", which loadUser later
				// treats exactly like a missing key.
				if (entry.getKey() == null || entry.getKey().length() == 0) {
					continue;
				}
				String value = "";
				if (entry.getValue() == null) {
					value = "";
				} else {
					value = JavaBeanTool.toStringObject(entry.getValue(), df);
				}
				// Only non-empty values of crypto fields are encrypted, so an empty token is
				// stored as plain "" and loadUser does not try to decrypt it.
				if (value.length() > 0 && cryptoFields.contains(entry.getKey())) {
					// 需要加密
					value = saveCrypto.encrypt(value);
				}
				saveUserMap.put(entry.getKey(), value);
			}
			// The new version is written with every set of changed fields, so storage and the
			// master agree on data_version after each commit.
			saveUserMap.put("data_version", String.valueOf(version));
			SharedPreferences.Editor editor = sp.edit();
			for (Entry<String, String> es : saveUserMap.entrySet()) {
				editor.putString(es.getKey(), es.getValue());
			}
			// commit() writes synchronously, so storage is updated before the snapshot is replaced
			// and before callers notify listeners.
			editor.commit();
			// The snapshot is cloned from the master, not built from valueMap, so only changes
			// already applied to seatLoginUser appear in it.
			seatLoginUserInner = seatLoginUser.clone();
			readOnlyLoginUser = ReadOnlyBeanProxy.newProxy(LoginUser.class,
					this.seatLoginUserInner);
		}
	}

	/**
	 * 通知
	 * 
	 * @param seatLoginUser
	 */
	private void notifyUpdateMessage(SeatLoginUser seatLoginUser) {

		// Any failure while building or dispatching the message is only logged; the update already
		// saved stays in place.
		try {
			// 获取好服务状态
			SeatServiceState seatServiceState = SeatServiceContextUtil
					.getSeatServiceContext().createSeatServiceState();
			// 设置用户数据
			seatServiceState.setSeatLoginUser(seatLoginUser);

			Message message = SeatServiceContextUtil.getSeatServiceContext()
					.createMessage("appMessage.seatServiceSate",
							seatServiceState);
			SeatServiceContextUtil
					.getSeatServiceContext().getMessageDispatcher()
					.dispatch(message, 10000L, String.class);
		} catch (Exception e) {
			LogUtil.getLog().error(e.getMessage());
		}
	}

	/**
	 * 通知跟用户相关字段信息发生变化
	 * 
	 * @param seatLoginUser
	 */
	private void onPropertiesChanged(SeatLoginUser seatLoginUser) {
		// Listeners run on the calling thread after the update's lock is released; an exception
		// from one is logged and the rest still run.
		if (!loginUserPropertiesChangeListeners.isEmpty()) {
			for (LoginUserPropertiesChangeListener loginUserPropertiesChangeListener : loginUserPropertiesChangeListeners) {
				try {
					loginUserPropertiesChangeListener.onChanged(seatLoginUser);
				} catch (Exception e) {
					LogUtil.getLog().error(e.getMessage());
				}
			}
		}
	}

	/**
	 * 更新整套用户信息
	 * 
	 * @param loginUser
	 * @param notifyStateChange
	 * @return
	 */
	public boolean updateLoginUser(SeatLoginUser loginUser,
			boolean notifyStateChange) {
		// Returns true only when some property besides data_version differs; the map of
		// differences, not loginUser itself, is what gets persisted.
		SeatLoginUser changedseatLoginUser = null;
		if (loginUser == null) {
			return false;
		}
		// 只能有一个线程在访问
		synchronized (this.seatLoginUser) {
			// data_version is named in the call, and the stored version is then taken from the
			// master's own counter rather than from loginUser.
			Map<String, Object> changeValueMap = JavaBeanTool.getChangedValues(
					this.seatLoginUser, loginUser, false, 1, true,
					"data_version");
			if (changeValueMap != null && !changeValueMap.isEmpty()) {
				// 保存变化的地方
				this.seatLoginUser.setData_version(this.seatLoginUser
						.getData_version() + 1);
				saveCloudSeatUser(changeValueMap,
						this.seatLoginUser.getData_version());
				changedseatLoginUser = this.seatLoginUser.clone();
			}
		}
		// Listeners and dispatch run outside the lock so slow handlers cannot hold up other
		// updates.
		if (changedseatLoginUser != null) {
			onPropertiesChanged(changedseatLoginUser);
			if (notifyStateChange) {
				notifyUpdateMessage(changedseatLoginUser);
			}
		}
		return changedseatLoginUser != null;
	}

	/**
	 * 更新登录用户的access_token
	 * 
	 * @param userId
	 * @return
	 */
	public boolean updateAccessToken(String userId, String access_token,
			String access_token_validate_time, String access_valid_time,
			boolean notifyStateChange) {
		// All checks run inside the lock, so user id, token and expiry are compared against a
		// master no other update is changing.
		SeatLoginUser changedseatLoginUser = null;
		synchronized (this.seatLoginUser) {
			// 判断该用户ID是否为数据区登录的用户id，否则丢弃
			if (userId == null || userId.length() <= 0 || access_token == null
					|| access_token.length() <= 0
					|| access_valid_time == null
					|| access_valid_time.length() <= 0) {
				return false;
			}
			// 判断刷新的access_token 是否为登录用户的ID
			if (!userId.equals(this.seatLoginUser.getUser_id())) {
				return false;
			}
			// Re-sending the token already held returns false without saving, even when its expiry
			// differs.
			if (access_token.equals(this.seatLoginUser.getAccess_token())) {
				return false;
			}
			// 解析该有效时间是否正确
			Date date = null;
			try {
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The expiry must be yyyy-MM-dd HH:mm:ss text read in the default time zone;
				// unparsable text rejects the whole update.
				date = df.parse(access_valid_time);
			} catch (Exception e) {
				LogUtil.getLog().error(
						"服务器返回的access_valid_time 无法解析!" + access_valid_time);
				return false;
			}
			// 服务器返回了非顺序的token,不予理睬
			if (date.getTime() < this.seatLoginUser.getAccess_token_valid_mills()) {
				return false;
			}
			this.seatLoginUser.setAccess_token(access_token);
			this.seatLoginUser
					.setAccess_token_valid_mills(date.getTime());
			// Only the token and its expiry mills are stored; the token is encrypted on save
			// because access_token is a crypto field.
			Map<String, Object> changeValueMap = new HashMap<String, Object>();
			changeValueMap.put("access_token", access_token);
			changeValueMap.put("access_token_valid_mills",
					date.getTime());
			this.seatLoginUser.setData_version(this.seatLoginUser
					.getData_version() + 1);

			saveCloudSeatUser(changeValueMap,
					this.seatLoginUser.getData_version());
			changedseatLoginUser = this.seatLoginUser.clone();
		}
		if (changedseatLoginUser != null) {
			onPropertiesChanged(changedseatLoginUser);
			if (notifyStateChange) {
				notifyUpdateMessage(changedseatLoginUser);
			}
		}
		return changedseatLoginUser != null;
	}

	/**
	 * 登出
	 * 
	 * @param userId
	 *            该用户ID一定是登录ID
	 * @param notifyStateChange
	 *            通知状态发生变化
	 * @return
	 */
	public boolean logout(String userId, boolean notifyStateChange) {

		SeatLoginUser changedseatLoginUser = null;
		// Only the matching user with login_state 1 can be logged out; nothing but login_state
		// changes, so tokens stay stored.
		synchronized (this.seatLoginUser) {
			// 判断该用户ID是否为数据区登录的用户id，否则丢弃
			if (userId == null || userId.length() <= 0) {
				return false;
			}
			// 判断是否为登录用户的ID
			if (!userId.equals(this.seatLoginUser.getUser_id())) {
				return false;
			}
			// 判断该用户是否是登录状态，
			if (this.seatLoginUser.getLogin_state() != 1) {
				return false;
			}
			// 改用户修改为未登录
			Map<String, Object> changeValueMap = new HashMap<String, Object>();
			// login_state 0 is set on the master before saving so the refreshed snapshot and
			// listeners see the logout.
			changeValueMap.put("login_state", 0);
			this.seatLoginUser.setLogin_state(0);
			this.seatLoginUser.setData_version(this.seatLoginUser
					.getData_version() + 1);

			saveCloudSeatUser(changeValueMap,
					this.seatLoginUser.getData_version());
			changedseatLoginUser = this.seatLoginUser.clone();
		}
		if (changedseatLoginUser != null) {
			onPropertiesChanged(changedseatLoginUser);
			if (notifyStateChange) {
				notifyUpdateMessage(changedseatLoginUser);
			}
		}
		return changedseatLoginUser != null;
	}

	/**
	 * 更改用户的状态
	 * 
	 * @param userId
	 * @param duty_state
	 *            值班状态 0：未值班|1：值班
	 * @param notifyStateChange
	 * @return
	 */
	public boolean updateCloudSeatUserDutyState(String userId, int duty_state,
			boolean notifyStateChange) {
		SeatLoginUser changedseatLoginUser = null;
		synchronized (this.seatLoginUser) {

			// 判断该用户ID是否为数据区登录的用户id，否则丢弃
			if (userId == null || userId.length() <= 0) {
				return false;
			}
			// 判断是否为登录用户的ID
			if (!userId.equals(this.seatLoginUser.getUser_id())) {
				return false;
			}
			// 判断该用户是否是登录状态，
			if (this.seatLoginUser.getLogin_state() != 1) {
				return false;
			}
			// 判断开关量是否发生变化
			Map<String, Object> changeValueMap = null;
			// An unchanged duty_state leaves changeValueMap null, so nothing is saved and the
			// method returns false.
			if (duty_state != this.seatLoginUser.getDuty_state()) {
				changeValueMap = new HashMap<String, Object>();
				this.seatLoginUser.setDuty_state(duty_state);
				changeValueMap.put("duty_state", duty_state);
			}

			if (changeValueMap != null && !changeValueMap.isEmpty()) {
				this.seatLoginUser.setData_version(this.seatLoginUser
						.getData_version() + 1);
				saveCloudSeatUser(changeValueMap,
						this.seatLoginUser.getData_version());
				changedseatLoginUser = this.seatLoginUser.clone();
			}
		}
		if (changedseatLoginUser != null) {
			onPropertiesChanged(changedseatLoginUser);
			if (notifyStateChange) {
				notifyUpdateMessage(changedseatLoginUser);
			}
		}
		return changedseatLoginUser != null;
	}

	/**
	 * 更新用户状态
	 * 
	 * @param userId
	 * @param cloudSeatUserState
	 * @param notifyStateChange
	 * @return
	 */
	public boolean updateCloudSeatUserState(String userId,
			CloudSeatUserState cloudSeatUserState, boolean notifyStateChange) {
		// A null state is rejected before the lock is taken.
		if (cloudSeatUserState == null) {
			return false;
		}
		SeatLoginUser changedseatLoginUser = null;
		synchronized (this.seatLoginUser) {

			// 判断该用户ID是否为数据区登录的用户id，否则丢弃
			if (userId == null || userId.length() <= 0) {
				return false;
			}
			// 判断是否为登录用户的ID
			if (!userId.equals(this.seatLoginUser.getUser_id())) {
				return false;
			}
			// 判断该用户是否是登录状态，
			if (this.seatLoginUser.getLogin_state() != 1) {
				return false;
			}
			// 判断开关量是否发生变化
			Map<String, Object> changeValueMap = null;
			// 值班状态
			int duty_state = SeatLoginUser.getIntValue(
					cloudSeatUserState.getDuty_state(), 0);
			// 可接电话
			int accept_call = SeatLoginUser.getIntValue(
					cloudSeatUserState.getAccept_call(), 0);
			// 接收过号
			int accept_pass_dialog = SeatLoginUser.getIntValue(
					cloudSeatUserState.getAccept_pass_dialog(), 0);
			// 接单方式
			int accept_call_priority = SeatLoginUser.getIntValue(
					cloudSeatUserState.getAccept_call_priority(), 0);
			// Each of the four values is compared on its own and the map is created on the first
			// difference. Example: incoming duty_state 1 over stored 0 with the rest equal stores
			// only duty_state plus the next data_version.
			if (duty_state != this.seatLoginUser.getDuty_state()) {
				changeValueMap = new HashMap<String, Object>();
				this.seatLoginUser.setDuty_state(duty_state);
				changeValueMap.put("duty_state", duty_state);
			}
			if (accept_call != this.seatLoginUser.getAccept_call()) {
				if (changeValueMap == null) {
					changeValueMap = new HashMap<String, Object>();
				}
				this.seatLoginUser.setAccept_call(accept_call);
				changeValueMap.put("accept_call", accept_call);
			}
			if (accept_call_priority != this.seatLoginUser
					.getAccept_call_priority()) {
				if (changeValueMap == null) {
					changeValueMap = new HashMap<String, Object>();
				}
				this.seatLoginUser.setAccept_call_priority(accept_call_priority);
				changeValueMap.put("accept_call_priority",
						accept_call_priority);
			}
			if (accept_pass_dialog != this.seatLoginUser
					.getAccept_pass_dialog()) {
				if (changeValueMap == null) {
					changeValueMap = new HashMap<String, Object>();
				}
				this.seatLoginUser.setAccept_pass_dialog(accept_pass_dialog);
				changeValueMap.put("accept_pass_dialog", accept_pass_dialog);
			}

			if (changeValueMap != null && !changeValueMap.isEmpty()) {
				this.seatLoginUser.setData_version(this.seatLoginUser
						.getData_version() + 1);
				saveCloudSeatUser(changeValueMap,
						this.seatLoginUser.getData_version());
				changedseatLoginUser = this.seatLoginUser.clone();
			}
		}
		if (changedseatLoginUser != null) {
			onPropertiesChanged(changedseatLoginUser);
			if (notifyStateChange) {
				notifyUpdateMessage(changedseatLoginUser);
			}
		}
		return changedseatLoginUser != null;
	}

	/**
	 * 更新停车场ID
	 * 
	 * @param userId
	 * @param parkId
	 * @param parkName
	 * @param notifyStateChange
	 * @return
	 */
	public boolean updateCloudSeatUserParkIdAndParkName(String userId,
			String parkId, String parkName, boolean notifyStateChange) {
		SeatLoginUser changedseatLoginUser = null;
		synchronized (this.seatLoginUser) {

			// 判断该用户ID是否为数据区登录的用户id，否则丢弃
			if (userId == null || userId.length() <= 0) {
				return false;
			}
			// 判断是否为登录用户的ID
			if (!userId.equals(this.seatLoginUser.getUser_id())) {
				return false;
			}
			// 判断该用户是否是登录状态，
			if (this.seatLoginUser.getLogin_state() != 1) {
				return false;
			}
			// Null park values become "", so clearing a park is stored as an empty string; if the
			// stored value is null, "" still counts as a change.
			if (parkId == null) {
				parkId = "";
			}
			if (parkName == null) {
				parkName = "";
			}
			// 判断开关量是否发生变化
			Map<String, Object> changeValueMap = null;
			if (!parkId.equals(this.seatLoginUser.getPark_id())) {
				changeValueMap = new HashMap<String, Object>();
				this.seatLoginUser.setPark_id(parkId);
				changeValueMap.put("park_id", parkId);
			}
			if (!parkName.equals(this.seatLoginUser.getPark_name())) {
				if (changeValueMap == null) {
					changeValueMap = new HashMap<String, Object>();
				}
				this.seatLoginUser.setPark_name(parkName);
				changeValueMap.put("park_name", parkName);
			}

			if (changeValueMap != null && !changeValueMap.isEmpty()) {
				this.seatLoginUser.setData_version(this.seatLoginUser
						.getData_version() + 1);
				saveCloudSeatUser(changeValueMap,
						this.seatLoginUser.getData_version());
				changedseatLoginUser = this.seatLoginUser.clone();
			}
		}
		if (changedseatLoginUser != null) {
			onPropertiesChanged(changedseatLoginUser);
			if (notifyStateChange) {
				notifyUpdateMessage(changedseatLoginUser);
			}
		}
		return changedseatLoginUser != null;
	}

	/**
	 * 修改坐席一些配置信息
	 * 
	 * @param accept_call
	 * @param accept_call_priority
	 * @param accept_pass_dialog
	 * @param notifyStateChange
	 *            true:发生属性变化时需要向状态管理服务发送状态变更通知
	 * @return
	 */
	public boolean updateCloudSeatUserConfig(String userId, Integer accept_call,
			Integer accept_call_priority, Integer accept_pass_dialog,
			boolean notifyStateChange) {
		// Unlike updateCloudSeatUserState, a null argument here means leave that setting as it is
		// rather than a value to store.
		SeatLoginUser changedseatLoginUser = null;
		synchronized (this.seatLoginUser) {
			// 判断该用户ID是否为数据区登录的用户id，否则丢弃
			if (userId == null || userId.length() <= 0) {
				return false;
			}
			// 判断是否为登录用户的ID
			if (!userId.equals(this.seatLoginUser.getUser_id())) {
				return false;
			}
			// 判断该用户是否是登录状态，
			if (this.seatLoginUser.getLogin_state() != 1) {
				return false;
			}
			// 判断开关量是否发生变化
			Map<String, Object> changeValueMap = new HashMap<String, Object>();
			// 可接电话
			if (accept_call != null
					&& accept_call.intValue() != this.seatLoginUser.getAccept_call()) {
				this.seatLoginUser.setAccept_call(accept_call);
				changeValueMap.put("accept_call", accept_call);
			}
			if (accept_call_priority != null
					&& accept_call_priority.intValue() != this.seatLoginUser
							.getAccept_call_priority()) {
				this.seatLoginUser
						.setAccept_call_priority(accept_call_priority);
				changeValueMap.put("accept_call_priority", accept_call_priority);
			}
			if (accept_pass_dialog != null
					&& accept_pass_dialog.intValue() != this.seatLoginUser
							.getAccept_pass_dialog()) {
				this.seatLoginUser.setAccept_pass_dialog(accept_pass_dialog);
				changeValueMap.put("accept_pass_dialog", accept_pass_dialog);
			}
			// The map is always allocated in this method, so emptiness alone decides whether
			// anything is saved.
			if (!changeValueMap.isEmpty()) {
				this.seatLoginUser.setData_version(this.seatLoginUser
						.getData_version() + 1);
				saveCloudSeatUser(changeValueMap,
						this.seatLoginUser.getData_version());

				changedseatLoginUser = this.seatLoginUser.clone();
			}

		}
		if (changedseatLoginUser != null) {
			onPropertiesChanged(changedseatLoginUser);
			if (notifyStateChange) {
				notifyUpdateMessage(changedseatLoginUser);
			}
		}
		return changedseatLoginUser != null;
	}
}
