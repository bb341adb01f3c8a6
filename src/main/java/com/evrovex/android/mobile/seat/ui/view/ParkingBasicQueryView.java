/*
 * Runs a paged list search screen whose query fields, query calls, result lists and detail panel
 * come from a QueryListModel, and initUI must be called before anything else. initUI wires the
 * search box, pull-to-refresh, load-more, the optional park selector and the optional detail view,
 * and stacks them as children of this RelativeLayout whose visibility is swapped. A search goes
 * doSearchFirstPage or doSearch, then model.getQueryParam, then model.doQuery, then the observer
 * callbacks, and ends in handlePageResult, which updates paging state and notifies the adapter.
 * The volatile fields are shared between listeners and query callbacks: loading blocks overlapping
 * queries, and searchSeq drops results of a query started before the last park change.
 */
package com.evrovex.android.mobile.seat.ui.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.mobile.seat.KeyboardUtil;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.databinding.LayoutParkingBaiscQueryViewBinding;
import com.evrovex.android.mobile.seat.pojo.cloud.response.PageResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLot;
import com.evrovex.android.mobile.seat.ui.activity.BaseActivity;
import com.evrovex.android.mobile.seat.ui.activity.adapter.PageListAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ParkingBasicQueryView<E, T extends ViewBinding, V extends View, P>
        extends RelativeLayout implements DatePickerDialog.OnDateSetListener {

    /**
     * Per-screen behaviour plugged into the view: E is the list item type, T the item binding, V
     * the detail view type and P the query parameter type.
     */
    public interface QueryListModel<E, T extends ViewBinding, V extends View, P> {

        /**
         * The returned text is set on this view's title and on the park selector's title.
         */
        String getTile();

        /**
         * A value of zero or less is replaced by 20 in initUI.
         */
        int getPageSize();

        /**
         * Attached to recContent. Its list is replaced on a page-1 result and appended to on later
         * pages.
         */
        PageListAdapter<E, T> getPageListAdapter();

        /**
         * Called just before each query starts; the matching enable call comes only when that
         * query is still current as it finishes.
         */
        void disableSearchParamUI(LayoutParkingBaiscQueryViewBinding binding);

        void enableSearchParamUI(LayoutParkingBaiscQueryViewBinding binding);

        /**
         * 将界面上的查询条件清空
         */
        void resetQueryParam(LayoutParkingBaiscQueryViewBinding binding);

        /**
         * 获取查询的参数
         */
        P getQueryParam(LayoutParkingBaiscQueryViewBinding binding, int pageNum, int pageSize, Long totalCount, String parkId);

        /**
         * 发起分页查询
         */
        <R extends PageResult> OperationFuture<R> doQuery(P param, LayoutParkingBaiscQueryViewBinding binding);

        <R extends PageResult> List<E> getResultList(R pageResult);

        /**
         * 设置并获取详情页面
         */
        V setAndGetDetailView(View.OnClickListener onClickListener);

        /**
         * 显示详情页面的数据
         *
         * @return true表示需要显示详情页面, false表示不需要显示详情页面
         */
        OperationFuture<Boolean> setShowDetailViewData(V detailView, E item);

        /**
         * 点击业务搜索页面的返回按钮时触发
         */
        void onClickBack(View v);

        /**
         * 获取停车场选择搜索界面
         */
        ParkingListSelectView getParkingListSelectView();

        /**
         * 初始化业务搜索页面的查询控件相关, 比如设置监听等
         */
        void onInitQueryViewBinding(LayoutParkingBaiscQueryViewBinding binding);
    }

    /**
     * Inflated in the constructor and attached to this view, so the layout exists before initUI.
     */
    public LayoutParkingBaiscQueryViewBinding queryViewBinding;
    private QueryListModel<E, T, V, P> queryListModel;
    private ParkingListSelectView parkingListSelectView;
    /**
     * Makes sure the park selector loads its first page only once, on the first time it is opened.
     */
    private boolean isInitQueryParkingLog;
    private V detailView;
    private PageListAdapter<E, T> pageListAdapter;
    /**
     * Default until initUI reads the model's page size.
     */
    private int pageSize = 20;
    /**
     * One-based page number last reported by a successful result; load-more asks for currentPage +
     * 1.
     */
    private volatile int currentPage = 1;
    /**
     * Total from the last result, passed as totalCount on load-more; first-page queries pass null
     * instead.
     */
    private volatile long recordsCount = 0;
    private volatile boolean isNoMoreData;
    /**
     * Trimmed search text of the last query started. The search key re-queries only when the text
     * differs, and a park change sets it to null so the next comparison always differs.
     */
    private volatile String lastQueryText;
    private String selectedParkId;
    /**
     * True from the start of a query until its onFinishBefore runs or the park changes. Refresh,
     * load-more and the date fields check it.
     */
    private volatile boolean loading;
    /**
     * Bumped on each park change. Every query captures the value it started with and ignores its
     * own results once the two differ.
     */
    private volatile int searchSeq;
    /**
     * Tells onDateSet and showDateDialog whether the start or the end date label is being edited.
     */
    private boolean isStartDatePick;
    /**
     * Non-null while a dialog is open; showDateDialog opens none while it is set.
     */
    private DatePickerDialog datePickerDialog;

    public ParkingBasicQueryView(Context context) {
        this(context, null);
    }

    public ParkingBasicQueryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParkingBasicQueryView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * attachToParent is true, so the layout's views are added before initUI stacks the park and
     * detail views above them.
     */
    public ParkingBasicQueryView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        queryViewBinding = LayoutParkingBaiscQueryViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    /**
     * Releases the adapter's list, finishes the park selector, closes any open date dialog and
     * hides the keyboard. The first three steps are skipped when initUI never set them up.
     */
    public void onFinish() {
        if (pageListAdapter != null) {
            pageListAdapter.getList().close();
        }

        if (parkingListSelectView != null) {
            parkingListSelectView.onFinish();
        }

        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
            datePickerDialog = null;
        }

        KeyboardUtil.hideSoftKeyboard(getContext(), queryViewBinding.etvSearch);
    }

    /**
     * Hides the query layout and any detail view before showing the park list, then loads that
     * list the first time.
     */
    private void showParkSearchView() {
        if (parkingListSelectView != null) {
            queryViewBinding.parkingBasicQueryViewLayout.setVisibility(GONE);
            parkingListSelectView.setVisibility(VISIBLE);
            if (detailView != null && detailView.getVisibility() != GONE) {
                detailView.setVisibility(GONE);
            }

            initParkingDataIfNot();
        }
    }

    private void initParkingDataIfNot() {
        if (parkingListSelectView != null && !isInitQueryParkingLog) {
            isInitQueryParkingLog = true;
            parkingListSelectView.initSearchFirstPage();
        }
    }

    /**
     * Does nothing when the model gave no detail view.
     */
    private void showDetailView() {
        if (detailView != null) {
            queryViewBinding.parkingBasicQueryViewLayout.setVisibility(GONE);
            if (parkingListSelectView != null && parkingListSelectView.getVisibility() != GONE) {
                parkingListSelectView.setVisibility(GONE);
            }
            detailView.setVisibility(VISIBLE);
        }
    }

    public void initUI(QueryListModel<E, T, V, P> queryListModel, String parkId, String parkName) {
        this.queryListModel = queryListModel;
        this.selectedParkId = parkId;
        queryViewBinding.refreshLayoutHeader.setEnableLastTime(false);
        queryViewBinding.etvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action or an unspecified action is handled; other actions return
                // false and go to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    KeyboardUtil.hideSoftKeyboard(getContext(), ParkingBasicQueryView.this.queryViewBinding.etvSearch);
                    // Typing the same text again only hides the keyboard. For example, with
                    // lastQueryText "abc", entering " abc " trims to "abc" and starts no query.
                    if (!queryViewBinding.etvSearch.getText().toString().trim().equals(lastQueryText)) {
                        doSearchFirstPage(true);
                    }
                    if (queryViewBinding.refreshLayout.getVisibility() == VISIBLE) {
                        queryViewBinding.refreshLayout.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });
        queryViewBinding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The pull gesture is ended as failed so the header stops spinning, because
                // doSearch would drop the request anyway.
                if (loading) {
                    refreshLayout.finishRefresh(false);
                    return;
                }
                ParkingBasicQueryView.this.doSearchFirstPage(false);
            }
        });
        queryViewBinding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Once a result reports no next page, load-more does nothing until a first-page
                // search clears isNoMoreData.
                if (isNoMoreData) {
                    return;
                }
                if (loading) {
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // Example: after page 2 has loaded, this asks for page 3 and passes the stored
                // recordsCount as the total.
                ParkingBasicQueryView.this.doSearch(currentPage + 1, pageSize, recordsCount, false);
            }
        });

        pageListAdapter = queryListModel.getPageListAdapter();
        queryViewBinding.recContent.setAdapter(pageListAdapter);
        pageListAdapter.setOnItemClickListener(new PageListAdapter.OnItemClickListener<E>() {
            @Override
            public void onItemClick(int position, E item) {
                hideKeyboardView();
                if (detailView != null) {
                    // With no detail view, item clicks only hide the keyboard. A null future
                    // leaves the screen unchanged.
                    OperationFuture<Boolean> operationFuture = queryListModel.setShowDetailViewData(detailView, item);
                    if (operationFuture != null) {
                        // A finished future is read at once; otherwise the panel is shown when the
                        // result arrives, and only if it is true.
                        if (operationFuture.isDone()) {
                            if (operationFuture.getResult() != null && operationFuture.getResult()) {
                                showDetailView();
                            }
                        } else {
                            operationFuture.addCompleteListener(new UIBaseObserver<Boolean>(true) {
                                @Override
                                protected void onSuccess(Boolean result) {
                                    if (result != null && result) {
                                        ParkingBasicQueryView.this.showDetailView();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });

        parkingListSelectView = queryListModel.getParkingListSelectView();
        pageSize = queryListModel.getPageSize();

        // Example: a model returning 0 or -5 ends up with pages of 20.
        if (pageSize <= 0) {
            pageSize = 20;
        }

        String title = queryListModel.getTile();
        queryViewBinding.tvTitle.setText(title);

        // One fill-parent params object is shared by the park and detail views, which are laid
        // over the query layout.
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (parkingListSelectView != null) {
            // Back from the park list returns to the query layout without changing the selected
            // park.
            parkingListSelectView.backImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParkingBasicQueryView.this.queryViewBinding.parkingBasicQueryViewLayout
                            .setVisibility(VISIBLE);
                    parkingListSelectView.setVisibility(GONE);
                }
            });
            parkingListSelectView.tvTitle.setText(title);
            // Added after the inflated layout, so it draws on top of it when visible.
            addView(parkingListSelectView, layoutParams);

            queryViewBinding.parkNameLabel.setText(parkName);
            queryViewBinding.parkLotSelectView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboardView();
                    showParkSearchView();
                    if (parkingListSelectView != null && parkingListSelectView.refreshLayout.getVisibility() == VISIBLE) {
                        parkingListSelectView.refreshLayout.requestFocus();
                    }
                }
            });

            parkingListSelectView.adapter.setOnItemClickListener(new PageListAdapter.OnItemClickListener<ParkingLot>() {
                @Override
                public void onItemClick(int position, ParkingLot item) {
                    // Items without a non-empty park id are ignored, and the current park stays
                    // selected.
                    if (item != null && item.getPark_id() != null && item.getPark_id().length() != 0) {
                        //记录选择的停车场
                        parkingListSelectView.hideKeyboardView();
                        selectedParkId = item.getPark_id();
                        ParkingBasicQueryView.this.queryViewBinding.parkingBasicQueryViewLayout
                                .setVisibility(VISIBLE);

                        parkingListSelectView.setVisibility(GONE);
                        if (detailView != null && detailView.getVisibility() != GONE) {
                            detailView.setVisibility(GONE);
                        }

                        queryViewBinding.parkNameLabel.setText(item.getPark_name());
                        //将上次的查询页面参数重设
                        queryListModel.resetQueryParam(queryViewBinding);
                        //将上次的查询清空
                        lastQueryText = null;
                        // The adapter is told about the change only when setList reports one.
                        if (pageListAdapter.getList().setList(null)) {
                            pageListAdapter.notifyDataSetChanged();
                        }
                        // A query still running for the old park finishes unseen.
                        searchSeq++;
                        // Cleared here so the guard in doSearch does not drop the search for the
                        // new park while the old query is still running.
                        loading = false;
                        initSearchFirstPage();
                        if (queryViewBinding.refreshLayout.getVisibility() == VISIBLE) {
                            queryViewBinding.refreshLayout.requestFocus();
                        }
                    }
                }
            });
            // The selector stays hidden until the park label is tapped.
            parkingListSelectView.setVisibility(GONE);
        }

        // The listener passed in closes the detail panel and shows the query layout again. A null
        // result means items have no detail panel.
        detailView = queryListModel.setAndGetDetailView(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailView != null) {
                    detailView.setVisibility(GONE);
                }
                queryViewBinding.parkingBasicQueryViewLayout.setVisibility(VISIBLE);
            }
        });
        if (detailView != null) {
            addView(detailView, layoutParams);
            detailView.setVisibility(GONE);
        }

        // Tapping the empty-state image retries the first page with the loading indicator on, even
        // when the search text has not changed.
        queryViewBinding.ivNoItems.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (queryViewBinding.etvSearch.isFocused()) {
                    queryViewBinding.refreshLayout.requestFocus();
                    KeyboardUtil.hideSoftKeyboard(getContext(), queryViewBinding.etvSearch);
                }
                ParkingBasicQueryView.this.doSearchFirstPage(true);
            }
        });

        queryViewBinding.backImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardView();
                queryListModel.onClickBack(v);
            }
        });

        queryViewBinding.tvStartDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date changes start a search, so the picker is not opened while a query runs.
                if (!loading) {
                    isStartDatePick = true;
                    showDateDialog();
                }
            }
        });

        queryViewBinding.tvEndDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    isStartDatePick = false;
                    showDateDialog();
                }
            }
        });

        // Called last, so the model gets a binding whose listeners are already set and can add its
        // own.
        queryListModel.onInitQueryViewBinding(queryViewBinding);
    }

    /**
     * Focus moves to the list only when the search box had it and the list is visible. Any open
     * date dialog is closed too.
     */
    public void hideKeyboardView() {
        if (queryViewBinding.etvSearch.isFocused()) {
            KeyboardUtil.hideSoftKeyboard(getContext(), queryViewBinding.etvSearch);
            if (queryViewBinding.refreshLayout.getVisibility() == VISIBLE) {
                queryViewBinding.refreshLayout.requestFocus();
            }
        }

        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
            datePickerDialog = null;
        }
    }

    public void showLoading() {
        // Only a BaseActivity host that is still attached gets asked to show the indicator;
        // otherwise nothing happens.
        if (getContext() instanceof BaseActivity && isAttachedToWindow()) {
            ((BaseActivity) getContext()).showLoading();
        }
    }

    public void closeLoading() {
        if (getContext() instanceof BaseActivity && isAttachedToWindow()) {
            ((BaseActivity) getContext()).closeLoading();
        }
    }

    private void showDateDialog() {
        // Opens only for an Activity host, only while the date row is visible, and only when no
        // dialog is already open.
        if (getContext() instanceof Activity
                && queryViewBinding.startEndDateView.getVisibility() == VISIBLE && datePickerDialog == null) {
            Calendar calendar = Calendar.getInstance();
            String timeStr;
            if (isStartDatePick) {
                timeStr = queryViewBinding.tvStartDate.getText().toString();
            } else {
                timeStr = queryViewBinding.tvEndDate.getText().toString();
            }
            // Text that does not parse as yyyy-MM-dd is ignored and the picker opens on today's
            // date.
            if (timeStr != null && timeStr.length() > 0) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    calendar.setTime(sdf.parse(timeStr));
                } catch (Exception e) {
                }
            }
            datePickerDialog = new DatePickerDialog(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert,
                    this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
            // Clearing the reference on dismiss lets the next tap open a new dialog.
            datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    datePickerDialog = null;
                }
            });
        }
    }

    public void initSearchFirstPage() {
        doSearchFirstPage(true);
    }

    /**
     * Resets paging to page 1, a zero total and "more data" before querying. showLoading picks
     * whether the full-screen indicator appears as well as the list header.
     */
    public void doSearchFirstPage(boolean showLoading) {
        currentPage = 1;
        recordsCount = 0;
        isNoMoreData = false;
        queryViewBinding.refreshLayout.setNoMoreData(isNoMoreData);
        // totalCount is null for page 1 and recordsCount for later pages.
        doSearch(currentPage, pageSize, null, showLoading);
    }

    private void doSearch(final int gotoPage, final int pageSize, Long totalCount, final boolean showLoading) {
        // A refresh or load-more that arrives while a query runs is dropped, not queued; a park
        // change leaves the old query to finish unseen.
        if (loading) {
            return;
        }
        // A null parameter means no query is possible. The empty view is shown and the refresh
        // header ends; load-more is left as it is.
        P queryParam = queryListModel.getQueryParam(queryViewBinding, gotoPage, pageSize, totalCount, selectedParkId);
        if (queryParam == null) {
            showNoItemView();
            if (gotoPage == 1) {
                queryViewBinding.refreshLayout.finishRefresh();
            }
            return;
        }

        // Set before the query starts. onFinishBefore of the current query or a park change clears
        // it, so it must run for every outcome or all later searches are blocked.
        loading = true;
        // Captured so each callback can tell whether a park change happened after this query
        // started.
        final int seq = searchSeq;
        // Recorded when the query starts, not when it succeeds, so the same text is not sent again
        // even after a failure.
        lastQueryText = queryViewBinding.etvSearch.getText().toString().trim();
        showDataContentView();
        if (showLoading) {
            showLoading();
        }
        queryListModel.disableSearchParamUI(queryViewBinding);
        queryListModel.doQuery(queryParam, queryViewBinding).addCompleteListener(new UIBaseObserver<PageResult>() {
            // Filled by process and passed on by onSuccess. -1 means nothing was added, -2 means
            // the whole list was replaced, and 0 or more is the first appended position.
            private List<E> list;
            private int updateIndex = -1;

            @Override
            public void onSuccess(PageResult result) {
                if (seq == searchSeq) {
                    ParkingBasicQueryView.this.handlePageResult(gotoPage, updateIndex, result, list);
                }
            }

            @Override
            public void handleError(Throwable error) {
                super.handleError(error);
                if (seq == searchSeq && ParkingBasicQueryView.this.isAttachedToWindow()) {
                    // A page above currentPage was a load-more and a page of 1 was a refresh. For
                    // example, after a refresh failed on page 1, gotoPage 1 equals currentPage 1
                    // and only the refresh header is ended.
                    if (gotoPage > currentPage) {
                        //加载更多
                        queryViewBinding.refreshLayout.finishLoadMore(false);
                    } else if (gotoPage == 1) {
                        //下拉刷新
                        queryViewBinding.refreshLayout.finishRefresh(false);
                    }
                }
            }

            @Override
            public void onFinishBefore(Throwable error, PageResult pageResult) {
                // loading is cleared only by the current query, because a park change has already
                // cleared it and may have started a newer one.
                boolean current = seq == searchSeq;
                if (current) {
                    ParkingBasicQueryView.this.loading = false;
                }
                // The indicator is closed even for a stale query so it does not stay up, but the
                // search fields are enabled again only by the current one.
                if (ParkingBasicQueryView.this.isAttachedToWindow()) {
                    if (showLoading) {
                        ParkingBasicQueryView.this.closeLoading();
                    }

                    if (current) {
                        queryListModel.enableSearchParamUI(queryViewBinding);
                        queryViewBinding.refreshLayout.requestFocus();
                    }
                }
            }

            @Override
            protected void process(PageResult pageResult) {
                // Results arriving after a park change are dropped, so an old park's rows never
                // reach the new park's list.
                if (pageResult != null && seq == searchSeq) {
                    list = queryListModel.getResultList(pageResult);
                    if (gotoPage > currentPage) {
                        //加载更多
                        updateIndex = pageListAdapter.getList().addList(list);
                    } else if (gotoPage == 1) {
                        //下拉刷新
                        if (pageListAdapter.getList().setList(list)) {
                            // -2 makes handlePageResult redraw the whole list. It is set only when
                            // setList reports a change.
                            updateIndex = -2;
                        }
                    }
                }
            }
        });
    }

    /**
     * Shown again at the start of each query so the list header can show its state.
     */
    private void showDataContentView() {
        if (queryViewBinding.refreshLayout.getVisibility() != VISIBLE) {
            queryViewBinding.refreshLayout.setVisibility(VISIBLE);
            queryViewBinding.noItemsView.setVisibility(GONE);
        }
    }

    /**
     * Switches only when the list is visible, so repeated calls change nothing.
     */
    private void showNoItemView() {
        //隐藏
        if (queryViewBinding.refreshLayout.getVisibility() == VISIBLE) {
            queryViewBinding.refreshLayout.setVisibility(GONE);
            queryViewBinding.noItemsView.setVisibility(VISIBLE);
        }
    }

    /**
     * Runs only for a current, successful query and returns at once if the view is detached.
     * Paging state is updated after the header is ended, so the load-more test still compares
     * against the old page.
     */
    private void handlePageResult(final int gotoPage, int updateIndex, PageResult pageResult, List<E> list) {
        if (!isAttachedToWindow()) {
            return;
        }

        //如果没有下一页, 则说明没有更多的数据了
        if (pageResult.getHave_next() != 1) {
            isNoMoreData = true;
            queryViewBinding.refreshLayout.setNoMoreData(isNoMoreData);
        }

        //设置返回结果
        if (gotoPage > currentPage) {
            //加载更多
            queryViewBinding.refreshLayout.finishLoadMore();
        } else if (gotoPage == 1) {
            //下拉刷新
            queryViewBinding.refreshLayout.finishRefresh();
            // Jumps back to the top after a refresh so the first rows of the new results are seen.
            if (pageListAdapter.getItemCount() > 0) {
                queryViewBinding.recContent.scrollToPosition(0);
            }
        }

        //更新recordsCount, currentPage
        recordsCount = pageResult.getTotal();
        currentPage = pageResult.getPage_num();
        // Out-of-range values from the server are clamped. For example, a page number of 0 becomes
        // 1 and a total of -3 becomes 0.
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (recordsCount < 0) {
            recordsCount = 0;
        }

        //刷新列表
        if (updateIndex == -2) {
            pageListAdapter.notifyDataSetChanged();
        } else if (updateIndex >= 0 && updateIndex < pageListAdapter.getItemCount()) {
            // Notifies every position from updateIndex to the end. For example, with updateIndex
            // 20 and 35 items, positions 20 to 34 are reported as inserted.
            pageListAdapter.notifyItemRangeInserted(updateIndex, pageListAdapter.getItemCount() - updateIndex);
        }

        // An empty or missing first page switches to the empty view. An empty later page keeps the
        // list already shown.
        if (gotoPage == 1) {
            if (list == null || list.isEmpty()) {
                showNoItemView();
            }
        }
    }

    /**
     * The picker's month goes straight into Calendar.set, because both count months from zero. The
     * result is formatted with the same pattern that showDateDialog parses.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String oldDate;
        String dateText = sdf.format(calendar.getTime());
        if (isStartDatePick) {
            oldDate = queryViewBinding.tvStartDate.getText().toString();
            queryViewBinding.tvStartDate.setText(dateText);
        } else {
            oldDate = queryViewBinding.tvEndDate.getText().toString();
            queryViewBinding.tvEndDate.setText(dateText);
        }

        // Choosing the date already shown starts no search; a new date restarts from page 1 with
        // the loading indicator.
        if (!dateText.equals(oldDate)) {
            //搜索
            initSearchFirstPage();
        }
    }
}
