/*
 * One page of parking lots, adding the list to PageResult's page number, total and have_next.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

import java.util.List;

public class ParkingLotPageResult extends PageResult {

    private List<ParkingLot> list;

    public List<ParkingLot> getList() {
        return list;
    }
}
