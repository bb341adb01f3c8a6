/*
 * Drives the app through a lane's work and checks both the screens and the cloud's recorded state,
 * with every test beginning through startOnDuty. A fresh CloudServer is started before each test
 * and stopped after it, and the host's runUntil and waitFor poll until a condition holds or a
 * timeout in milliseconds passes. Pass events reach the app through push; the confirm screen's
 * view fields are then driven directly, and each edit is checked against the cloud's latest event
 * for that lot and lane. Choice dialogs, the plate keyboard and text lookups go through the
 * private helpers at the end, several of which hand off to CallJobsTest and HomeJobsTest.
 */
package com.evrovex.android.mobile.seat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovex.android.mobile.seat.ui.activity.MainActivity;
import com.evrovex.android.mobile.seat.ui.activity.ParingLaneManualPassActivity;
import com.evrovex.android.mobile.seat.ui.activity.ParkingGateOptionActivity;
import com.evrovex.android.mobile.seat.ui.activity.ParkingLaneConfirmActivity;
import com.evrovex.android.mobile.seat.ui.activity.ParkingLaneOperationActivity;
import com.evrovex.android.mobile.seat.ui.view.CameraVideoView;
import com.evrovex.android.mobile.seat.ui.view.ParkingLaneConfirmView;
import com.parkingwang.keyboard.view.KeyboardView;

import java.io.InputStream;
import java.net.URL;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloudstub.CloudPushEndpoint;
import cloudstub.CloudServer;

/**
 * A lane's pass event (the confirm screen, the plate keyboard, car type, discount, voice, confirm, cancel, the
 * arrears question), manual pass with a typed plate, and open, close and always-open from the lane's
 * gate screen, with its snapshot and camera stream), each from the app's start against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeatHost.class)
public class LaneJobsTest {

	/**
	 * Replaced for each test, so no event, pole state or lane setting carries over from one test
	 * to the next.
	 */
	private CloudServer cloud;

	private SeatHost host;

	/**
	 * The cloud must be running before any test calls startOnDuty, since login and duty talk to
	 * it.
	 */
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
	public void passEventIsEditedAndConfirmed() throws Exception {
		startOnDuty();
		// The reply's key is the id the cloud gave the new event; it must match the event the
		// cloud now holds as the latest one for P001 L02.
		CloudPushEndpoint.PushReply reply = push(() -> cloud.pushPassEvent("P001", "L02", "粤A12345"));
		assertEquals("0", reply.code);
		assertEquals(reply.key, cloud.latestPassEvent("P001", "L02").get("event_id"));
		ParkingLaneConfirmActivity screen = host.waitFor(ParkingLaneConfirmActivity.class, 10000);
		ParkingLaneConfirmView view = screen.findViewById(R.id.parking_lane_confirm_view);
		// The plate, the lane name and the amount come in asynchronously, so all three are awaited
		// together rather than asserted at once.
		assertTrue(host.runUntil(() -> "粤A12345".equals(view.plateInputView.getNumber())
				&& SeatHost.describe(screen).contains("东门出口") && "10元".contentEquals(view.paymentAmountText.getText()), 10000));

		// the last character with the plate keyboard
		view.plateInputView.getChildAt(6).performClick();
		// Clicking index 6 (the seventh cell, the last character of the seven-character plate)
		// must bring up the popup plate keyboard before any key can be pressed.
		assertTrue(host.runUntil(() -> view.platePopupKeyboard.isShown(), 5000));
		// Trace: 粤A12345 loses its last character to 删除, gains 8, and 确定 commits it, giving
		// 粤A12348, which must reach both the cloud event and the view's own data.
		pressKeys(screen, "删除", "8", "确定");
		assertTrue(host.runUntil(() -> "粤A12348".equals(cloud.latestPassEvent("P001", "L02").get("plate"))
				&& "粤A12348".equals(view.getLaneConfirmEventData().getPassPlate()), 10000));
		// Pressing 确定 also hides the keyboard.
		assertFalse(view.platePopupKeyboard.isShown());

		view.carTypeView.performClick();
		choose("大型车");
		// The choice 大型车 is stored at the cloud as car type number 2.
		assertTrue(host.runUntil(() -> "2".equals(cloud.latestPassEvent("P001", "L02").get("car_type_no"))
				&& "大型车".contentEquals(view.carTypeText.getText()), 10000));

		view.discountOptionView.performClick();
		choose("减免5元");
		// The discount D5 takes 5 off the 10元 shown earlier, leaving 5元.
		assertTrue(host.runUntil(() -> "D5".equals(cloud.latestPassEvent("P001", "L02").get("discount"))
				&& "5元".contentEquals(view.paymentAmountText.getText()), 10000));

		view.playLaneVoiceButton.performClick();
		assertTrue(host.runUntil(() -> "1".equals(cloud.latestPassEvent("P001", "L02").get("voice_plays")), 10000));

		view.okPassButton.performClick();
		// The close text names the logged-in user, and a confirmed pass also raises the pole.
		assertTrue(host.runUntil(() -> "确认放行 (李明)".equals(cloud.latestPassEvent("P001", "L02").get("close_des"))
				&& cloud.isPoleOpen("P001", "L02"), 10000));
		closesSaying("放行成功", "确认放行 (李明)");
	}

	@Test
	public void cancelledPassClosesTheScreenAndKeepsTheGateShut() throws Exception {
		startOnDuty();
		push(() -> cloud.pushPassEvent("P001", "L01", "粤A54321"));
		ParkingLaneConfirmActivity screen = host.waitFor(ParkingLaneConfirmActivity.class, 10000);
		ParkingLaneConfirmView view = screen.findViewById(R.id.parking_lane_confirm_view);
		assertTrue(host.runUntil(() -> "粤A54321".equals(view.plateInputView.getNumber()), 10000));

		view.cancelPassButton.performClick();
		assertTrue(host.runUntil(() -> "取消放行 (李明)".equals(cloud.latestPassEvent("P001", "L01").get("close_des")), 10000));
		// A cancelled pass must leave the pole down.
		assertFalse(cloud.isPoleOpen("P001", "L01"));
		closesSaying("取消放行成功", "取消放行 (李明)");
	}

	@Test
	public void carWithArrearsIsAskedAboutFirst() throws Exception {
		startOnDuty();
		push(() -> cloud.pushPassEvent("P001", "L01", "粤A66666"));
		ParkingLaneConfirmActivity screen = host.waitFor(ParkingLaneConfirmActivity.class, 10000);
		ParkingLaneConfirmView view = screen.findViewById(R.id.parking_lane_confirm_view);
		assertTrue(host.runUntil(() -> "粤A66666".equals(view.plateInputView.getNumber())
				&& view.paymentAmountText.getText().toString().startsWith("15"), 10000));

		// For a plate with arrears, confirming first shows a question rather than passing.
		view.okPassButton.performClick();
		assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
		assertEquals("该车牌上次离场未缴费订单", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// While the question is open, the event is still not closed at the cloud.
		assertEquals("false", cloud.latestPassEvent("P001", "L01").get("closed"));
		// no cash taken: the car goes in and the order stays open
		choose("未收现金");
		assertTrue(host.runUntil(() -> "true".equals(cloud.latestPassEvent("P001", "L01").get("closed")), 10000));
		// The unpaid 15 is recorded as arrears on the event even though the car was let through.
		assertEquals("15", cloud.latestPassEvent("P001", "L01").get("arrears"));
		closesSaying("放行成功", "确认放行 (李明)");
	}

	@Test
	public void manualPassWithATypedPlate() throws Exception {
		MainActivity main = startOnDuty();
		// The green-light button opens the lane list for manual passes; the lane is then picked by
		// its shown name.
		main.findViewById(R.id.btn_green_light).performClick();
		ParkingLaneOperationActivity lanes = host.waitFor(ParkingLaneOperationActivity.class, 10000);
		assertTrue(host.runUntil(() -> findText(lanes.getWindow().getDecorView(), "东门入口") != null, 10000));
		click(findText(lanes.getWindow().getDecorView(), "东门入口"));

		ParingLaneManualPassActivity screen = host.waitFor(ParingLaneManualPassActivity.class, 10000);
		ParkingLaneConfirmView view = screen.findViewById(R.id.parking_lane_confirm_view);
		assertTrue(host.runUntil(() -> view.getLaneConfirmEventData() != null && SeatHost.describe(screen).contains("东门入口"), 10000));
		// no plate yet: the pass is refused
		view.okPassButton.performClick();
		// With no plate typed yet, a toast refuses the pass and the event stays open.
		assertEquals("请输入完整的车牌号码", ShadowToast.getTextOfLatestToast());
		assertEquals("false", cloud.latestPassEvent("P001", "L01").get("closed"));

		view.plateInputView.getChildAt(0).performClick();
		assertTrue(host.runUntil(() -> view.platePopupKeyboard.isShown(), 5000));
		// Seven keys spell 粤AD1234 from the first cell onward, and 确定 commits it.
		pressKeys(screen, "粤", "A", "D", "1", "2", "3", "4", "确定");
		assertTrue(host.runUntil(() -> "粤AD1234".equals(cloud.latestPassEvent("P001", "L01").get("plate"))
				&& "粤AD1234".equals(view.getLaneConfirmEventData().getPassPlate()), 10000));
		view.okPassButton.performClick();
		assertTrue(host.runUntil(() -> "true".equals(cloud.latestPassEvent("P001", "L01").get("closed"))
				&& cloud.isPoleOpen("P001", "L01"), 10000));
		assertTrue(host.runUntil(() -> ShadowToast.showedToast("放行成功"), 5000));
	}

	@Test
	public void gateOpensClosesAndStaysOpenFromTheLaneScreen() throws Exception {
		MainActivity main = startOnDuty();
		// the home screen's duty lane, then its operation
		assertTrue(host.runUntil(() -> findText(main.getWindow().getDecorView(), "东门入口") != null, 15000));
		click(findText(main.getWindow().getDecorView(), "东门入口"));
		// Tapping a duty lane on the home screen opens a dialog, and its 打开道闸 entry leads to the
		// gate screen.
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开道闸") != null, 5000));
		click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开道闸"));

		ParkingGateOptionActivity gate = host.waitFor(ParkingGateOptionActivity.class, 10000);
		// the snapshot in place of the first camera, the lane's camera stream in the second
		ImageView picture = gate.findViewById(R.id.iv_parking_lane_pic);
		// The picture counts as loaded once its drawable's width differs from the loading image's
		// width.
		Drawable loading = gate.getDrawable(R.mipmap.loading_image);
		assertTrue(host.runUntil(() -> picture.getDrawable() != null
				&& picture.getDrawable().getIntrinsicWidth() != loading.getIntrinsicWidth(), 10000));
		CameraVideoView camera = gate.findViewById(R.id.iv_parking_lane_video2);
		ImageView cameraLoading = gate.findViewById(R.id.lane_video2_loading);
		// The stream URL comes from the videoUrl2 extra that opened the screen, possibly with more
		// appended.
		assertTrue(camera.getUrl().startsWith(gate.getIntent().getStringExtra("videoUrl2")));
		// the loading sign shows on connecting and goes with the first decoded frame
		assertTrue(host.runUntil(() -> camera.getMediaId() != 0 && cameraLoading.getDrawable() != null
				&& cameraLoading.getVisibility() == View.GONE, 10000));
		assertFalse(ShadowToast.showedToast("加载视频失败"));
		// The same URL is read directly to check the frame size the camera sends.
		try (InputStream stream = new URL(camera.getUrl()).openStream()) {
			H264SPSParser.SpsFrame sps = H264SPSParser.parse(firstNalPayload(stream));
			// The width is in 16-pixel macroblocks, for example a stored 19 gives (19 + 1) × 16 =
			// 320 pixels, and a stored 14 gives 240 pixels in height.
			assertEquals(320, (sps.getPic_width_in_mbs_minus_1() + 1) * 16);
			assertEquals(240, (sps.getPic_height_in_map_units_minus_1() + 1) * 16);
		}

		gate.findViewById(R.id.btn_open_gate).performClick();
		assertTrue(host.runUntil(() -> cloud.isPoleOpen("P001", "L01"), 10000));
		gate.findViewById(R.id.btn_close_gate).performClick();
		assertTrue(host.runUntil(() -> !cloud.isPoleOpen("P001", "L01"), 10000));

		TextView alwaysOpen = gate.findViewById(R.id.btn_always_open);
		assertEquals("道闸常开", alwaysOpen.getText().toString());
		alwaysOpen.performClick();
		assertTrue(host.runUntil(() -> cloud.isPoleOpen("P001", "L01") && "取消常开".contentEquals(alwaysOpen.getText()), 10000));
		// closing is refused while the gate stays open
		gate.findViewById(R.id.btn_close_gate).performClick();
		// The refusal text is the app's down_pole_fail string followed by a fixed explanation.
		String refused = gate.getString(R.string.down_pole_fail) + "! 车道处于常开状态，请先取消常开";
		assertTrue(host.runUntil(() -> ShadowToast.showedToast(refused), 10000));
		assertTrue(cloud.isPoleOpen("P001", "L01"));
		alwaysOpen.performClick();
		assertTrue(host.runUntil(() -> !cloud.isPoleOpen("P001", "L01") && "道闸常开".contentEquals(alwaysOpen.getText()), 10000));
	}

	/**
	 * The confirm screen says how the pass ended and closes: with the answer to its own request, or with the cloud's
	 * notice that the event ended (pushed to every seat of the lot), whichever reaches it first.
	 */
	private void closesSaying(String answer, String notice) {
		// Either toast is accepted, because the request's answer and the pushed end-of-event
		// notice can arrive in either order.
		assertTrue(host.runUntil(() -> ShadowToast.showedToast(answer) || ShadowToast.showedToast(notice), 5000));
		// The screen must have closed and the home screen come back.
		host.waitFor(MainActivity.class, 10000);
	}

	/** The first NAL unit of an Annex B stream (the SPS the camera sends first), without its start code and header. */
	private static byte[] firstNalPayload(InputStream in) throws java.io.IOException {
		// Four start-code bytes plus the NAL header byte; 0x67 is the H.264 header for an SPS.
		byte[] head = in.readNBytes(5);
		assertEquals(0x67, head[4] & 0xff);
		java.io.ByteArrayOutputStream nal = new java.io.ByteArrayOutputStream();
		int zeros = 0;
		while (true) {
			int b = in.read();
			// Reading stops at end of stream or at the next four-byte start code, where at least
			// three zeros are followed by a 1.
			if (b < 0 || (zeros >= 3 && b == 1)) break;
			zeros = b == 0 ? zeros + 1 : 0;
			nal.write(b);
		}
		byte[] bytes = nal.toByteArray();
		// The three zeros of the next start code were already written, so the last three bytes are
		// dropped; for example, …40 00 00 00 01 ends the payload at 40.
		return java.util.Arrays.copyOf(bytes, bytes.length - 3);
	}

	// ---- the app's start and what a person does ----

	private MainActivity startOnDuty() {
		// Shares the start with CallJobsTest, passing this test's host and cloud.
		return CallJobsTest.startOnDuty(host, cloud);
	}

	private CloudPushEndpoint.PushReply push(Supplier<CloudPushEndpoint.PushReply> lane) {
		return CallJobsTest.push(host, lane);
	}

	/** Picks an item of the open choice dialog and presses OK. */
	private void choose(String item) {
		assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		// The item must match a shown text exactly; if it is not found, the failure message lists
		// the items that were offered.
		int index = java.util.Arrays.asList(items).indexOf(item);
		assertTrue(item + " in " + java.util.Arrays.toString(items), index >= 0);
		// The item is selected first, and then the positive button is pressed to confirm it.
		shadowOf(dialog).clickOnItem(index);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private void pressKeys(Activity activity, String... keys) {
		// Looks for the first visible KeyboardView anywhere in the activity's window.
		View keyboard = find(activity.getWindow().getDecorView(), KeyboardView.class);
		assertNotNull(keyboard);
		for (String key : keys) {
			// Each key is found by its label, and only inside the keyboard.
			View k = findText(keyboard, key);
			assertNotNull(key + " on the keyboard", k);
			k.performClick();
			host.runUntil(() -> true, 0);
		}
	}

	private static void click(View view) {
		CallJobsTest.click(view);
	}

	private static View find(View view, Class<? extends View> cls) {
		// A depth-first search through HomeJobsTest.collect; hidden views and their children never
		// match, and the result is null when nothing matches.
		return HomeJobsTest.collect(view, cls::isInstance);
	}

	private static View findText(View view, String text) {
		return CallJobsTest.findText(view, text);
	}
}
