/*
 * Lists the lanes of one park and opens a single lane's settings through a result launcher,
 * passing LaneSettingConfig JSON marked with page_type 15. Returned configs for that page type are
 * applied to the matching lane in the list. The key of each changed field is recorded once in
 * changeMap. On leaving, a caller that opened the page with page type 14 gets changeMap and the
 * park id back as JSON. Page type 17 instead sets an app-wide attribute when a change is applied.
 */
package com.evrovex.android.mobile.seat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.pojo.LaneSettingConfig;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserParkingLane;
import com.evrovex.android.mobile.seat.service.SeatServiceConstants;
import com.evrovex.android.mobile.seat.ui.activity.adapter.LaneSettingsAdapter;
import com.evrovex.android.mobile.seat.ui.view.ParkingLaneListSelectView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaneSettingsActivity extends BaseActivity implements LaneSettingsAdapter.SettingLaneItemClickListener {

    /**
     * Read from the intent; pageType is -1 when the extra is missing.
     */
    private String parkId;
    private String parkName;
    private int pageType;

    private ParkingLaneListSelectView parkingLaneListSelectView;
    /**
     * Becomes true on the first resume, so the lanes are loaded once and not again when the
     * activity returns from a single lane's page.
     */
    private boolean firstRun;

    /**
     * Keys are the names of changed lane fields, each mapped to YES_STR; park_id is added when the
     * result is built.
     */
    private Map<String, String> changeMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lane_settings);
        parkingLaneListSelectView = findViewById(R.id.parking_lane_list_select_view);

        Intent intent = getIntent();
        if(intent != null){
            parkId = intent.getStringExtra("park_id");
            parkName = intent.getStringExtra("park_name");
            pageType = intent.getIntExtra("page_type", -1);
        }

        parkingLaneListSelectView.parkNameLabel.setText(parkName);
        parkingLaneListSelectView.title.setText(R.string.titleLaneSettings);
        parkingLaneListSelectView.ivParkLotSelect.setVisibility(View.GONE);
        parkingLaneListSelectView.setSettingLaneItemClickListener(this);
        parkingLaneListSelectView.adapter.setShowSettingDes(true);

        // The AndroidX result API requires registration before the activity is started, which is
        // why it happens in onCreate.
        oneLaneSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                handlePageResult(result);
            }
        });

        parkingLaneListSelectView.backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(firstRun){
            return;
        }
        firstRun = true;

        // The loading indicator is shown even when parkId is null or empty and no query runs.
        showLoading();

        if(parkId != null && parkId.length() > 0){
            parkingLaneListSelectView.queryAndSetParkingLanes(parkId, false, true);
        }
    }

    private ActivityResultLauncher oneLaneSettingsLauncher;
    /**
     * Ignores results with no data, a code other than RESULT_OK, or a page_type other than 15, the
     * value onItemClick sends. An empty or missing config string is ignored too.
     */
    private void handlePageResult(ActivityResult result){

        Intent data = result.getData();
        if(data == null){
            return;
        }
        int resultCode = result.getResultCode();
        if(resultCode != Activity.RESULT_OK || data.getIntExtra("page_type", -1) != 15){
            return;
        }
        String json = data.getStringExtra("LaneSettingConfig");
        if(json == null || json.length() <= 0){
            return;
        }
        LaneSettingConfig laneSettingConfig = GsonBuilder.create().fromJson(json, LaneSettingConfig.class);

        List<UserParkingLane> laneList = parkingLaneListSelectView.getLaneList();
        UserParkingLane userParkingLane = null;
        if(laneList != null && !laneList.isEmpty()){

            // A lane matches only when the config's park id equals this page's park and its lane
            // number is non-empty; the first lane with an equal lane_no is used.
            if(parkId != null && parkId.equals(laneSettingConfig.getParkId())){

                if(laneSettingConfig.getLaneNo() != null &&
                        laneSettingConfig.getLaneNo().length() > 0){

                    for(UserParkingLane lane : laneList){
                        if(laneSettingConfig.getLaneNo().equals(lane.getLane_no())){

                            userParkingLane = lane;
                            break;
                        }
                    }
                }
            }
        }

        if(userParkingLane == null){
            return;
        }
        // Each of the four settings that differs is copied onto the lane, and its key is recorded.
        // For example, if accept_call changes on two different lanes, changeMap still holds the
        // one key "accept_call".
        boolean changed = false;
        if(userParkingLane.getAccept_call() != laneSettingConfig.getAcceptCall()){
            changed = true;
            userParkingLane.setAccept_call(laneSettingConfig.getAcceptCall());
            if(!changeMap.containsKey("accept_call")){
                changeMap.put("accept_call", SeatServiceConstants.YES_STR);
            }
        }
        if(userParkingLane.getCall_priority() != laneSettingConfig.getAcceptCallPriority()){
            changed = true;
            userParkingLane.setCall_priority(laneSettingConfig.getAcceptCallPriority());
            if(!changeMap.containsKey("call_priority")){
                changeMap.put("call_priority", SeatServiceConstants.YES_STR);
            }
        }
        if(userParkingLane.getDuty_type() != laneSettingConfig.getDutyType()){
            changed = true;
            userParkingLane.setDuty_type(laneSettingConfig.getDutyType());
            if(!changeMap.containsKey("duty_type")){
                changeMap.put("duty_type", SeatServiceConstants.YES_STR);
            }
        }
        if(userParkingLane.getAccept_pass_dialog() != laneSettingConfig.getPassDialogMsgType()){
            changed = true;

            userParkingLane.setAccept_pass_dialog(laneSettingConfig.getPassDialogMsgType());
            if(!changeMap.containsKey("accept_pass_dialog")){
                changeMap.put("accept_pass_dialog", SeatServiceConstants.YES_STR);
            }
        }

        if(changed) {
            // Only the edited lane's description in the list is refreshed.
            parkingLaneListSelectView.adapter.setLaneSettingDes(userParkingLane.getLane_no());
            if(17 == pageType) {
                AppUtil.getAppContext().setAttribute("PARKING_LAN_CONFIG_CHANGED", Boolean.TRUE);
            }
        }
    }

    @Override
    public void onItemClick(UserParkingLane lane) {
        if(lane == null){
            return;
        }

        // The config carries the park and the lane; page_type 15 is what handlePageResult later
        // checks for.
        LaneSettingConfig config = new LaneSettingConfig(parkId, parkName, lane);
        String json = GsonBuilder.create().toJson(config);

        Intent intent = new Intent(this, OneLaneSettingsActivity.class);
        intent.putExtra("page_type", 15);
        intent.putExtra("LaneSettingConfig", json);

        oneLaneSettingsLauncher.launch(intent);
    }

    /**
     * Only page type 14 sets a result; any other type finishes without setting one. For example,
     * with type 14, park id P1 and no edits, the returned JSON holds only park_id P1.
     */
    private void setResultAndFinish(){

        if(14 == pageType){

            Intent intent = new Intent();
            if(parkId != null) {
                intent.putExtra("park_id", parkId);
                changeMap.put("park_id", parkId);
            }
            intent.putExtra("page_type", pageType);
            intent.putExtra("KEY_LaneSettingChangedResult", GsonBuilder.create().toJson(changeMap));

            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    /**
     * System back and the back image both go through doBack, so both return the same result.
     */
    @Override
    public void onBackPressed() {

        doBack();
    }

    private void doBack(){

        setResultAndFinish();
    }
}
