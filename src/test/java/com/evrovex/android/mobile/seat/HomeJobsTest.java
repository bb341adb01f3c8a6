package com.evrovex.android.mobile.seat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingSeatLaneConfig;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingTempFeeQueryCondition;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingTempFeeTotal;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatQueryService;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatUserSettingService;
import com.evrovex.android.mobile.seat.ui.activity.LaneSettingsActivity;
import com.evrovex.android.mobile.seat.ui.activity.MainActivity;
import com.evrovex.android.mobile.seat.ui.activity.OneLaneSettingsActivity;
import com.evrovex.android.mobile.seat.ui.activity.SelectParkingListActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import cloudstub.CloudServer;

/**
 * From the app's start, logged in as 13800000001 (U1001: all 25 lots, home lot P001, off duty) against the
 * cloud stand-in: the home dashboard and its poll, going on and off duty, choosing the lot, lane settings, and the
 * Me tab's call settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeatHost.class)
public class HomeJobsTest {

	static final String PHONE = "13800000001";
	static final String USER = "U1001";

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

	/** Lot, duty state, online counts, today's fees and duty lanes; a lane changed elsewhere shows after a poll. */
	@Test
	public void homeDashboardShowsTheCloudAndFollowsItOnThePoll() throws Exception {
		host.launch();
		MainActivity main = host.login(PHONE, cloud::lastSmsCode);
		waitText(main, R.id.tv_current_select_parking_lot_txt, "滨海花园停车场 [在线]");
		assertEquals("滨海停车管理有限公司", text(main, R.id.tv_login_org_name));
		assertEquals("李明", text(main, R.id.tv_login_user_name));
		assertEquals("未值班", text(main, R.id.tv_login_duty_state_des));
		assertEquals("上班", text(main, R.id.iv_change_worker_txt));
		// 25 lots, P008 and P017 offline; 12 lanes, P001's L04 offline
		assertEquals("23/25", text(main, R.id.tv_online_parking_lots_txt));
		assertEquals("11/12", text(main, R.id.tv_online_parking_lanes_txt));
		assertEquals("1", text(main, R.id.tv_accept_call_parking_lots_txt));
		assertEquals("2", text(main, R.id.tv_accept_call_lanes_txt));
		// P001: boxes 1 of 2, PC hosts 1 of 2, cameras 3 of 4 lanes
		assertEquals("1/2", text(main, R.id.tv_online_parking_box_txt));
		assertEquals("1/2", text(main, R.id.tv_online_pc_host_txt));
		assertEquals("3/4", text(main, R.id.tv_online_camera_txt));
		assertEquals("2/4", text(main, R.id.tv_accept_call_current_lanes_txt));
		assertEquals(todayFeeTotal("P001"), text(main, R.id.tv_amount));
		RecyclerView lanes = main.findViewById(R.id.main_select_lanes);
		assertTrue(rowsText(lanes).contains("东门入口"));
		assertTrue(rowsText(lanes).contains("东门出口"));
		assertFalse(rowsText(lanes).contains("南门入口"));

		// the same seat accepts calls on L03 from another device: the home screen shows it after its next poll
		ParkingSeatLaneConfig config = new ParkingSeatLaneConfig();
		config.setPark_id("P001");
		config.setLane_no("L03");
		config.setAccept_call(1);
		config.setCall_priority(1);
		OperationFuture<AppBizResult> saved = ((ParkingSeatUserSettingService) AppUtil.getAppContext().createCloudService(ParkingSeatUserSettingService.class))
				.setLaneConfig(config, AppBizResult.class);
		assertTrue(host.runUntil(saved::isDone, 10000));
		assertEquals("SUCCESS", saved.getResult().getReturn_code());
		waitText(main, R.id.tv_accept_call_current_lanes_txt, "3/4", 25000);
		assertTrue(host.runUntil(() -> rowsText(lanes).contains("南门入口"), 5000));
	}

	/** Duty: the duty button asks, then the label, its colour's text and the cloud's duty state follow, both ways. */
	@Test
	public void goingOnAndOffDutyChangesTheLabelAndTheCloud() throws Exception {
		host.launch();
		MainActivity main = host.login(PHONE, cloud::lastSmsCode);
		waitText(main, R.id.tv_login_duty_state_des, "未值班");

		main.findViewById(R.id.btn_change_worker).performClick();
		answer("上班确认", DialogInterface.BUTTON_POSITIVE);
		waitText(main, R.id.tv_login_duty_state_des, "值班中");
		assertEquals("下班", text(main, R.id.iv_change_worker_txt));
		assertEquals("1", cloud.userState(USER).get("duty_state"));

		// cancelling the dialog changes nothing
		main.findViewById(R.id.btn_change_worker).performClick();
		answer("下班确认", DialogInterface.BUTTON_NEGATIVE);
		host.runUntil(() -> false, 500);
		assertEquals("值班中", text(main, R.id.tv_login_duty_state_des));
		assertEquals("1", cloud.userState(USER).get("duty_state"));

		main.findViewById(R.id.btn_change_worker).performClick();
		answer("下班确认", DialogInterface.BUTTON_POSITIVE);
		waitText(main, R.id.tv_login_duty_state_des, "未值班");
		assertEquals("上班", text(main, R.id.iv_change_worker_txt));
		assertEquals("0", cloud.userState(USER).get("duty_state"));
	}

	/** The lot list pages (20 + 5 of 25), a search narrows it, the pick is set at the cloud and the home follows. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void choosingTheLotFromThePagedSearchableListMovesTheHome() throws Exception {
		host.launch();
		MainActivity main = host.login(PHONE, cloud::lastSmsCode);
		waitText(main, R.id.tv_current_select_parking_lot_txt, "滨海花园停车场 [在线]");

		main.findViewById(R.id.tv_current_select_parking_lot_txt).performClick();
		SelectParkingListActivity select = host.waitFor(SelectParkingListActivity.class, 10000);
		RecyclerView list = select.findViewById(R.id.rec_content);
		assertTrue("first page", host.runUntil(() -> list.getAdapter().getItemCount() == 20, 10000));
		assertTrue(host.runUntil(() -> rowsText(list).contains("滨海花园停车场"), 5000));
		assertShownInFull(list);
		SmartRefreshLayout refresh = select.findViewById(R.id.refresh_layout);
		// pulled up while a search runs: the footer ends with it, and the pages go on
		search(select, "停车场");
		pullUp(refresh);
		assertTrue(host.runUntil(() -> refresh.getState() == RefreshState.None && select.findViewById(R.id.etv_search).isEnabled(), 10000));
		refresh.autoLoadMore();
		assertTrue("second page", host.runUntil(() -> list.getAdapter().getItemCount() == 25, 10000));

		search(select, "医院");
		assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() == 2, 10000));
		assertTrue(host.runUntil(() -> rowsText(list).contains("人民医院停车场"), 5000));
		clickRow(list, "人民医院停车场");

		host.waitFor(MainActivity.class, 10000);
		assertTrue(host.runUntil(() -> "P016".equals(cloud.userState(USER).get("park_id")), 10000));
		waitText(main, R.id.tv_current_select_parking_lot_txt, "人民医院停车场 [在线]");
		// the new lot has no lanes the seat is on duty for
		waitText(main, R.id.tv_selected_road_grap, main.getString(R.string.no_selected_channels_tips) + "\n\n\n\n");
		assertEquals(todayFeeTotal("P016"), text(main, R.id.tv_amount));
	}

	/** The lane list of the home lot; one lane's four settings saved to the cloud; the list and home follow. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void laneSettingsSaveOneLaneToTheCloud() throws Exception {
		host.launch();
		MainActivity main = host.login(PHONE, cloud::lastSmsCode);
		waitText(main, R.id.tv_accept_call_current_lanes_txt, "2/4");

		main.findViewById(R.id.iv_setting_select_lanes).performClick();
		LaneSettingsActivity lanes = host.waitFor(LaneSettingsActivity.class, 10000);
		RecyclerView laneList = lanes.findViewById(R.id.lanes_setting_panel);
		assertTrue(host.runUntil(() -> rowsText(laneList).contains("东门入口"), 10000));
		assertShownInFull(laneList);
		assertTrue(rowsText(laneList).contains("南门入口"));
		laneList.scrollToPosition(laneList.getAdapter().getItemCount() - 1);
		assertTrue(host.runUntil(() -> rowsText(laneList).contains("南门出口"), 5000));
		laneList.scrollToPosition(0);
		assertTrue(host.runUntil(() -> rowsText(laneList).contains("南门入口"), 5000));
		clickRow(laneList, "南门入口");

		OneLaneSettingsActivity one = host.waitFor(OneLaneSettingsActivity.class, 10000);
		one.findViewById(R.id.setting_accept_call).performClick();
		one.findViewById(R.id.view_accept_call_priority).performClick();
		pickRadio(one, R.id.lane_call_priority_radio_3);
		assertEquals("高", text(one, R.id.text_accept_call_priority));
		one.findViewById(R.id.view_accept_dialog_msg).performClick();
		pickRadio(one, R.id.lane_dialog_msg_radio2);
		assertEquals("全部自动弹出", text(one, R.id.text_accept_dialog_msg));
		// a pass-dialog mode turns the lane's duty on with it
		assertTrue(((android.widget.CompoundButton) one.findViewById(R.id.setting_duty_type)).isChecked());
		one.findViewById(R.id.btn_save).performClick();

		host.waitFor(LaneSettingsActivity.class, 10000);
		Map<String, Integer> saved = cloud.laneConfig(USER, "P001", "L03");
		assertEquals(Integer.valueOf(1), saved.get("accept_call"));
		assertEquals(Integer.valueOf(3), saved.get("call_priority"));
		assertEquals(Integer.valueOf(2), saved.get("accept_pass_dialog"));
		assertEquals(Integer.valueOf(1), saved.get("duty_type"));
		assertTrue(host.runUntil(() -> rowsText(laneList).contains("接听呼叫: 已开启, 接听优先级: 高, 值守: 是\n弹框: 需要支付与确认窗口都自动弹出"), 5000));

		lanes.onBackPressed();
		host.waitFor(MainActivity.class, 10000);
		waitText(main, R.id.tv_accept_call_current_lanes_txt, "3/4");
		assertTrue(host.runUntil(() -> rowsText(main.findViewById(R.id.main_select_lanes)).contains("南门入口"), 5000));
	}

	/**
	 * Lane rule: with the seat's own call answering off (set in the Me tab), a lane cannot be switched to accept
	 * calls; the lane settings reached from the Me tab through the lot list refuse it with a tip.
	 */
	@Test
	public void aLaneCannotAcceptCallsWhileTheSeatDoesNot() throws Exception {
		host.launch();
		MainActivity main = host.login(PHONE, cloud::lastSmsCode);
		showMeTab(main);
		main.findViewById(R.id.setting_accept_call).performClick();
		assertTrue(host.runUntil(() -> "0".equals(cloud.userState(USER).get("accept_call")), 10000));

		main.findViewById(R.id.view_parking_lane_setting).performClick();
		SelectParkingListActivity select = host.waitFor(SelectParkingListActivity.class, 10000);
		RecyclerView list = select.findViewById(R.id.rec_content);
		assertTrue(host.runUntil(() -> rowsText(list).contains("滨海花园停车场"), 10000));
		clickRow(list, "滨海花园停车场");
		LaneSettingsActivity lanes = host.waitFor(LaneSettingsActivity.class, 10000);
		RecyclerView laneList = lanes.findViewById(R.id.lanes_setting_panel);
		assertTrue(host.runUntil(() -> rowsText(laneList).contains("南门入口"), 10000));
		clickRow(laneList, "南门入口");

		OneLaneSettingsActivity one = host.waitFor(OneLaneSettingsActivity.class, 10000);
		android.widget.CompoundButton acceptCall = one.findViewById(R.id.setting_accept_call);
		acceptCall.performClick();
		assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
		assertEquals("无法开启接听", shadowTitle(ShadowAlertDialog.getLatestAlertDialog()));
		assertFalse(acceptCall.isChecked());
		// turning the device with a choice open: the screen comes back without it
		one.findViewById(R.id.view_accept_call_priority).performClick();
		assertTrue(host.runUntil(() -> one.getSupportFragmentManager().findFragmentByTag("SelectRadioDialogFragment") != null, 5000));
		host.rotate();
		OneLaneSettingsActivity turned = host.waitFor(OneLaneSettingsActivity.class, 10000);
		assertNotSame(one, turned);
		assertTrue(host.runUntil(() -> turned.getSupportFragmentManager().findFragmentByTag("SelectRadioDialogFragment") == null, 5000));
		// nothing changed, so leaving saves nothing
		turned.onBackPressed();
		host.waitFor(LaneSettingsActivity.class, 10000);
		assertEquals(Integer.valueOf(0), cloud.laneConfig(USER, "P001", "L03").get("accept_call"));
	}

	/** The Me tab's switches and priority are saved to the cloud; without the overlay permission it is asked for. */
	@Test
	public void meTabCallSettingsAreSavedAndTheOverlayPermissionIsAskedFor() throws Exception {
		host.launch();
		MainActivity main = host.login(PHONE, cloud::lastSmsCode);
		showMeTab(main);
		android.widget.CompoundButton acceptCall = main.findViewById(R.id.setting_accept_call);
		android.widget.CompoundButton acceptDialog = main.findViewById(R.id.setting_accept_dialog_msg);
		assertTrue(acceptCall.isChecked());
		assertTrue(acceptDialog.isChecked());
		assertEquals("低", text(main, R.id.text_accept_call_priority));

		acceptCall.performClick();
		assertTrue(host.runUntil(() -> "0".equals(cloud.userState(USER).get("accept_call")), 10000));
		acceptDialog.performClick();
		assertTrue(host.runUntil(() -> "0".equals(cloud.userState(USER).get("accept_pass_dialog")), 10000));
		main.findViewById(R.id.view_accept_call_priority).performClick();
		pickRadio(main, R.id.lane_call_priority_radio_3);
		assertTrue(host.runUntil(() -> "3".equals(cloud.userState(USER).get("accept_call_priority")), 10000));
		assertTrue(host.runUntil(() -> "高".equals(text(main, R.id.text_accept_call_priority)), 5000));
		assertEquals(3, AppUtil.getAppContext().getLoginUser().getAccept_call_priority());

		// no overlay permission: the switch shows, and turning it on opens the system's page for this app
		View floatSwitch = main.findViewById(R.id.setting_float_window);
		assertEquals(View.VISIBLE, floatSwitch.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.setting_float_window_text).getVisibility());
		floatSwitch.performClick();
		host.runUntil(() -> !host.otherActivities.isEmpty(), 5000);
		Intent asked = host.otherActivities.get(host.otherActivities.size() - 1);
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
		assertEquals("package:" + main.getPackageName(), asked.getDataString());
	}

	// ---- what a person does and reads ----

	static void showMeTab(MainActivity main) {
		((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_me);
		assertTrue(SeatHost.get().runUntil(() -> main.findViewById(R.id.setting_accept_call) != null, 5000));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void waitText(Activity activity, int id, String expected) {
		waitText(activity, id, expected, 10000);
	}

	static void waitText(Activity activity, int id, String expected, long ms) {
		if (!SeatHost.get().runUntil(() -> activity.findViewById(id) != null && expected.equals(text(activity, id)), ms)) {
			assertEquals(expected, activity.findViewById(id) == null ? null : text(activity, id));
		}
	}

	/** The texts of the rows a list shows. */
	static String rowsText(RecyclerView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(texts(list.getChildAt(i))).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Fails unless each text the view shows (a list: its rows; blanks aside) is laid out in full, with the real text
	 * metrics ({@code @GraphicsMode(NATIVE)}): its lines fit its width and height, and none is cut off.
	 */
	static void assertShownInFull(View view) {
		assertTrue("laid out", SeatHost.get().runUntil(() -> !view.isLayoutRequested(), 5000));
		collect(view, v -> {
			if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
				TextView text = (TextView) v;
				android.text.Layout layout = text.getLayout();
				int lines = layout == null ? 0 : layout.getLineCount();
				boolean full = lines > 0 && layout.getLineEnd(lines - 1) >= text.length()
						&& layout.getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom();
				for (int i = 0; full && i < lines; i++) {
					full = layout.getEllipsisCount(i) == 0
							&& layout.getLineWidth(i) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight();
				}
				assertTrue("cut: \"" + text.getText() + "\" in " + text.getWidth() + "x" + text.getHeight() + " px", full);
			}
			return false;
		});
	}

	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, v -> {
			if (v instanceof TextView) sb.append(((TextView) v).getText()).append(' ');
			return false;
		});
		return sb.toString();
	}

	/** Taps the row that shows the text (where the row takes taps: itself or its first tappable part). */
	static void clickRow(RecyclerView list, String text) {
		// scrolled to it as a person would, when it is not in sight
		for (int p = 0; !rowsText(list).contains(text) && p < list.getAdapter().getItemCount(); p++) {
			list.scrollToPosition(p);
			SeatHost.get().runUntil(() -> false, 20);
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row).contains(text)) {
				collect(row, View::hasOnClickListeners).performClick();
				return;
			}
		}
		throw new AssertionError("no row shows " + text + " in\n" + rowsText(list));
	}

	static View collect(View view, Predicate<View> found) {
		if (view.getVisibility() != View.VISIBLE) return null;
		if (found.test(view)) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = collect(((ViewGroup) view).getChildAt(i), found);
				if (v != null) return v;
			}
		}
		return null;
	}

	/** Types the text into the search box and presses the keyboard's search key. */
	static void search(Activity activity, String text) {
		EditText box = activity.findViewById(R.id.etv_search);
		assertTrue(SeatHost.get().runUntil(box::isEnabled, 10000));
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The list's footer starts loading at once, as when the list is flung to its end. */
	static void pullUp(SmartRefreshLayout refresh) throws ReflectiveOperationException {
		java.lang.reflect.Method loading = SmartRefreshLayout.class.getDeclaredMethod("setStateDirectLoading", boolean.class);
		loading.setAccessible(true);
		loading.invoke(refresh, true);
	}

	/** Answers the alert dialog with the title. */
	static void answer(String title, int button) {
		assertTrue(SeatHost.get().runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(shadowTitle(ShadowAlertDialog.getLatestAlertDialog())), 5000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	static String shadowTitle(AlertDialog dialog) {
		CharSequence title = org.robolectric.Shadows.shadowOf(dialog).getTitle();
		return title == null ? null : title.toString();
	}

	/** Picks the radio button in the open choice dialog. */
	static void pickRadio(FragmentActivity activity, int radioId) {
		assertTrue(SeatHost.get().runUntil(() -> {
			DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SelectRadioDialogFragment");
			return dialog != null && dialog.getView() != null && dialog.getView().findViewById(radioId) != null;
		}, 5000));
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SelectRadioDialogFragment");
		dialog.getView().findViewById(radioId).performClick();
		SeatHost.get().runUntil(() -> false, 100);
	}

	/** Today's fee total of a lot as the cloud answers it, in the home screen's form ("515", "12.5"). */
	static String todayFeeTotal(String parkId) throws Exception {
		ParkingTempFeeQueryCondition condition = new ParkingTempFeeQueryCondition();
		condition.setPark_id(parkId);
		condition.setBegin_time(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00");
		OperationFuture<ParkingTempFeeTotal> total = ((ParkingSeatQueryService) AppUtil.getAppContext().createCloudService(ParkingSeatQueryService.class))
				.queryTempFeeTotal(condition, ParkingTempFeeTotal.class);
		assertTrue(SeatHost.get().runUntil(total::isDone, 10000));
		assertNotNull(total.getResult());
		BigDecimal v = new BigDecimal(total.getResult().getPay_total());
		return v.stripTrailingZeros().scale() <= 0 ? String.valueOf(v.intValue()) : total.getResult().getPay_total();
	}
}
