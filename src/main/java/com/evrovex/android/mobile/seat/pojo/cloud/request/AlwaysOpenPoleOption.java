/*
 * Adds one free-form string, alwaysOpenOption, to the fields inherited from ParkingLaneOption; it
 * stays null until set.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

public class AlwaysOpenPoleOption extends ParkingLaneOption {

    private String alwaysOpenOption;

    public String getAlwaysOpenOption() {
        return alwaysOpenOption;
    }

    public void setAlwaysOpenOption(String alwaysOpenOption) {
        this.alwaysOpenOption = alwaysOpenOption;
    }
}
