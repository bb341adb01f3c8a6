/*
 * Starts the app differently per process. The main UI process builds a SeatConfig with a
 * persistent device id, sets the file cache folder, starts MessageConnectService with that id
 * encrypted, and connects to it. The message-service process instead builds a
 * DefaultSeatServiceContext with a UI-thread notification proxy. Any other process exits.
 */
package com.evrovex.android.mobile.seat;

import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.evrovex.android.common.BytesTool;
import com.evrovex.android.common.FileCachePageList;
import com.evrovex.android.common.RandomStringGenerator;
import com.evrovex.android.common.crypto.CommonCrypto;
import com.evrovex.android.mobile.seat.backservice.MessageConnectService;
import com.evrovex.android.mobile.seat.service.DefaultSeatServiceContext;
import com.evrovex.android.mobile.seat.service.SeatConfig;
import com.evrovex.android.mobile.seat.service.SeatServiceContextUtil;
import com.evrovex.android.mobile.seat.service.ServiceNotification;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

public class SeatApplication extends Application {

	/**
	 * Guards against running the setup twice in the same Application instance.
	 */
	private AtomicBoolean inited = new AtomicBoolean(false);

	@Override
	public void onCreate() {
		super.onCreate();

		// Stored before the branches below, which ask AppUtil which process is running.
		AppUtil.setCurrentProcessType(getProcessType());

		if (AppUtil.isMainProcess()) {
			if (inited.compareAndSet(false, true)) {
				String version = APKUtil.getVersion(this).getValue();

				Properties config = loadConfig();

				SeatConfig seatConfig = new SeatConfig(config, version);

				// The device id must be read before the app context is built, because it is stored
				// in the shared SeatConfig.
				seatConfig.setDeviceId(readDeviceId(seatConfig.getSaveDataCrypto()));

				DefaultAppContext appContext = new DefaultAppContext(this, seatConfig);

				AppUtil.setAppContext(appContext);

				// Each process gets its own cache folder, e.g. "p_0" for the main process, in the
				// internal cache dir when external storage is unavailable.
				File cacheDir = getApplicationContext().getExternalCacheDir();
				FileCachePageList.setCacheDir(
						new File(cacheDir != null ? cacheDir : getApplicationContext().getCacheDir(), "p_" + getProcessType()));

				Intent serviceIntent = new Intent();
				// The device id reaches the service process only in encrypted form, using the same
				// save-data crypto that stores it on disk.
				String encryptDeviceId = seatConfig.getSaveDataCrypto().encryptCompress(seatConfig.getDeviceId());
				serviceIntent.putExtra("encryptDeviceId", encryptDeviceId);
				serviceIntent.putExtra("appName", "parkingseat");
				serviceIntent.setClass(this, MessageConnectService.class);
				// From Android O (API 26) on, background service starts are restricted, so the
				// service is started as a foreground service there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					startForegroundService(serviceIntent);
				} else {
					startService(serviceIntent);
				}

				appContext.setSeatMessageServiceConnection(new SeatMessageServiceConnection(
						getApplicationContext(), appContext.getSeatConfig().getAidlCrypto()));
				appContext.start();
				
				FileDownloadReceiver rec = new FileDownloadReceiver();
				// Listens for DownloadManager completion broadcasts for the life of the process.
				this.registerReceiver(rec, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			}
		} else if (AppUtil.isMsgConnServiceProcess()) {
			if (inited.compareAndSet(false, true)) {
				String version = APKUtil.getVersion(this).getValue();

				Properties config = loadConfig();

				DefaultSeatServiceContext appContext = new DefaultSeatServiceContext(getApplicationContext(),
						new SeatConfig(config, version));

				// Notification calls go through UIThreadRunProxy, so SeatServiceNotification is
				// reached via that proxy rather than called directly.
				appContext.setServiceNotification(
						UIThreadRunProxy.newProxy(ServiceNotification.class, new SeatServiceNotification(this)));
				appContext.setFloatWindowPermissionHelper(new DefaultFloatWindowPermissionHelper());
				SeatServiceContextUtil.setSeatServiceContext(appContext);
				appContext.init();
			}
		} else {
			// A process that matches neither branch is ended.
			System.exit(0);
		}
	}

	private Properties loadConfig() {
		Properties config = new Properties();
		// The asset stream is closed in finally even if loading fails; checked errors are rethrown
		// wrapped in RuntimeException, so a missing conf file makes startup fail.
		try {
			InputStream in = this.getApplicationContext().getAssets().open("conf/conf.properties");
			try {
				config.load(in);
				return config;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
	}

	/**
	 * 获取进程类型
	 * 
	 * @return 返回-1，表示不应该继续处理；返回0，进程为默认进程（界面进程）；返回1... 进程为多进程间通讯进程；
	 */
	public int getProcessType() {

		// Finds this process's entry by pid in the running-process list: the package name gives 0,
		// the package name plus ":remote" gives 1, and anything else, or an empty list, gives -1.
		String pkgName = this.getPackageName();

		String remoteProcess = pkgName + ":remote";

		long myPid = android.os.Process.myPid();

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		if (l != null && (!l.isEmpty())) {
			for (Iterator<ActivityManager.RunningAppProcessInfo> iter = l.iterator(); iter.hasNext();) {
				ActivityManager.RunningAppProcessInfo pi = iter.next();
				if (pi.pid == myPid) {
					if (pkgName.equals(pi.processName))
						return 0;
					else if (remoteProcess.equals(pi.processName))
						return 1;
				}
			}
		}
		return -1;
	}

	/**
	 * Keeps one device id across launches, stored encrypted under key "did". If the stored value
	 * is missing or cannot be decrypted, a new id is made from 16 random characters plus the hex
	 * of the current time in milliseconds. It is saved encrypted and returned in plain form.
	 */
	private synchronized String readDeviceId(CommonCrypto crypto) {
		SharedPreferences sp = this.getApplicationContext().getSharedPreferences("cloudSeatDeviceId",
				Context.MODE_PRIVATE);
		String did = sp.getString("did", "");
		if (did != null && did.length() > 0) {
			try {
				did = crypto.decryptCompressToUtf8(did);
			} catch (Exception e) {
				did = null;
			}
		} else {
			did = null;
		}
		if (did == null || did.length() == 0) {
			did = RandomStringGenerator.getDefaultInstance().getNewString(16)
					+ BytesTool.byteArrayToHexString(BytesTool.LongToBytes(System.currentTimeMillis()));

			String didSave = crypto.encryptCompress(did);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("did", didSave);
			// commit writes synchronously, so the id is stored before startup continues.
			edit.commit();
		}
		return did;
	}
}
