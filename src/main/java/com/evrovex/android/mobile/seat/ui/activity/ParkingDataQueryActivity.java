/*
 * Hosts one of several record query screens, chosen by the integer "page_type" extra and built on
 * a ParkingBasicQueryView that receives the park id and name from the intent. createAndInitView
 * pairs the view with a query model. When the type matches no model, no view is built and the
 * activity redirects or finishes instead. The first onResume starts the first-page search 200 ms
 * later, and onDestroy lets the view clean up through onFinish.
 */
package com.evrovex.android.mobile.seat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.ui.view.ParkingBasicQueryView;
import com.evrovex.android.mobile.seat.viewmodel.ParkingPassRecordQueryModel;
import com.evrovex.android.mobile.seat.viewmodel.ParkingRegPlateQueryModel;
import com.evrovex.android.mobile.seat.viewmodel.ParkingTempFeeRecordQueryModel;

public class ParkingDataQueryActivity extends BaseActivity {
    private ParkingBasicQueryView<?, ?, ?, ?> queryView;
    private int pageType;
    private String parkId;
    private String parkName;
    private boolean firstRun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            parkId = intent.getStringExtra("park_id");
            parkName = intent.getStringExtra("park_name");
            // Defaults to -1 when the extra is missing, and that value matches no branch in
            // createAndInitView.
            pageType = intent.getIntExtra("page_type", -1);
        }
        queryView = createAndInitView();
        if (queryView == null) {
            // Without a view, the only-activity rule picks MainActivity for login state 1 and
            // SlashActivity otherwise. It returns before setContentView, leaving queryView null.
            if (ActivityManager.getAllActivities().size() == 1) {
                // 仅剩当前界面时，根据登录状态跳转主界面或启动界面
                if (AppUtil.getAppContext().getLoginUser() != null && AppUtil.getAppContext().getLoginUser().getLogin_state() == 1) {
                    doStartActivity(MainActivity.class, true);
                } else {
                    doStartActivity(SlashActivity.class, true);
                }
            } else {
                finish();
            }
            return;
        }
        setContentView(queryView);
    }

    /**
     * Each model receives its own listener, which simply closes this activity.
     */
    private View.OnClickListener createOnClickBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers an activity that got no view, and firstRun limits the initial
        // search to the first resume.
        if (queryView != null && !firstRun) {
            firstRun = true;
            queryView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryView.initSearchFirstPage();
                }
            }, 200);
        }
    }

    @Override
    protected void onDestroy() {
        if (queryView != null) {
            queryView.onFinish();
        }
        super.onDestroy();
    }

    private ParkingBasicQueryView<?, ?, ?, ?> createAndInitView() {
        // Type 1 uses ParkingRegPlateQueryModel, 2 uses ParkingTempFeeRecordQueryModel, and 4 and
        // 5 use ParkingPassRecordQueryModel. The boolean passed to that model is true only for 5.
        // For example, type 3 falls through to null.
        if (pageType == 1) {
            ParkingBasicQueryView parkingBasicQueryView = new ParkingBasicQueryView<>(this);
            parkingBasicQueryView.initUI(new ParkingRegPlateQueryModel(this,
                    createOnClickBackListener()), parkId, parkName);
            return parkingBasicQueryView;
        } else if (pageType == 4 || pageType == 5) {
            ParkingBasicQueryView parkingBasicQueryView = new ParkingBasicQueryView<>(this);
            parkingBasicQueryView.initUI(new ParkingPassRecordQueryModel(this,
                    createOnClickBackListener(), pageType == 5), parkId, parkName);
            return parkingBasicQueryView;
        } else if (pageType == 2) {
            ParkingBasicQueryView parkingBasicQueryView = new ParkingBasicQueryView<>(this);
            parkingBasicQueryView.initUI(new ParkingTempFeeRecordQueryModel(this,
                    createOnClickBackListener()), parkId, parkName);
            return parkingBasicQueryView;
        }
        return null;
    }
}
