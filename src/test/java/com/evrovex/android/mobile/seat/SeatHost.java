package com.evrovex.android.mobile.seat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.evrovex.android.mobile.seat.ui.activity.SlashActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of Android under Robolectric, shared by the start command and the tests (used as the test's
 * application, {@code @Config(application = SeatHost.class)}). It runs SeatApplication as the ":remote" process
 * (the process list then names {@code <package>:remote}), then as the UI process; it creates MessageConnectService
 * when the UI starts or binds it and hands its binder to the UI's connection on the main thread, as Android would;
 * and it launches each activity the app starts.
 */
public class SeatHost extends SeatApplication {

	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

	private final Map<ServiceConnection, Intent> bindings = new ConcurrentHashMap<>();

	private MessageConnectService service;

	public static SeatHost get() {
		return (SeatHost) RuntimeEnvironment.getApplication();
	}

	@Override
	public void onCreate() {
		SeatApplication remote = new SeatApplication();
		try {
			java.lang.reflect.Method attach = android.content.ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
			attach.setAccessible(true);
			attach.invoke(remote, getBaseContext());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		setProcessName(getPackageName() + ":remote");
		remote.onCreate();
		setProcessName(getPackageName());
		super.onCreate();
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

	private synchronized MessageConnectService messageConnectService(Intent intent) {
		if (service == null) {
			service = Robolectric.buildService(MessageConnectService.class, intent).create().get();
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

	/** The activity on top. */
	public Activity current() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	public MessageConnectService getMessageConnectService() {
		return service;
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
