/*
 * Drives the temporary-parking fee record query in the shared basic query view. It shows a date
 * range set to today, and it builds a condition from the search text and the dates checked by
 * AppUtil.checkQueryTimeRange. Each doQuery call starts two cloud requests with the same
 * condition: one for the page of records and one for the fee totals. A TotalResult created for
 * that call joins the two responses and writes the combined record, cash and online line to the
 * total label on the UI thread. It does this once both responses have arrived or as soon as either
 * one fails. The lastTotalResult field is shared across calls, so a newer query marks the older
 * joiner stale. This query has no detail view.
 */
package com.evrovex.android.mobile.seat.viewmodel;

import android.content.Context;
import android.view.View;

import com.evrovex.android.common.FileCachePageList;
import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.databinding.LayoutParkingBaiscQueryViewBinding;
import com.evrovex.android.mobile.seat.databinding.LayoutParkingTempFeeRecordItemBinding;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingTempFeeQueryCondition;
import com.evrovex.android.mobile.seat.pojo.cloud.response.PageResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingTempFee;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingTempFeePageResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingTempFeeTotal;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatQueryService;
import com.evrovex.android.mobile.seat.ui.activity.adapter.PageListAdapter;
import com.evrovex.android.mobile.seat.ui.activity.adapter.ParkingTempFeeRecordListAdapter;
import com.evrovex.android.mobile.seat.ui.view.ParkingBasicQueryView;
import com.evrovex.android.mobile.seat.ui.view.ParkingListSelectView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ParkingTempFeeRecordQueryModel implements ParkingBasicQueryView.QueryListModel<ParkingTempFee, LayoutParkingTempFeeRecordItemBinding, View, ParkingTempFeeQueryCondition>{
    private Context context;
    private int pageSize;
    private ParkingListSelectView parkingListSelectView;
    private ParkingTempFeeRecordListAdapter queryAdapter;
    private View.OnClickListener onClickBackListener;
    private ParkingSeatQueryService parkingSeatQueryService;
    /**
     * The joiner of the newest query. Only this one may still write the total label, because
     * doQuery marks the previous one stale.
     */
    private TotalResult lastTotalResult;

    public ParkingTempFeeRecordQueryModel(Context context, View.OnClickListener onClickBackListener) {
        this.context = context;
        // Set before the adapter is built, because the page cache size is derived from it: 10 * 3
        // = 30 entries.
        this.pageSize = 10;
        parkingListSelectView = new ParkingListSelectView(context);
        queryAdapter = new ParkingTempFeeRecordListAdapter(context, FileCachePageList.create(pageSize * 3, ParkingTempFee.class));
        this.onClickBackListener = onClickBackListener;
        parkingSeatQueryService = (ParkingSeatQueryService) (AppUtil.getAppContext().createCloudService(ParkingSeatQueryService.class));
    }

    @Override
    public PageListAdapter<ParkingTempFee, LayoutParkingTempFeeRecordItemBinding> getPageListAdapter() {
        return queryAdapter;
    }

    @Override
    public ParkingListSelectView getParkingListSelectView() {
        return parkingListSelectView;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void onClickBack(View contentView) {
        if (onClickBackListener != null) {
            onClickBackListener.onClick(contentView);
        }
    }

    private void resetTime(LayoutParkingBaiscQueryViewBinding mainContentBinding) {
        // Uses the server time only when it is positive and the cloud connect state is 1.
        // Otherwise the Calendar keeps the device's current time.
        long currentTimeMills = AppUtil.getAppContext().getCurrentServerTimeMills();
        Calendar currentCalendar = Calendar.getInstance();
        // Use the server time only while the cloud connection is up
        if (currentTimeMills > 0 && AppUtil.getAppContext().getSeatServiceState() != null
                && AppUtil.getAppContext().getSeatServiceState().getCloudConnectState() == 1) {
            currentCalendar.setTimeInMillis(currentTimeMills);
        }
        // Both start and end get the same yyyy-MM-dd day, so a fresh screen queries a single day.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(currentCalendar.getTime());
        mainContentBinding.tvStartDate.setText(day);
        mainContentBinding.tvEndDate.setText(day);
    }

    @Override
    public void onInitQueryViewBinding(LayoutParkingBaiscQueryViewBinding mainContentBinding) {
        mainContentBinding.startEndDateView.setVisibility(View.VISIBLE);
        mainContentBinding.etvSearch.setHint("车牌/收费员");
        resetTime(mainContentBinding);
    }

    @Override
    public void enableSearchParamUI(LayoutParkingBaiscQueryViewBinding queryViewBinding) {
        queryViewBinding.etvSearch.setEnabled(true);
    }

    @Override
    public void disableSearchParamUI(LayoutParkingBaiscQueryViewBinding queryViewBinding) {
        queryViewBinding.etvSearch.setEnabled(false);
    }

    @Override
    public void resetQueryParam(LayoutParkingBaiscQueryViewBinding mainContentBinding) {
        mainContentBinding.etvSearch.setText("");
        // Zeroes the count and both totals, and puts the date range back to today.
        mainContentBinding.tvTotal.setText("记录: 0, 现金: 0, 线上: 0");
        resetTime(mainContentBinding);
    }

    @Override
    public ParkingTempFeeQueryCondition getQueryParam(LayoutParkingBaiscQueryViewBinding mainContentBinding, int nextPageNum, int pageSize,
                                                  Long lastTotal, String carParkId) {
        ParkingTempFeeQueryCondition param = new ParkingTempFeeQueryCondition();
        param.setPark_id(carParkId);
        param.setPage_size(pageSize);
        param.setRecordsCount(lastTotal);
        param.setPage_num(nextPageNum);
        param.setPlateOrUserName(mainContentBinding.etvSearch.getText().toString().trim());
        param.setOrder_type(1);
        // A null result means the entered range did not pass the check. No condition is built
        // then, and null is returned.
        KeyValueEntry<Date, Date> keyValueEntry = AppUtil.checkQueryTimeRange(mainContentBinding.tvStartDate.getText().toString(),
                mainContentBinding.tvEndDate.getText().toString(),
                true,3, true, context);
        if (keyValueEntry == null) {
            return null;
        }
        // The begin and end values are formatted with hour, minute and second from the Date pair
        // that the check returned.
        SimpleDateFormat queryDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        param.setBegin_time(queryDateFormat.format(keyValueEntry.getKey()));
        param.setEnd_time(queryDateFormat.format(keyValueEntry.getValue()));
        return param;
    }

    @Override
    public <R extends PageResult> OperationFuture<R> doQuery(ParkingTempFeeQueryCondition cloudQueryCondition,
                                                             LayoutParkingBaiscQueryViewBinding queryViewBinding) {
        OperationFuture query = parkingSeatQueryService.queryParkingTempFeeList(cloudQueryCondition,
                ParkingTempFeePageResult.class);
        // Uses the same condition object as the page query, so the totals cover the same car park,
        // search text and time range.
        OperationFuture<ParkingTempFeeTotal> totalFuture =
                parkingSeatQueryService.queryTempFeeTotal(cloudQueryCondition, ParkingTempFeeTotal.class);
        // A new TotalResult per call keeps the responses of one query apart from those of another,
        // and the previous one is marked stale so it no longer updates the label.
        TotalResult tempTotalResult = new TotalResult();
        tempTotalResult.queryViewBinding = queryViewBinding;
        if (lastTotalResult != null) {
            // stale is volatile because it is set here and read later in run on the UI thread.
            lastTotalResult.stale = true;
        }
        lastTotalResult = tempTotalResult;
        // The page response supplies only the record count. An exception or a null result marks
        // the joiner as failed.
        query.addCompleteListener(new OperationFuture.CompleteListener<ParkingTempFeePageResult>() {
            @Override
            public void operationComplete(OperationFuture<ParkingTempFeePageResult> operationFuture) {

                if (operationFuture.getException() != null) {
                    tempTotalResult.setResult(null, null, true);
                    return;
                }
                if (operationFuture.getResult() == null) {
                    tempTotalResult.setResult(null, null, true);
                    return;
                }
                tempTotalResult.setResult(null, operationFuture.getResult().getTotal(), false);
            }

            @Override
            public void waitCompleteTimeout() {

            }
        });

        // The totals response supplies only the fee totals. An exception or a null result marks
        // the joiner as failed.
        totalFuture.addCompleteListener(new OperationFuture.CompleteListener<ParkingTempFeeTotal>() {
            @Override
            public void operationComplete(OperationFuture<ParkingTempFeeTotal> operationFuture) {
                if (operationFuture.getException() != null) {
                    tempTotalResult.setResult(null, null, true);
                    return;
                }
                if (operationFuture.getResult() == null) {
                    tempTotalResult.setResult(null, null, true);
                    return;
                }
                tempTotalResult.setResult(operationFuture.getResult(), null, false);
            }

            @Override
            public void waitCompleteTimeout() {

            }
        });
        // Only the page future goes back to the caller. The totals reach the screen solely through
        // the label.
        return query;
    }

    @Override
    public <R extends PageResult> List<ParkingTempFee> getResultList(R t) {
        if (!(t instanceof ParkingTempFeePageResult)) {
            return null;
        }
        return ((ParkingTempFeePageResult)t).getList();
    }

    @Override
    public OperationFuture<Boolean> setShowDetailViewData(View detailView, ParkingTempFee data) {
        OperationFutureHandler<Boolean> setResultFuture = AppUtil.getAppContext().createOperationFuture();
        setResultFuture.setResult(false);
        return setResultFuture;
    }

    @Override
    public String getTile() {
        return "临停收费";
    }

    @Override
    public View setAndGetDetailView(View.OnClickListener onClickBackListener) {
        return null;
    }



    // Collects the record count and the fee totals from two queries and shows them once both have arrived
    private static class TotalResult implements  Runnable {
        /**
         * Set once when run is posted, so the label update is posted at most once for each query.
         */
        private boolean finish;
        private volatile boolean stale;
        private boolean error;
        private Long count;
        private ParkingTempFeeTotal totalFee;
        private LayoutParkingBaiscQueryViewBinding queryViewBinding;

        /**
         * Synchronized so that the updates from the two listeners to the fields and to finish
         * happen one at a time. For example, if the totals arrive first, totalFee is stored and
         * nothing is posted. When the page arrives later, count is stored, both values are set,
         * finish becomes true and run is posted. The first error posts at once, and later results
         * only fill the fields without posting again.
         */
        public synchronized void setResult(ParkingTempFeeTotal totalFee, Long count, boolean error) {
            if (error) {
                this.error = true;
                if (!finish) {
                    finish = true;
                    AppUtil.getAppContext().runWithUiThread(this);
                }
                return;
            }
            if (totalFee != null) {
                this.totalFee = totalFee;
            }
            if (count != null) {
                this.count = count;
            }
            if (this.count != null && this.totalFee != null) {
                if (!finish) {
                    finish = true;
                    AppUtil.getAppContext().runWithUiThread(this);
                }
            }
        }

        @Override
        public void run() {
            // stale is checked when run executes. A query superseded after its update was posted
            // therefore still does not write the label.
            if (this.finish && !this.stale) {
                if (queryViewBinding != null) {
                    if (error) {
                        queryViewBinding.tvTotal.setText("记录: 0, 现金: 0, 线上: 0");
                    } else {
                        if (count == null) {
                            return;
                        }
                        if (totalFee == null) {
                            return;
                        }
                        // Missing or empty totals are shown as "0.00". Otherwise the server's text
                        // is shown unchanged.
                        String totalCash = "0.00";
                        if (totalFee.getCash_total() != null && totalFee.getCash_total().length() != 0) {
                            totalCash = totalFee.getCash_total();
                        }
                        String appTotalCash = "0.00";
                        if (totalFee.getElec_total() != null && totalFee.getElec_total().length() > 0) {
                            appTotalCash = totalFee.getElec_total();
                        }
                        queryViewBinding.tvTotal.setText("记录: " + count + ", " + "现金: " + totalCash + ", 线上: " + appTotalCash);
                    }
                }
            }
        }
    }
}
