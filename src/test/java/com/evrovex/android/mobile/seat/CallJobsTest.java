package com.evrovex.android.mobile.seat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.evrovex.android.mobile.seat.call.CallEngine;
import com.evrovex.android.mobile.seat.service.SeatServiceContextUtil;
import com.evrovex.android.mobile.seat.ui.activity.CallActivity;
import com.evrovex.android.mobile.seat.ui.activity.MainActivity;
import com.evrovex.android.mobile.seat.ui.activity.ParkingLaneConfirmActivity;
import com.evrovex.android.mobile.seat.ui.activity.ParkingLaneOperationActivity;
import com.evrovex.android.mobile.seat.ui.view.FloatCallView;
import com.tencent.trtc.TRTCCloud;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import cloudstub.CloudPushEndpoint;
import cloudstub.CloudServer;

/**
 * A lane's call for help (ring, answer, the lane's data, open the gate, hang up, reject, refusals, the floating
 * window, the history) and calling a lane (from the home screen and from a history row), each from the app's
 * start against the cloud stand-in, the lanes played by the stand-in and by the TRTC stand-in's room hooks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeatHost.class)
public class CallJobsTest {

	private CloudServer cloud;

	private SeatHost host;

	/** The lanes (room, user) that joined a TRTC room; they leave it when the test ends. */
	private final java.util.List<String[]> lanesInRooms = new java.util.ArrayList<>();

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start();
		host = SeatHost.get();
		// the seat allowed camera and microphone when the app first asked
		shadowOf(host).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
	}

	@After
	public void stopCloud() throws Exception {
		for (String[] lane : lanesInRooms) {
			TRTCCloud.remoteUserLeaveRoom(Integer.parseInt(lane[0]), lane[1]);
		}
		cloud.stop();
	}

	@Test
	public void laneCallRingsIsAnsweredOpensTheGateHangsUpAndIsKept() throws Exception {
		startOnDuty();
		CloudPushEndpoint.PushReply reply = push(() -> cloud.pushLaneCall("P001", "L01"));
		assertEquals("0", reply.code);
		String room = reply.key;

		CallActivity call = host.waitFor(CallActivity.class, 10000);
		assertTrue(host.runUntil(() -> SeatHost.describe(call).contains("滨海花园停车场-东门入口"), 5000));
		assertTrue("the ringtone plays", host.runUntil(() -> ringStartedAt() != 0, 5000));

		call.findViewById(R.id.iv_waiting_answer_dialing).performClick();
		assertTrue(host.runUntil(() -> "[4, 1]".equals(cloud.callRoom(room).get("operations")), 10000));
		assertEquals("U1001", cloud.callRoom(room).get("accept_user_id"));
		assertEquals("talking", cloud.callRoom(room).get("state"));
		laneJoins(room);
		// the lane's latest pass data
		assertTrue(host.runUntil(() -> SeatHost.describe(call).contains("地面停车区")
				&& SeatHost.describe(call).contains("临时车") && SeatHost.describe(call).contains("开闸"), 10000));

		click(call, "开闸");
		assertTrue(host.runUntil(() -> cloud.isPoleOpen("P001", "L01"), 10000));
		assertTrue(host.runUntil(() -> ShadowToast.showedToast("起杆成功"), 5000));

		click(call, "挂断");
		assertTrue(host.runUntil(() -> "ended".equals(cloud.callRoom(room).get("state")), 10000));
		assertEquals("[4, 1, 2]", cloud.callRoom(room).get("operations"));
		MainActivity after = host.waitFor(MainActivity.class, 10000);
		assertTrue(host.runUntil(() -> !callEngine().isCalling(), 5000));

		// the call is kept in the history
		after.findViewById(R.id.navigation_notifications).performClick();
		assertTrue(host.runUntil(() -> SeatHost.describe(host.current()).contains("车道呼叫请求")
				&& SeatHost.describe(host.current()).contains("东门入口")
				&& SeatHost.describe(host.current()).contains("已结束, 通话"), 10000));
	}

	/** A declined question about a car's arrears is asked again at the next tap: the gate stays shut. */
	@Test
	public void declinedArrearsAreAskedAgain() throws Exception {
		startOnDuty();
		push(() -> cloud.pushPassEvent("P001", "L01", "粤A66666"));
		host.waitFor(ParkingLaneConfirmActivity.class, 10000);
		String room = push(() -> cloud.pushLaneCall("P001", "L01")).key;
		CallActivity call = host.waitFor(CallActivity.class, 10000);
		call.findViewById(R.id.iv_waiting_answer_dialing).performClick();
		laneJoins(room);
		assertTrue(host.runUntil(() -> SeatHost.describe(call).contains("开闸"), 10000));
		for (int tap = 0; tap < 2; tap++) {
			click(call, "开闸");
			assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
					&& ShadowDialog.getLatestDialog().isShowing(), 5000));
			assertEquals("忽略欠费订单确认", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		assertFalse(cloud.isPoleOpen("P001", "L01"));
	}

	/** A call screen that closes after the next one opened leaves the next one its call view. */
	@Test
	public void callScreenClosingAfterTheNextOpenedLeavesItAlone() throws Exception {
		startOnDuty();
		push(() -> cloud.pushLaneCall("P001", "L01"));
		CallActivity first = host.waitFor(CallActivity.class, 10000);
		first.finish();
		first.startActivity(new android.content.Intent(first, CallActivity.class));
		assertTrue(host.runUntil(() -> first.isDestroyed(), 5000));
		CallActivity next = host.waitFor(CallActivity.class, 5000);
		assertEquals(next, CallActivity.getInstance());
		assertTrue(SeatHost.describe(next).contains("滨海花园停车场-东门入口"));
	}

	@Test
	public void rejectedCallIsReportedAsRejected() throws Exception {
		startOnDuty();
		String room = push(() -> cloud.pushLaneCall("P001", "L02")).key;
		CallActivity call = host.waitFor(CallActivity.class, 10000);

		call.findViewById(R.id.iv_waiting_answer_hangup).performClick();
		assertTrue(host.runUntil(() -> "[3]".equals(cloud.callRoom(room).get("operations")), 10000));
		assertEquals("ended", cloud.callRoom(room).get("state"));
		MainActivity main = host.waitFor(MainActivity.class, 10000);
		main.findViewById(R.id.navigation_notifications).performClick();
		assertTrue(host.runUntil(() -> SeatHost.describe(host.current()).contains("东门出口")
				&& SeatHost.describe(host.current()).contains("已结束，未接听"), 10000));
	}

	@Test
	public void callIsRefusedOffDutyAndWhileInACall() throws Exception {
		host.launch();
		host.login("13800000001", cloud::lastSmsCode);
		assertTrue(host.runUntil(() -> cloud.isPushConnected("U1001"), 20000));
		assertEquals("un_duty", push(() -> cloud.pushLaneCall("P001", "L01")).code);
		assertFalse(host.current() instanceof CallActivity);

		goOnDuty(host, cloud, (MainActivity) host.current());
		// the phone is in a call of its own
		shadowOf(host).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		android.telephony.TelephonyManager phone = host.getSystemService(android.telephony.TelephonyManager.class);
		shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals("Telephone_calling", push(() -> cloud.pushLaneCall("P001", "L01")).code);
		shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE);

		assertEquals("0", push(() -> cloud.pushLaneCall("P001", "L01")).code);
		host.waitFor(CallActivity.class, 10000);
		// a second lane while the first one rings
		CloudPushEndpoint.PushReply busy = push(() -> cloud.pushLaneCall("P001", "L02"));
		assertEquals("BUSY", busy.code);
		assertEquals("waiting", cloud.callRoom(busy.key).get("state"));
		assertEquals("东门入口", ((com.evrovex.android.mobile.seat.call.ParkingCallModel) callEngine().getCallModel()).getLane_name());
	}

	@Test
	public void backTurnsTheCallIntoTheFloatingWindowUntilTheLaneHangsUp() throws Exception {
		startOnDuty();
		String room = push(() -> cloud.pushLaneCall("P001", "L01")).key;
		CallActivity call = host.waitFor(CallActivity.class, 10000);
		call.findViewById(R.id.iv_waiting_answer_dialing).performClick();
		assertTrue(host.runUntil(() -> "talking".equals(cloud.callRoom(room).get("state")), 10000));

		// without the overlay permission Back asks for it and the call screen stays
		call.onBackPressed();
		assertTrue(host.runUntil(() -> host.otherActivities.stream()
				.anyMatch(i -> Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(i.getAction())), 5000));
		assertTrue(host.current() instanceof CallActivity);

		ShadowSettings.setCanDrawOverlays(true);
		call.onBackPressed();
		host.waitFor(MainActivity.class, 10000);
		assertTrue(host.runUntil(() -> floatingView() != null, 5000));
		assertTrue(AppUtil.getAppContext().getCallKit().getCallingViewManager().isCallFloatingView());

		// the lane hangs up: the call ends and the floating window goes
		assertEquals("0", push(() -> cloud.pushHangup(room)).code);
		assertTrue(host.runUntil(() -> !callEngine().isCalling() && floatingView() == null, 10000));
		assertFalse(AppUtil.getAppContext().getCallKit().getCallingViewManager().isCallFloatingView());
		assertEquals("hang-up by message sends no second notice", "[4, 1]", cloud.callRoom(room).get("operations"));
	}

	@Test
	public void callingALaneFromHomeAndFromTheHistory() throws Exception {
		MainActivity main = startOnDuty();
		main.findViewById(R.id.btn_anpr).performClick();
		ParkingLaneOperationActivity lanes = host.waitFor(ParkingLaneOperationActivity.class, 10000);
		assertTrue(host.runUntil(() -> findText(lanes.getWindow().getDecorView(), "东门出口") != null, 10000));
		click(lanes, "东门出口");

		String room = answeredReverseCall("L02");
		CallActivity call = host.waitFor(CallActivity.class, 5000);
		click(call, "挂断");
		assertTrue(host.runUntil(() -> "ended".equals(cloud.callRoom(room).get("state")), 10000));
		assertTrue(host.runUntil(() -> !callEngine().isCalling(), 10000));

		// back from the lane list, and again from the history row of that call
		host.waitFor(ParkingLaneOperationActivity.class, 10000).findViewById(R.id.parking_lane_list_select_view)
				.findViewById(R.id.back_img).performClick();
		MainActivity home = host.waitFor(MainActivity.class, 10000);
		home.findViewById(R.id.navigation_notifications).performClick();
		assertTrue(host.runUntil(() -> SeatHost.describe(host.current()).contains("反向呼叫车道"), 10000));
		host.current().findViewById(R.id.call_lane).performClick();
		String room2 = answeredReverseCall("L02");
		assertNotEquals(room, room2);
	}

	/** The reverse call the app starts: the stand-in gives the room, the app enters it, the lane joins. */
	private String answeredReverseCall(String laneNo) {
		assertTrue(host.runUntil(() -> callEngine().isCalling() && callEngine().getCallModel().getRoom_id() > 0
				&& callEngine().getCallModel() != null, 10000));
		String room = String.valueOf(callEngine().getCallModel().getRoom_id());
		assertEquals("U1001", cloud.callRoom(room).get("accept_user_id"));
		assertEquals("lane_P001_" + laneNo, cloud.callRoom(room).get("lane_user_id"));
		laneJoins(room);
		assertTrue(host.runUntil(() -> host.current() instanceof CallActivity
				&& SeatHost.describe(host.current()).contains("开闸"), 10000));
		return room;
	}

	/** The lane joins the call's room and sends its video (the lane's part, played through the TRTC stand-in). */
	private void laneJoins(String room) {
		String lane = cloud.callRoom(room).get("lane_user_id");
		lanesInRooms.add(new String[] { room, lane });
		TRTCCloud.remoteUserVideoAvailable(Integer.parseInt(room), lane, true);
	}

	// ---- the app's start and what a person does ----

	private MainActivity startOnDuty() {
		return startOnDuty(host, cloud);
	}

	/** From the app's start: logged in as 13800000001 (U1001), on duty, with the push channel up. */
	static MainActivity startOnDuty(SeatHost host, CloudServer cloud) {
		host.launch();
		MainActivity main = host.login("13800000001", cloud::lastSmsCode);
		goOnDuty(host, cloud, main);
		assertTrue(host.runUntil(() -> cloud.isPushConnected("U1001"), 20000));
		return main;
	}

	private static void goOnDuty(SeatHost host, CloudServer cloud, MainActivity main) {
		main.findViewById(R.id.btn_change_worker).performClick();
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> "1".equals(cloud.userState("U1001").get("duty_state"))
				&& AppUtil.getAppContext().getLoginUser().getDuty_state() == 1, 10000));
	}

	private CloudPushEndpoint.PushReply push(Supplier<CloudPushEndpoint.PushReply> lane) {
		return push(host, lane);
	}

	/** Runs what the lanes do on the stand-in (it waits for the app's answer) while the app runs. */
	static CloudPushEndpoint.PushReply push(SeatHost host, Supplier<CloudPushEndpoint.PushReply> lane) {
		AtomicReference<CloudPushEndpoint.PushReply> reply = new AtomicReference<>();
		new Thread(() -> reply.set(lane.get())).start();
		assertTrue(host.runUntil(() -> reply.get() != null, 30000));
		return reply.get();
	}

	private static CallEngine callEngine() {
		return AppUtil.getAppContext().getCallKit().getCallEngine();
	}

	private static void click(Activity activity, String text) {
		View view = findText(activity.getWindow().getDecorView(), text);
		assertNotNull(text + " on " + SeatHost.describe(activity), view);
		click(view);
	}

	/** Taps the view, or the part around it that takes taps. */
	static void click(View view) {
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	static View findText(View view, String text) {
		return HomeJobsTest.collect(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
	}

	/** The floating call window the host's window manager shows, or null. */
	private FloatCallView floatingView() {
		android.view.WindowManager wm = (android.view.WindowManager) host.getSystemService(android.content.Context.WINDOW_SERVICE);
		for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
			if (v instanceof FloatCallView) return (FloatCallView) v;
		}
		return null;
	}

	// ---- the ringtone of the ":remote" process ----

	private Object ringTone() {
		try {
			Object context = host.remoteClass(SeatServiceContextUtil.class).getMethod("getSeatServiceContext").invoke(null);
			java.lang.reflect.Field f = context.getClass().getDeclaredField("callRingTone");
			f.setAccessible(true);
			return f.get(context);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private long ringStartedAt() {
		try {
			return (Long) ringTone().getClass().getMethod("getStartPlayingCpuTime").invoke(ringTone());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
