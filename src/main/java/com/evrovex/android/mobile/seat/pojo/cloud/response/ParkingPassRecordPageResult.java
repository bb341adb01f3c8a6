/*
 * Carries one page of ParkingPassRecord rows in list alongside the members inherited from
 * PageResult; list stays null until set.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

import java.util.List;

public class ParkingPassRecordPageResult extends PageResult {

    private List<ParkingPassRecord> list;

    public List<ParkingPassRecord> getList() {
        return list;
    }

    public void setList(List<ParkingPassRecord> list) {
        this.list = list;
    }
}
