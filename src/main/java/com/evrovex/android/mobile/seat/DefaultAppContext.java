/*
 * Acts as the main process's shared context, and is built with the Application and SeatConfig. It
 * holds the login user, the seat service state, the selected park lanes and a server clock offset.
 * A status listener on the call engine records calls in the local DAO and pushes main-app state
 * over AIDL. It forwards ring tone requests and lane confirm events to the message service
 * connection, to listeners and to the pop thread. start() must follow construction and onDestroy()
 * stops what start() began; the message connection stays null until
 * setSeatMessageServiceConnection is called.
 */
package com.evrovex.android.mobile.seat;

import android.app.Application;

import com.evrovex.android.common.DefaultEnvContext;
import com.evrovex.android.common.HomeKeyPressedWatcher;
import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.common.SingleThreadRunQueue;
import com.evrovex.android.common.dao.CommonParam;
import com.evrovex.android.common.dao.SearchParam;
import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.mobile.seat.business.UserBusinessService;
import com.evrovex.android.mobile.seat.call.CallDefine;
import com.evrovex.android.mobile.seat.call.CallKit;
import com.evrovex.android.mobile.seat.call.CallKitImpl;
import com.evrovex.android.mobile.seat.call.CallModel;
import com.evrovex.android.mobile.seat.call.CallingStatusManager;
import com.evrovex.android.mobile.seat.call.ParkingCallModel;
import com.evrovex.android.mobile.seat.message.handler.impl.AppMessageImpl;
import com.evrovex.android.mobile.seat.po.CallRecord;
import com.evrovex.android.mobile.seat.pojo.LaneConfirmEventData;
import com.evrovex.android.mobile.seat.pojo.LaneMsgConfig;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.MainAppSate;
import com.evrovex.android.mobile.seat.pojo.ParkingConfirmLaneEventMessage;
import com.evrovex.android.mobile.seat.pojo.SeatLoginUser;
import com.evrovex.android.mobile.seat.pojo.SeatServiceState;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserParkingLane;
import com.evrovex.android.mobile.seat.service.FloatWindowPermissionHelper;
import com.evrovex.android.mobile.seat.service.RefreshAccessTokenService;
import com.evrovex.android.mobile.seat.service.SeatConfig;
import com.evrovex.android.mobile.seat.service.SeatDaoService;
import com.evrovex.android.mobile.seat.service.ServiceNotification;
import com.evrovex.android.mobile.seat.service.ServiceUtil;
import com.evrovex.android.mobile.seat.service.remote.AidlMessage;
import com.evrovex.android.mobile.seat.service.remote.AidlUserService;
import com.evrovex.android.mobile.seat.ui.activity.ActivityManager;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultAppContext extends DefaultEnvContext implements AppContext {

	/**
	 * Replaced only inside setLoginUser under setLoginUserLock, and only by a user with a higher
	 * data_version.
	 */
	private volatile SeatLoginUser loginUser;

	private volatile KeyValueEntry<String, List<UserParkingLane>> selectLanes;

	/**
	 * Guards serverTimeMills together with the local clock reading taken when it was set, so a
	 * reader never pairs a new server time with an old local reading.
	 */
	private final Object serverTimeMillsLock;
	private volatile long serverTimeMills;
	private volatile long setServerTimeMillsCpuMills;

	private Application application;

	private SeatConfig seatConfig;

	private ServiceProxyHttpExecutor serviceProxyHttpExecutor;

	private AppCloudServiceFactory appCloudServiceFactory;

	/**
	 * Null until setSeatMessageServiceConnection runs; the call status listener, callRingTone and
	 * setCurrentParkLanes all dereference it.
	 */
	private SeatMessageServiceConnection seatMessageServiceConnection;

	private final Object setLoginUserLock;

	private RefreshAccessTokenService refreshAccessTokenService;

	private CopyOnWriteArrayList<SeatServiceStateListener> seatServiceStateListeners;

	private volatile SeatServiceState seatServiceState;

	private HomeKeyPressedWatcher homeKeyPressedWatcher;

	private FloatWindowPermissionHelper floatWindowPermissionHelper;

	private CallKitImpl callKit;

	/**
	 * Ring tone play and stop requests pass through this queue rather than straight to the work
	 * pool.
	 */
	private SingleThreadRunQueue callingServiceQueue;

	private ServiceNotification serviceNotification;

	private SeatDaoService seatDaoService;

	private ConcurrentLinkedQueue<ParkingConfirmLaneEventMessageListener> parkingConfirmLaneEventMessageListeners;

	private CheckPopThread checkPopThread;

	DefaultAppContext(Application application, SeatConfig seatConfig) {
		super(application.getApplicationContext());
		this.application = application;
		this.seatConfig = seatConfig;
		this.serverTimeMillsLock = new Object();
		this.serviceProxyHttpExecutor = new ServiceProxyHttpExecutor();
		this.appCloudServiceFactory = new AppCloudServiceFactory();
		this.refreshAccessTokenService = new AppRefreshAccessTokenService();
		this.setLoginUserLock = new Object();
		this.seatServiceStateListeners = new CopyOnWriteArrayList<>();
		this.seatServiceState = new SeatServiceState();
		this.homeKeyPressedWatcher = new HomeKeyPressedWatcher(application.getApplicationContext());
		this.floatWindowPermissionHelper = new DefaultFloatWindowPermissionHelper();
		this.callKit = new CallKitImpl(application.getApplicationContext());
		this.callingServiceQueue = new SingleThreadRunQueue();
		// Callers get the UIThreadRunProxy proxy over SeatServiceNotification, never the object
		// itself.
		this.serviceNotification = UIThreadRunProxy.newProxy(ServiceNotification.class, new SeatServiceNotification(application));
		this.seatDaoService = new AppRemoteInvokeSeatDaoService();
		this.parkingConfirmLaneEventMessageListeners = new ConcurrentLinkedQueue<>();
		this.checkPopThread = new CheckPopThread();
		// The listener is registered in the constructor, before start() runs, so call status
		// changes are observed from construction on.
		this.callKit.getCallEngine().getCallingStatusManager().addGlobalStatusChangeListener(createGlobalStatusChangeListener());
		regService();
	}

	void start() {
		this.homeKeyPressedWatcher.start();
		this.checkPopThread.start();
	}

	private void regService() {
		loadServiceClass(UserBusinessService.class);
		loadServiceClass(AppMessageImpl.class);
	}

	private CallingStatusManager.StatusChangeListener createGlobalStatusChangeListener() {
		return new CallingStatusManager.StatusChangeListener() {
			// Looks up the single call record for a room through the DAO.
			private CallRecord getByRoomId(int roomId) {
				SearchParam param = SearchParam.create().addEQ("room_id", roomId);
				return getSeatDaoService().selectOne(param, CallRecord.class);
			}

			// Maps the call to integer columns: call_type is 1 for audio and 2 otherwise, and
			// call_role is 1 for a caller or for the answerer of a reverse call, otherwise 2.
			// Status is 1 with an accept time for Accept, otherwise 0. A login user must be set,
			// because its user_id is read without a null check.
			private void insertCallRecord(int roomId, CallModel callModel, CallDefine.Role role, CallDefine.Status status, boolean reverseCall, CallDefine.CallType callType, CallDefine.Scene callScene) {
				ParkingCallModel parkingCallModel = null;
				if ((callModel instanceof ParkingCallModel)) {
					parkingCallModel = (ParkingCallModel) callModel;
				}
				CallRecord po = new CallRecord();
				if (parkingCallModel != null) {
					po.setPark_id(parkingCallModel.getPark_id());
					po.setPark_name(parkingCallModel.getPark_name());
					po.setLane_no(parkingCallModel.getLane_no());
					po.setLane_name(parkingCallModel.getLane_name());
				}
				po.setCall_type(callType == CallDefine.CallType.Audio ? Integer.valueOf(1) : Integer.valueOf(2));

				if (role == CallDefine.Role.Caller) {
					po.setCall_role(Integer.valueOf(1));
				} else if (reverseCall) {
					po.setCall_role(Integer.valueOf(1));
				} else {
					po.setCall_role(Integer.valueOf(2));
				}
				po.setCall_scene(callScene.intValue());

				po.setUser_id(AppUtil.getAppContext().getLoginUser().getUser_id());
				po.setRoom_id(roomId);
				if (CallDefine.Status.Accept == status) {
					po.setStatus(Integer.valueOf(1));
					po.setCall_accept_time(ServiceUtil.getNow());
				} else {
					po.setStatus(Integer.valueOf(0));
				}
				po.setCreated_time(ServiceUtil.getNow());
				getSeatDaoService().insert(po);
			}

			// Acts only on the "callStatus" and "hangupType" properties. Status, role, type, scene
			// and call model are read on the notifying thread, and the DAO and AIDL work then runs
			// on the work thread pool. A room id is kept only when the call model exists and its
			// room_id is above 0.
			public void onStatusChanged(final String statusName, CallingStatusManager source, Object oldStatus) {
				if (("callStatus".equals(statusName)) || ("hangupType".equals(statusName))) {
					final CallDefine.Status callStatus = source.getCallStatus();
					final CallDefine.Role callRole = source.getCallRole();
					final CallDefine.CallType callType = source.getCallType();
					final CallDefine.Scene callScene = source.getCallScene();
					CallModel callModel = getCallKit().getCallEngine().getCallModel();
					Integer roomId = null;
					boolean isReverseCall = false;
					if ((callModel != null) && (callModel.getRoom_id() > 0)) {
						roomId = Integer.valueOf(callModel.getRoom_id());
						isReverseCall = callModel.isReverseCall();
					}
					final Integer finalRoomId = roomId;
					final CallModel finalCallModel = callModel;
					final boolean finalIsReverseCall = isReverseCall;
					getWorkThreadPool().submit(new Runnable() {
						public void run() {
							try {
								// Pushes fresh main-app state to the message service on every
								// relevant change, even when there is no room id.
								AppUtil.getAppContext().getSeatMessageServiceConnection().getRpcService(AidlMessage.class).setMainAppSate(createMainAppSate(), null);
								if (finalRoomId != null)
									if ("hangupType".equals(statusName)) {
										CommonParam update = new CommonParam();
										update.addUpdate("call_end_time", ServiceUtil.getNow());
										update.addUpdate("status", Integer.valueOf(2));
										update.addEQ("room_id", finalRoomId);
										getSeatDaoService().update(update, CallRecord.class);
									} else if (CallDefine.Status.Accept == callStatus) {
										CallRecord po = getByRoomId(finalRoomId.intValue());
										if (po == null) {
											insertCallRecord(finalRoomId.intValue(), finalCallModel, callRole, callStatus, finalIsReverseCall, callType, callScene);
										} else if ((po.getCall_accept_time() == null) || (po.getStatus() == null) || (po.getStatus().intValue() < 2)) {
											CommonParam update = new CommonParam();
											update.addUpdate("call_accept_time", ServiceUtil.getNow());
											update.addUpdate("status", Integer.valueOf(1));
											update.addEQ("room_id", finalRoomId);
											getSeatDaoService().update(update, CallRecord.class);
										}
									} else if (CallDefine.Status.Waiting == callStatus) {
										if (!finalIsReverseCall) {
											CallRecord po = getByRoomId(finalRoomId.intValue());
											if (po == null)
												insertCallRecord(finalRoomId.intValue(), finalCallModel, callRole, callStatus, finalIsReverseCall, callType, callScene);
										}
									}
							} catch (Exception e) {
								// Any failure in the background update is logged, so the worker
								// task does not end with an exception.
								AppLog.getLog().error(e.getMessage(), e);
							}
						}
					});
				}
			}
		};
	}

	public SeatConfig getSeatConfig() {
		return this.seatConfig;
	}

	public LoginUser getLoginUser() {
		return this.loginUser;
	}

	public <T> T createCloudService(Class<?> serviceInterface) {
		return this.appCloudServiceFactory.createService(serviceInterface);
	}

	public SeatMessageServiceConnection getSeatMessageServiceConnection() {
		return this.seatMessageServiceConnection;
	}

	public ServiceProxyHttpExecutor getServiceProxyHttpExecutor() {
		return this.serviceProxyHttpExecutor;
	}

	public <T> T createCloudService(Class<?> serviceInterface, boolean serviceproxy) {
		return this.appCloudServiceFactory.createService(serviceInterface, serviceproxy);
	}

	/**
	 * Ignores null. The seat service state takes the new object whenever it differs by identity,
	 * even if the version check below rejects it. Example: current user version 5 with login_state
	 * 1 and incoming version 6 with login_state 0 replaces the user and shows the login activity;
	 * an incoming version 5 is ignored.
	 */
	public void setLoginUser(SeatLoginUser loginUser) {
		if (loginUser == null) {
			return;
		}
		if (this.seatServiceState.getSeatLoginUser() != loginUser) {
			this.seatServiceState.setSeatLoginUser(loginUser);
		}
		synchronized (this.setLoginUserLock) {
			if ((this.loginUser == null) || (this.loginUser.getData_version() < loginUser.getData_version())) {
				LoginUser oldLoginUser = this.loginUser;
				this.loginUser = loginUser;
				if ((oldLoginUser != null) && (oldLoginUser.getLogin_state() == 1) && (loginUser.getLogin_state() == 0))
					ActivityManager.showLoginActivity();
			}
		}
	}

	/**
	 * callState is 0 when no call is active, 1 when the status is None or Waiting, and 2 for any
	 * other status. Room id and the answer flag come from the engine's latest call, even after it
	 * has ended.
	 */
	public MainAppSate createMainAppSate() {
		MainAppSate sate = new MainAppSate();
		LoginUser loginUser = getLoginUser();
		if (loginUser != null) {
			sate.setLoginUserDataVersion(loginUser.getData_version());
		}
		if (getCallKit().getCallEngine().isCalling()) {
			CallDefine.Status callStatus = getCallKit().getCallEngine().getCallingStatusManager().getCallStatus();
			if (callStatus == CallDefine.Status.None) {
				sate.setCallState(1);
			} else if (callStatus == CallDefine.Status.Waiting) {
				sate.setCallState(1);
			} else {
				sate.setCallState(2);
			}
		} else {
			sate.setCallState(0);
		}
		sate.setRoomId(getCallKit().getCallEngine().getLatestRoomId());
		sate.setAnswerCall(getCallKit().getCallEngine().getLatestCallRole() == CallDefine.Role.Answer);
		return sate;
	}

	public Application getApplication() {
		return this.application;
	}

	public void addSeatServiceStateListener(SeatServiceStateListener listener) {
		if (listener != null) {
			this.seatServiceStateListeners.add(listener);
		}
	}

	public void removeSeatServiceStateListener(SeatServiceStateListener listener) {
		if (listener != null) {
			this.seatServiceStateListeners.remove(listener);
		}
	}

	/**
	 * Returns the live CopyOnWriteArrayList, so changes made through it affect the registered
	 * listeners.
	 */
	public Collection<SeatServiceStateListener> getSeatServiceStateListeners() {
		return this.seatServiceStateListeners;
	}

	public boolean containsSeatServiceStateListener(SeatServiceStateListener listener) {
		if (listener != null) {
			return this.seatServiceStateListeners.contains(listener);
		}
		return false;
	}

	/**
	 * Ignores null and stores a clone; a clone with no user gets the current login user. The
	 * argument's own user is then passed to setLoginUser only if it is newer. Each listener
	 * receives the stored clone, and an exception in one listener is logged so the rest still run.
	 */
	public void setSeatServiceState(SeatServiceState seatServiceState) {
		if (seatServiceState == null) {
			return;
		}
		SeatServiceState state = seatServiceState.clone();
		if (state.getSeatLoginUser() == null) {
			state.setSeatLoginUser(this.loginUser);
		}
		this.seatServiceState = state;
		if (seatServiceState.getSeatLoginUser() != null) {
			LoginUser loginUser = getLoginUser();
			if ((loginUser == null) || (loginUser.getData_version() < seatServiceState.getSeatLoginUser().getData_version())) {
				setLoginUser(seatServiceState.getSeatLoginUser());
			}
		}
		for (SeatServiceStateListener listener : this.seatServiceStateListeners)
			try {
				listener.onSeatServiceState(state);
			} catch (Exception e) {
				AppLog.getLog().error(e.getMessage(), e);
			}
	}

	public SeatServiceState getSeatServiceState() {
		return this.seatServiceState;
	}

	/**
	 * Null clears the selection without telling the message service. Otherwise it builds an
	 * on-duty lane config for the key and lanes, with the arguments 1 and 2, and sends it
	 * asynchronously.
	 */
	public void setCurrentParkLanes(KeyValueEntry<String, List<UserParkingLane>> parkLanes) {
		this.selectLanes = parkLanes;
		if (parkLanes != null) {
			LaneMsgConfig laneMsgConfig = LaneMsgConfig.createOnDutyLaneConfig(parkLanes.getKey(), parkLanes.getValue(), 1, 2);
			getSeatMessageServiceConnection().asyncInvokeRemoteService("aidlMessage.setLaneMsgConfig", laneMsgConfig, ResultResponse.class);
		}
	}

	public KeyValueEntry<String, List<UserParkingLane>> getCurrentParkLanes() {
		return this.selectLanes;
	}

	public HomeKeyPressedWatcher getHomeKeyPressedWatcher() {
		return this.homeKeyPressedWatcher;
	}

	/**
	 * Splits a count of minutes into days, hours and minutes, with days used only when hours
	 * exceed 24. Example: 1500 gives minutes 0 and hours 25, hence 1 day and 1 hour, with no
	 * minutes part.
	 */
	public String getTimeLenDes(int timeLen) {
		if (timeLen <= 0) {
			return getAndroidContext().getString(R.string.less_than_one_minute);
		}
		int minutes = timeLen % 60;
		int hours = timeLen / 60;
		int days = 0;
		if (hours > 24) {
			days = hours / 24;
			hours %= 24;
		}
		StringBuffer desBuf = new StringBuffer();
		if (days > 0) {
			desBuf.append(days).append(getAndroidContext().getString(R.string.days));
		}
		if (hours > 0) {
			desBuf.append(hours).append(getAndroidContext().getString(R.string.hours));
		}
		// Minutes are appended when nothing else was, or when they are nonzero: 60 yields only the
		// hours part, while 30 yields only the minutes part.
		if ((desBuf.length() == 0) || (minutes > 0)) {
			desBuf.append(minutes);
			desBuf.append(getAndroidContext().getString(R.string.minutes));
		}
		return desBuf.toString();
	}

	public CallKit getCallKit() {
		return this.callKit;
	}

	public SeatDaoService getSeatDaoService() {
		return this.seatDaoService;
	}

	protected int getTimeoutPollSize() {
		return 1;
	}

	public boolean isMainProcess() {
		return true;
	}

	public boolean isSeatServiceProcess() {
		return false;
	}

	public void setSeatMessageServiceConnection(SeatMessageServiceConnection seatMessageServiceConnection) {
		this.seatMessageServiceConnection = seatMessageServiceConnection;
	}

	public void setServerTimeMills(long serverTimeMills) {
		synchronized (this.serverTimeMillsLock) {
			this.setServerTimeMillsCpuMills = currentTimeMillis();
			this.serverTimeMills = serverTimeMills;
		}
	}

	/**
	 * Returns 0 until a nonzero server time has been set; otherwise it extrapolates by local
	 * elapsed time. Example: server time 1,000,000 set at local 500 gives 1,000,300 when the local
	 * clock reads 800.
	 */
	public long getCurrentServerTimeMills() {
		synchronized (this.serverTimeMillsLock) {
			return (this.serverTimeMills != 0L) && (this.setServerTimeMillsCpuMills != 0L) ? this.serverTimeMills + (currentTimeMillis() - this.setServerTimeMillsCpuMills) : 0L;
		}
	}

	protected int getScheduledExecutorPoolSize() {
		return 1;
	}

	public RefreshAccessTokenService getRefreshAccessTokenService() {
		return this.refreshAccessTokenService;
	}

	public int getCallState() {
		return 0;
	}

	/**
	 * Stops the two things start() started, then destroys the call kit.
	 */
	protected void onDestroy() {
		this.homeKeyPressedWatcher.stop();
		this.checkPopThread.destroyThread();
		this.callKit.destroy(true);
	}

	public void playCallRingTone() {
		callRingTone(true);
	}

	public void stopCallRingTone() {
		callRingTone(false);
	}

	public ServiceNotification getServiceNotification() {
		return this.serviceNotification;
	}

	public FloatWindowPermissionHelper getFloatWindowPermissionHelper() {
		return this.floatWindowPermissionHelper;
	}

	/**
	 * Waits up to 2000 ms for the message connection and does nothing if awaitInitConnection
	 * returns null. Errors are logged both inside the task and when submitting it.
	 */
	private void callRingTone(final boolean play) {
		try {
			this.callingServiceQueue.submit(new Runnable() {
				public void run() {
					try {
						if (getSeatMessageServiceConnection().awaitInitConnection(2000L) != null) {
							AidlUserService aidlUserService = getSeatMessageServiceConnection().getRpcService(AidlUserService.class);
							if (play)
								aidlUserService.playCallRingTone(Collections.EMPTY_MAP, null);
							else
								aidlUserService.stopCallRingTone(Collections.EMPTY_MAP, null);
						}
					} catch (Throwable e) {
						AppLog.getLog().error(e.getMessage(), e);
					}
				}
			}, getWorkThreadPool());
		} catch (Throwable e) {
			AppLog.getLog().error(e.getMessage(), e);
		}
	}

	public void addParkingConfirmLaneEventMessageListener(ParkingConfirmLaneEventMessageListener listener) {
		this.parkingConfirmLaneEventMessageListeners.add(listener);
	}

	public void removeParkingConfirmLaneEventMessageListener(ParkingConfirmLaneEventMessageListener listener) {
		this.parkingConfirmLaneEventMessageListeners.remove(listener);
	}

	/**
	 * Type 2 clears the latest handled data for the event before listeners run. Listeners are
	 * called without a try, so an exception propagates and skips the later listeners and the pop
	 * check.
	 */
	public void trigger(ParkingConfirmLaneEventMessage parkingConfirmLaneEventMessage) {
		if (parkingConfirmLaneEventMessage != null) {
			if (parkingConfirmLaneEventMessage.getType() == 2) {
				setLatestHandleLaneConfirmEventData(parkingConfirmLaneEventMessage.getEventId(), null);
			}
			for (ParkingConfirmLaneEventMessageListener listener : this.parkingConfirmLaneEventMessageListeners) {
				listener.onParkingConfirmLaneEventMessage(parkingConfirmLaneEventMessage);
			}
			if (parkingConfirmLaneEventMessage.isAutoPop()) {
				this.checkPopThread.notifyCheck();
			}
		}
	}

	/**
	 * Removes the event from the pop thread's auto-pop handling.
	 */
	public void closePopEvent(String eventId) {
		this.checkPopThread.removeAutoPopEvent(eventId);
	}

	public void chekPopQueue() {
		this.checkPopThread.notifyCheck();
	}

	public void setLatestHandleLaneConfirmEventData(String eventId, LaneConfirmEventData laneConfirmEventData) {
		this.checkPopThread.setLatestHandleLaneConfirmEventData(eventId, laneConfirmEventData);
	}
}
