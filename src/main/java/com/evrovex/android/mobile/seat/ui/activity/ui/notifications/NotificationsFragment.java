/*
 * Shows two paged, searchable lists of locally stored records as switchable tabs: call records and
 * parking-lot lane events. Each tab has its own ViewEntity, which owns that tab's adapter, refresh
 * layout and paging state. A search or a tab switch resets the active ViewEntity to page one.
 * doSearch builds a Pagination and calls queryList, which reads the keyword from the shared search
 * box and runs a DAO query on a worker thread. The completion observer then merges the rows into
 * the adapter and updates the paging state. Tapping a call record places a video call, and tapping
 * an unfinished lane event fetches its confirmation data from the cloud and opens a confirm
 * screen.
 */
package com.evrovex.android.mobile.seat.ui.activity.ui.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.evrovex.android.common.FileCachePageList;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.common.dao.Pagination;
import com.evrovex.android.common.dao.SearchParam;
import com.evrovex.android.common.transfer.rpc.RPCException;
import com.evrovex.android.common.transfer.rpc.RPCRemoteException;
import com.evrovex.android.mobile.seat.AppLog;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.KeyboardUtil;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ToastUtil;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.call.CallDefine;
import com.evrovex.android.mobile.seat.call.ParkingCallModel;
import com.evrovex.android.mobile.seat.databinding.FragmentNotificationsBinding;
import com.evrovex.android.mobile.seat.po.CallRecord;
import com.evrovex.android.mobile.seat.po.ParkingLotEvent;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLaneConfirmResult;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatOperationService;
import com.evrovex.android.mobile.seat.ui.activity.MainActivity;
import com.evrovex.android.mobile.seat.ui.activity.ParkingLaneConfirmActivity;
import com.evrovex.android.mobile.seat.ui.activity.adapter.CallNotificationListAdapter;
import com.evrovex.android.mobile.seat.ui.activity.adapter.LaneNotificationListAdapter;
import com.evrovex.android.mobile.seat.ui.activity.adapter.PageListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NotificationsFragment extends Fragment {

    /**
     * Set to null in onDestroyView; async callbacks check for null so they skip view work once the
     * view is gone.
     */
    private FragmentNotificationsBinding binding;

    /**
     * Keyword of the most recent query, written by queryList and reset to empty on a tab switch;
     * the search action compares against it to avoid re-querying an unchanged keyword.
     */
    private String lastQueryText;

    /**
     * Index into both viewEntityList and tabList of the tab on screen: 0 is call records, 1 is
     * lane events.
     */
    private int currentViewIndex;

    /**
     * Shared by both tabs and only changed for the tab on screen; while it is true, tab clicks are
     * ignored, so the active tab cannot change mid-query.
     */
    private boolean isQuerying=false;

    private List<TextView> tabList;

    /**
     * Position in this list must equal each ViewEntity's viewIndex, the tab tag and the index
     * branches in queryList.
     */
    private List<ViewEntity<?>> viewEntityList;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentNotificationsBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        // Must run after binding is assigned, because initUI passes the binding's views into both
        // ViewEntities.
        initUI();
        // The default tab's first-page load is handed to postOnUiThread instead of being started
        // inline during view creation.
        AppUtil.getAppContext().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewEntityList.get(currentViewIndex).initSearchFirstPage();
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;

        // Each view creation builds new FileCachePageLists in initUI, so closing them here pairs
        // with that creation.
        for (ViewEntity<?> viewEntity : viewEntityList) {
            viewEntity.pageListAdapter.getList().close();
        }
    }

    private void initUI() {

        //初始化列表
        viewEntityList=new ArrayList<>(2);
        // The index arguments match the list positions and the tags set on the tab labels below.
        viewEntityList.add(createCallListViewEntity(0));
        viewEntityList.add(createLaneEventViewEntity(1));
        binding.etvSearch.setHint("车场名称");
        binding.etvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either action id triggers the search; any other id returns false so the editor
                // handles it normally.
                if (actionId==EditorInfo.IME_ACTION_SEARCH ||
                        actionId==EditorInfo.IME_ACTION_UNSPECIFIED) {
                    KeyboardUtil.hideSoftKeyboard(getContext(),binding.etvSearch);
                    String queryText=binding.etvSearch.getText().toString().trim();
                    // Brings back the list for the current tab even if the empty-result view was
                    // showing.
                    showDataContentView(currentViewIndex);
                    // After the initial load lastQueryText is "", so submitting an empty box does
                    // not reload; a changed keyword, including clearing a previous one, reloads
                    // page one.
                    if(!queryText.equals(lastQueryText)) {
                        viewEntityList.get(currentViewIndex).doSearchFirstPage(true);
                    }
                    // Moves focus from the search box to the list when the list is showing.
                    if(viewEntityList.get(currentViewIndex).refreshLayout.getVisibility()==View.VISIBLE) {
                        viewEntityList.get(currentViewIndex).refreshLayout.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });


        //初始化标签页切换
        View.OnClickListener onClickListener =new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isQuerying) {
                    return;
                }

                // Tags are set below as boxed Integers 0 and 1, matching positions in tabList and
                // viewEntityList.
                int index=(Integer)view.getTag();
                setSelectedIndex(index);
            }
        };

        tabList=new ArrayList<>();
        binding.callMsgLabel.setOnClickListener(onClickListener);
        binding.callMsgLabel.setTag(0);
        tabList.add(binding.callMsgLabel);
        // Tab 0 starts selected and highlighted; tab 1 keeps its layout colour until clicked.
        this.currentViewIndex=0;
        binding.callMsgLabel.setTextColor(requireContext().getColor(R.color.colorFF8800));

        binding.laneMsgLabel.setOnClickListener(onClickListener);
        binding.laneMsgLabel.setTag(1);
        tabList.add(binding.laneMsgLabel);
    }

    /**
     * Clicking the already active tab is a no-op. Otherwise the highlight colour moves, the
     * keyword is cleared and the new tab reloads page one unfiltered.
     */
    private void setSelectedIndex(int index) {
        if (index==this.currentViewIndex) {
            return;
        }

        tabList.get(this.currentViewIndex).setTextColor(requireContext().getColor(R.color.color5E688C));
        tabList.get(index).setTextColor(requireContext().getColor(R.color.colorFF8800));
        this.currentViewIndex =index;

        binding.etvSearch.setText("");
        lastQueryText="";
        viewEntityList.get(this.currentViewIndex).initSearchFirstPage();
    }


    private MainActivity getMainActivity() {
        // Requires the host activity to be MainActivity; requireActivity throws if the fragment is
        // not attached.
        return (MainActivity)requireActivity();
    }

    private ViewEntity<?> createCallListViewEntity(final int viewIndex) {
        // Call-record tab: the cached page list feeds the adapter, and the ViewEntity loads it 20
        // rows per page.
        FileCachePageList fileCachePageList = FileCachePageList.create(60,CallRecord.class);
        CallNotificationListAdapter res=new CallNotificationListAdapter(requireContext(), fileCachePageList);
        ViewEntity<?> viewEntity=new ViewEntity<>(res,binding.refreshLayoutHeaderCall,binding.refreshLayoutCall,
                                binding.recContentCall,20, viewIndex,"没有呼叫接听消息");

        res.setOnItemClickListener(new PageListAdapter.OnItemClickListener<CallRecord>() {
            @Override
            public void onItemClick(int position, CallRecord item) {
                // Builds the call target from the stored record; the plate prefix is explicitly
                // left null.
                ParkingCallModel callModel=new ParkingCallModel();
                callModel.setPlate_prefix(null);
                callModel.setPark_id(item.getPark_id());
                callModel.setPark_name(item.getPark_name());
                callModel.setLane_no(item.getLane_no());
                callModel.setLane_name(item.getLane_name());

                // Any return value other than 1 gets no user-facing message here.
                int callRes=AppUtil.getAppContext().getCallKit().callParkingLane(callModel, CallDefine.CallType.Video);
                // 1: 当前已有通话
                if (callRes==1) {
                    ToastUtil.showLong(requireContext(),"当前通话未结束，请先挂断");
                }
            }
        });
        return viewEntity;
    }


    /**
     * Lane-event tab, built the same way as the call tab but with ParkingLotEvent rows and an item
     * click that opens the confirm flow.
     */
    private ViewEntity<?> createLaneEventViewEntity(int viewIndex) {

        FileCachePageList fileCachePageList = FileCachePageList.create(60,ParkingLotEvent.class);
        LaneNotificationListAdapter res=new LaneNotificationListAdapter(requireContext(), fileCachePageList);
        ViewEntity<?> viewEntity=new ViewEntity<>(res,binding.refreshLayoutHeaderLaneEvent,binding.refreshLayoutLaneEvent,
                binding.recContentLaneEvent,20, viewIndex,"没有车道弹框消息");

        res.setOnItemClickListener(new PageListAdapter.OnItemClickListener<ParkingLotEvent>() {
            @Override
            public void onItemClick(int position, ParkingLotEvent event) {
                //已完成的事件不再处理
                if (LaneNotificationListAdapter.isFinished(event)) {
                    return;
                }


                // The loading indicator opened here is closed in onFinishBefore of the request
                // observer below.
                getMainActivity().showLoading();
                // Captured as finals for use inside the callback and as Intent extras.
                final String eventId=event.getEvent_id();
                final Long cloudId=event.getCloud_id();
                ParkingSeatOperationService parkingSeatOperationService=(ParkingSeatOperationService)AppUtil.getAppContext().createCloudService(ParkingSeatOperationService.class);
                Map<String,String> params=new HashMap<>();
                params.put("event_id",eventId);
                parkingSeatOperationService.queryParkingLaneConfirmEvent(params, ParkingLaneConfirmResult.class).addCompleteListener(new UIBaseObserver<ParkingLaneConfirmResult>() {
                    @Override
                    protected void onSuccess(ParkingLaneConfirmResult parkingLaneConfirmResult) {
                        // Comparing from the literal means a null return_code takes the error
                        // branch instead of throwing.
                        if ("SUCCESS".equals(parkingLaneConfirmResult.getReturn_code())) {

                            //如果本UI已经关闭...
                            if (binding == null) {
                                return;
                            }

                            if (parkingLaneConfirmResult.getConfirmEventData() != null) {

                                //补充车场信息
                                parkingLaneConfirmResult.getConfirmEventData().setPlatePrefix(parkingLaneConfirmResult.getPlatePrefix());
                                // Copies the park fields from the outer result onto the event
                                // data, so the confirm screen receives them together with the
                                // event.
                                parkingLaneConfirmResult.getConfirmEventData().setParkId(parkingLaneConfirmResult.getParkId());
                                parkingLaneConfirmResult.getConfirmEventData().setParkName(parkingLaneConfirmResult.getParkName());

                                //如果正在通话中，就不打开弹框了
                                if (AppUtil.getAppContext().getCallKit().isCalling()) {
                                    return;
                                }

                                // Key made unique per request by the sequence number, e.g.
                                // sequence 42 and event evt1 give NotificationsFragment-42-evt1.
                                String seg="NotificationsFragment-"+AppUtil.getAppContext().createLongSeq()+"-"+eventId;
                                //放在缓存中
                                AppUtil.getAppContext().getTimeoutObjectPool().addObject(seg,parkingLaneConfirmResult.getConfirmEventData(),null,10, TimeUnit.SECONDS);

                                //开始弹框
                                Intent intent = new Intent(AppUtil.getAppContext().getAndroidContext(), ParkingLaneConfirmActivity.class);
                                intent.putExtra("LaneConfirmEventData_cache_key", seg);
                                intent.putExtra("LaneConfirmEventData_event_id", eventId);
                                intent.putExtra("LaneConfirmEventData_event_cloud_id", cloudId);
                                requireActivity().startActivity(intent);
                            } else {
                                handleError(new RPCRemoteException("ERROR", "服务器返回了错误的数据"));
                            }
                        } else {
                            // Non-SUCCESS replies are reported with the server's own code and
                            // message.
                            handleError(new RPCRemoteException(parkingLaneConfirmResult.getReturn_code(), parkingLaneConfirmResult.getReturn_msg()));
                        }
                    }

                    @Override
                    public void onFinishBefore(final Throwable e, final ParkingLaneConfirmResult result) {
                        // Receives both the error and the result, so the loading indicator is
                        // closed on either outcome.
                        getMainActivity().closeLoading();
                    }
                });

            }
        });
        return viewEntity;
    }


    /**
     * Acts only for the tab on screen: it hides the empty view and shows that tab's refresh layout
     * while hiding the other tab's.
     */
    private void showDataContentView(int viewIndex) {
        if (currentViewIndex ==viewIndex) {
            binding.noItemsView.setVisibility(View.GONE);
            for (ViewEntity<?> viewEntity : viewEntityList) {
                if (viewEntity.viewIndex==viewIndex) {
                    viewEntity.refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    viewEntity.refreshLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Scoped to the tab on screen, like enableSearchParamUI, so a query for a tab that is not
     * shown leaves the search box and isQuerying alone.
     */
    private void disableSearchParamUI(int viewIndex) {
        if (currentViewIndex ==viewIndex) {
            binding.etvSearch.setEnabled(false);
            isQuerying=true;
        }
    }

    private void enableSearchParamUI(int viewIndex) {
        if (currentViewIndex ==viewIndex) {
            binding.etvSearch.setEnabled(true);
            isQuerying=false;
        }
    }

    /**
     * Replaces both tabs' lists with the shared empty view and its tip, again only for the tab on
     * screen.
     */
    private void showNoItemView(int viewIndex,String tip) {
        if (currentViewIndex ==viewIndex) {
            for (ViewEntity<?> viewEntity : viewEntityList) {
                viewEntity.refreshLayout.setVisibility(View.GONE);
            }
            binding.noItemsView.setVisibility(View.VISIBLE);
            binding.tvNoItems.setText(tip);
        }
    }



    /**
     * 按当前搜索关键字在工作线程中查询指定标签页的数据
     * @param viewIndex 标签页索引
     * @param pagination 分页参数
     * @return 查询结果
     * @param <V> 列表元素类型
     */
    private <V> OperationFuture<List<V>> queryList(final int viewIndex, final Pagination pagination) {
        // The returned future is completed on the worker thread with either the DAO result or the
        // thrown error.
        final OperationFutureHandler operation=AppUtil.getAppContext().createOperationFuture();

        // The keyword is read here on the calling thread before submission, so the worker thread
        // reads no views.
        final String queryKeywords=binding.etvSearch.getText().toString().trim();
        // Recorded when the query starts, whether or not it later succeeds.
        lastQueryText=queryKeywords;
        AppUtil.getAppContext().getWorkThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Index 0 and 1 follow the tab order in initUI; the caller's element type must
                    // match the tab, CallRecord for 0 and ParkingLotEvent for 1.
                    if (viewIndex==0) {
                        List<CallRecord> callRecordList=queryCallRecordList(queryKeywords,pagination);
                        operation.setResult((List<V>)callRecordList);
                    } else if(viewIndex == 1) {
                        List<ParkingLotEvent> parkingLotEventList=queryParkingLotEventList(queryKeywords,pagination);
                        operation.setResult((List<V>)parkingLotEventList);
                    } else {
                        operation.setException(new RPCException("ERROR", "TAB 索引错误"));
                    }
                } catch (Throwable e) {
                    // Logged, then passed to the future so the observer's error path runs.
                    AppLog.getLog().error(e.getMessage(), e);
                    operation.setException(e);
                }
            }
        });
        return operation;
    }


    /**
     * Empty or null keywords drop the park_name LIKE filter; rows are limited to the logged-in
     * user and ordered by id descending.
     */
    private List<CallRecord> queryCallRecordList(String queryKeywords, Pagination pagination) {
        SearchParam searchParam= SearchParam.create();
        if (queryKeywords!=null && queryKeywords.length()>0) {
            searchParam.addLike("park_name",queryKeywords);
        }
        searchParam.setOrerbySql("id DESC");
        // Requires a logged-in user, since getLoginUser() is dereferenced here.
        searchParam.addEQ("user_id",AppUtil.getAppContext().getLoginUser().getUser_id());

        return AppUtil.getAppContext().getSeatDaoService().selectList(searchParam, CallRecord.class,pagination);
    }

    /**
     * Same filter, user restriction and order as queryCallRecordList, applied to ParkingLotEvent
     * rows.
     */
    private List<ParkingLotEvent> queryParkingLotEventList(String queryKeywords, Pagination pagination) {
        SearchParam searchParam= SearchParam.create();
        if (queryKeywords!=null && queryKeywords.length()>0) {
            searchParam.addLike("park_name",queryKeywords);
        }
        searchParam.setOrerbySql("id DESC");
        searchParam.addEQ("user_id",AppUtil.getAppContext().getLoginUser().getUser_id());
        return AppUtil.getAppContext().getSeatDaoService().selectList(searchParam, ParkingLotEvent.class,pagination);
    }


    /**
     * Per-tab paging controller: it wires pull-to-refresh and load-more to doSearch and keeps the
     * tab's page number, total count and end-of-data flag between requests.
     */
    private class ViewEntity<E> {
        private SmartRefreshLayout refreshLayout;
        private ClassicsHeader refreshLayoutHeader;
        private RecyclerView recContent;

        /**
         * Default only; the constructor always overwrites it.
         */
        private int pageSize=20;

        private int viewIndex;

        private String noItemTip;

        /**
         * Set once a result reports no next page; it is reset only by doSearchFirstPage.
         */
        private volatile boolean isNoMoreData;
        private volatile int currentPage=1;
        /**
         * Total count from the page-one query, passed back on load-more so the count is not
         * queried again.
         */
        private volatile long recordsCount=0;
        /**
         * Set in doSearch before the query starts and cleared in onFinishBefore; it blocks
         * overlapping requests for this tab.
         */
        private volatile boolean loading=false;

        private PageListAdapter<E,?> pageListAdapter;

        public ViewEntity(PageListAdapter<E,?> pageListAdapter,
                          ClassicsHeader refreshLayoutHeader,SmartRefreshLayout refreshLayout, RecyclerView recContent,
                          int pageSize,int viewIndex, String noItemTip) {
            this.pageListAdapter=pageListAdapter;
            this.refreshLayoutHeader=refreshLayoutHeader;
            this.refreshLayout=refreshLayout;
            this.pageSize=pageSize;
            this.viewIndex=viewIndex;
            this.recContent=recContent;
            this.noItemTip=noItemTip;
            // Called last, because it uses the layouts and adapter assigned above.
            initRefreshUI();
        }

        private void initRefreshUI() {
            refreshLayoutHeader.setEnableLastTime(false);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Ends the pull gesture as failed right away when a query is already running.
                    if (loading) {
                        refreshlayout.finishRefresh(false);
                        return;
                    }
                    doSearchFirstPage(false);
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // Nothing more is loaded once the last page has been reached.
                    if (isNoMoreData) {
                        return;
                    }
                    if (loading) {
                        refreshlayout.finishLoadMore(false);
                        return;
                    }
                    // Example: with currentPage 2 and recordsCount 45, this requests page 3 and
                    // reuses the count of 45.
                    doSearch(currentPage+1,pageSize,recordsCount,false);
                }
            });
            recContent.setAdapter(pageListAdapter);
        }


        public void initSearchFirstPage() {
            doSearchFirstPage(true);
        }

        /**
         * Resets the paging state and passes a null count, so page one also queries the total.
         */
        public void doSearchFirstPage(boolean disableSearchParamUI) {
            currentPage=1;
            recordsCount=0;
            isNoMoreData=false;
            refreshLayout.setNoMoreData(isNoMoreData);
            doSearch(currentPage,pageSize,null,disableSearchParamUI);
        }


        private void doSearch(final int gotoPage,final int size,final Long knowTotalCount,boolean disableSearchParamUI) {
            if (loading) {
                return;
            }

            final Pagination pagination=new Pagination();
            pagination.setGotoPage(gotoPage);
            pagination.setPageSize(size);
            // A null count asks the query for the total; a known count is reused and counting is
            // skipped.
            if (knowTotalCount == null) {
                pagination.setNeedQueryCount(true);
            } else {
                pagination.setNeedQueryCount(false);
                pagination.setRecordsCount(knowTotalCount);
            }

            // Set before the asynchronous call, so a second doSearch during this query returns at
            // the guard above.
            loading=true;
            showDataContentView(this.viewIndex);
            NotificationsFragment.this.disableSearchParamUI(this.viewIndex);
            NotificationsFragment.this.<E>queryList(this.viewIndex,pagination).addCompleteListener(new UIBaseObserver<List<E>>() {

                // Written by process and handed to handlePageResult: -1 means no change, -2 means
                // the list was replaced, and 0 or more is the first appended position.
                private int updateIndex=-1;
                @Override
                protected void onSuccess(List<E> data) {
                    //如果本UI已经关闭...
                    if (binding == null) {
                        return;
                    }
                    //更新 pageListAdapter
                    handlePageResult(gotoPage, updateIndex, pagination, data);
                }

                @Override
                public void handleError(Throwable e) {
                    super.handleError(e);
                    // currentPage changes only on success, so a load-more has gotoPage above it
                    // (e.g. 3 > 2), while a refresh has gotoPage 1 after the reset.
                    if (gotoPage>currentPage) {
                        refreshLayout.finishLoadMore(false);
                    } else if(gotoPage==1) {
                        refreshLayout.finishRefresh(false);
                    }
                }

                @Override
                public void onFinishBefore(Throwable err, List<E> data) {
                    // Cleared before the binding check, so a destroyed view does not leave this
                    // entity stuck in loading.
                    loading=false;
                    //如果本UI已经关闭...
                    if (binding == null) {
                        return;
                    }
                    refreshLayout.requestFocus();
                    enableSearchParamUI(viewIndex);
                }

                @Override
                protected void process(List<E> elem) {
                    // Load-more appends to the cached list; page one replaces the list and marks a
                    // full refresh only when setList returns true.
                    if (gotoPage > currentPage) {
                        updateIndex = pageListAdapter.getList().addList(elem);
                    } else if (gotoPage == 1) {
                        if (pageListAdapter.getList().setList(elem)) {
                            updateIndex = -2;
                        }
                    }
                }
            });
        }

        /**
         * Applies a successful page: end-of-data flag, refresh or load-more completion, paging
         * state, adapter notification and the empty view.
         */
        private void handlePageResult(int gotoPage,int updateIndex,Pagination pagination,List<E> dataList) {
            //处理 查询结果
            if(!pagination.isHaveNext()) {
                isNoMoreData =true;
                refreshLayout.setNoMoreData(isNoMoreData);
            }

            if (gotoPage>currentPage) {
                refreshLayout.finishLoadMore();
            } else if(gotoPage==1) {
                refreshLayout.finishRefresh();
                // After a refresh the list scrolls back to the top if it has any items.
                if (pageListAdapter.getItemCount()>0) {
                    recContent.scrollToPosition(0);
                }
            }

            recordsCount=pagination.getRecordsCount();
            currentPage=(int)pagination.getGotoPage();
            // Clamps the stored state so currentPage is at least 1 and recordsCount is not
            // negative.
            if(currentPage<1) {
                currentPage=1;
            }
            if(recordsCount<0) {
                recordsCount=0;
            }

            if (updateIndex==-2) {
                pageListAdapter.notifyDataSetChanged();
            } else if (updateIndex>=0 && updateIndex<pageListAdapter.getItemCount()) {
                pageListAdapter.notifyItemRangeInserted(updateIndex, pageListAdapter.getItemCount()-updateIndex);
            }

            if (gotoPage==1) {
                // Only an empty first page shows the tip; an empty later page leaves the current
                // rows on screen.
                if (dataList==null || dataList.isEmpty()) {
                    showNoItemView(this.viewIndex,this.noItemTip);
                }
            }
        }

    }

}
