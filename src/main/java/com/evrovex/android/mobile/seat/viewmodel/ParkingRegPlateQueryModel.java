/*
 * Adapts the shared basic query view to searching the registered vehicles of one car park. The
 * host calls getQueryParam to build a paged condition from the trimmed search text, then doQuery
 * to send it through the cloud query service, and then getResultList on the finished result to get
 * the rows. As a side effect, doQuery writes the record count to the total label. The lastQuery
 * field is the only state kept between calls, and it lets just the newest query write that count.
 * When a row is chosen, setShowDetailViewData turns it into label and value pairs in
 * labelTextListAdapter, which the reused detail binding displays.
 */
package com.evrovex.android.mobile.seat.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovex.android.common.FileCachePageList;
import com.evrovex.android.common.JavaBeanMap;
import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.databinding.LayoutParkingBaiscQueryViewBinding;
import com.evrovex.android.mobile.seat.databinding.LayoutParkingRegPlateDetailViewBinding;
import com.evrovex.android.mobile.seat.databinding.LayoutParkingRegPlateQueryItemBinding;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingRegCarQueryCondition;
import com.evrovex.android.mobile.seat.pojo.cloud.response.PageResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingRegCar;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingRegCarPageResult;
import com.evrovex.android.mobile.seat.service.ServiceUtil;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatQueryService;
import com.evrovex.android.mobile.seat.ui.activity.adapter.LabelTextListAdapter;
import com.evrovex.android.mobile.seat.ui.activity.adapter.PageListAdapter;
import com.evrovex.android.mobile.seat.ui.activity.adapter.ParkingRegPlateListAdapter;
import com.evrovex.android.mobile.seat.ui.view.ParkingBasicQueryView;
import com.evrovex.android.mobile.seat.ui.view.ParkingListSelectView;

import java.util.ArrayList;
import java.util.List;

public class ParkingRegPlateQueryModel implements ParkingBasicQueryView.QueryListModel<ParkingRegCar, LayoutParkingRegPlateQueryItemBinding, View, ParkingRegCarQueryCondition> {
    private ParkingRegPlateListAdapter parkingRegPlateListAdapter;
    private ParkingListSelectView parkingListSelectView;
    private int pageSize;
    private Context context;
    private View.OnClickListener onClickBackListener;
    private ParkingSeatQueryService parkingSeatQueryService;
    /**
     * Holds the most recently started query future. Listeners compare their own future to it by
     * reference, so a slower, older query cannot overwrite the count shown for a newer one.
     */
    private OperationFuture lastQuery;
    private LabelTextListAdapter labelTextListAdapter;
    /**
     * Inflated once in the constructor and reused for every record shown. Only its list content
     * changes between records.
     */
    private LayoutParkingRegPlateDetailViewBinding detailViewBinding;

    public ParkingRegPlateQueryModel(Context context, View.OnClickListener onClickBackListener) {
        this.context = context;
        // Set before the adapter is built, because the adapter's page cache size is derived from
        // it: 10 * 3 = 30 entries.
        this.pageSize = 10;
        parkingListSelectView = new ParkingListSelectView(context);
        // Inflated without a parent view. The root is handed out later by setAndGetDetailView.
        detailViewBinding = LayoutParkingRegPlateDetailViewBinding.inflate(LayoutInflater.from(context));
        parkingRegPlateListAdapter = new ParkingRegPlateListAdapter(context, FileCachePageList.create(pageSize * 3, ParkingRegCar.class));
        this.onClickBackListener = onClickBackListener;
        parkingSeatQueryService = (ParkingSeatQueryService) (AppUtil.getAppContext().createCloudService(ParkingSeatQueryService.class));
        labelTextListAdapter = new LabelTextListAdapter(context);
        detailViewBinding.title.setText("车辆详情");
        // The detail view shows whatever list labelTextListAdapter holds. setShowDetailViewData
        // replaces that list for each record.
        detailViewBinding.layoutContent.setAdapter(labelTextListAdapter);
    }

    @Override
    public PageListAdapter<ParkingRegCar, LayoutParkingRegPlateQueryItemBinding> getPageListAdapter() {
        return parkingRegPlateListAdapter;
    }

    @Override
    public ParkingListSelectView getParkingListSelectView() {
        return parkingListSelectView;
    }

    @Override
    public View setAndGetDetailView(View.OnClickListener onClickBackListener) {
        // Each call replaces the back-arrow listener with the one passed in. This listener is
        // separate from the constructor's onClickBackListener, which onClickBack uses.
        detailViewBinding.backImg.setOnClickListener(onClickBackListener);
        return detailViewBinding.getRoot();
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void onClickBack(View contentView) {
        // The constructor accepts a null listener, so the back action is skipped in that case
        // instead of throwing.
        if (onClickBackListener != null) {
            onClickBackListener.onClick(contentView);
        }
    }

    @Override
    public void onInitQueryViewBinding(LayoutParkingBaiscQueryViewBinding queryViewBinding) {
        // The date range row is hidden because the condition built below has no time fields. The
        // hint lists plate, name and address, matching the single setPlateOrNameOrAddress field
        // the text is sent in.
        queryViewBinding.startEndDateView.setVisibility(View.GONE);
        queryViewBinding.etvSearch.setHint("车牌/姓名/住址");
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
        return context.getString(com.evrovex.android.mobile.seat.R.string.search_monthly_card);
    }

    @Override
    public void resetQueryParam(LayoutParkingBaiscQueryViewBinding mainContentBinding) {
        // Clears the search text and also puts the count label back to zero, so no count from an
        // earlier search stays on screen.
        mainContentBinding.etvSearch.setText("");
        mainContentBinding.tvTotal.setText("记录数: 0");
    }

    @Override
    public ParkingRegCarQueryCondition getQueryParam(LayoutParkingBaiscQueryViewBinding mainContentBinding, int nextPageNum, int pageSize,
                                                     Long lastTotal, String carParkId) {
        // With no car park selected, no condition is built and null is returned in its place.
        if (carParkId == null || carParkId.length() == 0) {
            return null;
        }
        ParkingRegCarQueryCondition param = new ParkingRegCarQueryCondition();
        param.setPark_id(carParkId);
        param.setOrder_type(2);
        param.setPage_size(pageSize);
        // The total from the previous page, which may be null, is passed on unchanged as the
        // record count.
        param.setRecordsCount(lastTotal);
        param.setPage_num(nextPageNum);
        // The text is trimmed, so "  AB12 " is sent as "AB12", and an empty field is sent as an
        // empty string.
        param.setPlateOrNameOrAddress(mainContentBinding.etvSearch.getText().toString().trim());
        return param;
    }

    @Override
    public <R extends PageResult> OperationFuture<R> doQuery(ParkingRegCarQueryCondition cloudQueryCondition,
                                                             LayoutParkingBaiscQueryViewBinding mainContentBinding) {
        // Kept as a raw OperationFuture so the same object can be returned as the caller's
        // OperationFuture<R> without a cast.
        OperationFuture query = parkingSeatQueryService.queryParkingRegCarList(cloudQueryCondition, ParkingRegCarPageResult.class);
        // This listener only updates the count label, for the latest query alone. The caller gets
        // the same future and takes the list from it. On error the label goes back to 0.
        lastQuery = query;
        query.addCompleteListener( new UIBaseObserver<ParkingRegCarPageResult>() {

            @Override
            protected void onSuccess(ParkingRegCarPageResult result) {
                // Reference comparison: if doQuery was called again before this response arrived,
                // lastQuery now points to the newer future and this result is ignored.
                if (query == lastQuery) {
                    mainContentBinding.tvTotal.setText("记录数: " + result.getTotal());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (query == lastQuery) {
                    mainContentBinding.tvTotal.setText("记录数: 0");
                }
            }
        });
        return query;
    }

    @Override
    public <R extends PageResult> List<ParkingRegCar> getResultList(R t) {
        // A null argument also fails instanceof, so null input returns null rather than throwing.
        if (!(t instanceof ParkingRegCarPageResult)) {
            return null;
        }
        return ((ParkingRegCarPageResult)t).getList();
    }

    @Override
    public OperationFuture<Boolean> setShowDetailViewData(View detailView, ParkingRegCar data) {
        // The future is completed before it is returned. Null data completes it with false and
        // leaves the detail list as it was.
        OperationFutureHandler<Boolean> setResultFuture = ServiceUtil.getServiceContext().createOperationFuture();
        if (data == null) {
            setResultFuture.setResult(false);
        } else {
            labelTextListAdapter.setList(getDisplayList(data));
            setResultFuture.setResult(true);
        }
        return setResultFuture;
    }



    /**
     * Builds the detail rows in a fixed order. Most optional fields are left out when they are
     * null or empty, and newline characters are removed from the free-text values. The card-type,
     * vehicle-type, deadline and balance values are added as they are, even when null.
     */
    private List<KeyValueEntry<String, String>> getDisplayList(ParkingRegCar monthlyCardInfo) {
        List<KeyValueEntry<String, String>> displayList = new ArrayList<>(16);
        displayList.add(new KeyValueEntry<>("注册车牌:", (monthlyCardInfo.getRegister_plate() == null ? "" : monthlyCardInfo.getRegister_plate())));
        boolean isManyCard;
        // The record counts as a separate card only when the passport number and the plate are
        // both non-empty and differ. For example, plate "A1" with passport "C9" adds a card-number
        // row and switches the type and state labels to card wording. If the passport equals the
        // plate, the plate wording stays.
        if ((monthlyCardInfo.getPassport_number() != null && monthlyCardInfo.getPassport_number().length() > 0)
                && (monthlyCardInfo.getRegister_plate() != null && monthlyCardInfo.getRegister_plate().length() > 0)
                && !monthlyCardInfo.getPassport_number().equals(monthlyCardInfo.getRegister_plate())) {
            isManyCard = true;
            displayList.add(new KeyValueEntry<>("卡号:", monthlyCardInfo.getPassport_number()));
        } else {
            isManyCard = false;
        }
        displayList.add(new KeyValueEntry<>((isManyCard ? "卡类型" : "车牌类型:"), monthlyCardInfo.getPassport_type_name()));
        displayList.add(new KeyValueEntry<>("车辆类型:", monthlyCardInfo.getCar_type_name()));
        // The passport type is compared as text: "2" adds the deadline row, "1" adds the balance
        // row, and any other value, including null, adds neither.
        if (String.valueOf(2).equals(monthlyCardInfo.getPassport_type())) {
            displayList.add(new KeyValueEntry<>("有效期限:", monthlyCardInfo.getDeadline()));
        } else if (String.valueOf(1).equals(monthlyCardInfo.getPassport_type())) {
            displayList.add(new KeyValueEntry<>("余额:", monthlyCardInfo.getBalance()));
        }
        String passportState;
        // State codes "1" to "5" each map to a fixed text. Any other value, including null, falls
        // through to the last branch. For "2" and "3" the stop date is appended when present, and
        // for "4" the start date is.
        if ("1".equals(monthlyCardInfo.getState())) {
            passportState = "已列入黑名单";
        } else if ("2".equals(monthlyCardInfo.getState())) {
            if (monthlyCardInfo.getStop_date() == null || monthlyCardInfo.getStop_date().length() <= 0) {
                passportState = "已办理停用";
            } else {
                passportState = "已办理停用, 停用日期: " + monthlyCardInfo.getStop_date();
            }
        } else if ("3".equals(monthlyCardInfo.getState())) {
            if (monthlyCardInfo.getStop_date() == null || monthlyCardInfo.getStop_date().length() <= 0) {
                passportState = "已停用";
            } else {
                passportState = "已停用, 停用日期: " + monthlyCardInfo.getStop_date();
            }
        } else if ("4".equals(monthlyCardInfo.getState())) {
            if (monthlyCardInfo.getStart_date() == null || monthlyCardInfo.getStart_date().length() <= 0) {
                passportState = "未启用";
            } else {
                passportState = "未启用, 启用日期: " + monthlyCardInfo.getStart_date();
            }
        } else if ("5".equals(monthlyCardInfo.getState())) {
            passportState = "已过期";
        } else {
            passportState = "正常";
        }

        displayList.add(new KeyValueEntry<>((isManyCard ? "卡状态" :"车牌状态:"), passportState));
        if (monthlyCardInfo.getParking_space_no() != null && monthlyCardInfo.getParking_space_no().length() > 0) {
            String parkingSpaceNo = monthlyCardInfo.getParking_space_no();
            // Only '\n' is removed, and only when it is present. A '\r' would stay in the text.
            if (parkingSpaceNo.indexOf('\n') != -1) {
                parkingSpaceNo = parkingSpaceNo.replace("\n", "");
            }
            displayList.add(new KeyValueEntry<>("车位号:", parkingSpaceNo));
        }
        if (monthlyCardInfo.getCar_owner_name() != null && monthlyCardInfo.getCar_owner_name().length() > 0) {
            String carOwnerName = monthlyCardInfo.getCar_owner_name();
            if (carOwnerName.indexOf('\n') != -1) {
                carOwnerName = carOwnerName.replace("\n", "");
            }
            displayList.add(new KeyValueEntry<>("车主:", carOwnerName));
        }
        if (monthlyCardInfo.getCar_owner_address() != null && monthlyCardInfo.getCar_owner_address().length() > 0) {
            String carOwnerAddress = monthlyCardInfo.getCar_owner_address();
            if (carOwnerAddress.indexOf('\n') != -1) {
                carOwnerAddress = carOwnerAddress.replace("\n", "");
            }
            displayList.add(new KeyValueEntry<>("住址:", carOwnerAddress));
        }
        if (monthlyCardInfo.getCar_owner_phone() != null && monthlyCardInfo.getCar_owner_phone().length() > 0) {
            String carOwnerPhone = monthlyCardInfo.getCar_owner_phone();
            if (carOwnerPhone.indexOf('\n') != -1) {
                carOwnerPhone = carOwnerPhone.replace("\n", "");
            }
            displayList.add(new KeyValueEntry<>("电话:", carOwnerPhone));
        }
        if (monthlyCardInfo.getRemark() != null && monthlyCardInfo.getRemark().length() > 0) {
            String remark = monthlyCardInfo.getRemark();
            if (remark.indexOf('\n') != -1) {
                remark = remark.replace("\n", "");
            }
            displayList.add(new KeyValueEntry<>("备注:", remark));
        }
        // Extra attributes attr1..attr10 are read from the bean by property name
        JavaBeanMap parkingPlateBeanMap = new JavaBeanMap(monthlyCardInfo);
            // Checks attr1 through attr10 inclusive. A row is added only when both the name and
            // the value are non-empty, and the name itself becomes the label. For example,
            // attr3_name "Colour" with attr3_value "Red" adds the row Colour / Red.
            for (int i = 1; i <= 10; i++) {
                String attrName = (String) parkingPlateBeanMap.get("attr" + i +"_name");
                String attrValue = (String) parkingPlateBeanMap.get("attr" + i +"_value");
                if (attrName != null && attrName.length() > 0 && attrValue != null && attrValue.length() > 0) {
                    if (attrValue.indexOf('\n') != -1) {
                        attrValue = attrValue.replace("\n", "");
                    }
                    displayList.add(new KeyValueEntry<>(attrName, attrValue));
                }
            }
        // The registration time, when present, always comes last, after any extra attributes.
        if (monthlyCardInfo.getReg_time() != null && monthlyCardInfo.getReg_time().length() > 0) {
            displayList.add(new KeyValueEntry<>("注册时间:", monthlyCardInfo.getReg_time()));
        }
        return displayList;
    }
}
