/*
 * Holds the process-wide SeatServiceContext in a static field. Setting it also registers it with
 * ServiceUtil, so both lookups return the same object.
 */
package com.evrovex.android.mobile.seat.service;

public class SeatServiceContextUtil {
	private static SeatServiceContext seatServiceContext;
	
	/**
	 * Returns null until setSeatServiceContext has been called.
	 */
	public static SeatServiceContext getSeatServiceContext() {
		return seatServiceContext;
	}
	
	public static void setSeatServiceContext(SeatServiceContext seatServiceContext) {
		SeatServiceContextUtil.seatServiceContext = seatServiceContext;
		ServiceUtil.setServiceContext(seatServiceContext);
	}
}
