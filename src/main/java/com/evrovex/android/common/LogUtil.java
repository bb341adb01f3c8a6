/*
 * Holds a shared static Log, used by JobTask and swappable through setLog.
 */
package com.evrovex.android.common;

public class LogUtil {

	private static Log log = Log.getLog("com.evrovex.android.common");

	public static Log getLog() {
		return log;
	}

	public static void setLog(Log log) {
		LogUtil.log = log;
	}

}
