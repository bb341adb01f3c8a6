/*
 * Holds one shared, replaceable Log for the seat package; setLog swaps it for every later getLog
 * caller.
 */
package com.evrovex.android.mobile.seat;

import com.evrovex.android.common.Log;

public class AppLog {

	private static Log log = Log.getLog("com.evrovex.android.mobile.seat");

	public static Log getLog() {
		return log;
	}

	public static void setLog(Log log) {
		AppLog.log = log;
	}

}
