/*
 * Wraps a single park_id string, set through the one-argument constructor or the setter; the
 * no-argument constructor leaves it null.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

public class CloudSeatParkId {
    private String park_id;

    public CloudSeatParkId() {
    }

    public CloudSeatParkId(String park_id) {
        this.park_id = park_id;
    }

    public String getPark_id() {
        return park_id;
    }

    public void setPark_id(String park_id) {
        this.park_id = park_id;
    }
}
