package com.evrovex.android.mobile.seat;

import com.evrovex.android.mobile.seat.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cloudstub.CloudServer;

/**
 * The start (the README's start command), with no session: the cloud stand-in and the app start, and the
 * launcher reaches the login screen through both processes; the screen is printed and drawn to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeatHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	private CloudServer cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start();
	}

	@After
	public void stopCloud() throws Exception {
		cloud.stop();
	}

	@Test
	public void launcherWithoutSessionShowsLogin() throws Exception {
		SeatHost host = SeatHost.get();
		host.launch();
		LoginActivity login = host.waitFor(LoginActivity.class, 20000);
		System.out.println(SeatHost.describe(login));
		SeatHost.screenshot(login, new java.io.File("target/screen.png"));
	}
}
