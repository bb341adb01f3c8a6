package com.evrovex.android.mobile.seat;

import static com.evrovex.android.mobile.seat.HomeJobsTest.answer;
import static com.evrovex.android.mobile.seat.HomeJobsTest.showMeTab;
import static com.evrovex.android.mobile.seat.HomeJobsTest.text;
import static com.evrovex.android.mobile.seat.HomeJobsTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.evrovex.android.mobile.seat.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cloudstub.CloudServer;

/**
 * From the Me tab's version row: the version file comes from the stand-in (develop.upgrade.url); version 1.1.0
 * is newer than the app's 1.0.0.5, so it is downloaded (by the host's download manager) and the install is raised;
 * tapping the row again checks the file's CRC against the version file before raising the install, and a damaged
 * file is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeatHost.class)
public class UpgradeJobTest {

	private CloudServer cloud;
	private SeatHost host;

	@Before
	public void startCloud() throws Exception {
		// each test is a new start of the app: no static holds an earlier test's preferences or storage paths
		for (String name : new String[] { "sharedPreferences", "upgradeDownloadConfigFileName" }) {
			java.lang.reflect.Field field = UpgradeTool.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
		paths.setAccessible(true);
		((java.util.Map<?, ?>) paths.get(null)).clear();
		cloud = CloudServer.start();
		host = SeatHost.get();
	}

	@After
	public void stopCloud() throws Exception {
		cloud.stop();
	}

	@Test
	public void aNewerVersionDownloadsPassesTheCrcAndIsInstalled() throws Exception {
		MainActivity main = downloadTheNewVersion();
		File apk = installed(0);

		// tapping the row again checks the downloaded file against the version file's CRC, then installs
		main.findViewById(R.id.view_app_version).performClick();
		assertTrue(host.runUntil(() -> installs().size() == 2, 10000));
		assertEquals(apk, installed(1));
	}

	@Test
	public void aDamagedDownloadFailsTheCrcAndIsNotInstalled() throws Exception {
		MainActivity main = downloadTheNewVersion();
		File apk = installed(0);
		try (FileOutputStream out = new FileOutputStream(apk, true)) {
			out.write(new byte[] { 1, 2, 3 });
		}

		main.findViewById(R.id.view_app_version).performClick();
		answer("下载的升级文件出现了损坏", DialogInterface.BUTTON_NEGATIVE);
		// giving up removes the file and the row shows the running version again
		assertTrue(host.runUntil(() -> !apk.exists(), 5000));
		assertEquals(1, installs().size());
		waitText(main, R.id.text_app_version, "1.0.0.5");
	}

	/** Logs in, opens the Me tab, taps the version row and accepts the upgrade; returns when the install is raised. */
	private MainActivity downloadTheNewVersion() throws Exception {
		host.launch();
		MainActivity main = host.login(HomeJobsTest.PHONE, cloud::lastSmsCode);
		showMeTab(main);
		assertEquals("1.0.0.5", text(main, R.id.text_app_version));
		main.findViewById(R.id.view_app_version).performClick();
		answer("应用升级", DialogInterface.BUTTON_POSITIVE);
		assertTrue("install raised", host.runUntil(() -> installs().size() == 1, 10000));
		waitText(main, R.id.text_app_version, "新版本:1.1.0已就绪, 点此安装");
		return main;
	}

	/** The package installer's screens the app asked for. */
	private List<Intent> installs() {
		List<Intent> installs = new ArrayList<>();
		for (Intent intent : host.otherActivities) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) installs.add(intent);
		}
		return installs;
	}

	/** The n-th install intent: the package installer's view of a downloaded package the app shares; its file. */
	private File installed(int n) throws Exception {
		Intent install = installs().get(n);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		assertEquals(host.getPackageName() + ".fileprovider", install.getData().getAuthority());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		File apk = new File(UpgradeTool.getDownloadLocalFilePath());
		assertTrue(apk.getParentFile().getPath().endsWith("Download/parking_seat"));
		assertTrue(install.getData().getPath().endsWith(apk.getName()));
		assertFalse(apk.getName().isEmpty());
		// the file is the package the stand-in serves, whole
		CRC32 crc = new CRC32();
		crc.update(java.nio.file.Files.readAllBytes(apk.toPath()));
		assertEquals(UpgradeTool.getDownloadFileCRC(), (int) crc.getValue());
		return apk;
	}
}
