/*
 * Runs one call at a time for a call screen and leaves the media work to subclasses through the
 * abstract do* methods. startCall checks its inputs and builds the local user, inviter and invitee
 * models. It then posts to the UI thread, which sets scene, role, type and a Waiting or Accept
 * status, starts a one-second timeout clock and opens the UI. call() and answer() ask the scene's
 * registered CallBusinessService for a room before doEnterRoom runs. Subclasses report media
 * events through the on* callbacks. Every end of a call goes through hangup, which runs doHangup
 * once on the UI thread to release media, record the hangup and clear data. Async responses
 * compare a captured callId with the current one so that results from an earlier call are ignored.
 */
package com.evrovex.android.mobile.seat.call;

import android.content.Context;
import android.view.View;

import com.evrovex.android.common.transfer.rpc.RPCRemoteException;
import com.evrovex.android.mobile.seat.AppLog;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ToastUtil;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.call.CallDefine.CallType;
import com.evrovex.android.mobile.seat.call.CallDefine.HangupType;
import com.evrovex.android.mobile.seat.call.CallDefine.Role;
import com.evrovex.android.mobile.seat.call.CallDefine.Scene;
import com.evrovex.android.mobile.seat.call.CallDefine.Status;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.ui.view.OnAttachedToWindowListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 呼叫引擎基础服务类；<br/>
 * 
 * <p>
 * 实现基础的呼叫业务逻辑;
 * </p>
 */
public abstract class BasicCallEngine implements CallEngine {

	/**
	 * 默认等待超时：30秒
	 */
	public static final int defaultWaitingTimeoutSecs = 30;

	/**
	 * 默认接收超时：1800秒
	 */
	public static final int defaultAcceptTimeoutSecs = 1800;

	/**
	 * 上下文；
	 */
	protected Context context;

	/**
	 * 呼叫监听管理者
	 */
	protected CallingListenerManager callingListenerManager;
	
	/**
	 * 呼叫状态管理器；
	 */
	protected CallingStatusManager callingStatusManager;
	
	/**
	 * 注册的业务处理服务;<br/>
	 * key: 呼叫场景;<br/>
	 */
	protected EnumMap<CallDefine.Scene, CallBusinessService> sceneCallServiceMap;

	/**
	 * [核心数据]远端呼叫用户列表；<br/>
	 * key:用户ID;<br/>
	 */
	protected final ConcurrentHashMap<String, CallingUserModel> remoteUserMap;

	/**
	 * 开始等待的时间,单位毫妙;<br/>
	 */
	protected volatile long startWaitingTimeMills;

	/**
	 * 已接听后的时间,单位毫妙;<br/>
	 */
	protected volatile long startAcceptTimeMills;

	/**
	 * 是否启动了接收时钟;<br/>
	 */
	private volatile boolean startAcceptClock;

	/**
	 * 时钟任务；
	 */
	private ScheduledFuture<?> clockFuture;

	/**
	 * 呼叫ID;<br/>
	 */
	protected volatile int callId;

	/**
	 * 正在呼叫中;<br/>
	 */
	private volatile boolean starting;
	
	/**
	 * 正在呼叫中断(挂机);
	 */
	private AtomicBoolean hangingUp = new AtomicBoolean(false);

	/**
	 * 最新最后的房间ID;<br/>
	 */
	private volatile int latestHandleRoomId;
	
	/**
	 * Role passed to the most recent startCall; clearData does not reset it, so it still holds
	 * after a hangup.
	 */
	private volatile Role latestCallRole = CallDefine.Role.None;
	
	/**
	 * 呼叫ID生成序列;<br/>
	 */
	private AtomicInteger callIdSeq = new AtomicInteger(0);
	
	/**
	 * 邀请人;<br/>
	 */
	protected CallingUserModel mInviter;

	/**
	 * 被邀请人列表;<br/>
	 * CopyOnWriteArrayList
	 */
	protected List<CallingUserModel> mInviteeList;

	/**
	 * 通话模型数据；<br/>
	 */
	protected CallModel mCallModel;

	/**
	 * 本地用户;<br/>
	 */
	protected CallingUserModel mLocalUser;

	/**
	 * 业务资源锁,保证内部业务调用的资源运行为最新的请求；<br/>
	 */
	private final AtomicBoolean callingBusiness;

	/**
	 * Stores the application-wide context rather than the one passed in; later getString calls
	 * inside async callbacks use it.
	 */
	protected BasicCallEngine(Context context) {
		this.context = context.getApplicationContext();
		callingListenerManager = new CallingListenerManager();
		callingStatusManager = new CallingStatusManager(this);
		sceneCallServiceMap = new EnumMap<CallDefine.Scene, CallBusinessService>(CallDefine.Scene.class);
		remoteUserMap = new ConcurrentHashMap<String, CallingUserModel>();
		callingBusiness = new AtomicBoolean(false);
	}
	
	/**
	 * 注册业务服务;<br/>
	 * @param scene
	 * @param callBusinessService
	 */
	public void registerBusinessService(Scene scene, CallBusinessService callBusinessService){
		// A second registration for the same scene replaces the earlier service; startCall refuses
		// (returns 2) any scene with no service.
		sceneCallServiceMap.put(scene, callBusinessService);
	}

	/**
	 * 主动释放资源;<br/>
	 */
	void destroy(final boolean destroyLocalSharedInstance) {
		// Runs on the UI thread and calls doHangup directly, without the hangingUp flag; doHangup
		// does nothing when no call is live, and onDestroy runs either way.
		AppUtil.getAppContext().runWithUiThread(new Runnable() {
			@Override
			public void run() {
				doHangup(CallDefine.HangupType.HANGUP_LOCAL, null);
				onDestroy(destroyLocalSharedInstance);
			}
		});
	}

	/**
	 * 主动释放资源;<br/>
	 */
	protected abstract void onDestroy(boolean destroyLocalSharedInstance);

	/**
	 * 获取等待超时时间(秒)；由当前场景的CallBusinessService的
	 * getWaitingMaxTimeout(role)方法决定，未设置时使用默认值
	 */
	@Override
	public int getWaitingTimeout() {
		// The scene's service decides the value for the current role; with no scene, no service,
		// or a value of 0 or less, 30 is used. Example: the service returns 0, so the method
		// returns 30; the service returns 45, so it returns 45.
		CallDefine.Scene callScene = getCallingStatusManager().getCallScene();
		CallDefine.Role callRole = getCallingStatusManager().getCallRole();
		int timeout = 0;
		if (callScene != null && callScene != CallDefine.Scene.Unknown) {
			CallBusinessService callBusinessService = getCallBusinessService(callScene);
			if (callBusinessService != null) {
				timeout = callBusinessService.getWaitingMaxTimeout(callRole);
			}
		}
		return timeout <= 0 ? BasicCallEngine.defaultWaitingTimeoutSecs : timeout;
	}

	/**
	 * 获取接收超时时间(秒)；由当前场景的CallBusinessService的
	 * getAcceptMaxTimeout(role)方法决定，未设置时使用默认值
	 */
	@Override
	public int getAcceptTimeout() {
		// Same pattern as getWaitingTimeout, falling back to 1800 seconds. Example: the service
		// returns -1, so the method returns 1800.
		CallDefine.Scene callScene = getCallingStatusManager().getCallScene();
		CallDefine.Role callRole = getCallingStatusManager().getCallRole();
		int timeout = 0;
		if (callScene != null && callScene != CallDefine.Scene.Unknown) {
			CallBusinessService callBusinessService = getCallBusinessService(callScene);
			if (callBusinessService != null) {
				timeout = callBusinessService.getAcceptMaxTimeout(callRole);
			}
		}
		return timeout <= 0 ? BasicCallEngine.defaultAcceptTimeoutSecs : timeout;
	}

	/**
	 * 启动通话;<br/>
	 * 
	 * @param callModel 通话模型数据,不能空;
	 * @param scene 呼叫场景;
	 * @param callType 呼叫类型;
	 * @param role 呼叫角色;
	 * @param inviteeList 被邀请人列表,不能空;
	 * @param answerUser 接听方时为邀请人,不能空;
	 * @param callUIStarter 初始化UI接口；
	 * @return 0：正常开始；1：已开始呼叫了；2：呼叫参数错误
	 */
	synchronized int startCall(final CallModel callModel, final Scene scene, final CallType callType, final Role role,
			List<CallUser> inviteeList, CallUser answerUser, final CallUIStarter callUIStarter) {
		// Return codes: 0 started, 1 already busy, 2 bad arguments. starting stays true from here
		// until the posted UI runnable finishes, and because this method and isCalling share the
		// object lock, a second startCall in that window gets 1.
		if (starting) {
			return 1;
		}
		
		if (callModel == null) {
			return 2;
		}
		if (callModel.getUser() == null) {
			return 2;
		}
		
		if (callModel.getUser().getUser_id() == null || callModel.getUser().getUser_id().length() == 0) {
			return 2;
		}

		if (scene == null || scene == CallDefine.Scene.Unknown) {
			return 2;
		}
		
		if (callType == null || callType == CallDefine.CallType.Unknown) {
			return 2;
		}

		if (role == null || role == CallDefine.Role.None) {
			return 2;
		}

		if (callUIStarter == null) {
			return 2;
		}
		
		if(inviteeList == null || inviteeList.isEmpty()){
			return 2;
		}
		
		CallBusinessService callBusinessService = getCallBusinessService(scene);
		if(callBusinessService == null){
			AppLog.getLog().error("Undefine business service for scene:" + scene);
			return 2;
		}
		
		// A status that is still live from an earlier call counts as busy, even when starting is
		// already false.
		if (isSateCalling()) {
			return 1;
		}
		
		// For an answering engine, answerUser is the inviter and must differ from the local user.
		// For a caller, answerUser becomes the local user, so the invitee filters below drop the
		// local user.
		if(role == CallDefine.Role.Answer){
			if (answerUser == null || answerUser.getUser_id() == null || answerUser.getUser_id().length() == 0) {
				return 2;
			}
			if(answerUser.getUser_id().equals(callModel.getUser().getUser_id())){
				return 2;
			}
		}else{
			answerUser = callModel.getUser();
		}

		// Listeners and status are reset before the local user is built, so the enter, audio and
		// camera flags read below come from the cleared status manager.
		getCallingListenerManager().clearAllCallingListeners();
		getCallingStatusManager().clear();

		final CallingUserModel localUser = new CallingUserModel();
		localUser.setUser_id(callModel.getUser().getUser_id());
		localUser.setUser_name(callModel.getUser().getUser_name());
		localUser.setUser_avatar(callModel.getUser().getUser_avatar());
		localUser.setRemote(false);
		localUser.setEnter(getCallingStatusManager().isEnterRoom());
		localUser.setCaller(role == CallDefine.Role.Caller);
		localUser.setAudioAvailable(getCallingStatusManager().isAudioOpen());
		localUser.setVideoAvailable(getCallingStatusManager().isCameraOpen());
		localUser.setStartVideoView(localUser.isVideoAvailable());
		// The local volume is read from the subclass once and mirrored into the status manager,
		// which onUserVoiceVolume later keeps current.
		localUser.setVolume(doGetAudioLocalVolume());
		getCallingStatusManager().setVolume(localUser.getVolume());

		
		final CallingUserModel inviter;
		final List<CallingUserModel> finalInviteeList;
		// Answer branch: the inviter becomes a remote caller model. Invitees skip nulls, empty ids
		// and the inviter itself, and the local user's own instance goes into the list. Example:
		// inviter C with invitees [A, local, C, B] gives [A model, localUser, B model].
		if (role == CallDefine.Role.Answer) {
			inviter = new CallingUserModel();
			inviter.setUser_id(answerUser.getUser_id());
			inviter.setUser_name(answerUser.getUser_name());
			inviter.setUser_avatar(answerUser.getUser_avatar());
			inviter.setRemote(true);
			inviter.setCaller(true);
			
			finalInviteeList = new CopyOnWriteArrayList<CallingUserModel>();
			boolean findLocal = false;
			for (CallUser user : inviteeList) {
				if (user == null) {
					continue;
				}
				
				if (user.getUser_id() == null || user.getUser_id().length() == 0) {
					continue;
				}
				
				if(user.getUser_id().equals(answerUser.getUser_id())){
					continue;
				}

				if (user.getUser_id().equals(localUser.getUser_id())) {
					findLocal = true;
					finalInviteeList.add(localUser);
					continue;
				}else{
					CallingUserModel inviteeUser = new CallingUserModel();
					inviteeUser.setUser_id(user.getUser_id());
					inviteeUser.setUser_name(user.getUser_name());
					inviteeUser.setUser_avatar(user.getUser_avatar());
					inviteeUser.setRemote(true);
					inviteeUser.setCaller(false);
					finalInviteeList.add(inviteeUser);
				}
			}

			// 被邀请人必须包含本地用户
			if(!findLocal){
				return 2;
			}
			
			//被邀请人为空
			if(finalInviteeList.isEmpty()){
				return 2;
			}

		} else {
			
			// Caller branch: answerUser is the local user here, so the local user is filtered out
			// and every remaining entry is a remote non-caller. Example: [local, A, null,
			// empty-id] gives [A model].
			finalInviteeList = new CopyOnWriteArrayList<CallingUserModel>();
			for (CallUser user : inviteeList) {
				if (user == null) {
					continue;
				}

				if (user.getUser_id() == null || user.getUser_id().length() == 0) {
					continue;
				}
				
				if(user.getUser_id().equals(answerUser.getUser_id())){
					continue;
				}

				CallingUserModel inviteeUser = new CallingUserModel();
				inviteeUser.setUser_id(user.getUser_id());
				inviteeUser.setUser_name(user.getUser_name());
				inviteeUser.setUser_avatar(user.getUser_avatar());
				inviteeUser.setRemote(true);
				inviteeUser.setCaller(false);
				finalInviteeList.add(inviteeUser);
			}
			
			//被邀请人为空
			if(finalInviteeList.isEmpty()){
				return 2;
			}
			
			// For a caller, the inviter and the local user are the same object, so changes to one
			// show on the other.
			inviter = localUser;
		}

		// 生成最新的呼叫ID;
		callId = callIdSeq.incrementAndGet();

		// callId has already been advanced. From here until the UI runnable completes, isCalling
		// reports true even though the status fields are not set yet.
		starting = true;
		try {
			// Set right away so getLatestRoomId and getLatestCallRole reflect the new call before
			// the posted runnable runs; the runnable assigns them again.
			latestHandleRoomId = callModel.getRoom_id();
			latestCallRole = role;
			
			final CallingUserModel finalInviter = inviter;
			// State is published on the UI thread; startCall returns 0 before any of it is set, so
			// callers must not expect isSateCalling to be true yet.
			AppUtil.getAppContext().postOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Both clocks start at the same instant. The accept time is reset later
						// when answer() or a remote user's entry moves the status to Accept; for
						// an auto-answer that starts in Accept it keeps this value.
						startWaitingTimeMills = AppUtil.getAppContext().currentTimeMillis();
						startAcceptTimeMills = AppUtil.getAppContext().currentTimeMillis();

						mInviter = finalInviter;
						mInviteeList = finalInviteeList;
						mCallModel = callModel;
						mLocalUser = localUser;
						latestHandleRoomId = callModel.getRoom_id();
						latestCallRole = role;
						
						getCallingStatusManager().setCallScene(scene);
						getCallingStatusManager().setCallRole(role);
						getCallingStatusManager().setCallType(callType);
						
						// An auto-answer with valid room parameters starts directly in Accept with
						// no ringtone. Entering the room waits for the listener from
						// createOnAttachedToWindowListener, which acts once the UI is attached.
						if (callModel.isAutoAnswer() && role == CallDefine.Role.Answer) {
							// 自动接听
							if (checkEnterRoomParam()) {
								getCallingStatusManager().setCallStatus(CallDefine.Status.Accept);
							} else {
								getCallingStatusManager().setCallStatus(CallDefine.Status.Waiting);
								if (!callModel.isReverseCall()) { // 非反向呼叫需要播放铃声；
									playRingtone();
								}
							}
						} else {
							getCallingStatusManager().setCallStatus(CallDefine.Status.Waiting);
							if (!callModel.isReverseCall()) { // 非反向呼叫需要播放铃声；
								playRingtone();
							}
						}
						
						// The clock is started before the UI, so the waiting timeout counts from
						// this point and not from when the screen appears.
						doStartClock();
						callUIStarter.startUI(createOnAttachedToWindowListener());
					} catch (Throwable e) {
						// Setup failures are logged and turned into an error hangup with an
						// internal-error message; hangup only acts if the status fields already
						// make the call live.
						try {
							AppLog.getLog().error(e.getMessage(), e);
							hangup(CallDefine.HangupType.HANGUP_ERROR, context.getString(R.string.calling_error_msg,
									context.getString(R.string.internal_error)));
						} finally {
							starting = false;
						}

					}
					// On the normal path the flag clears only after status, clock and UI are in
					// place, so isCalling then falls back to the status-based check.
					starting = false;
				}
			});
			
			return 0;
		} catch (RuntimeException e) {
			// If posting to the UI thread throws, the flag is reset before rethrowing so the
			// engine does not stay stuck in starting.
			starting = false;
			throw e;
		}
	}

	/**
	 * 获取呼叫等待的秒数;<br/>
	 */
	@Override
	public int getWaitingSecs() {
		// While Waiting it measures up to now; once Accept it freezes at the accept instant.
		// Example: waiting started at 10000 ms and was accepted at 25500 ms, so (25500-10000)/1000
		// = 15 seconds. The second isSateCalling check drops the result if the call ended
		// meanwhile.
		int waitingSecs = 0;
		if (isSateCalling()) {
			long endTimeMills = AppUtil.getAppContext().currentTimeMillis();
			if (getCallingStatusManager().getCallStatus() == CallDefine.Status.Accept) {
				endTimeMills = startAcceptTimeMills;
			}
			long secs = (endTimeMills - startWaitingTimeMills) / 1000L;
			if (isSateCalling()) {
				waitingSecs = (int) secs;
			}
		}
		return waitingSecs;
	}

	/**
	 * 检测超时,若超时直接挂机；
	 * @return 是否超时了;
	 */
	private boolean checkTimeout() {
		// Called from the clock task each second. Waiting is measured from startWaitingTimeMills
		// and Accept from startAcceptTimeMills, using integer seconds. Example: a 30-second
		// waiting timeout and 30.4 s elapsed give 30 >= 30, so the engine hangs up with
		// HANGUP_WAITING_TIMEOUT.
		long currentTimeMills = AppUtil.getAppContext().currentTimeMillis();
		if (getCallingStatusManager().getCallStatus() == CallDefine.Status.Waiting) {
			long waitingSecs = (currentTimeMills - startWaitingTimeMills) / 1000L;
			if (waitingSecs >= this.getWaitingTimeout()) { // 超时
				hangup(CallDefine.HangupType.HANGUP_WAITING_TIMEOUT, null);
				return true;
			}
		} else if (getCallingStatusManager().getCallStatus() == CallDefine.Status.Accept) {
			long acceptSecs = (currentTimeMills - startAcceptTimeMills) / 1000L;
			if (acceptSecs >= this.getAcceptTimeout()) { // 超时
				hangup(CallDefine.HangupType.HANGUP_ACCEPT_TIMEOUT, null);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Values kept from the last startCall; they survive hangup because clearData does not touch
	 * them.
	 */
	@Override
	public int getLatestRoomId(){
		return latestHandleRoomId;
	}
	
	@Override
	public CallDefine.Role getLatestCallRole(){
		return latestCallRole;
	}

	/**
	 * 开启时钟;<br/>
	 */
	private void doStartClock() {
		// Cancels any earlier clock first, so only one timer ticks per engine.
		if (clockFuture != null) {
			clockFuture.cancel(true);
			clockFuture = null;
		}
		// Ticks every second after a one-second delay on the app's scheduled executor, not on the
		// UI thread; clearData cancels it.
		clockFuture = AppUtil.getAppContext().getScheduledExecutorService()
				.scheduleAtFixedRate(new Runnable() {
					// Local to this task: once set true, every later tick returns at once, though
					// the task stays scheduled until it is cancelled.
					private boolean hangup;

					@Override
					public void run() {
						if (hangup) {
							return;
						}

						// Ticks are skipped while a hangup is in progress so that the timeout does
						// not start a second hangup.
						if (hangingUp.get()) {
							return;
						}

						if (!isSateCalling()) {
							return;
						}

						// The accept clock counts one unit per tick only after onRemoteUserEnter
						// has set startAcceptClock, so time before any remote user arrives is not
						// counted. The timeout check still runs on every Accept tick.
						if (getCallingStatusManager().getCallStatus() == CallDefine.Status.Accept) {
							if (startAcceptClock) {
								try {
									getCallingStatusManager()
											.setAcceptClock(
													getCallingStatusManager().getAcceptClock() + 1);
								} catch (Throwable e) {
									AppLog.getLog().error(e.getMessage(), e);
								}
							}
							hangup = checkTimeout();
						} else if (getCallingStatusManager().getCallStatus() == CallDefine.Status.Waiting) {
							hangup = checkTimeout();
						} else {
							// Any status other than Waiting or Accept stops further checks for
							// this task.
							hangup = true;
						}

					}
				}, 1L, 1L, TimeUnit.SECONDS);
	}

	/**
	 * 创建UI初始化接口；
	 * @return OnAttachedToWindowListener
	 */
	private OnAttachedToWindowListener createOnAttachedToWindowListener() {
		// Applies only to an auto-answer already in Accept whose local user has not entered. The
		// conditions are checked again inside the posted runnable because the call may have ended
		// or changed before it runs.
		return new OnAttachedToWindowListener() {
			@Override
			public void onAttachedToWindow(Context context) {
				if (getCallModel() != null && getCallModel().isAutoAnswer()
						&& getCallingStatusManager().getCallRole() == CallDefine.Role.Answer
						&& getCallingStatusManager().getCallStatus() == CallDefine.Status.Accept
						&& !getLocalUser().isEnter()) {
					
					AppUtil.getAppContext().postOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (getCallModel() != null && getCallModel().isAutoAnswer()
									&& getCallingStatusManager().getCallRole() == CallDefine.Role.Answer
									&& getCallingStatusManager().getCallStatus() == CallDefine.Status.Accept) {
								// The cloud-room flag is set before doEnterRoom, which lets
								// handleHangup know it must exit the room.
								getCallingStatusManager().setEnterCloudRoom(true);
								// UI已经附加在窗体上，初始化完成;
								if (getLocalUser() != null && !getLocalUser().isEnter()) {
									// The enter flags are set after doEnterRoom, and the isEnter
									// check above stops a repeated attach from entering twice.
									stopRingtone();
									doEnterRoom();
									getLocalUser().setEnter(true);
									getCallingStatusManager().setEnterRoom(true);
								}
							}
						}
					});
				}
			}

			// Detaching from the window has no effect on the call.
			@Override
			public void onDetachedFromWindow() {
			}
		};
	}

	/**
	 * 呼叫监听管理者
	 * 
	 * @return CallingListenerManager
	 */
	@Override
	public CallingListenerManager getCallingListenerManager() {
		return callingListenerManager;
	}

	/**
	 * 呼叫状态管理器；<br/>
	 */
	@Override
	public CallingStatusManager getCallingStatusManager() {
		return callingStatusManager;
	}

	/**
	 * 呼叫引擎是否在呼叫中；<br/>
	 */
	@Override
	public synchronized boolean isCalling() {
		// Order matters: starting always means busy, a hangup in progress always means not busy,
		// and otherwise the status fields decide.
		if (starting) {
			return true;
		}
		if (hangingUp.get()) {
			return false;
		}
		return isSateCalling();
	}

	/**
	 * 根据呼叫状态判断是否处于通话中；
	 * 
	 * @return
	 */
	protected boolean isSateCalling() {
		// Each of status, scene, role and type must be set and not its sentinel value, and the
		// hangup type must still be NONE. Callbacks across the class use this test to drop late
		// events.
		return getCallingStatusManager().getCallStatus() != null // 状态
				&& getCallingStatusManager().getCallStatus() != CallDefine.Status.None // 状态
				&& getCallingStatusManager().getCallScene() != null // 场景
				&& getCallingStatusManager().getCallScene() != CallDefine.Scene.Unknown // 场景
				&& getCallingStatusManager().getCallRole() != null // 角色
				&& getCallingStatusManager().getCallRole() != CallDefine.Role.None // 角色
				&& getCallingStatusManager().getCallType() != null // 呼叫类型
				&& getCallingStatusManager().getCallType() != CallDefine.CallType.Unknown // 呼叫类型
				&& getCallingStatusManager().getHangupType() == CallDefine.HangupType.NONE; // 挂机类型
	}

	/**
	 * 获取本地用户ID
	 * 
	 * @return String
	 */
	@Override
	public String getLocalUserId() {
		// Returns null when no call data is held, for example after clearData.
		CallingUserModel localUser = this.getLocalUser();
		return localUser == null ? null : localUser.getUser_id();
	}

	/**
	 * 获取本地用户(不要进行修改这个对象)
	 * 
	 * @return CallingUserModel
	 */
	@Override
	public CallingUserModel getLocalUser() {
		return mLocalUser;
	}

	/**
	 * 获取已加入的远端用户集合（不要进行修改）
	 * 
	 * @return Collection<CallingUserModel>
	 */
	@Override
	public Collection<CallingUserModel> getJoinedRemoteUsers() {
		// Returns the map's live values view, so it changes as users enter and leave; only users
		// placed into remoteUserMap by triggerRemoteEnterRoomIfNeed appear in it.
		return remoteUserMap.values();
	}

	/**
	 * 获取邀请人（不要进行修改）
	 * 
	 * @return CallingUserModel
	 */
	@Override
	public CallingUserModel getInviter() {
		return mInviter;
	}

	/**
	 * 获取被邀请人列表（不要进行修改）
	 * 
	 * @return List<CallingUserModel>
	 */
	@Override
	public List<CallingUserModel> getInviteeList() {
		return mInviteeList;
	}

	/**
	 * 获取远端用户（不要进行修改）
	 * 
	 * @return CallingUserModel
	 */
	@Override
	public CallingUserModel getRemoteUser(String userId) {
		// Lookup order: joined users, then the inviter, then invitees, and the last two only when
		// flagged remote. The local user is built with remote false, so it is never returned here.
		// A null or empty id returns null.
		if (userId != null && userId.length() > 0) {
			// 已加入的远端用户集合
			CallingUserModel callingUserModel = remoteUserMap.get(userId);
			if (callingUserModel != null) {
				return callingUserModel;
			}
			
			//邀请人
			CallingUserModel inviter = getInviter();
			if(inviter != null && inviter.isRemote() && userId.equals(inviter.getUser_id())){
				return inviter;
			}
			
			//被邀请人
			List<CallingUserModel> inviteeList = getInviteeList();
			if(inviteeList != null && !inviteeList.isEmpty()){
				for(CallingUserModel callingUser : inviteeList){
					if(callingUser == null){
						continue;
					}
					if(callingUser.isRemote() && userId.equals(callingUser.getUser_id())){
						return callingUser;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 根据ID取通话用户；
	 * 
	 * @param userId
	 * @return 通话用户
	 */
	@Override
	public CallingUserModel getCallingUser(String userId) {
		// Like getRemoteUser, but the local user is checked first and the remote flag is not
		// required for the inviter or invitees.
		if (userId != null && userId.length() > 0) {
			CallingUserModel localUser = getLocalUser();
			if (localUser != null && userId.equals(localUser.getUser_id())) {
				return localUser;
			}

			// 已加入的远端用户集合
			CallingUserModel callingUserModel = remoteUserMap.get(userId);
			if (callingUserModel != null) {
				return callingUserModel;
			}
			
			//邀请人
			CallingUserModel inviter = getInviter();
			if(inviter != null  && userId.equals(inviter.getUser_id())){
				return inviter;
			}
			
			//被邀请人
			List<CallingUserModel> inviteeList = getInviteeList();
			if(inviteeList != null && !inviteeList.isEmpty()){
				for(CallingUserModel callingUser : inviteeList){
					if(callingUser == null){
						continue;
					}
					if(userId.equals(callingUser.getUser_id())){
						return callingUser;
					}
				}
			}
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends CallBusinessService> T getCallBusinessService(CallDefine.Scene scene) {
		// Unchecked cast: if the caller's expected type does not match the registered service, a
		// ClassCastException happens where the result is assigned.
		return (T) sceneCallServiceMap.get(scene);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends CallModel> T getCallModel() {
		// Unchecked cast like getCallBusinessService; returns null after clearData.
		return (T) mCallModel;
	}

	/**
	 * 呼叫（仅主动发起者可用）
	 */
	@Override
	public void call() {
		// Runs only for a caller in Waiting that has not entered the room. The callingBusiness
		// compare-and-set allows one room request per call; later calls return silently until
		// clearData resets it.
		if(getCallingStatusManager().getCallStatus() != Status.Waiting){
			return;
		}
		if (getCallingStatusManager().getCallRole() != Role.Caller) {
			return;
		}

		CallingUserModel localUser = getLocalUser();
		if (localUser == null) {
			return;
		}

		if (localUser.isEnter()) {
			return;
		}

		if (callingBusiness.compareAndSet(false, true)) {
			try {
				CallBusinessService callBusinessService = getCallBusinessService(getCallingStatusManager()
						.getCallScene());
				// Captured so that the callbacks below ignore responses for an earlier call, whose
				// id no longer matches.
				final int currentCallId = callId;
				callBusinessService.applyRoom(getCallModel(), this).addCompleteListener(
						new UIBaseObserver<AppBizResult>() {
							@Override
							public void onSuccess(AppBizResult response) {
								// 过期的请求, 不处理
								if (isSateCalling() && currentCallId == callId) {
									try {
										// Only the exact code "SUCCESS" counts as success; any
										// other code goes through handleError and ends the call.
										if ("SUCCESS".equals(response.getReturn_code())) {
											getCallingStatusManager().setEnterCloudRoom(true);

											// Invalid room parameters after a successful response
											// are treated like a business error, using the
											// response's code and message.
											if (!checkEnterRoomParam()) {
												this.handleError(new RPCRemoteException(response.getReturn_code(), response.getReturn_msg()));
												return;
											}

											// The caller enters the room but stays in Waiting.
											// Accept comes when a remote user enters, and
											// onEnterRoom then asks the service to invite the
											// callees.
											if (getCallingStatusManager().getCallStatus() == CallDefine.Status.Waiting) {
												if(getCallModel() != null){
													latestHandleRoomId = getCallModel().getRoom_id();
												}
												if (getLocalUser() != null && !getLocalUser().isEnter()) {
													// 申请房间成功，进入房间;
													doEnterRoom();
													getLocalUser().setEnter(true);
													getCallingStatusManager().setEnterRoom(true);
												}												
											}
										}else{
											this.handleError(new RPCRemoteException(response.getReturn_code(), response.getReturn_msg()));
										}
									}  catch (Throwable e) {
										AppLog.getLog().error(e.getMessage(), e);
										hangup(CallDefine.HangupType.HANGUP_ERROR, context.getString(R.string.calling_error_msg,
												context.getString(R.string.internal_error)));
									}
								}
							}

							@Override
							public void handleError(Throwable error) {
								if (isSateCalling() && currentCallId == callId) {
									String errorMsg = error.getMessage();
									// An empty or missing error message is replaced by the
									// internal-error text, so the toast always has content.
									if(errorMsg == null || errorMsg.length() == 0){
										errorMsg = context.getString(R.string.internal_error);
									}
									hangup(CallDefine.HangupType.HANGUP_ERROR, context.getString(
											R.string.calling_error_msg, errorMsg));
								}
							}
						});
			} catch (Throwable e) {
				// Covers synchronous failures while getting the service or issuing the request;
				// callingBusiness stays set until clearData.
				AppLog.getLog().error(e.getMessage(), e);
				hangup(CallDefine.HangupType.HANGUP_ERROR, context.getString(R.string.calling_error_msg,
						context.getString(R.string.internal_error)));
			}
		}
	}

	/**
	 * 接听（仅接听方可用）
	 */
	@Override
	public void answer() {
		// Runs only for an answering engine in Waiting with an inviter and a local user that has
		// not entered; the same compare-and-set guard as call() applies.
		if (getCallingStatusManager().getCallStatus() != Status.Waiting) {
			return;
		}
		if (getCallingStatusManager().getCallRole() != Role.Answer) {
			return;
		}

		CallingUserModel localUser = getLocalUser();
		if (localUser == null) {
			return;
		}

		// 邀请人
		CallingUserModel inviterUser = getInviter();
		if (inviterUser == null) {
			return;
		}

		if (localUser.isEnter()) {
			return;
		}

		// 尝试抢占;
		if (callingBusiness.compareAndSet(false, true)) {
			try {
				CallBusinessService callBusinessService = getCallBusinessService(getCallingStatusManager()
						.getCallScene());
				final int currentCallId = callId;
				callBusinessService.answerCall(getCallModel(), inviterUser, this).addCompleteListener(
						new UIBaseObserver<AppBizResult>() {
							@Override
							public void onSuccess(AppBizResult response) {
								// 过期的请求, 不处理
								if (isSateCalling() && currentCallId == callId) {
									try {
										if ("SUCCESS".equals(response.getReturn_code())) {
											if (isSateCalling()) {
												getCallingStatusManager().setEnterCloudRoom(true);
												if (!checkEnterRoomParam()) {
													this.handleError(new RPCRemoteException(response.getReturn_code(), response.getReturn_msg()));
													return;
												}

												if(getCallModel() != null){
													latestHandleRoomId = getCallModel().getRoom_id();
												}
												
												// 接听成功
												if (getCallingStatusManager().getCallStatus() == CallDefine.Status.Waiting) {
													// 停止正在播放的等待铃声；
													stopRingtone();
													// The accept timer restarts at the moment of
													// answering. Example: waiting since 0 ms and
													// answered at 12000 ms, so getWaitingSecs freezes at
													// 12 and the accept timeout counts from 12000.
													startAcceptTimeMills = AppUtil.getAppContext().currentTimeMillis(); // 重新计时
													getCallingStatusManager().setCallStatus(
															CallDefine.Status.Accept); // 接受状态；
													
													if (!getLocalUser().isEnter()) {
														// 已接听，进入房间;
														doEnterRoom();
														getLocalUser().setEnter(true);
														getCallingStatusManager().setEnterRoom(true);
													}
												}
											}
										} else {
											this.handleError(new RPCRemoteException(response.getReturn_code(), response.getReturn_msg()));
										}
									}  catch (Throwable e) {
										AppLog.getLog().error(e.getMessage(), e);
										hangup(CallDefine.HangupType.HANGUP_ERROR, context.getString(R.string.calling_error_msg,
												context.getString(R.string.internal_error)));
									}
								}
							}

							@Override
							public void handleError(Throwable error) {
								// 过期的请求, 不处理
								if (isSateCalling() && currentCallId == callId) {
									String errorMsg = error.getMessage();
									if(errorMsg == null || errorMsg.length() == 0){
										errorMsg = context.getString(R.string.internal_error);
									}
									// Answer failures use HANGUP_ANSWER_BUSINESS_ERROR rather than
									// the generic HANGUP_ERROR.
									hangup(CallDefine.HangupType.HANGUP_ANSWER_BUSINESS_ERROR, context.getString(
											R.string.calling_error_msg, errorMsg));
								}
							}
						});
			} catch (Throwable e) {
				AppLog.getLog().error(e.getMessage(), e);
				hangup(CallDefine.HangupType.HANGUP_ERROR, context.getString(R.string.calling_error_msg,
						context.getString(R.string.internal_error)));
			}
		}
	}

	/**
	 * 获取呼叫ID
	 * 
	 * @return int
	 */
	@Override
	public int getCallingId() {
		// Id of the latest startCall that passed validation; it is 0 before any call.
		return callId;
	}

	@Override
	public void updateUser(CallUser user, CallUser newUser, String oldUserId) {
		// Changes the target only when its current id equals oldUserId. The id, name and avatar
		// are copied, and a null name or avatar in newUser clears the field. Example: user id u1,
		// oldUserId u1, newUser {u2, null name} gives id u2 with the name cleared.
		if (user == null || newUser == null) {
			return;
		}

		if (newUser.getUser_id() == null || newUser.getUser_id().length() <= 0) {
			return;
		}

		if (oldUserId == null || oldUserId.length() <= 0) {
			return;
		}

		if (!oldUserId.equals(user.getUser_id())) {
			return;
		}

		if (!newUser.getUser_id().equals(user.getUser_id())) {
			user.setUser_id(newUser.getUser_id());
		}

		String userName = newUser.getUser_name();
		if (userName == null) {
			if (user.getUser_name() != null) {
				user.setUser_name(null);
			}
		} else if (!userName.equals(user.getUser_name())) {
			user.setUser_name(userName);
		}

		String avatar = newUser.getUser_avatar();
		if (avatar == null) {
			if (user.getUser_avatar() != null) {
				user.setUser_avatar(null);
			}
		} else if (!avatar.equals(user.getUser_avatar())) {
			user.setUser_avatar(avatar);
		}

	}

	@Override
	public void updateUser(CallUser newUser, String oldUserId) {
		if (oldUserId == null || oldUserId.length() == 0) {
			return;
		}

		if (newUser == null) {
			return;
		}
		if (newUser.getUser_id() == null || newUser.getUser_id().length() == 0)
			return;

		if (!isSateCalling()) {
			return;
		}

		CallModel callModel = getCallModel();
		if (callModel != null) {
			updateUser(callModel.getUser(), newUser, oldUserId);
		}

		updateUser(getLocalUser(), newUser, oldUserId);

		updateUser(getInviter(), newUser, oldUserId);

		List<CallingUserModel> inviteeList = mInviteeList;
		if (inviteeList != null && !inviteeList.isEmpty()) {
			for (CallingUserModel callingUser : inviteeList) {
				updateUser(callingUser, newUser, oldUserId);
			}
		}

	}

	/**
	 * 拒绝接听；
	 */
	@Override
	public void reject() {
		// Rejecting is a hangup with the reject type; it does nothing unless a call is live.
		hangup(CallDefine.HangupType.HANGUP_REJECT_ANSWER, null);
	}

	/**
	 * 执行挂机动作；
	 * 
	 * @param hangupType
	 */
	protected void doHangup(HangupType hangupType, String reason) {
		// Only acts on a live call. Media are released first, then the status manager records the
		// hangup type and reason, then listeners and data are cleared. The finally blocks make
		// sure cleanup happens even if an earlier step throws.
		if (isSateCalling()) {
			try {
				handleHangup(hangupType); // 处理挂机逻辑;
			} catch (Throwable e) {
				AppLog.getLog().error("Hang up error", e);
			} finally {
				try {
					getCallingStatusManager().hangup(hangupType, reason);
				} finally {
					callingListenerManager.clearAllCallingListeners(); // 清除所有监听器;
					clearData(); // 清理数据；
					AppUtil.getAppContext().runWithUiThreadDelay(new Runnable() {
						// init captures the message. An empty reason falls back to the
						// call-finished text, which is shown 500 ms later on the UI thread.
						private String tipMsg;
						Runnable init(String tipMsg) {
							this.tipMsg = tipMsg;
							return this;
						}

						@Override
						public void run() {
							ToastUtil.showLong(context, tipMsg);
						}
					}.init(reason == null || reason.length() <= 0 ? context.getString(R.string.calling_call_finish)
							: reason), 500L);
				}
			}
		}
	}

	@Override
	public void hangup(final HangupType hangupType, final String reason) {
		final HangupType finalHangupType;
		// NONE is what isSateCalling treats as a live call, so a null or NONE type is turned into
		// HANGUP_LOCAL.
		if (null == hangupType || hangupType == CallDefine.HangupType.NONE) {
			finalHangupType = CallDefine.HangupType.HANGUP_LOCAL;
		} else {
			finalHangupType = hangupType;
		}
		// The compare-and-set lets only one hangup run at a time; the flag clears after doHangup
		// finishes on the UI thread, or at once if scheduling throws.
		if (isSateCalling() && hangingUp.compareAndSet(false, true)) {
			try {
				AppUtil.getAppContext().runWithUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							doHangup(finalHangupType, reason);
						} finally {
							hangingUp.set(false);
						}
					}
				});
			} catch (RuntimeException e) {
				hangingUp.set(false);
				throw e;
			}
		}
	}

	@Override
	public boolean isSingleCall() {
		// With no scene (a null scene also reaches the lookup, and EnumMap returns null for it) or
		// no service, the call is treated as single.
		if (getCallingStatusManager().getCallScene() != CallDefine.Scene.Unknown) {
			CallBusinessService callBusinessService = getCallBusinessService(getCallingStatusManager()
					.getCallScene());
			if (callBusinessService != null) {
				return callBusinessService.isSingleCall();
			}
		}
		return true;
	}

	/**
	 * 清理数据；
	 */
	protected void clearData() {
		// Stops the accept clock and the timer, drops all call models and joined users, and
		// releases callingBusiness so the next call can use call() or answer().
		startAcceptClock = false;
		if (clockFuture != null) {
			clockFuture.cancel(true);
			clockFuture = null;
		}

		mInviteeList = null;
		mInviter = null;
		mCallModel = null;
		mLocalUser = null;
		remoteUserMap.clear();

		callingBusiness.set(false);
	}

	/**
	 * 处理挂机
	 */
	protected void handleHangup(HangupType type) {
		// 停止播放铃声
		stopRingtone();

		// 先档关闭摄像头
		closeCamera();

		// 关闭音频采集;
		stopLocalAudio();

		// 遍历停止所有远程图像渲染
		for (CallingUserModel callingUser : remoteUserMap.values()) {
			// Only users in remoteUserMap, that is users that entered the room, are visited. Views
			// of users that never entered are not stopped here.
			if (callingUser.isStartVideoView()) {
				// Goes through stopRemoteView, which looks the user up again and clears its view
				// flag after doStopRemoteView.
				stopRemoteView(callingUser.getUser_id());
			}
		}

		// 如果已经进入云端房间了,需要退出;
		if (getCallingStatusManager().isEnterCloudRoom() 
				&& type != CallDefine.HangupType.HANGUP_ENTER_ROOM_ERROR
				&& !getCallingStatusManager().isLeaveRoom()) {
			// The room is exited only after a cloud room was entered, not when entering itself
			// failed, and only once, because the leave flags block a repeat.
			doExitRoom();
			if (getLocalUser() != null) {
				getLocalUser().setLeave(true);
			}
			getCallingStatusManager().setLeaveRoom(true);
		}
	}

	/**
	 * Empty hook that subclasses may override.
	 */
	protected void onExitRoom(int result) {
	}

	/**
	 * 启动显示远程用户
	 * 
	 * @param userId
	 * @param view
	 */
	@Override
	public void startRemoteView(String userId, View view) {
		// The subclass view call happens even for an unknown user; the view flag is set only when
		// the user is a known remote user.
		if (userId == null || userId.length() <= 0 || view == null) {
			return;
		}
		doStartRemoteView(userId, view);
		CallingUserModel callingUser = getRemoteUser(userId);
		if (callingUser != null) {
			callingUser.setStartVideoView(true);
		}
	}

	/**
	 * 停止显示远程用户
	 * 
	 * @param userId
	 */
	@Override
	public void stopRemoteView(String userId) {
		if (userId == null || userId.length() <= 0) {
			return;
		}

		// No-op unless the user is a known remote user whose view was started, so repeated stops
		// are harmless.
		CallingUserModel callingUser = getRemoteUser(userId);
		if (callingUser == null) {
			return;
		}

		if (!callingUser.isStartVideoView()) {
			return;
		}

		// 停止图像渲染;
		doStopRemoteView(userId);
		callingUser.setStartVideoView(false);
	}

	/**
	 * 打开本机的摄像头并显示
	 * 
	 * @param front
	 *            是否使用前置： true：前置摄像头，false：后置摄像头
	 * @param view
	 */
	@Override
	public void openCamera(boolean front, View view) {
		// A null view is ignored; otherwise the local user and the status manager are both marked
		// as having the camera on.
		if (view == null) {
			return;
		}
		// 打开摄像头，显示图像；
		doOpenLocalCamera(front, view);
		CallingUserModel localUser = getLocalUser();
		if (localUser != null) {
			localUser.setVideoAvailable(true);
			localUser.setStartVideoView(true);
		}
		if (!getCallingStatusManager().isCameraOpen()) {
			getCallingStatusManager().setCameraOpen(true);
		}
	}

	/**
	 * 关闭本机的摄像头
	 */
	@Override
	public void closeCamera() {
		// Does nothing when the status says the camera is closed, so handleHangup can always call
		// it.
		if (!getCallingStatusManager().isCameraOpen()) {
			return;
		}
		// 关闭摄像头
		doCloseLocalCamera();
		CallingUserModel localUser = getLocalUser();
		if (localUser != null) {
			localUser.setVideoAvailable(false);
			localUser.setStartVideoView(false);
		}
		getCallingStatusManager().setCameraOpen(false);
	}

	/**
	 * 摄像头切换,前置&后置
	 * 
	 * @param front
	 *            true：前置；false：后置；
	 */
	@Override
	public void switchCamera(boolean front) {
		// Compares with the subclass's live camera state, not with the status manager, and then
		// records the new side.
		if (this.isFrontCamera() == front) {
			return;
		}
		doSwitchCamera(front);
		getCallingStatusManager().setFrontCamera(front);
	}

	/**
	 * 静音设置
	 * 
	 * @param mute
	 */
	@Override
	public void setMicMute(boolean mute) {
		// No-op when the requested state matches the status manager, so the subclass is called
		// only on a real change.
		if (getCallingStatusManager().isMicMute() == mute) {
			return;
		}
		doSetMicMute(mute);
		getCallingStatusManager().setMicMute(mute);
	}

	/**
	 * 设置是否免提,true:免提;<br/>
	 */
	@Override
	public void setHandsFree(boolean handsFree) {
		// Same change-only rule as setMicMute.
		if (getCallingStatusManager().isHandsFree() == handsFree) {
			return;
		}
		doSetHandsFree(handsFree);
		getCallingStatusManager().setHandsFree(handsFree);
	}

	/**
	 * 停止音频采集
	 */
	@Override
	public void stopLocalAudio() {
		// Does nothing if audio is already stopped; otherwise the subclass stops capture and both
		// local flags are cleared.
		if (!getCallingStatusManager().isAudioOpen()) {
			return;
		}
		this.doStopLocalAudio();
		CallingUserModel localUser = getLocalUser();
		if (localUser != null) {
			localUser.setAudioAvailable(false);
		}
		getCallingStatusManager().setAudioOpen(false);
	}

	/**
	 * 播放电话铃声;<br/>
	 */
	@Override
	public void playRingtone() {
		// Ringing is delegated to the app context; startCall plays it unless the call is a reverse
		// call.
		AppUtil.getAppContext().playCallRingTone();
	}

	/**
	 * 停止电话铃声;<br/>
	 */
	@Override
	public void stopRingtone() {
		AppUtil.getAppContext().stopCallRingTone();
	}

	/**
	 * onError;<br/>
	 * 
	 * @param error_code
	 */
	protected void onError(int error_code, String errormsg) {
		// The error code and message are formatted into the user-facing hangup reason.
		hangup(
				CallDefine.HangupType.HANGUP_ERROR,
				context.getString(R.string.calling_call_error_msg, error_code, errormsg));
	}

	/**
	 * onEnterRoom方法;<br/>
	 * 
	 * @param result
	 */
	protected void onEnterRoom(long result) {
		// A negative result ends the call with HANGUP_ENTER_ROOM_ERROR, which makes handleHangup
		// skip doExitRoom. Otherwise, a caller still in Waiting now asks the service to invite the
		// callees, using the same stale-callId check.
		if (result < 0) {
			hangup(
					CallDefine.HangupType.HANGUP_ENTER_ROOM_ERROR,
					context.getString(R.string.calling_call_error_msg, (int) result,
							context.getString(R.string.calling_call_enter_room_error)));
		} else {
			try {
				getCallingStatusManager().setEnterRoomSuccess(true);
				if (getCallingStatusManager().getCallRole() == CallDefine.Role.Caller
						&& getCallingStatusManager().getCallStatus() == CallDefine.Status.Waiting) {
					// 呼叫
					CallBusinessService callBusinessService = getCallBusinessService(getCallingStatusManager()
							.getCallScene());
					final int currentCallId = callId;
					callBusinessService.call(getCallModel(), getInviteeList(), this)
							.addCompleteListener(new UIBaseObserver<AppBizResult>() {
								@Override
								public void onSuccess(AppBizResult response) {
									if (isSateCalling() && currentCallId == callId) {
										if (!"SUCCESS".equals(response.getReturn_code())) {
											this.handleError(new RPCRemoteException(response.getReturn_code(), response.getReturn_msg()));
										}
									}
								}

								@Override
								public void handleError(Throwable error) {
									if (isSateCalling() && currentCallId == callId) {
										String errorMsg = error.getMessage();
										if(errorMsg == null || errorMsg.length() == 0){
											errorMsg = context.getString(R.string.internal_error);
										}
										hangup(CallDefine.HangupType.HANGUP_ERROR, context.getString(
												R.string.calling_error_msg, errorMsg));
									}
								}
							});
				}
			} catch (Throwable e) {
				AppLog.getLog().error(e.getMessage(), e);
				hangup(CallDefine.HangupType.HANGUP_ERROR, context.getString(R.string.calling_error_msg,
						context.getString(R.string.internal_error)));
			}
		}
	}

	/**
	 * 触发远程用户进入;<br/>
	 * 
	 * @param userId
	 */
	protected void onRemoteUserEnter(String userId) {
		// The first remote entry turns on the accept clock counter that the timer task increments.
		if (!startAcceptClock) {
			startAcceptClock = true; // 启动接收计时时钟
		}

		// 触发远程人进入;
		triggerRemoteEnterRoomIfNeed(userId);
	}

	/**
	 * Finds or creates the model for an entering user, records it as joined and fires the listener
	 * once per user. It is also reached from the audio and video availability callbacks.
	 */
	private void triggerRemoteEnterRoomIfNeed(String userId) {
		if (userId != null && userId.length() > 0) { // 此处为真正的远程用户,更新远程用户列表;
			// 查找远端用户，未找到则创建
			CallingUserModel callingUser = getRemoteUser(userId);
			if (callingUser == null) {
				/*
				 * 用"0"作为id去查找远端用户，找到后再将其id替换成实际的远端id；
				 */
				List<CallingUserModel> inviteeList = getInviteeList();
				if (inviteeList != null) {
					// Locking the invitee list makes the placeholder lookup and rename one step,
					// so two entering users cannot both claim the same placeholder.
					synchronized (inviteeList) {
						callingUser = getRemoteUser("0");
						if (callingUser != null) {
							callingUser.setUser_id(userId);
						}
					}
				}
			}
			// Only a user found nowhere else is created here. A user found as inviter or in the
			// invitee list is reused as is and is also put into remoteUserMap.
			if (callingUser == null) {
				// putIfAbsent keeps one model per id when two events race; only the thread that
				// inserts appends the new model to the invitee list.
				callingUser = new CallingUserModel();
				callingUser.setRemote(true);
				callingUser.setUser_id(userId);
				CallingUserModel tmpCallingUser = remoteUserMap.putIfAbsent(
						userId, callingUser);
				if (tmpCallingUser != null) {
					callingUser = tmpCallingUser;
				}else{
					List<CallingUserModel> inviteeList = getInviteeList();
					if(inviteeList != null){
						inviteeList.add(callingUser);
					}
				}
			} else {
				// A model found as inviter or invitee is reused and also registered as joined.
				remoteUserMap.putIfAbsent(userId, callingUser);
			}

			// 标记为进入了;
			boolean doTrigger = false;
			// Double-checked under the user's own lock, so the enter listener and the caller's
			// switch to Accept happen once per user.
			if (!callingUser.isEnter()) {
				synchronized (callingUser) {
					if (!callingUser.isEnter()) {
						callingUser.setEnter(true);
						doTrigger = true;
					}
				}
			}

			if (doTrigger) {

				// 如果自己是呼叫方,收到某个用户加入会话，即把自己状态改为已接听;
				if (getCallingStatusManager().getCallRole() == CallDefine.Role.Caller
						&& getCallingStatusManager().getCallStatus() == CallDefine.Status.Waiting) { // 等待状态
					// For a caller, the first remote entry ends ringing and resets the accept
					// timer so the accept timeout counts from this moment.
					startAcceptTimeMills = AppUtil.getAppContext().currentTimeMillis(); // 重新计时
					stopRingtone();
					getCallingStatusManager().setCallStatus(CallDefine.Status.Accept); // 接受状态；
				}

				// 触发远程用户进入操作;
				getCallingListenerManager().getTrigger().onRemoteUserEnter(callingUser, this);
				if (!getCallingStatusManager().isFirstRemoteUserJoined()) {
					getCallingStatusManager().setFirstRemoteUserJoined(true); // 已经有远端用户进来了;
				}
			}
		}
	}

	/**
	 * 远程用户退出;<br/>
	 * 
	 * @param userId
	 */
	protected void onRemoteUserLeave(String userId) {
		// Only a joined user is removed and reported. The emptiness check runs even if the id was
		// unknown. Example: a single call with joined {A}; A leaves, the map is empty, and the
		// call ends with the remote-hangup message.
		if (userId != null && userId.length() > 0) {
			// 更新远端用户列表;
			CallingUserModel callingUser = remoteUserMap.get(userId);
			if (callingUser != null) {
				callingUser.setLeave(true);
				remoteUserMap.remove(userId);
				getCallingListenerManager().getTrigger().onRemoteUserLeave(callingUser, this);
			}

			// 远程用户都退出了 且是单呼的;
			if (remoteUserMap.isEmpty() && isSingleCall()) {
				hangup(CallDefine.HangupType.HANGUP_ERROR, context.getString(R.string.calling_remote_call_hangup));
			}
		}
	}

	/**
	 * 远程用户摄像头是否可用;<br/>
	 * 
	 * @param userId
	 * @param available
	 */
	protected void onUserVideoAvailable(String userId, boolean available) {
		// The local user is excluded. An available stream counts as an entry, so a user can join
		// before any explicit enter event; an unavailable stream only updates a known user.
		if (userId != null && userId.length() > 0 && !userId.equals(getLocalUserId())) {
			if (available) { // 若可用,直接触发加入房间;
				triggerRemoteEnterRoomIfNeed(userId);
			}

			CallingUserModel callingUser = getRemoteUser(userId);
			if (callingUser != null) {
				callingUser.setVideoAvailable(available);
				getCallingListenerManager().getTrigger().onUserVideoAvailable(callingUser, this);
			}
		}

	}

	/**
	 * 远程用户声音是否可用;<br/>
	 * 
	 * @param userId
	 * @param available
	 */
	protected void onUserAudioAvailable(String userId, boolean available) {
		// Same rules as onUserVideoAvailable, applied to audio.
		if (userId != null && userId.length() > 0 && !userId.equals(getLocalUserId())) {
			if (available) { // 若可用,直接触发加入房间;
				triggerRemoteEnterRoomIfNeed(userId);
			}

			CallingUserModel callingUser = getRemoteUser(userId);
			if (callingUser != null) {
				callingUser.setAudioAvailable(available);
				getCallingListenerManager().getTrigger().onUserAudioAvailable(callingUser, this);
			}
		}
	}

	/**
	 * 用户音量变化;<br/>
	 * 
	 * @param volumeMap
	 */
	protected void onUserVoiceVolume(Map<String, Integer> volumeMap) {
		// The local volume is always stored. Remote users are collected only when their volume
		// changed, and the listener gets them in one batch. Example: {local:40, A:10 (was 10),
		// B:55 (was 20)} stores 40 locally and in the status manager, and reports [B].
		if (volumeMap != null && !volumeMap.isEmpty()) {
			List<CallingUserModel> remoteList = null;
			CallingUserModel localUser = null;
			CallingUserModel callingUser = null;
			for (Map.Entry<String, Integer> userIter : volumeMap.entrySet()) {
				if (userIter.getKey() != null && userIter.getKey().length() > 0) {
					if (userIter.getKey().equals(getLocalUserId())) { // 本地用户;
						localUser = getLocalUser();
						if (localUser != null && userIter.getValue() != null) {
							localUser.setVolume(userIter.getValue());
						}
					} else {
						callingUser = getRemoteUser(userIter.getKey());
						if (callingUser != null && userIter.getValue() != null && callingUser.getVolume() != userIter.getValue()) {
							callingUser.setVolume(userIter.getValue());
							if (remoteList == null) {
								remoteList = new ArrayList<CallingUserModel>(volumeMap.size());
							}
							remoteList.add(callingUser);
						}
					}
				}
			}
			
			if(localUser != null){
				getCallingStatusManager().setVolume(localUser.getVolume());
			}
			if (remoteList != null && !remoteList.isEmpty()) {
				getCallingListenerManager().getTrigger().onUserVoiceVolume(remoteList, this);
			}
		}
	}

	/**
	 * Used by startCall for auto-answer and after room requests in call() and answer(); returning
	 * false ends those paths with an error hangup or a Waiting status.
	 */
	protected abstract boolean checkEnterRoomParam();

	/**
	 * Called only after the enter flag was checked as false; the base class sets the enter flags
	 * after it returns.
	 */
	protected abstract void doEnterRoom();

	/**
	 * Called from handleHangup at most once per call, guarded by the leave-room flag.
	 */
	protected abstract void doExitRoom();

	/**
	 * 启动显示远程用户
	 * 
	 * @param userId
	 * @param view
	 */
	protected abstract void doStartRemoteView(String userId, View view);

	/**
	 * 停止显示远程用户
	 * 
	 * @param userId
	 */
	protected abstract void doStopRemoteView(String userId);

	/**
	 * 打开本机的摄像头并显示
	 * 
	 * @param front
	 * @param view
	 */
	protected abstract void doOpenLocalCamera(boolean front, View view);

	/**
	 * 关闭本机的摄像头
	 */
	protected abstract void doCloseLocalCamera();

	/**
	 * 切换本机的摄像头
	 */
	protected abstract void doSwitchCamera(boolean front);

	/**
	 * 当前是否前置摄像头
	 * 
	 * @return true表示前置摄像头
	 */
	protected abstract boolean isFrontCamera();

	/**
	 * 静音设置
	 * 
	 * @param mute
	 */
	protected abstract void doSetMicMute(boolean mute);

	/**
	 * 设置是否免提
	 * 
	 * @param handsFree
	 */
	protected abstract void doSetHandsFree(boolean handsFree);

	/**
	 * 获取本地声音音量;<br/>
	 * 
	 * @return int
	 */
	protected abstract int doGetAudioLocalVolume();

	/**
	 * 关闭音频。
	 */
	protected abstract void doStopLocalAudio();
}
