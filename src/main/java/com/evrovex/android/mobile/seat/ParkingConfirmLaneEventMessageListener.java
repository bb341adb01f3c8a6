/*
 * Callback that receives ParkingConfirmLaneEventMessage notifications.
 */
package com.evrovex.android.mobile.seat;

import com.evrovex.android.mobile.seat.pojo.ParkingConfirmLaneEventMessage;

public interface ParkingConfirmLaneEventMessageListener {
	public void onParkingConfirmLaneEventMessage(ParkingConfirmLaneEventMessage message);
}
