/*
 * Static queries of device and app state through Android system services: the call state, whether
 * this app's process is in the foreground, whether a named service is running, and the screen
 * size. Also helpers that wake the screen and let a window show over the lock screen. Each method
 * takes what it needs as parameters and keeps no state.
 */
package com.evrovex.android.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

/**
 * 设备状态: 通话, 前台, 亮屏, 服务运行, 屏幕尺寸
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	public static boolean isPhoneCalling(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
		} catch (SecurityException e) {
			// 没有读取电话状态的权限时当作未通话
			return false;
		}
	}

	public static boolean isAppRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) return false;
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// The first process whose name equals the package name decides the answer. App
			// processes with other names never match.
			if (info.processName.equals(context.getPackageName())) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public static void wakeUpScreenIfNeed(Context context, long timeoutMills) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A screen that is already interactive needs no wake lock, so none is taken.
		if (pm.isInteractive()) return;
		PowerManager.WakeLock wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "seat:wakeUp");
		// The timed acquire releases the lock by itself after timeoutMills milliseconds. No
		// reference is kept that could release it sooner.
		wakeLock.acquire(timeoutMills);
	}

	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, String serviceClassName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service the system will report.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services == null) return false;
		for (ActivityManager.RunningServiceInfo info : services) {
			// Matches on the full class name of the service component.
			if (info.service.getClassName().equals(serviceClassName)) return true;
		}
		return false;
	}

	/**
	 * 锁屏时也显示窗口, 并点亮屏幕
	 */
	@SuppressWarnings("deprecation")
	public static void setScreenLockParams(Window window) {
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * @return [宽, 高] 像素
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

}
