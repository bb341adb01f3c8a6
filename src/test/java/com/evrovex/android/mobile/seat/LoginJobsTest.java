/*
 * Drives the app's login screens under Robolectric against a CloudServer that is started fresh
 * before each test and stopped after it. SeatHost is the shared application: it launches the app,
 * pumps the main looper and reports the activity on top. Each test begins with host.launch(). It
 * then either logs in through host.login, which reads the code the cloud recorded through
 * cloud::lastSmsCode, or stops at LoginActivity and clicks its views itself. Every wait goes
 * through host.runUntil or host.waitFor with a timeout in ms, so asserts see the UI only after
 * queued work has run. The helpers at the end return null while a view or fragment is absent, so a
 * polling condition stays false instead of throwing.
 */
package com.evrovex.android.mobile.seat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovex.android.mobile.seat.ui.activity.LoginActivity;
import com.evrovex.android.mobile.seat.ui.activity.MainActivity;
import com.evrovex.android.mobile.seat.ui.activity.fragment.SelectAccountFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cloudstub.CloudServer;

/**
 * The login jobs from the launcher, through both processes, against the cloud stand-in: the start with a session
 * held by ":remote", the SMS code (and countdown; the phone number checks), the login (one account, the account
 * picker, a wrong code), the logout from the Me tab, and the push channel that stays connected after login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeatHost.class)
public class LoginJobsTest {

	/**
	 * The tests treat this phone as having one account, U1001; PHONE_TWO has two accounts, U2001
	 * and U2002, which bring up the picker.
	 */
	private static final String PHONE_ONE = "13800000001";

	private static final String PHONE_TWO = "13900000002";

	/**
	 * Replaced in every test by startCloud, so SMS codes, sessions and heartbeat counts never
	 * carry over from another test.
	 */
	private CloudServer cloud;

	private SeatHost host;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start();
		host = SeatHost.get();
	}

	@After
	public void stopCloud() throws Exception {
		cloud.stop();
	}

	@Test
	public void relaunchWithSessionInRemoteShowsMain() {
		host.launch();
		host.login(PHONE_ONE, cloud::lastSmsCode);
		// the UI closes (every screen finished); ":remote" keeps running with the session
		while (host.current() != null) {
			host.current().finish();
			host.runUntil(() -> true, 0);
		}
		host.launch();
		MainActivity main = host.waitFor(MainActivity.class, 20000);
		assertEquals("李明", userName(main));
	}

	@Test
	public void getCodeSendsSmsAndRunsCountdown() {
		LoginActivity login = launchToLogin();
		setPhone(login, PHONE_ONE);
		login.findViewById(R.id.tv_get_code).performClick();
		// The code exists on the cloud only once the app's request has reached it, so its presence
		// proves the SMS was sent.
		assertTrue("no SMS code made for " + PHONE_ONE, host.runUntil(() -> cloud.lastSmsCode(PHONE_ONE) != null, 10000));
		TextView countdown = login.findViewById(R.id.tv_code);
		// Passes once the countdown label is visible and its text reads some digits followed by
		// the fixed suffix.
		assertTrue(host.runUntil(() -> countdown.getVisibility() == View.VISIBLE
				&& countdown.getText().toString().matches("\\d+s后获取"), 5000));
		assertEquals(View.GONE, login.findViewById(R.id.tv_get_code).getVisibility());
		assertEquals(login.getString(R.string.sms_code_send_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getCodeRefusesEmptyAndMalformedPhone() {
		LoginActivity login = launchToLogin();
		setPhone(login, "");
		login.findViewById(R.id.tv_get_code).performClick();
		assertEquals(login.getString(R.string.phone_num_tips), ShadowToast.getTextOfLatestToast());
		// well-formed for the stand-in (11 digits starting with 1), refused by the app's own check
		setPhone(login, "12800000001");
		login.findViewById(R.id.tv_get_code).performClick();
		assertEquals(login.getString(R.string.phone_num_tips1), ShadowToast.getTextOfLatestToast());
		// Pumps for a full second with a condition that never holds, so any request the click
		// might have queued would have reached the cloud before the null check.
		host.runUntil(() -> false, 1000);
		assertNull(cloud.lastSmsCode("12800000001"));
		assertEquals(View.VISIBLE, login.findViewById(R.id.tv_get_code).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.tv_code).getVisibility());
	}

	@Test
	public void oneAccountLogsInStraightToMain() {
		host.launch();
		MainActivity main = host.login(PHONE_ONE, cloud::lastSmsCode);
		assertTrue(cloud.hasSession("U1001"));
		assertTrue(host.runUntil(() -> "李明".equals(userName(main)), 5000));
		assertEquals("滨海停车管理有限公司", ((TextView) main.findViewById(R.id.tv_login_org_name)).getText().toString());
	}

	@Test
	public void twoAccountsShowPickerAndLogInAsPicked() {
		LoginActivity login = launchToLogin();
		enterCodeAndLogIn(login, PHONE_TWO);
		assertTrue("no account picker", host.runUntil(() -> accountRows(login) != null
				&& accountRows(login).getChildCount() > 0, 10000));
		RecyclerView list = accountRows(login);
		assertEquals(2, list.getChildCount());
		View second = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.tv_item)).getText().toString().equals("王强-城东物业服务中心")) second = row;
		}
		assertNotNull("no row for the second account", second);
		second.performClick();
		MainActivity main = host.waitFor(MainActivity.class, 20000);
		assertTrue(cloud.hasSession("U2002"));
		assertFalse(cloud.hasSession("U2001"));
		assertTrue(host.runUntil(() -> "城东物业服务中心".equals(orgName(main)), 5000));
		assertEquals("王强", userName(main));
	}

	@Test
	public void wrongCodeShowsCloudRefusalAndStaysOnLogin() {
		LoginActivity login = launchToLogin();
		setPhone(login, PHONE_ONE);
		login.findViewById(R.id.tv_get_code).performClick();
		assertTrue(host.runUntil(() -> cloud.lastSmsCode(PHONE_ONE) != null, 10000));
		String code = cloud.lastSmsCode(PHONE_ONE);
		// Adds one modulo a million and pads to six digits: 123456 gives 123457 and 999999 gives
		// 000000, so the result always differs from the real six-digit code.
		String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
		((EditText) login.findViewById(R.id.etv_phone_code)).setText(wrong);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("验证码错误"), 10000));
		// Gives the app half a second in which it could still switch screens before asserting that
		// LoginActivity stays on top.
		host.runUntil(() -> false, 500);
		assertTrue(host.current() instanceof LoginActivity);
		assertFalse(cloud.hasSession("U1001"));
	}

	@Test
	public void logoutFromMeTabReturnsToLoginAndEndsSession() {
		host.launch();
		MainActivity main = host.login(PHONE_ONE, cloud::lastSmsCode);
		assertTrue(cloud.hasSession("U1001"));
		main.findViewById(R.id.navigation_me).performClick();
		assertTrue("no Me tab", host.runUntil(() -> main.findViewById(R.id.logout_view) != null, 5000));
		main.findViewById(R.id.logout_view).performClick();
		// One pump lets the click's work run so the confirm dialog is built before it is read.
		host.runUntil(() -> true, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no confirm dialog", confirm);
		confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
		host.waitFor(LoginActivity.class, 20000);
		assertTrue(host.runUntil(() -> !cloud.hasSession("U1001"), 5000));
		// Finishing is enough, because the host destroys the screen on a later pump.
		assertTrue(main.isFinishing() || main.isDestroyed());
	}

	@Test
	public void pushChannelStaysConnectedAfterLogin() {
		host.launch();
		host.login(PHONE_ONE, cloud::lastSmsCode);
		assertTrue("push channel not connected", host.runUntil(() -> cloud.isPushConnected("U1001"), 15000));
		// The count is taken only after the channel is up, so a later increase shows a fresh
		// heartbeat answered. The 25 s limit covers more than two 10 s beats.
		int beats = cloud.heartbeatCount("U1001");
		// the app's heartbeat runs every 10 s
		assertTrue("no heartbeat answered", host.runUntil(() -> cloud.heartbeatCount("U1001") > beats, 25000));
		assertTrue(cloud.isPushConnected("U1001"));
	}

	private LoginActivity launchToLogin() {
		host.launch();
		return host.waitFor(LoginActivity.class, 20000);
	}

	private static void setPhone(LoginActivity login, String phone) {
		((EditText) login.findViewById(R.id.etv_username)).setText(phone);
	}

	/**
	 * Does the same steps as host.login but does not wait for MainActivity, so the caller can look
	 * at the account picker that appears for PHONE_TWO.
	 */
	private void enterCodeAndLogIn(LoginActivity login, String phone) {
		setPhone(login, phone);
		login.findViewById(R.id.tv_get_code).performClick();
		assertTrue(host.runUntil(() -> cloud.lastSmsCode(phone) != null, 10000));
		((EditText) login.findViewById(R.id.etv_phone_code)).setText(cloud.lastSmsCode(phone));
		login.findViewById(R.id.btn_login).performClick();
	}

	/** The account picker's list, or null while the picker is not shown. */
	private static RecyclerView accountRows(LoginActivity login) {
		// Looks the fragment up by the tag LoginActivity adds it with; getView() is null before
		// the fragment's view exists, and the method then returns null too.
		SelectAccountFragment picker = (SelectAccountFragment) login.getSupportFragmentManager()
				.findFragmentByTag("SelectAccountFragment");
		return picker == null || picker.getView() == null ? null : picker.getView().findViewById(R.id.rev_select_account);
	}

	private static String userName(MainActivity main) {
		TextView name = main.findViewById(R.id.tv_login_user_name);
		// Null while MainActivity's layout has no such view yet, which keeps runUntil conditions
		// from throwing.
		return name == null ? null : name.getText().toString();
	}

	private static String orgName(MainActivity main) {
		TextView name = main.findViewById(R.id.tv_login_org_name);
		return name == null ? null : name.getText().toString();
	}
}
