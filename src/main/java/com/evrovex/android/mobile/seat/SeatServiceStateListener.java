/*
 * Declares the single callback through which a SeatServiceState reaches listeners.
 */
package com.evrovex.android.mobile.seat;

import com.evrovex.android.mobile.seat.pojo.SeatServiceState;

/**
 * 坐席状态变化监听
 */
public interface SeatServiceStateListener {
    void onSeatServiceState(SeatServiceState state);
}
