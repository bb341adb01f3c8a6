/*
 * Provides one shared runtime for the app: a work thread pool, a scheduled pool, a timeout object
 * pool, a clock, named attributes, lazily created services, close listeners and helpers for
 * running code on the Android main thread. The constructor builds every collection and then calls
 * the overridable init methods. The timeout pool is built last because it takes the work pool. One
 * AtomicLong feeds both thread names and createLongSeq. loadServiceClass records service classes
 * by name, getService instantiates them on first use, and destroy runs once, telling listeners
 * before it shuts the pools down.
 */
package com.evrovex.android.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrovex.android.common.dao.CommonDbTableTriggerManager;
import com.evrovex.android.common.dao.DbTableTriggerManager;
import com.evrovex.android.common.imp.DefaultOperationFuture;
import com.evrovex.android.common.imp.HashTimeoutObjectPool;
import com.evrovex.android.common.transfer.ReceiveClassManager;
import com.evrovex.android.common.transfer.ServiceActionManager;
import com.evrovex.android.common.transfer.connection.DefaultRemoteServiceRegister;
import com.evrovex.android.common.transfer.connection.RemoteService;
import com.evrovex.android.common.transfer.connection.RemoteServiceFactory;
import com.evrovex.android.common.transfer.connection.RemoteServiceRegister;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class DefaultEnvContext implements EnvContext, RemoteServiceFactory{
	/**
	 * Work threads get names that start with this prefix, and currentRunThreadIsWorkThread
	 * recognises them by this prefix alone.
	 */
	protected String WORK_THREADS_NAME_PREFIX="WLENV-work-thread-";
	protected String SCHEDULE_THREADS_NAME_PREFIX="WLENV-schedule-thread-";
	protected Context androidContext;
	protected KeyLockManager keyLockManager;
	private final AtomicBoolean destroyed;
	protected ExecutorService executorService;
	protected ScheduledExecutorService scheduledExecutorService;
	protected HashTimeoutObjectPool timeoutObjectPool;
	/**
	 * Read at class load together with RUNTIMENANOS: the monotonic nanoTime and the wall clock at
	 * the same moment, so the derived clock moves with nanoTime and does not jump if the wall
	 * clock is changed later.
	 */
	protected static final long CPURUNTIME=System.nanoTime();
	protected static final long RUNTIMENANOS=TimeUnit.MILLISECONDS.toNanos(System.currentTimeMillis());
	protected RemoteServiceRegister remoteServiceRegister;
	protected ConcurrentHashMap<String, Object> attributeMap;
	/**
	 * Seeded with the wall-clock millis, so the first value handed out is that seed plus one; both
	 * thread factories and createLongSeq draw from it, so each value is unique across all of them
	 * but the values seen by any one user are not consecutive.
	 */
	protected AtomicLong sequence;
	protected ConcurrentHashMap<String, Object> serviceMap;
	protected ConcurrentHashMap<String, Class<?>> scanServiceMap;
	/**
	 * Guards the creation step in getService, so one name gets a single instance even when several
	 * threads ask for it the first time at once.
	 */
	protected final Object serviceCreateLock = new Object();
	protected ConcurrentLinkedQueue<EnvContextCloseListener> envContextCloseListeners;
	protected DbTableTriggerManager dbTableTriggerManager;
	/**
	 * Bound to the main looper, so runnables posted through it run on the UI thread whichever
	 * thread posts them.
	 */
	protected volatile Handler mainThreadHandler;
	public DefaultEnvContext(Context androidContext) {
		super();
		this.androidContext = androidContext;
		this.mainThreadHandler = new Handler(Looper.getMainLooper());
		this.destroyed = new AtomicBoolean(false);
		this.attributeMap = new ConcurrentHashMap<String, Object>();
		this.sequence = new AtomicLong(System.currentTimeMillis());
		this.keyLockManager = new KeyLockManager();
		this.envContextCloseListeners = new ConcurrentLinkedQueue<EnvContextCloseListener>();
		this.serviceMap = new ConcurrentHashMap<String, Object>();
		this.scanServiceMap = new ConcurrentHashMap<String, Class<?>>();
		this.dbTableTriggerManager = new CommonDbTableTriggerManager();
		// Order matters here: initTimeoutObjectPool reads getWorkThreadPool, so it must come after
		// initWorkThreadPool.
		initRemoteServiceRegister();
		initWorkThreadPool();
		initScheduleThreadPool();
		initTimeoutObjectPool();
	}
	
	/**
	 * Subclasses may override this; initScheduleThreadPool raises a result below 1 to 1.
	 */
	protected int getScheduledExecutorPoolSize(){
		return Runtime.getRuntime().availableProcessors();
	}
	
	/**
	 * Passed unchanged as the first argument of HashTimeoutObjectPool.
	 */
	protected int getTimeoutPollSize(){
		return Runtime.getRuntime().availableProcessors();
	}
	
	protected void initRemoteServiceRegister(){
		remoteServiceRegister=new DefaultRemoteServiceRegister(new ServiceActionManager(), new ReceiveClassManager());
	}
	 
	protected void initWorkThreadPool(){
		 // Core size 0, unbounded maximum and a SynchronousQueue: each task goes straight to an
		 // idle thread or a new thread is started, so tasks never wait in a queue, and a thread
		 // that stays idle for 60 seconds exits. Ten tasks sent at once with no idle threads give
		 // ten threads.
		 executorService = new ThreadPoolExecutor(
				0, Integer.MAX_VALUE,
				 60L, TimeUnit.SECONDS,
                        new SynchronousQueue<Runnable>(),
				 new ThreadFactory() {
			
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r,WORK_THREADS_NAME_PREFIX+sequence.incrementAndGet());
			}
		});
	}
	
	protected void initScheduleThreadPool(){
		int scheduledExecutorPoolSize=getScheduledExecutorPoolSize();
		// Keeps at least one scheduling thread even if an override returns 0 or less.
		if(scheduledExecutorPoolSize<1){
			scheduledExecutorPoolSize=1;
		}
		scheduledExecutorService = new ScheduledThreadPoolExecutor(scheduledExecutorPoolSize, new ThreadFactory() {

			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r,SCHEDULE_THREADS_NAME_PREFIX+sequence.incrementAndGet());
			}
		});
	}
	
	protected void initTimeoutObjectPool(){
		int timeoutPollSize=getTimeoutPollSize();
		// The timeout pool runs its work on the work pool, which has to exist already.
		timeoutObjectPool = new HashTimeoutObjectPool(timeoutPollSize ,getWorkThreadPool());
	}

	@Override
	public Context getAndroidContext() {
		return androidContext;
	}

	@Override
	public TimeoutObjectPool getTimeoutObjectPool() {
		return timeoutObjectPool;
	}
	
	public static long getCurrentTimeMillis() {
		return TimeUnit.NANOSECONDS.toMillis(getCurrentTimeNanos());
	}
	/**
	 * Start wall time plus elapsed monotonic time. If the wall clock read 1,000 ms at class load
	 * (RUNTIMENANOS 1,000,000,000) and nanoTime read 5,000,000,000, then a later nanoTime of
	 * 7,500,000,000 gives 3,500,000,000 ns, which getCurrentTimeMillis turns into 3,500.
	 */
	public static long getCurrentTimeNanos() {
		return RUNTIMENANOS + (System.nanoTime() - CPURUNTIME);
	}

	@Override
	public long currentTimeMillis() {
		return getCurrentTimeMillis();
	}

	@Override
	public ExecutorService getWorkThreadPool() {
		return executorService;
	}

	@Override
	public ScheduledExecutorService getScheduledExecutorService() {
		return scheduledExecutorService;
	}

	@Override
	public ScheduledFuture<?> delay(JobTask jobTask, long delayTime, TimeUnit timeUnit) {
		// Runs the task once, after the delay.
		return getScheduledExecutorService().schedule(jobTask, delayTime, timeUnit);
	}

	@Override
	public ScheduledFuture<?> schedule(JobTask jobTask, long initialDelay, long period, TimeUnit unit) {
		// Runs start each period after initialDelay. By the executor's rules, if one run throws,
		// the later runs are suppressed.
		return getScheduledExecutorService().scheduleAtFixedRate(jobTask, initialDelay, period, unit);
	}

	@Override
	public boolean currentRunThreadIsWorkThread() {
		Thread currentThread = Thread.currentThread();
		// Only the name is checked, so any thread whose name starts with the prefix counts.
		return currentThread!=null && currentThread.getName()!=null && currentThread.getName().startsWith(WORK_THREADS_NAME_PREFIX);
	}

	@Override
	public long createLongSeq() {
		// Values always rise, but they skip the numbers that thread factories took.
		return sequence.incrementAndGet();
	}

	@Override
	public RemoteServiceRegister getRemoteServiceRegister() {
		return remoteServiceRegister;
	}

	@Override
	public void destroy() {
		// compareAndSet lets only the first caller tear down; later calls return at once.
		if (!destroyed.compareAndSet(false, true)) {
			return;
		}
		onDestroy();
		if(envContextCloseListeners!=null){
			while(true){
				// poll removes each listener as it is called, so each one runs at most once and
				// the queue is empty afterwards.
				EnvContextCloseListener envContextCloseListener=envContextCloseListeners.poll();
				if(envContextCloseListener==null){
					break;
				}
				try {
					envContextCloseListener.onEnvContextClosed(this);
				} catch (Throwable e) {
					// A listener that throws is logged, and the remaining listeners still run.
					LogUtil.getLog().error(e.getMessage(), e);
				}
			}
		}
		if(scheduledExecutorService!=null){
			// shutdownNow drops delayed tasks that have not started and interrupts running ones.
			// The field is then nulled, so runWithUiThreadDelay sees null and uses the Handler
			// instead.
			scheduledExecutorService.shutdown();
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService=null;
		}
		if(timeoutObjectPool!=null){
			timeoutObjectPool.close();
			timeoutObjectPool=null;
		}
		// The work pool closes last, after the timeout pool that ran on it.
		if(executorService!=null){
			executorService.shutdown();
			executorService.shutdownNow();
			executorService=null;
		}
	}
	
	/**
	 * Hook for subclasses, called once, before listeners are told and before the pools close.
	 */
	protected void onDestroy(){
		
	}

	@Override
	public boolean isDestroyed() {
		return destroyed.get();
	}

	@Override
	public KeyLockManager getKeyLockManager() {
		return keyLockManager;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAttribute(String key) {
		// ConcurrentHashMap rejects null keys, so a null key reads as absent.
		if (key == null) {
			return null;
		}
		return (T) attributeMap.get(key);
	}

	@Override
	public Enumeration<String> getAttributeNames() {
		// Enumerates the map's live key view, which reflects concurrent changes without throwing.
		return Collections.enumeration(attributeMap.keySet());
	}

	@Override
	public void setAttribute(String key, Object value) {
		// A null key or value is ignored, so a null cannot clear an entry; removeAttribute does
		// that.
		if (key == null || value==null) {
			return;
		}
		attributeMap.put(key, value);
	}

	@Override
	public void removeAttribute(String key) {
		if (key == null) {
			return;
		}
		attributeMap.remove(key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getService(String serviceName) {
		if(serviceName==null){
			return null;
		}
		// Lock-free fast path; the map is read again inside the lock, so threads racing on first
		// use still create only one instance.
		Object serviceObject=serviceMap.get(serviceName);
		if(serviceObject==null){
			Class<?> serviceClass=scanServiceMap.get(serviceName);
			if(serviceClass!=null){
				synchronized(serviceCreateLock){
					serviceObject=serviceMap.get(serviceName);
					if(serviceObject==null){
						try {
							// Needs an accessible no-argument constructor. Any failure, including
							// one from the constructor, is rethrown unchecked and nothing is
							// stored, so the next call tries again.
							serviceObject=serviceClass.newInstance();
							serviceMap.put(serviceName, serviceObject);
						} catch (Exception e) {
							throw new RuntimeException(e.getMessage(),e);
						}
					}
				}
			}else{
				// A name never recorded by loadServiceClass yields null.
				return null;
			}
		}
		// Unchecked cast; if T is wrong, the caller gets a ClassCastException where it uses the
		// result.
		return (T)serviceObject;
	}
	
	protected String getServiceName(Class<?> clazz){
		// Lowercases the first character, e.g. UserService becomes userService, which matches the
		// name loadServiceClass stores for that type.
		String serviceName=clazz.getSimpleName();
		serviceName=serviceName.substring(0, 1).toLowerCase()+serviceName.substring(1);
		return serviceName;
	}

	@Override
	public <T> T getService(Class<T> serviceClass) {
		return getService(getServiceName(serviceClass));
	}
	
	/**
	 * Registers each interface that extends RemoteService under serviceName, with this as factory,
	 * but never RemoteService itself. For a class, each directly implemented interface is checked
	 * in turn. The superclass is examined only when the class implements no interfaces directly.
	 */
	protected void loadRemoteService(Class<?> serviceClass,String serviceName){
		RemoteServiceRegister remoteServiceRegister=getRemoteServiceRegister();
		if(remoteServiceRegister==null){
			return;
		}
		if(RemoteService.class.isAssignableFrom(serviceClass)){
			if(serviceClass.isInterface()){
				if(RemoteService.class.equals(serviceClass)){
					return;
				}
				remoteServiceRegister.registerService((Class<RemoteService>)serviceClass, serviceName, this);
			}else{
				Class<?>[] serviceClasses=serviceClass.getInterfaces();
				if(serviceClasses!=null && serviceClasses.length>0){
					for(Class<?> s:serviceClasses){
						loadRemoteService(s,serviceName);
					}
				}else{
					Class<?> superClass=serviceClass.getSuperclass();
					if(superClass!=null && !Object.class.equals(superClass)){
						loadRemoteService(superClass, serviceName);
					}
				}
			}
		}
	}

	@Override
	public void loadServiceClass(Class<?> clazz) {
		// Interfaces cannot be instantiated and are skipped; classes without @Service are skipped
		// as well.
		if (clazz.isInterface()){
			return;
		}
		Service serviceAnnotation=clazz.getAnnotation(Service.class);
		if(serviceAnnotation!=null){
			// With a non-empty value, the class is stored under that name only. Otherwise it is
			// stored under the derived name of each interface it implements directly and under its
			// own derived name; an unnamed UserServiceImpl implementing UserService is stored as
			// userService and userServiceImpl.
			String serviceName=serviceAnnotation.value();
			if(serviceName!=null && serviceName.length()>0){
				// put returns the earlier class, so a different class already under this name is
				// replaced with a warning and the last one loaded wins. Loading the same class
				// again is silent.
				Class<?> serviceClass=scanServiceMap.put(serviceName, clazz);
				if(serviceClass!=null && !serviceClass.equals(clazz)){
					LogUtil.getLog().warn(serviceName+",对应 class: "+serviceClass+", 被类:"+clazz+" 取代!");
				}
				loadRemoteService(clazz, serviceName);
				return;
			}
			Class<?>[] serviceClasses=clazz.getInterfaces();
			if(serviceClasses!=null && serviceClasses.length>0){
				for(Class<?> serviceInterfaceClass:serviceClasses){
					String seriName=getServiceName(serviceInterfaceClass);
					Class<?> serviceClass=scanServiceMap.put(seriName, clazz);
					if(serviceClass!=null && !serviceClass.equals(clazz)){
						LogUtil.getLog().warn(seriName+",对应 class: "+serviceClass+", 被类:"+clazz+" 取代!");
					}
					// In the unnamed case, only the interface names are offered for remote
					// registration, not the class's own name.
					loadRemoteService(serviceInterfaceClass, seriName);
				}
			}
			serviceName=getServiceName(clazz);
			Class<?> serviceClass=scanServiceMap.put(serviceName, clazz);
			if(serviceClass!=null && !serviceClass.equals(clazz)){
				LogUtil.getLog().warn(serviceName+",对应 class: "+serviceClass+", 被类:"+clazz+" 取代!");
			}
		}
	}
	
	@Override
	public void addEnvContextCloseListener(EnvContextCloseListener envContextCloseListener) {
		if(envContextCloseListener!=null){
			// A listener added after destroy is never called, because destroy has already drained
			// the queue and will not run again.
			envContextCloseListeners.add(envContextCloseListener);
		}
	}
	
	@Override
	public boolean containsEnvContextCloseListener(EnvContextCloseListener envContextCloseListener) {
		if(envContextCloseListener!=null){
			return envContextCloseListeners.contains(envContextCloseListener);
		}
		return false;
	}


	@Override
	public Collection<EnvContextCloseListener> getEnvContextCloseListeners() {
		// Returns the live queue, so changes made through it change which listeners destroy calls.
		return envContextCloseListeners;
	}

	@Override
	public void removeEnvContextCloseListener(EnvContextCloseListener envContextCloseListener){
		if(envContextCloseListener!=null){
			envContextCloseListeners.remove(envContextCloseListener);
		}
	}

	@Override
	public <T extends RemoteService> T getRemoteService(String serviceName) {
		// Same lookup as getService, and the cast to T is unchecked.
		T serviceObject=getService(serviceName);
		return serviceObject;
	}

	@Override
	public <R> OperationFutureHandler<R> createOperationFuture() {
		// Each future shares this context's timeout pool.
		return new DefaultOperationFuture<R>(getTimeoutObjectPool());
	}

	@Override
	public boolean isOnMainThread() {
		// A thread with no looper gets null here, so it counts as not being the main thread.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	@Override
	public Handler getUiThreadHandler() {
		return mainThreadHandler;
	}
	
	@Override
	public void postOnUiThread(Runnable runnable){
		getUiThreadHandler().post(runnable);
	}

	@Override
	public void runWithUiThread(final Runnable runnable) {
		if(isOnMainThread()){
			// Runs right away on the main thread, otherwise queues it to run later.
			runnable.run();
		}else{
			postOnUiThread(runnable);
		}
	}

	@Override
	public void runWithUiThreadDelay(final Runnable runnable, long delayMillis) {
		// A delay of zero or less acts like runWithUiThread.
		if(delayMillis<=0L){
			runWithUiThread(runnable);
		}else if(getScheduledExecutorService()!=null){
			try{
				// The scheduler thread keeps the time, and only when it fires is the runnable
				// posted to the main thread.
				getScheduledExecutorService().schedule(new Runnable() {
					@Override
					public void run() {
						postOnUiThread(runnable);
					}
				}, delayMillis, TimeUnit.MILLISECONDS);
			}catch(Exception e){
				// If the scheduler refuses the task, for instance after shutdown, the Handler's
				// own delayed post is used instead.
				getUiThreadHandler().postDelayed(runnable, delayMillis);
			}
		}else{
			getUiThreadHandler().postDelayed(runnable, delayMillis);
		}
	}

	@Override
	public DbTableTriggerManager getDbTableTriggerManager() {
		return dbTableTriggerManager;
	}

}
