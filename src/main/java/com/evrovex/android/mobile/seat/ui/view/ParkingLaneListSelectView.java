/*
 * Shows the parking lanes of one park in a RecyclerView, under header views that callers reach
 * through public fields. The lane list and its park id are kept together and passed to a
 * LaneSettingsAdapter. queryAndSetParkingLanes asks a cloud query service for either the duty
 * lanes or all lanes of a park. Only when a loading dialog is requested does it also store the
 * result in this view. Otherwise the caller must handle the returned future.
 */
package com.evrovex.android.mobile.seat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.pojo.cloud.request.CloudSeatParkId;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserParkingLane;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatQueryService;
import com.evrovex.android.mobile.seat.ui.activity.BaseActivity;
import com.evrovex.android.mobile.seat.ui.activity.adapter.LaneSettingsAdapter;

import java.util.List;

public class ParkingLaneListSelectView extends RelativeLayout {
    public ImageView backImg;
    public TextView title;
    public View parkLotSelectView;
    public TextView parkNameLabel;
    public ImageView ivParkLotSelect;
    public RecyclerView lanesSettingPanel;
    /**
     * Created in initUI during construction, so it is already set when the setters below are
     * called.
     */
    public LaneSettingsAdapter adapter;

    public void setSettingLaneItemClickListener(LaneSettingsAdapter.SettingLaneItemClickListener listener) {
        adapter.setSettingLaneItemClickListener(listener);
    }

    private List<UserParkingLane> laneList;
    private String parkId;

    /**
     * Stores the list and its park id together so that getParkId describes the rows the adapter is
     * showing.
     */
    public void setLaneList(List<UserParkingLane> laneList, String parkId) {
        this.laneList = laneList;
        this.parkId = parkId;
        adapter.setList(laneList);
    }

    public String getParkId() {
        return parkId;
    }

    public List<UserParkingLane> getLaneList() {
        return laneList;
    }

    public ParkingLaneListSelectView(Context context) {
        this(context, null);
    }

    public ParkingLaneListSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParkingLaneListSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor chains here, so initUI runs exactly once per instance.
     */
    public ParkingLaneListSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initUI();
    }

    private void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_parking_lane_list_select, this);
        backImg = findViewById(R.id.back_img);
        title = findViewById(R.id.title);
        parkLotSelectView = findViewById(R.id.park_lot_select_view);
        parkNameLabel = findViewById(R.id.park_name_label);
        ivParkLotSelect = findViewById(R.id.iv_park_lot_select);
        lanesSettingPanel = findViewById(R.id.lanes_setting_panel);
        adapter = new LaneSettingsAdapter(getContext());
        lanesSettingPanel.setAdapter(adapter);
    }

    /**
     * Does nothing unless the context is a BaseActivity and the view is attached. closeLoading
     * requires only that the context is a BaseActivity.
     */
    public void showLoading() {
        if (getContext() instanceof BaseActivity && isAttachedToWindow()) {
            ((BaseActivity) getContext()).showLoading();
        }
    }

    /**
     * Unlike showLoading, this does not require the view to be attached, so a dialog opened while
     * attached can still be closed after the view is detached.
     */
    public void closeLoading() {
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).closeLoading();
        }
    }

    public OperationFuture<List<UserParkingLane>> queryAndSetParkingLanes(String parkId, boolean forDutyLane, boolean showLoadingDialog) {
        ParkingSeatQueryService service = AppUtil.getAppContext().createCloudService(ParkingSeatQueryService.class);
        CloudSeatParkId cloudSeatParkId = new CloudSeatParkId();
        cloudSeatParkId.setPark_id(parkId);
        // forDutyLane picks the endpoint. Both calls get the same CloudSeatParkId and the List and
        // UserParkingLane classes for the response type.
        OperationFuture<List<UserParkingLane>> result = forDutyLane ?
                service.queryUserDutyLaneList(cloudSeatParkId, List.class, UserParkingLane.class) :
                service.queryParkingLaneList(cloudSeatParkId, List.class, UserParkingLane.class);
        // Only this branch adds a listener; with showLoadingDialog false, the view's list is not
        // updated here.
        if (showLoadingDialog) {
            showLoading();
            result.addCompleteListener(new UIBaseObserver<List<UserParkingLane>>(true) {
                @Override
                protected void onSuccess(List<UserParkingLane> parkingLaneInfoListResponse) {
                    // Uses the parkId parameter rather than the field, so the stored id matches
                    // the park that was queried.
                    setLaneList(parkingLaneInfoListResponse, parkId);
                }

                @Override
                public void onFinishBefore(Throwable e, List<UserParkingLane> parkingLaneInfoListResponse) {
                    // Closes the dialog opened by showLoading above; this callback receives an
                    // error parameter alongside the result.
                    closeLoading();
                }
            });
        }
        // The same future is returned, so callers can add their own listeners, which they must do
        // when showLoadingDialog is false.
        return result;
    }
}
