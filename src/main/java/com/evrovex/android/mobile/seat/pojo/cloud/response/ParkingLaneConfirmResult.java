/*
 * Extends AppBizResult with a park id, a park name, a plate prefix, one LaneConfirmEventData and
 * two lists of SelectOptionEntity choices, each stored and returned as given.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

import com.evrovex.android.mobile.seat.pojo.LaneConfirmEventData;

import java.util.List;

public class ParkingLaneConfirmResult extends AppBizResult {

    public ParkingLaneConfirmResult() {
    }

    /**
     * Passes the codes to the AppBizResult constructor and leaves every other field null.
     */
    public ParkingLaneConfirmResult(String returnCode, String returnMsg) {
        super(returnCode, returnMsg);
    }

    private String parkId;
    private String parkName;
    private String platePrefix;
    private LaneConfirmEventData confirmEventData;

    /**
     * Both option lists are kept by reference, not copied, and stay null when never set, so a
     * caller iterating them needs a null check first.
     */
    private List<SelectOptionEntity> carTypeList;

    private List<SelectOptionEntity> discountOptions;

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getPlatePrefix() {
        return platePrefix;
    }

    public void setPlatePrefix(String platePrefix) {
        this.platePrefix = platePrefix;
    }

    public LaneConfirmEventData getConfirmEventData() {
        return confirmEventData;
    }

    public void setConfirmEventData(LaneConfirmEventData confirmEventData) {
        this.confirmEventData = confirmEventData;
    }

    public List<SelectOptionEntity> getCarTypeList() {
        return carTypeList;
    }

    public void setCarTypeList(List<SelectOptionEntity> carTypeList) {
        this.carTypeList = carTypeList;
    }

    public List<SelectOptionEntity> getDiscountOptions() {
        return discountOptions;
    }

    public void setDiscountOptions(List<SelectOptionEntity> discountOptions) {
        this.discountOptions = discountOptions;
    }
}
