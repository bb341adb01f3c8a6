package com.evrovex.android.mobile.seat;

import com.evrovex.android.mobile.seat.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J1: the launcher, with no session, reaches the login screen through both processes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeatHost.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherWithoutSessionShowsLogin() throws Exception {
		SeatHost host = SeatHost.get();
		host.launch();
		LoginActivity login = host.waitFor(LoginActivity.class, 20000);
		System.out.println(SeatHost.describe(login));
		SeatHost.screenshot(login, new java.io.File("target/screen.png"));
	}
}
