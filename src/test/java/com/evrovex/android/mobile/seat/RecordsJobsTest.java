package com.evrovex.android.mobile.seat;

import static com.evrovex.android.mobile.seat.HomeJobsTest.clickRow;
import static com.evrovex.android.mobile.seat.HomeJobsTest.pullUp;
import static com.evrovex.android.mobile.seat.HomeJobsTest.rowsText;
import static com.evrovex.android.mobile.seat.HomeJobsTest.search;
import static com.evrovex.android.mobile.seat.HomeJobsTest.text;
import static com.evrovex.android.mobile.seat.HomeJobsTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.mobile.seat.po.CallRecord;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingTempFeeQueryCondition;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingTempFeeTotal;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatQueryService;
import com.evrovex.android.mobile.seat.ui.activity.MainActivity;
import com.evrovex.android.mobile.seat.ui.activity.ParkingDataQueryActivity;
import com.evrovex.android.mobile.seat.ui.activity.ParkingLaneConfirmActivity;
import com.evrovex.android.mobile.seat.ui.view.ParkingBasicQueryView;
import com.evrovex.android.mobile.seat.ui.view.ParkingListSelectView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloudstub.CloudServer;

/**
 * From the app's start, logged in as 13800000001 (home lot P001): registered plates, temporary fees with
 * their totals, pass and presence records (paged lists and details from the stand-in's records, and the date-range
 * checks), and the Notifications tab's call records and lane events from the ":remote" database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeatHost.class)
public class RecordsJobsTest {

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

	/** P001's 23 registered plates in pages of 10, a search by owner, and one car's detail. */
	@Test
	public void registeredPlatesPageSearchAndShowOne() throws Exception {
		ParkingDataQueryActivity query = open(R.id.btn_vip);
		ParkingBasicQueryView<?, ?, ?, ?> view = queryView(query);
		assertEquals(View.GONE, view.queryViewBinding.startEndDateView.getVisibility());
		// pulled up while the first page loads: the footer ends with it, and the pages go on
		view.doSearchFirstPage(false);
		pullUp(view.queryViewBinding.refreshLayout);
		pages(query, view, "记录数: 23", 10, 20, 23);

		search(query, "张伟");
		waitText(query, R.id.tv_total, "记录数: 4");
		assertTrue(host.runUntil(() -> rowsText(view.queryViewBinding.recContent).contains("粤BA5305"), 5000));
		clickRow(view.queryViewBinding.recContent, "粤BA5305");
		assertTrue(host.runUntil(() -> SeatHost.describe(query).contains("车辆详情"), 5000));
		assertEquals(View.GONE, view.queryViewBinding.parkingBasicQueryViewLayout.getVisibility());
		String detail = detail(view);
		assertTrue(detail, detail.contains("注册车牌:\n  粤BA5305"));
		assertTrue(detail, detail.contains("车主:\n  张伟"));
		assertTrue(detail, detail.contains("住址:\n  滨海花园1栋"));
		assertTrue(detail, detail.contains("车位号:\n  B-001"));
	}

	/** A lot picked while a page of plates is on its way lists that lot's plates only (P002: 1). */
	@Test
	public void registeredPlatesFollowALotPickedWhileLoading() throws Exception {
		ParkingDataQueryActivity query = open(R.id.btn_vip);
		ParkingBasicQueryView<?, ?, ?, ?> view = queryView(query);
		pages(query, view, "记录数: 23", 10);
		query.findViewById(R.id.park_lot_select_view).performClick();
		RecyclerView lots = ((ParkingListSelectView) HomeJobsTest.collect(view, v -> v instanceof ParkingListSelectView)).recContent;
		assertTrue(host.runUntil(() -> rowsText(lots).contains("科技园南区停车场"), 10000));
		view.doSearchFirstPage(false);
		clickRow(lots, "科技园南区停车场");
		waitText(query, R.id.tv_total, "记录数: 1");
		assertTrue(host.runUntil(() -> view.queryViewBinding.recContent.getAdapter().getItemCount() == 1, 10000));
	}

	/** Today's 24 temporary fees in pages of 10, with the count and the cash and online totals. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void temporaryFeesPageWithTheirTotals() throws Exception {
		ParkingDataQueryActivity query = open(R.id.tv_charges_list);
		ParkingBasicQueryView<?, ?, ?, ?> view = queryView(query);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, text(query, R.id.tv_start_date));
		assertEquals(today, text(query, R.id.tv_end_date));
		ParkingTempFeeTotal total = todayFees("P001");
		waitText(query, R.id.tv_total, "记录: 24, 现金: " + total.getCash_total() + ", 线上: " + total.getElec_total());
		HomeJobsTest.assertShownInFull(view.queryViewBinding.totalAndDateView);
		android.graphics.Rect totals = new android.graphics.Rect();
		android.graphics.Rect dates = new android.graphics.Rect();
		view.queryViewBinding.tvTotal.getGlobalVisibleRect(totals);
		view.queryViewBinding.startEndDateView.getGlobalVisibleRect(dates);
		assertFalse("the dates cover the totals", android.graphics.Rect.intersects(totals, dates));
		pages(query, view, null, 10, 20, 24);
		assertTrue(rowsText(view.queryViewBinding.recContent).contains("出口缴费, 现金"));
		HomeJobsTest.assertShownInFull(view.queryViewBinding.recContent);
	}

	/** The temporary fees' range rule: more than 3 months, or a start after the end, is refused before any query. */
	@Test
	public void temporaryFeesRefuseABadDateRange() throws Exception {
		ParkingDataQueryActivity query = open(R.id.iv_enter_charges_list);
		ParkingBasicQueryView<?, ?, ?, ?> view = queryView(query);
		waitText(query, R.id.tv_total, "记录: 24, 现金: " + todayFees("P001").getCash_total() + ", 线上: "
				+ todayFees("P001").getElec_total());

		pickDate(query, R.id.tv_start_date, -3 * 31);
		assertEquals("查询的日期范围不能超过3个月", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, view.queryViewBinding.noItemsView.getVisibility());

		pickDate(query, R.id.tv_start_date, 1);
		assertEquals("查询的开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());

		// from yesterday is within range: the list comes back with today's fees
		pickDate(query, R.id.tv_start_date, -1);
		assertTrue(host.runUntil(() -> view.queryViewBinding.refreshLayout.getVisibility() == View.VISIBLE
				&& view.queryViewBinding.recContent.getAdapter().getItemCount() == 10, 10000));
	}

	/** Today's 26 passes of P001 in pages of 10, an entry's and an exit's detail, and the 2-month range rule. */
	@Test
	public void passRecordsPageShowOneAndRefuseALongRange() throws Exception {
		ParkingDataQueryActivity query = open(R.id.btn_charge_note_list);
		ParkingBasicQueryView<?, ?, ?, ?> view = queryView(query);
		assertEquals(View.VISIBLE, view.queryViewBinding.startEndDateView.getVisibility());
		pages(query, view, "记录数: 26", 10, 20, 26);

		RecyclerView list = view.queryViewBinding.recContent;
		list.scrollToPosition(0);
		assertTrue(host.runUntil(() -> rowsText(list).contains("粤BA5305"), 5000));
		clickRow(list, "粤BA5305");
		assertTrue(host.runUntil(() -> SeatHost.describe(query).contains("入场记录详情"), 5000));
		String entry = detail(view);
		assertTrue(entry, entry.contains("入场车牌:\n  粤BA5305"));
		assertTrue(entry, entry.contains("入场车道:\n  东门入口"));
		assertTrue(entry, entry.contains("车主:\n  张伟"));
		back(query, view);

		clickRow(list, "粤BB2471");
		assertTrue(host.runUntil(() -> SeatHost.describe(query).contains("离场记录详情"), 5000));
		String exit = detail(view);
		assertTrue(exit, exit.contains("离场车牌:\n  粤BB2471"));
		assertTrue(exit, exit.contains("离场车道:\n  东门出口"));
		back(query, view);

		pickDate(query, R.id.tv_start_date, -2 * 31);
		assertEquals("查询的日期范围不能超过2个月", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, view.queryViewBinding.noItemsView.getVisibility());
	}

	/** The cars in the lot now (their latest pass is an entry: 12 of P001), with no date range, and one's detail. */
	@Test
	public void presenceRecordsListTheCarsInTheLot() throws Exception {
		ParkingDataQueryActivity query = open(R.id.btn_road_list);
		ParkingBasicQueryView<?, ?, ?, ?> view = queryView(query);
		assertEquals(View.GONE, view.queryViewBinding.startEndDateView.getVisibility());
		pages(query, view, "记录数: 12", 10, 12);
		RecyclerView list = view.queryViewBinding.recContent;
		list.scrollToPosition(0);
		assertTrue(host.runUntil(() -> rowsText(list).contains("粤BA5305"), 5000));
		assertFalse("left the lot", rowsText(list).contains("粤BB2471"));
		clickRow(list, "粤BA5305");
		assertTrue(host.runUntil(() -> SeatHost.describe(query).contains("在场车辆详情"), 5000));
		assertTrue(detail(view).contains("入场车牌:\n  粤BA5305"));
	}

	/**
	 * Call records (written through the app's DAO path into the ":remote" database) page by 20 and filter by
	 * lot name; lane events pushed by the cloud are stored by ":remote" and listed; a pending one opens its confirm
	 * screen.
	 */
	@Test
	public void notificationsListCallRecordsAndLaneEvents() throws Exception {
		host.launch();
		MainActivity main = host.login(HomeJobsTest.PHONE, cloud::lastSmsCode);
		// lane events reach a seat on duty
		main.findViewById(R.id.btn_change_worker).performClick();
		HomeJobsTest.answer("上班确认", DialogInterface.BUTTON_POSITIVE);
		waitText(main, R.id.tv_login_duty_state_des, "值班中");
		CompletableFuture<Void> written = CompletableFuture.runAsync(() -> {
			for (int i = 1; i <= 25; i++) {
				CallRecord call = new CallRecord();
				call.setPark_id(i % 2 == 0 ? "P002" : "P001");
				call.setPark_name(i % 2 == 0 ? "科技园南区停车场" : "滨海花园停车场");
				call.setLane_no("L01");
				call.setLane_name(i % 2 == 0 ? "主入口" : "东门入口");
				call.setCall_type(2);
				call.setCall_role(2);
				call.setCall_scene(1);
				call.setUser_id(HomeJobsTest.USER);
				call.setRoom_id(5000 + i);
				call.setStatus(0);
				call.setCreated_time(new Date());
				AppUtil.getAppContext().getSeatDaoService().insert(call);
			}
		});
		CompletableFuture<String> pushed = CompletableFuture.supplyAsync(() -> cloud.pushPassEvent("P001", "L04", "粤B99999").toString()
				+ cloud.pushPassEvent("P001", "L04", "粤B88888").toString());
		assertTrue(host.runUntil(() -> written.isDone() && pushed.isDone(), 20000));
		written.get();
		assertTrue(pushed.get(), pushed.get().contains("SUCCESS"));

		((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
		assertTrue(host.runUntil(() -> main.findViewById(R.id.rec_content_call) != null, 5000));
		RecyclerView calls = main.findViewById(R.id.rec_content_call);
		assertTrue(host.runUntil(() -> calls.getAdapter().getItemCount() == 20, 10000));
		SmartRefreshLayout callRefresh = main.findViewById(R.id.refresh_layout_call);
		search(main, "停车场");
		pullUp(callRefresh);
		assertTrue(host.runUntil(() -> callRefresh.getState() == RefreshState.None && main.findViewById(R.id.etv_search).isEnabled(), 10000));
		callRefresh.autoLoadMore();
		assertTrue(host.runUntil(() -> calls.getAdapter().getItemCount() == 25, 10000));
		search(main, "科技园");
		assertTrue(host.runUntil(() -> calls.getAdapter().getItemCount() == 12, 10000));
		assertTrue(host.runUntil(() -> rowsText(calls).contains("主入口"), 5000));
		assertFalse(rowsText(calls).contains("东门入口"));

		main.findViewById(R.id.lane_msg_label).performClick();
		RecyclerView events = main.findViewById(R.id.rec_content_lane_event);
		assertTrue(host.runUntil(() -> events.getAdapter().getItemCount() == 2, 10000));
		assertTrue(host.runUntil(() -> rowsText(events).contains("南门出口 粤B88888"), 5000));
		assertTrue(rowsText(events).contains("南门出口 粤B99999"));
		assertTrue(rowsText(events).contains("待处理"));
		clickRow(events, "粤B88888");
		host.waitFor(ParkingLaneConfirmActivity.class, 10000);
	}

	// ---- the records screens ----

	/** Logs in, waits for the home lot, and taps the home screen's entry to a records screen. */
	private ParkingDataQueryActivity open(int entry) throws Exception {
		host.launch();
		MainActivity main = host.login(HomeJobsTest.PHONE, cloud::lastSmsCode);
		waitText(main, R.id.tv_current_select_parking_lot_txt, "滨海花园停车场 [在线]");
		main.findViewById(entry).performClick();
		ParkingDataQueryActivity query = host.waitFor(ParkingDataQueryActivity.class, 10000);
		assertEquals("滨海花园停车场", text(query, R.id.park_name_label));
		return query;
	}

	private static ParkingBasicQueryView<?, ?, ?, ?> queryView(ParkingDataQueryActivity query) {
		return (ParkingBasicQueryView<?, ?, ?, ?>) ((ViewGroup) query.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The list fills page by page (pulled up at the end) to the counts given; the total label reads total. */
	private void pages(ParkingDataQueryActivity query, ParkingBasicQueryView<?, ?, ?, ?> view, String total, int... counts) {
		RecyclerView list = view.queryViewBinding.recContent;
		for (int i = 0; i < counts.length; i++) {
			int count = counts[i];
			SmartRefreshLayout refresh = view.queryViewBinding.refreshLayout;
			boolean more = i > 0;
			// pulled up once the list has settled from the page before
			if (!host.runUntil(() -> {
				if (more && list.getAdapter().getItemCount() < count && refresh.getState() == RefreshState.None) refresh.autoLoadMore();
				return list.getAdapter().getItemCount() == count;
			}, 10000)) {
				assertEquals("page " + (i + 1), count, list.getAdapter().getItemCount());
			}
			if (i == 0 && total != null) waitText(query, R.id.tv_total, total);
		}
	}

	/** The detail on show, read from its top to its end. */
	private String detail(ParkingBasicQueryView<?, ?, ?, ?> view) {
		View shown = shownDetail(view);
		RecyclerView rows = shown.findViewById(R.id.layout_content);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
			rows.scrollToPosition(i);
			host.runUntil(() -> false, 20);
			sb.append(SeatHost.describe(view.getContext() instanceof android.app.Activity ? (android.app.Activity) view.getContext() : null));
		}
		return sb.toString();
	}

	private static View shownDetail(ParkingBasicQueryView<?, ?, ?, ?> view) {
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			if (child != view.queryViewBinding.getRoot() && child.getVisibility() == View.VISIBLE) return child;
		}
		throw new AssertionError("no detail on show");
	}

	/** Back from a detail to the list. */
	private void back(ParkingDataQueryActivity query, ParkingBasicQueryView<?, ?, ?, ?> view) {
		shownDetail(view).findViewById(R.id.back_img).performClick();
		assertTrue(host.runUntil(() -> view.queryViewBinding.parkingBasicQueryViewLayout.getVisibility() == View.VISIBLE, 5000));
	}

	/** Taps a date field and picks the day that is days from today in its calendar. */
	private void pickDate(ParkingDataQueryActivity query, int field, int days) {
		assertTrue(host.runUntil(() -> query.findViewById(R.id.etv_search).isEnabled(), 10000));
		query.findViewById(field).performClick();
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 5000));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.runUntil(() -> false, 300);
	}

	/** Today's fee totals of a lot as the cloud answers them. */
	private ParkingTempFeeTotal todayFees(String parkId) {
		ParkingTempFeeQueryCondition condition = new ParkingTempFeeQueryCondition();
		condition.setPark_id(parkId);
		condition.setBegin_time(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00");
		OperationFuture<ParkingTempFeeTotal> total = ((ParkingSeatQueryService) AppUtil.getAppContext()
				.createCloudService(ParkingSeatQueryService.class)).queryTempFeeTotal(condition, ParkingTempFeeTotal.class);
		assertTrue(host.runUntil(total::isDone, 10000));
		return total.getResult();
	}
}
