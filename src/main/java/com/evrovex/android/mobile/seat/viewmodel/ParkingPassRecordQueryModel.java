/*
 * Supplies the query, list and detail behaviour for a parking pass-record screen, in one of two
 * modes fixed at construction by isPresenceRecord: vehicles currently in the lot, or historical
 * entry and exit records. Through the QueryListModel interface, getQueryParam turns the search
 * box, the date range and a park id into a condition, doQuery sends it to the cloud call for the
 * current mode, and getResultList takes the records out of the page result. The total label on the
 * query binding is updated only from the most recently started query. Opening a record fills the
 * single detail binding made in the constructor with rows from getDisplayList and the record's
 * picture.
 */
package com.evrovex.android.mobile.seat.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovex.android.common.FileCachePageList;
import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.ImageLoader;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.databinding.LayoutParkingBaiscQueryViewBinding;
import com.evrovex.android.mobile.seat.databinding.LayoutParkingCarPassRecordDetailBinding;
import com.evrovex.android.mobile.seat.databinding.LayoutParkingCarPassRecordItemBinding;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingPassRecordQueryCondition;
import com.evrovex.android.mobile.seat.pojo.cloud.response.PageResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingPassRecord;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingPassRecordPageResult;
import com.evrovex.android.mobile.seat.service.SeatServiceConstants;
import com.evrovex.android.mobile.seat.service.ServiceUtil;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatQueryService;
import com.evrovex.android.mobile.seat.ui.activity.adapter.LabelTextListAdapter;
import com.evrovex.android.mobile.seat.ui.activity.adapter.PageListAdapter;
import com.evrovex.android.mobile.seat.ui.activity.adapter.ParkingCarPassRecordListAdapter;
import com.evrovex.android.mobile.seat.ui.view.ParkingBasicQueryView;
import com.evrovex.android.mobile.seat.ui.view.ParkingListSelectView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 车辆通行记录查询
 * */
public class ParkingPassRecordQueryModel implements ParkingBasicQueryView.QueryListModel<ParkingPassRecord, LayoutParkingCarPassRecordItemBinding, View, ParkingPassRecordQueryCondition> {

    /**
     * Kept for the date-range check in getQueryParam and for the image load in the detail view.
     */
    private Context context;
    private int pageSize;
    /**
     * Mode switch read by nearly every method: it picks the title, whether the date range is shown
     * and sent, the order type, and which service method doQuery calls.
     */
    private boolean isPresenceRecord;
    private ParkingListSelectView parkingListSelectView;
    private View.OnClickListener onClickBackListener;
    /**
     * One detail view is inflated here and reused for every record; setShowDetailViewData
     * overwrites its rows, title and picture each time.
     */
    private LayoutParkingCarPassRecordDetailBinding detailViewBinding;
    private ParkingCarPassRecordListAdapter queryAdapter;
    private ParkingSeatQueryService parkingSeatQueryService;
    /**
     * Holds the future most recently returned by doQuery, so listeners on older futures can tell
     * they are stale.
     */
    private OperationFuture lastQuery;
    private LabelTextListAdapter labelTextListAdapter;

    public ParkingPassRecordQueryModel(Context context, View.OnClickListener onClickBackListener, boolean isPresenceRecord){
        this.context = context;
        // pageSize must be set before the adapter below is built, because the cache list is
        // created with pageSize * 3, which is 30 here.
        this.pageSize = 10;
        this.isPresenceRecord = isPresenceRecord;
        parkingListSelectView = new ParkingListSelectView(context);
        detailViewBinding = LayoutParkingCarPassRecordDetailBinding.inflate(LayoutInflater.from(context));
        queryAdapter = new ParkingCarPassRecordListAdapter(context, FileCachePageList.create(pageSize * 3, ParkingPassRecord.class), isPresenceRecord);
        this.onClickBackListener = onClickBackListener;
        parkingSeatQueryService = (ParkingSeatQueryService) AppUtil.getAppContext().createCloudService(ParkingSeatQueryService.class);
        labelTextListAdapter = new LabelTextListAdapter(context);
        // This title stays for presence records; for pass records setShowDetailViewData replaces
        // it per record with an entry or exit title.
        detailViewBinding.title.setText(isPresenceRecord ? "在场车辆详情" : "通行记录详情");
        detailViewBinding.layoutContent.setAdapter(labelTextListAdapter);
    }
    @Override
    public PageListAdapter<ParkingPassRecord, LayoutParkingCarPassRecordItemBinding> getPageListAdapter() {
        return queryAdapter;
    }

    @Override
    public ParkingListSelectView getParkingListSelectView() {
        return parkingListSelectView;
    }

    @Override
    public View setAndGetDetailView(View.OnClickListener onClickBackListener) {
        // The back image uses the listener passed here, while onClickBack uses the one given to
        // the constructor; the two can differ.
        detailViewBinding.backImg.setOnClickListener(onClickBackListener);
        return detailViewBinding.getRoot();
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void onClickBack(View v) {
        // A null constructor listener is allowed and simply makes back clicks do nothing.
        if(onClickBackListener != null){
            onClickBackListener.onClick(v);
        }
    }

    private void resetTime(LayoutParkingBaiscQueryViewBinding queryViewBinding){
        // For pass records both date fields are set to the same day, so the default query covers a
        // single day.
        if(!isPresenceRecord){//当前在场车辆记录，无时间范围查询，直接查当前在场车辆列表，不加时间条件
            long serverCurrentTime = AppUtil.getAppContext().getCurrentServerTimeMills();
            Calendar currentTime = Calendar.getInstance();
            // The server clock is used only when it reports a positive time, a service state
            // exists and its cloud connect state equals 1; otherwise the device's own clock
            // decides what "today" is.
            if(serverCurrentTime > 0 && AppUtil.getAppContext().getSeatServiceState() != null
                    && AppUtil.getAppContext().getSeatServiceState().getCloudConnectState() == 1){
                currentTime.setTimeInMillis(serverCurrentTime);
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = simpleDateFormat.format(currentTime.getTime());
            queryViewBinding.tvStartDate.setText(today);//默认当天
            queryViewBinding.tvEndDate.setText(today);//默认当天
        }
    }

    @Override
    public void onInitQueryViewBinding(LayoutParkingBaiscQueryViewBinding queryViewBinding) {
        queryViewBinding.startEndDateView.setVisibility(isPresenceRecord ? View.GONE : View.VISIBLE);//当前在场车辆记录，无时间范围查询，直接查当前在场车辆列表，不加时间条件
        queryViewBinding.etvSearch.setHint("车牌/姓名/住址");
        resetTime(queryViewBinding);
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
    public String getTile() {
        return isPresenceRecord ? "在场车辆记录" : "车辆出入记录";
    }

    @Override
    public void resetQueryParam(LayoutParkingBaiscQueryViewBinding queryViewBinding) {
        // Clears the search text and zeroes the count before resetTime restores today's date
        // range, so a reset brings back the same defaults as first setup.
        queryViewBinding.etvSearch.setText("");
        queryViewBinding.tvTotal.setText("记录数: 0");
        resetTime(queryViewBinding);
    }

    @Override
    public ParkingPassRecordQueryCondition getQueryParam(LayoutParkingBaiscQueryViewBinding queryViewBinding, int pageNum, int pageSize, Long total, String parkId) {
        // With no park id, no condition is built and null is returned.
        if (parkId == null || parkId.length() == 0) {
            return null;
        }

        ParkingPassRecordQueryCondition parkingPassRecordQueryCondition = new ParkingPassRecordQueryCondition();
        parkingPassRecordQueryCondition.setPark_id(parkId);
        parkingPassRecordQueryCondition.setPage_size(pageSize);
        // The previously known total is passed through as the records count alongside the page
        // number and size.
        parkingPassRecordQueryCondition.setRecordsCount(total);
        parkingPassRecordQueryCondition.setPage_num(pageNum);

        // The search text is trimmed, so input of only spaces is sent as an empty string.
        parkingPassRecordQueryCondition.setPlateOrNameOrAddress(queryViewBinding.etvSearch.getText().toString().trim());

        //当前在场车辆记录，无时间范围
        if(isPresenceRecord){
            parkingPassRecordQueryCondition.setOrder_type(1); //出场类型 离场:0，在场:1
        }
        else{
            parkingPassRecordQueryCondition.setOrder_type(0); //出场类型 离场:0，在场:1

            // If the start and end text fail the range check, null is returned instead of a
            // condition with bad times.
            KeyValueEntry<Date, Date> times = AppUtil.checkQueryTimeRange(queryViewBinding.tvStartDate.getText().toString(), queryViewBinding.tvEndDate.getText().toString(), true, 2, true, context);
            if (times == null) {
                return null;
            }
            // The checked dates are sent with full time of day in "yyyy-MM-dd HH:mm:ss" form.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            parkingPassRecordQueryCondition.setBegin_time(sdf.format(times.getKey()));
            parkingPassRecordQueryCondition.setEnd_time(sdf.format(times.getValue()));
            parkingPassRecordQueryCondition.setQuery_type(2);
        }
        return parkingPassRecordQueryCondition;
    }

    @Override
    public <R extends PageResult> OperationFuture<R> doQuery(ParkingPassRecordQueryCondition queryParam, final LayoutParkingBaiscQueryViewBinding queryViewBinding) {
        final OperationFuture future;
        // Both service calls parse their reply into ParkingPassRecordPageResult; only the call
        // chosen differs by mode.
        if(isPresenceRecord){
            future = parkingSeatQueryService.queryParkingPresenceRecordList(queryParam, ParkingPassRecordPageResult.class);
        }
        else{
            future = parkingSeatQueryService.queryParkingPassRecordList(queryParam, ParkingPassRecordPageResult.class);
        }
        // The total label follows the latest query's outcome: it shows the server total on success
        // and is reset to 0 on error.
        lastQuery = future;
        future.addCompleteListener(new UIBaseObserver<ParkingPassRecordPageResult>() {
            @Override
            protected void onSuccess(ParkingPassRecordPageResult t) {
                // Comparing with lastQuery keeps a slow earlier query from overwriting a newer
                // one: if query A starts, then query B, and A finishes after B, A's total is
                // ignored and the label keeps B's outcome.
                if (future == lastQuery) {
                    queryViewBinding.tvTotal.setText("记录数: " + t.getTotal());
                }
            }
            @Override
            public void onError(Throwable e) {
                if (future == lastQuery) {
                    queryViewBinding.tvTotal.setText("记录数: 0");
                }
            }
        });
        return future;
    }

    @Override
    public <R extends PageResult> List<ParkingPassRecord> getResultList(R pageResult) {
        // Any other page result type yields null rather than a list.
        if(!(pageResult instanceof ParkingPassRecordPageResult)) {
            return null;
        }
        return ((ParkingPassRecordPageResult)pageResult).getList();
    }

    @Override
    public OperationFuture<Boolean> setShowDetailViewData(View detailDataView, ParkingPassRecord data) {
        // The returned future is completed before this method returns, with FALSE when there is no
        // record and TRUE once the view has been filled.
        OperationFutureHandler operationFutureHandler = ServiceUtil.getServiceContext().createOperationFuture();
        if(data == null){
            operationFutureHandler.setResult(Boolean.FALSE);
        }
        else{
            // Rows are rebuilt from scratch for each record, so nothing from a previously shown
            // record remains in the list.
            labelTextListAdapter.setList(getDisplayList(data));
            if(!isPresenceRecord){
                // The exit-direction test here matches the isLeave test in getDisplayList, so the
                // title and the row labels always agree.
                if(String.valueOf(1).equals(data.getPass_direction())){//通行方向 1：离场
                    detailViewBinding.title.setText("离场记录详情");
                }
                else{
                    detailViewBinding.title.setText("入场记录详情");
                }
            }

            ImageLoader.loadImage(data.getPass_car_pic(), R.mipmap.image_load_error, detailViewBinding.ivParkingLanePic, context, 8000);
            operationFutureHandler.setResult(Boolean.TRUE);
        }
        return operationFutureHandler;
    }

    /**
     * 根据字符串获取保留2位小数的金额，保留两位金额以四舍五入
     * */
    private BigDecimal getMoney(String moneyText){
        // Null or empty text gives the shared zero constant instead of an exception.
        if(moneyText == null || moneyText.length() == 0){
            return SeatServiceConstants.MONEY_ZERO;
        }
        try{
            // Example: "12.345" becomes 12.35 and "12.344" becomes 12.34; text that is not a
            // number falls through the catch to zero.
            return new BigDecimal(moneyText).setScale(2, 4);//舍入模式 ROUND_HALF_UP表四舍五入，5时，进一位
        }
        catch(Exception e){

        }
        return SeatServiceConstants.MONEY_ZERO;
    }

    private List<KeyValueEntry<String, String>> getDisplayList(ParkingPassRecord data) {
        // Every later row label and the choice between the exit and entry branches depend on this
        // flag.
        boolean isLeave = String.valueOf(1).equals(data.getPass_direction());//通行方向 1：离场
        // Rows are added in display order, so the position of each add call sets where the label
        // appears in the detail list.
        List<KeyValueEntry<String, String>> dataList = new ArrayList<>(16);
        dataList.add(new KeyValueEntry<>(isLeave ? "离场车牌:" : "入场车牌:", data.getPlate_number()));
        dataList.add(new KeyValueEntry<>("车牌类型:", data.getPassport_type_name()));
        dataList.add(new KeyValueEntry<>("车辆类型:", data.getCar_type_name()));
        dataList.add(new KeyValueEntry<>("通行场区:", data.getArea_name()));
        if(isLeave){//离场的时候才需要显示
            dataList.add(new KeyValueEntry<>("离场时间:", data.getPass_time()));
            // With no entry time the parking duration row is skipped and a placeholder is shown
            // instead.
            if(data.getEnter_time() == null || data.getEnter_time().length() == 0){
                dataList.add(new KeyValueEntry<>("入场时间:", "无匹配的入场记录"));
            }
            else{
                dataList.add(new KeyValueEntry<>("入场时间:", data.getEnter_time()));
                try{
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date passTime = sdf.parse(data.getPass_time());
                    Date enterTime = sdf.parse(data.getEnter_time());
                    // Minutes are truncated: entry at 08:00:00 and exit at 10:30:45 on the same
                    // day gives 150 minutes. If either time fails to parse, only the duration row
                    // is left out.
                    int stopMinutes = (int) TimeUnit.MILLISECONDS.toMinutes(passTime.getTime() - enterTime.getTime());
                    dataList.add(new KeyValueEntry<>("停车时长:", AppUtil.getAppContext().getTimeLenDes(stopMinutes)));
                }
                catch(Exception e){

                }
            }
            dataList.add(new KeyValueEntry<>("离场车道:", data.getPass_lane_name()));
            if(data.getEnter_lane_name() != null && data.getEnter_lane_name().length() > 0){
                dataList.add(new KeyValueEntry<>("进场车道:", data.getEnter_lane_name()));
            }
            // An empty or unparsable area level is treated as level 1, so fee rows are still shown
            // in that case.
            int areaLv = 1;
            try{
                if(data.getArea_level() != null && data.getArea_level().length() > 0){
                    areaLv = Integer.parseInt(data.getArea_level());
                }
            }
            catch(Exception e){

            }
            if(areaLv == 1){//区域等级为1时才显示费用信息
                BigDecimal shouldChangeAmount = getMoney(data.getExit_should_charge());
                BigDecimal cashPay = getMoney(data.getCash_pay());

                BigDecimal deductMoney = getMoney(data.getDeduct_money());
                BigDecimal alreadyPaid = getMoney(data.getAlready_paid());
                BigDecimal discountMoney = getMoney(data.getDiscount_money());
                BigDecimal periodMultiFree = getMoney(data.getPeriod_multi_free());
                // The charge amount row is always added, even at zero, while the rows below appear
                // only for amounts above zero.
                dataList.add(new KeyValueEntry<>("计费金额:", shouldChangeAmount.toString()));
                if(periodMultiFree.doubleValue() > 0){
                    dataList.add(new KeyValueEntry<>("周期内多次出入优惠:", periodMultiFree.toString()));
                }
                if(discountMoney.doubleValue() > 0){
                    dataList.add(new KeyValueEntry<>("折扣优惠:", discountMoney.toString()));
                }
                if(alreadyPaid.doubleValue() > 0){
                    // The payment method name, when present, becomes the row label; otherwise a
                    // fixed in-lot payment label is used.
                    if(data.getAlready_paid_method_name() != null && data.getAlready_paid_method_name().length() > 0){
                        dataList.add(new KeyValueEntry<>(data.getAlready_paid_method_name() + ":", alreadyPaid.toString()));
                    }
                    else{
                        dataList.add(new KeyValueEntry<>("场内支付:", alreadyPaid.toString()));
                    }
                }
                if(cashPay.doubleValue() > 0){
                    dataList.add(new KeyValueEntry<>("现金支付:", cashPay.toString()));
                }
                if(deductMoney.doubleValue() > 0){
                    dataList.add(new KeyValueEntry<>("储值扣费:", deductMoney.toString()));
                }
            }
        }
        else{
            dataList.add(new KeyValueEntry<>("入场时间:", data.getPass_time()));
            dataList.add(new KeyValueEntry<>("入场车道:", data.getPass_lane_name()));
        }
        if(data.getCar_owner_name() != null && data.getCar_owner_name().length() > 0){
            String ownerName = data.getCar_owner_name();
            // Line breaks are removed so the owner name fits on one row.
            if(ownerName.indexOf('\n') != -1){
                ownerName = ownerName.replace("\n","");
            }
            dataList.add(new KeyValueEntry<>("车主:", ownerName));
        }

        if(data.getCar_owner_address() != null && data.getCar_owner_address().length() > 0){
            String address = data.getCar_owner_address();
            // Line breaks are removed from the address for the same reason.
            if(address.indexOf('\n') != -1){
                address = address.replace("\n","");
            }
            dataList.add(new KeyValueEntry<>("住址:", address));
        }
        if(data.getPass_deadline() != null && data.getPass_deadline().length() > 0){
            // Validity and balance labels name the direction of the pass, taken from the same
            // isLeave flag.
            dataList.add(new KeyValueEntry<>(isLeave ? "离场时有效期:" : "入场时有效期:", data.getPass_deadline()));
        }
        if(data.getPass_balance() != null && data.getPass_balance().length() > 0){
            dataList.add(new KeyValueEntry<>(isLeave ? "离场时余额:" : "入场时余额:", data.getPass_balance()));
        }
        if(isLeave){
            if(data.getEnter_des() != null && data.getEnter_des().length() > 0){
                dataList.add(new KeyValueEntry<>("入场记录描述:", data.getEnter_des()));
            }
            if(data.getPass_des() != null && data.getPass_des().length() > 0){
                // A description longer than 20 characters goes into the label with an empty value,
                // so a 25-character text sits on the label side while a 12-character one is shown
                // as the value.
                if(data.getPass_des() != null && data.getPass_des().length() > 20){
                    dataList.add(new KeyValueEntry<>("离场描述: " + data.getPass_des(), ""));
                }
                else{
                    dataList.add(new KeyValueEntry<>("离场描述: ", data.getPass_des()));
                }
            }
        }
        else{//入场记录，显示入场描述
            if(data.getPass_des() != null && data.getPass_des().length() > 0){
                if(data.getPass_des() != null && data.getPass_des().length() > 20){
                    dataList.add(new KeyValueEntry<>("入场描述: " + data.getPass_des(), ""));
                }
                else{
                    dataList.add(new KeyValueEntry<>("入场描述: ", data.getPass_des()));
                }
            }
        }
        // The multi-car text is used as the label itself with an empty value, and is always the
        // last row when present.
        if(data.getMuti_car_des() != null && data.getMuti_car_des().length() > 0){
            dataList.add(new KeyValueEntry<>(data.getMuti_car_des(), ""));
        }
        return dataList;
    }

}
