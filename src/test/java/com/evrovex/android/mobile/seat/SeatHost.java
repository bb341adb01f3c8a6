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
 * process; it creates MessageConnectService
 * when the UI starts or binds it and hands its binder to the UI's connection on the main thread, as Android would;
 * and it launches each activity the app starts.
 */
@SuppressWarnings("unchecked")
public class SeatHost extends SeatApplication {

	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

	private final Map<ServiceConnection, Intent> bindings = new ConcurrentHashMap<>();

	private Application remote;

	private Class<? extends Service> serviceClass;

	private Service service;

	/** Intents for activities outside the app (settings, the package installer), which the host does not open. */
	public final List<Intent> otherActivities = new ArrayList<>();

	public static SeatHost get() {
		return (SeatHost) RuntimeEnvironment.getApplication();
	}

	@Override
	public void onCreate() {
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

	public <T extends Activity> T waitFor(Class<T> activityClass, long timeoutMills) {
		if (!runUntil(() -> activityClass.isInstance(current()), timeoutMills)) {
			throw new AssertionError("expected " + activityClass.getSimpleName() + " but the screen is "
					+ describe(current()) + "\n(last toast: " + ShadowToast.getTextOfLatestToast() + ")");
		}
		return activityClass.cast(current());
	}

	private void pump() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(this).getNextStartedActivity()) != null) {
			if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(getPackageName())) {
				otherActivities.add(intent);
				continue;
			}
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				activities.add(Robolectric.buildActivity(cls, intent).setup());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
			if (c.get().isFinishing()) {
				if (!c.get().isDestroyed()) c.pause().stop().destroy();
				activities.remove(c);
			}
		}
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
