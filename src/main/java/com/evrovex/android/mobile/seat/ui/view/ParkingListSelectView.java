/*
 * Shows a searchable, paged list of parking lots with pull-to-refresh and load-more. The search
 * box, refresh header, load-more footer and empty-state image all lead into doSearch, which builds
 * a query condition and sends it through the cloud service. On completion it updates the adapter's
 * list, the paging state and the no-more-data flag. The loading flag lets only one query run at a
 * time, and currentPage and recordsCount carry the paging position from one call to the next.
 * onFinish closes the adapter's list and hides the keyboard.
 */
package com.evrovex.android.mobile.seat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.evrovex.android.common.FileCachePageList;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.KeyboardUtil;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingLotQueryCondition;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLot;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLotPageResult;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatQueryService;
import com.evrovex.android.mobile.seat.ui.activity.BaseActivity;
import com.evrovex.android.mobile.seat.ui.activity.adapter.PageListAdapter;
import com.evrovex.android.mobile.seat.ui.activity.adapter.ParkingLotSelectListAdapter;

public class ParkingListSelectView extends RelativeLayout {

	public RecyclerView recContent;
	public TextView tvTitle;
	public ClassicsHeader refreshLayoutHeader;
	public EditText etvSearch;
	public SmartRefreshLayout refreshLayout;
	public ImageView backImg;
	public ImageView ivNoItems;
	public TextView tvNoItems;

	private boolean firstInit;

	/**
	 * Rows per request; the adapter's cached list is created with a size argument of 3 * pageSize
	 * = 60.
	 */
	private final int pageSize = 20;

	private final int cachePages = 3;

	/**
	 * Set once a response has have_next other than 1, and cleared only by doSearchFirstPage.
	 */
	private volatile boolean isNoMoreData;

	private volatile int currentPage = 1;
	private volatile long recordsCount = 0;
	private volatile boolean loading = false;
	/**
	 * Trimmed search text of the last query sent, so pressing search again with unchanged text
	 * starts no new query.
	 */
	private volatile String lastQueryText;

	public ParkingLotSelectListAdapter adapter;

	/**
	 * Sent unchanged as order_type on every query, including load-more pages.
	 */
	public int orderType = 1;

	public void setParkingLotClickListener(PageListAdapter.OnItemClickListener<ParkingLot> listener) {
		adapter.setOnItemClickListener(listener);
	}

	/**
	 * Focus moves to the list only when the list is visible, so the search box does not keep focus
	 * after the keyboard closes.
	 */
	public void hideKeyboardView() {
		if (etvSearch.isFocused()) {
			KeyboardUtil.hideSoftKeyboard(getContext(), etvSearch);
			if (refreshLayout.getVisibility() == View.VISIBLE) {
				refreshLayout.requestFocus();
			}
		}
	}

	private void initUI() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_parking_list_select, this);
		recContent = (RecyclerView) findViewById(R.id.rec_content);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		refreshLayoutHeader = (ClassicsHeader) findViewById(R.id.refresh_layout_header);
		etvSearch = findViewById(R.id.etv_search);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
		backImg = findViewById(R.id.back_img);
		ivNoItems = findViewById(R.id.iv_no_items);
		tvNoItems = findViewById(R.id.tv_no_items);

		adapter = new ParkingLotSelectListAdapter(getContext(),
				FileCachePageList.create(3 * pageSize, ParkingLot.class),
				0, getContext().getString(R.string.text_select));

		recContent.setAdapter(adapter);

		refreshLayoutHeader.setEnableLastTime(false);

		etvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Action id 0 is EditorInfo.IME_NULL, which is what an Enter key press delivers,
				// so Enter on a hardware keyboard also starts a search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == 0) {
					KeyboardUtil.hideSoftKeyboard(getContext(), etvSearch);
					// If the text matches lastQueryText, the key press only hides the keyboard and
					// the current results stay.
					if (!etvSearch.getText().toString().trim().equals(lastQueryText)) {
						showDataContentView();
						showLoading();
						doSearchFirstPage();
					}
					if (refreshLayout.getVisibility() == View.VISIBLE) {
						refreshLayout.requestFocus();
					}
					return true;
				}
				return false;

			}
		});


		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// A pull started while a query runs is ended as failed straight away, because
				// doSearch would ignore it and the header would never finish.
				if (loading) {
					refreshLayout.finishRefresh(false);
					return;
				}
				doSearchFirstPage();
			}
		});

		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				if (isNoMoreData) {
					return;
				}
				// doSearch ignores a call while a query is running, so the footer ends here.
				if (loading) {
					refreshLayout.finishLoadMore(false);
					return;
				}
				// Sends the total from the previous response; a first-page query sends null
				// instead.
				doSearch(currentPage + 1, pageSize, recordsCount, orderType);
			}
		});


		ivNoItems.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image acts as a retry button only while the empty state is shown.
				if (ivNoItems.getVisibility() == View.VISIBLE) {
					showDataContentView();
					if (etvSearch.isFocused()) {
						refreshLayout.requestFocus();
						KeyboardUtil.hideSoftKeyboard(getContext(), etvSearch);
					}
					showLoading();
					doSearchFirstPage();
				}
			}
		});

	}

	public void showLoading() {
		// The loading indicator belongs to the hosting activity, so it is skipped for any other
		// context and once the view is detached.
		if (getContext() instanceof BaseActivity && isAttachedToWindow()) {
			((BaseActivity) getContext()).showLoading();
		}
	}

	public void closeLoading() {
		if (getContext() instanceof BaseActivity && isAttachedToWindow()) {
			((BaseActivity) getContext()).closeLoading();
		}
	}

	public void initSearchFirstPage() {
		showLoading();
		doSearchFirstPage();
	}

	/**
	 * Resets the paging state and the footer before the request, so a refresh always replaces the
	 * list from page 1.
	 */
	public void doSearchFirstPage() {
		currentPage = 1;
		recordsCount = 0;
		isNoMoreData = false;
		refreshLayout.setNoMoreData(isNoMoreData);
		doSearch(currentPage, pageSize, null, orderType);
	}

	private void enableSearchParamUI() {
		etvSearch.setEnabled(true);
	}

	private void disableSearchParamUI() {
		etvSearch.setEnabled(false);
	}

	private void setQueryParam(ParkingLotQueryCondition param) {
		String parkLotName = etvSearch.getText().toString().trim();
		param.setParkLotName(parkLotName);
		// Recorded when the query is built, not when it succeeds, so a failed search with the same
		// text is not repeated by the search key.
		lastQueryText = parkLotName;
	}

	private void showDataContentView() {
		if (refreshLayout.getVisibility() != View.VISIBLE) {
			refreshLayout.setVisibility(View.VISIBLE);
			ivNoItems.setVisibility(View.INVISIBLE);
			tvNoItems.setVisibility(View.INVISIBLE);
		}
	}

	private void doSearch(final int gotoPage, int pageSize, Long recordsCount, int orderType) {
		if (loading) {
			return;
		}
		loading = true;

		showDataContentView();

		ParkingLotQueryCondition param = new ParkingLotQueryCondition();
		param.setPage_size(pageSize);
		param.setPage_num(gotoPage);
		param.setRecordsCount(recordsCount);
		param.setOrder_type(orderType);
		setQueryParam(param);
		// The search box stays disabled until onFinishBefore re-enables it, so the text cannot
		// change under a running query.
		disableSearchParamUI();
		this.query(param).addCompleteListener(new UIBaseObserver<ParkingLotPageResult>() {

			// -1 means nothing to notify, -2 means the whole list was replaced, and 0 or more is
			// the start of an appended page; process writes it and onSuccess passes it on.
			private int updateIndex = -1;

			@Override
			public void onSuccess(ParkingLotPageResult result) {
				handleParkingLotPageResult(gotoPage, updateIndex, result);
			}

			@Override
			public void handleError(Throwable e) {
				super.handleError(e);
				if (isAttachedToWindow()) {
					// A page past currentPage is a load-more, e.g. currentPage 1 and gotoPage 2;
					// page 1 is a refresh.
					if (gotoPage > currentPage) {
						refreshLayout.finishLoadMore(false);
					} else if (gotoPage == 1) {
						refreshLayout.finishRefresh(false);
					}
				}
			}

			@Override
			public void onFinishBefore(Throwable e, ParkingLotPageResult result) {
				// Cleared even when detached, so the loading flag cannot block every later query.
				loading = false;
				if (isAttachedToWindow()) {
					closeLoading();
					enableSearchParamUI();
					refreshLayout.requestFocus();
				}
			}

			@Override
			protected void process(ParkingLotPageResult result) {
				if (result != null) {
					if (gotoPage > currentPage) {
						// The returned index becomes the start of the inserted range that is
						// notified later.
						updateIndex = adapter.getList().addList(result.getList());
					} else if (gotoPage == 1) {
						// If setList returns false, updateIndex stays -1 and no change is
						// notified.
						if (adapter.getList().setList(result.getList())) {
							updateIndex = -2;//全部更新
						}
					}
				}
			}

		});
	}

	/**
	 * Call this when the hosting screen closes; it releases the adapter's cached list.
	 */
	public void onFinish() {
		if (adapter != null) {
			adapter.getList().close();
		}
		if (etvSearch != null) {
			KeyboardUtil.hideSoftKeyboard(getContext(), etvSearch);
		}
	}

	/**
	 * A new service instance is created for each query.
	 */
	private OperationFuture<ParkingLotPageResult> query(ParkingLotQueryCondition param) {
		ParkingSeatQueryService service = AppUtil.getAppContext().createCloudService(ParkingSeatQueryService.class);
		return service.queryParkingLotList(param, ParkingLotPageResult.class);
	}

	private void handleParkingLotPageResult(int gotoPage, int updateIndex, ParkingLotPageResult pageResult) {
		// Nothing is updated once detached, not even the paging state.
		if (!isAttachedToWindow()) {
			return;
		}
		if (pageResult.getHave_next() != 1) {
			isNoMoreData = true;
			refreshLayout.setNoMoreData(isNoMoreData);
		}
		if (gotoPage > currentPage) {
			refreshLayout.finishLoadMore();
		} else if (gotoPage == 1) {
			refreshLayout.finishRefresh();
			if (adapter.getItemCount() > 0) {
				recContent.scrollToPosition(0);
			}
		}
		// The server's total and page number become the base for the next load-more; values below
		// 1 and 0 are clamped.
		recordsCount = pageResult.getTotal();
		currentPage = pageResult.getPage_num();

		if (currentPage < 1) {
			currentPage = 1;
		}
		if (recordsCount < 0) {
			recordsCount = 0;
		}

		if (updateIndex == -2) {
			adapter.notifyDataSetChanged();
		} else if (updateIndex >= 0 && updateIndex < adapter.getItemCount()) {
			adapter.notifyItemRangeInserted(updateIndex, adapter.getItemCount() - updateIndex);
		}
		// An empty first page swaps the list for the empty-state image and text; tapping the image
		// retries.
		if (gotoPage == 1 &&
				(pageResult.getList() == null || pageResult.getList().isEmpty())) {
			refreshLayout.setVisibility(View.INVISIBLE);
			ivNoItems.setVisibility(View.VISIBLE);
			tvNoItems.setVisibility(View.VISIBLE);
		}
	}


	public ParkingListSelectView(Context context) {
		this(context, null);
	}

	public ParkingListSelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ParkingListSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	/**
	 * Every constructor chains here, so initUI runs exactly once per instance.
	 */
	public ParkingListSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initUI();
	}
}
