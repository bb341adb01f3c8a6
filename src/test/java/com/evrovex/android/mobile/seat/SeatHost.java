package com.evrovex.android.mobile.seat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovex.android.mobile.seat.backservice.MessageConnectService;
import com.evrovex.android.mobile.seat.ui.activity.LoginActivity;
import com.evrovex.android.mobile.seat.ui.activity.MainActivity;
import com.evrovex.android.mobile.seat.ui.activity.SlashActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of Android under Robolectric, shared by the start command and the tests (used as the test's
 * application, {@code @Config(application = SeatHost.class)}). It runs SeatApplication as the ":remote" process
 * (from its own copy of the app's classes, while the process list names {@code <package>:remote}), then as the UI
 * process; it creates MessageConnectService when the UI starts or binds it and hands its binder to the UI's
 * connection on the main thread, as Android would; it launches each activity the app starts and keeps them as a
 * stack; and it does what the device's system services do for the app (services, downloads, media, surfaces).
 */
@SuppressWarnings("unchecked")
public class SeatHost extends SeatApplication {

	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

	private final Map<ServiceConnection, Intent> bindings = new ConcurrentHashMap<>();

	private Application remote;

	private Class<? extends Service> serviceClass;

	private Service service;

	/** The app's own services started in the UI process (FloatCallWindowService): running ones and created ones. */
	private final java.util.Set<String> runningServices = ConcurrentHashMap.newKeySet();

	private final Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> startedServices = new ConcurrentHashMap<>();

	private int startId;

	/** The surfaces the device made for the SurfaceViews shown on the screen. */
	private final Map<android.view.SurfaceView, android.view.Surface> surfaces = new java.util.WeakHashMap<>();

	/** The real time the UI thread's clock was last brought to, in ms. */
	private long clockMills = -1;

	/** The screens that are stopped under another one. */
	private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();

	/** For a screen started for a result: the screen that asked and its request code. */
	private final Map<Activity, Object[]> resultTo = new java.util.IdentityHashMap<>();

	/** The ids of the downloads the system's download manager has taken on. */
	private final java.util.Set<Long> downloads = ConcurrentHashMap.newKeySet();

	/** Intents for activities outside the app (settings, the package installer), which the host does not open. */
	public final List<Intent> otherActivities = new ArrayList<>();

	public static SeatHost get() {
		return (SeatHost) RuntimeEnvironment.getApplication();
	}

	@Override
	public void onCreate() {
		// the system's download manager numbers its downloads from 1, as the rows of its database (Robolectric's from 0)
		try {
			java.lang.reflect.Field counter = org.robolectric.shadows.ShadowDownloadManager.class.getDeclaredField("queueCounter");
			counter.setAccessible(true);
			counter.setLong(null, 0L);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// as on a device, the public folders (Download, ...) lie in the external storage (Robolectric puts them apart)
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
				.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
		// the ":remote" process: its own copy of the app's classes, so its statics are its own, as in another process
		ClassLoader remoteLoader = new ProcessClassLoader(getClass().getClassLoader());
		try {
			remote = (Application) remoteLoader.loadClass(SeatApplication.class.getName()).getDeclaredConstructor().newInstance();
			java.lang.reflect.Method attach = android.content.ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
			attach.setAccessible(true);
			attach.invoke(remote, getBaseContext());
			serviceClass = (Class<? extends Service>) remoteLoader.loadClass(MessageConnectService.class.getName());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// the device's media player reads each sound it is given (the ringtone) and knows its length
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(ringtoneMills(), 0));
		setProcessName(getPackageName() + ":remote");
		remote.onCreate();
		setProcessName(getPackageName());
		super.onCreate();
	}

	/**
	 * The end of the run (Robolectric's teardown calls this): both processes end, as they would on a device, so no
	 * thread of theirs (the push connection's job, the UI's message pull) reaches into the next test.
	 */
	@Override
	public void onTerminate() {
		try {
			Object remoteContext = remoteClass(com.evrovex.android.mobile.seat.service.SeatServiceContextUtil.class)
					.getMethod("getSeatServiceContext").invoke(null);
			if (remoteContext != null) remoteContext.getClass().getMethod("destroy").invoke(remoteContext);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		AppContext ui = AppUtil.getAppContext();
		ui.getSeatMessageServiceConnection().destroy();
		ui.destroy();
		super.onTerminate();
	}

	/** Loads the app's own classes anew (and the rest from the parent), as a second process would. */
	private static final class ProcessClassLoader extends ClassLoader {

		ProcessClassLoader(ClassLoader parent) {
			super(parent);
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (!name.startsWith("com.evrovex.")) return super.loadClass(name, resolve);
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				if (c == null) {
					try (java.io.InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
						if (in == null) throw new ClassNotFoundException(name);
						byte[] bytes = in.readAllBytes();
						c = defineClass(name, bytes, 0, bytes.length);
					} catch (java.io.IOException e) {
						throw new ClassNotFoundException(name, e);
					}
				}
				return c;
			}
		}
	}

	private void setProcessName(String name) {
		android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(
				new android.app.ActivityManager.RunningAppProcessInfo(name, Process.myPid(), null)));
	}

	@Override
	public ComponentName startForegroundService(Intent intent) {
		if (!isMessageConnectService(intent)) return super.startForegroundService(intent);
		new Handler(Looper.getMainLooper()).post(() -> messageConnectService(intent).onStartCommand(intent, 0, 1));
		return intent.getComponent();
	}

	/** Android creates a started service of the app and hands it each start, on the main thread. */
	@Override
	public ComponentName startService(Intent intent) {
		if (!isOwnService(intent)) return super.startService(intent);
		String name = intent.getComponent().getClassName();
		runningServices.add(name);
		updateRunningServices();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!runningServices.contains(name)) return;
			org.robolectric.android.controller.ServiceController<? extends Service> c = startedServices.get(name);
			try {
				if (c == null) {
					c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
					startedServices.put(name, c);
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			c.withIntent(intent).startCommand(0, ++startId);
			if (shadowOf(c.get()).isStoppedBySelf()) stopService(intent);
		});
		return intent.getComponent();
	}

	@Override
	public boolean stopService(Intent intent) {
		if (!isOwnService(intent)) return super.stopService(intent);
		String name = intent.getComponent().getClassName();
		if (!runningServices.remove(name)) return false;
		org.robolectric.android.controller.ServiceController<? extends Service> c = startedServices.remove(name);
		updateRunningServices();
		if (c != null) new Handler(Looper.getMainLooper()).post(c::destroy);
		return true;
	}

	private boolean isOwnService(Intent intent) {
		return intent.getComponent() != null && intent.getComponent().getPackageName().equals(getPackageName())
				&& !isMessageConnectService(intent);
	}

	private void updateRunningServices() {
		List<android.app.ActivityManager.RunningServiceInfo> list = new ArrayList<>();
		for (String name : runningServices) {
			android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(this, name);
			info.process = getPackageName();
			list.add(info);
		}
		shadowOf((android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
	}

	/** The length of the ringtone (res/raw/ringtone.wav: its data bytes by its bytes a second). */
	private int ringtoneMills() {
		try (java.io.InputStream in = getResources().openRawResource(R.raw.ringtone)) {
			byte[] wav = in.readAllBytes();
			java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
			return (int) ((wav.length - 44) * 1000L / b.getInt(28));
		} catch (Exception e) {
			return 1000;
		}
	}

	@Override
	public boolean bindService(Intent intent, ServiceConnection conn, int flags) {
		if (!isMessageConnectService(intent)) return super.bindService(intent, conn, flags);
		bindings.put(conn, intent);
		new Handler(Looper.getMainLooper()).post(() -> {
			IBinder binder = messageConnectService(intent).onBind(intent);
			if (binder != null && bindings.containsKey(conn)) conn.onServiceConnected(intent.getComponent(), binder);
		});
		return true;
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		Intent intent = bindings.remove(conn);
		if (intent == null) {
			super.unbindService(conn);
		} else if (service != null) {
			service.onUnbind(intent);
		}
	}

	private boolean isMessageConnectService(Intent intent) {
		return intent.getComponent() != null && MessageConnectService.class.getName().equals(intent.getComponent().getClassName());
	}

	private synchronized Service messageConnectService(Intent intent) {
		if (service == null) {
			service = Robolectric.buildService(serviceClass, intent).create().get();
		}
		return service;
	}

	/** Launches the app as its launcher icon would. */
	public Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).setClass(this, SlashActivity.class);
		activities.add(Robolectric.buildActivity(SlashActivity.class, intent).setup());
		return current();
	}

	/**
	 * Runs the UI thread's queue and starts each activity the app asked for, until the condition holds or the
	 * time is up.
	 */
	public boolean runUntil(BooleanSupplier condition, long timeoutMills) {
		long end = System.currentTimeMillis() + timeoutMills;
		while (true) {
			pump();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Turns the device: the screen on top is destroyed and made again from its saved state, as the system does. */
	public void rotate() {
		activities.get(activities.size() - 1).recreate();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public <T extends Activity> T waitFor(Class<T> activityClass, long timeoutMills) {
		if (!runUntil(() -> activityClass.isInstance(current()), timeoutMills)) {
			throw new AssertionError("expected " + activityClass.getSimpleName() + " but the screen is "
					+ describe(current()) + "\n(last toast: " + ShadowToast.getTextOfLatestToast() + ")");
		}
		return activityClass.cast(current());
	}

	private void pump() {
		// the UI thread's clock runs with real time, as on a device, so delayed work comes due
		long now = System.nanoTime() / 1000000;
		if (clockMills >= 0 && now > clockMills) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - clockMills));
		} else {
			shadowOf(Looper.getMainLooper()).idle();
		}
		clockMills = now;
		serveDownloads();
		Intent intent;
		while ((intent = shadowOf(this).getNextStartedActivity()) != null) {
			// the request code it was started with (-1: no result wanted)
			Integer requestCode = null;
			if (current() != null) {
				org.robolectric.shadows.ShadowActivity.IntentForResult asked;
				while (requestCode == null && (asked = shadowOf(current()).getNextStartedActivityForResult()) != null) {
					if (asked.intent == intent) requestCode = asked.requestCode;
				}
			}
			if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(getPackageName())) {
				otherActivities.add(intent);
				continue;
			}
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				// the screen below pauses, the new one comes up, then the one below stops, as on a device
				ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
				boolean belowShown = below != null && !below.get().isFinishing() && !stopped.contains(below);
				if (belowShown) below.pause();
				ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent).setup();
				activities.add(started);
				if (belowShown) {
					below.stop();
					stopped.add(below);
				}
				if (below != null && requestCode != null && requestCode >= 0) {
					resultTo.put(started.get(), new Object[] { below, requestCode });
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
			if (c.get().isFinishing()) {
				boolean top = c == activities.get(activities.size() - 1);
				if (!c.get().isDestroyed() && !stopped.contains(c)) c.pause();
				// the result goes to the screen that asked for it, which comes back up if it is now on top
				Object[] to = resultTo.remove(c.get());
				if (to != null) {
					shadowOf(((ActivityController<?>) to[0]).get()).callOnActivityResult((Integer) to[1],
							shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
				}
				activities.remove(c);
				ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
				if (top && below != null && stopped.remove(below) && !below.get().isFinishing()) {
					below.restart().resume();
				}
				if (!c.get().isDestroyed()) {
					if (!stopped.remove(c)) c.stop();
					c.destroy();
				}
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		updateSurfaces();
	}

	/**
	 * What the system's download manager does (Robolectric only queues the requests): it fetches each new request's
	 * URL to its destination file, keeps its status, and sends DOWNLOAD_COMPLETE with the id when it ends.
	 */
	private void serveDownloads() {
		android.app.DownloadManager manager = (android.app.DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		try (android.database.Cursor cursor = manager.query(new android.app.DownloadManager.Query())) {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_ID));
				if (!downloads.add(id)) continue;
				org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
				request.setStatus(android.app.DownloadManager.STATUS_RUNNING);
				new Thread(() -> {
					int status = android.app.DownloadManager.STATUS_FAILED;
					try {
						java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(request.getUri().toString()).openConnection();
						if (http.getResponseCode() == 200) {
							java.io.File file = new java.io.File(request.getDestination().getPath());
							try (java.io.InputStream in = http.getInputStream(); java.io.OutputStream out = new java.io.FileOutputStream(file)) {
								request.setTotalSize(http.getContentLengthLong());
								request.setBytesSoFar(in.transferTo(out));
							}
							status = android.app.DownloadManager.STATUS_SUCCESSFUL;
						}
						http.disconnect();
					} catch (java.io.IOException e) {
						// the download failed
					}
					request.setStatus(status);
					new Handler(Looper.getMainLooper()).post(() -> sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
							.putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id)));
				}, "download-" + id).start();
			}
		}
	}

	/**
	 * As the device's window manager does: a SurfaceView shown on the screen (the activity on top) gets a surface and
	 * its holder's callbacks hear of it; when it is no longer shown the surface goes.
	 */
	private void updateSurfaces() {
		java.util.Set<android.view.SurfaceView> shown = new java.util.HashSet<>();
		Activity top = current();
		if (top != null && !top.isFinishing()) findSurfaceViews(top.getWindow().getDecorView(), shown);
		for (android.view.SurfaceView view : new ArrayList<>(surfaces.keySet())) {
			if (!shown.contains(view)) {
				android.view.Surface surface = surfaces.remove(view);
				for (android.view.SurfaceHolder.Callback cb : new ArrayList<>(fakeHolder(view).getCallbacks())) {
					cb.surfaceDestroyed(holder(view, surface));
				}
				surface.release();
			}
		}
		for (android.view.SurfaceView view : shown) {
			if (surfaces.containsKey(view)) continue;
			android.view.Surface surface = new android.view.Surface(new android.graphics.SurfaceTexture(0));
			surfaces.put(view, surface);
			for (android.view.SurfaceHolder.Callback cb : new ArrayList<>(fakeHolder(view).getCallbacks())) {
				cb.surfaceCreated(holder(view, surface));
				cb.surfaceChanged(holder(view, surface), android.graphics.PixelFormat.RGBX_8888, view.getWidth(), view.getHeight());
			}
		}
	}

	private static void findSurfaceViews(View view, java.util.Set<android.view.SurfaceView> found) {
		if (!view.isShown()) return;
		if (view instanceof android.view.SurfaceView && view.isAttachedToWindow()) found.add((android.view.SurfaceView) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				findSurfaceViews(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	private static org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder fakeHolder(android.view.SurfaceView view) {
		return ((org.robolectric.shadows.ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(view)).getFakeSurfaceHolder();
	}

	/** The view's holder, with the surface the device made for it. */
	private static android.view.SurfaceHolder holder(android.view.SurfaceView view, android.view.Surface surface) {
		android.view.SurfaceHolder fake = fakeHolder(view);
		return (android.view.SurfaceHolder) java.lang.reflect.Proxy.newProxyInstance(android.view.SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { android.view.SurfaceHolder.class },
				(proxy, method, args) -> "getSurface".equals(method.getName()) ? surface : method.invoke(fake, args));
	}

	/**
	 * For the tests that begin logged in: from the login screen, a phone with one account, "get code", the code
	 * where the SMS arrives, "log in"; returns the main screen.
	 */
	public MainActivity login(String phone, Function<String, String> smsCodeOf) {
		LoginActivity login = waitFor(LoginActivity.class, 20000);
		((EditText) login.findViewById(R.id.etv_username)).setText(phone);
		login.findViewById(R.id.tv_get_code).performClick();
		runUntil(() -> smsCodeOf.apply(phone) != null, 10000);
		((EditText) login.findViewById(R.id.etv_phone_code)).setText(smsCodeOf.apply(phone));
		login.findViewById(R.id.btn_login).performClick();
		return waitFor(MainActivity.class, 20000);
	}

	/** The activity on top. */
	public Activity current() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	/** The ":remote" process's copy of an app class, to look at that process's state. */
	public Class<?> remoteClass(Class<?> cls) throws ClassNotFoundException {
		return remote.getClass().getClassLoader().loadClass(cls.getName());
	}

	/** Draws the screen into a PNG file. */
	public static void screenshot(Activity activity, java.io.File file) throws java.io.IOException {
		View root = activity.getWindow().getDecorView();
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The screen as a person reads it: the activity and the texts it shows. */
	public static String describe(Activity activity) {
		if (activity == null) return "(no screen)";
		StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName());
		describe(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void describe(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof EditText) {
			EditText edit = (EditText) view;
			sb.append("\n  [").append(edit.getText().length() > 0 ? edit.getText() : edit.getHint()).append(']');
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
