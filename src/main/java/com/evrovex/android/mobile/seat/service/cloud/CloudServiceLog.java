/*
 * Holds one shared Log for this package, created when the class loads and replaceable through
 * setLog.
 */
package com.evrovex.android.mobile.seat.service.cloud;

import com.evrovex.android.common.Log;

public class CloudServiceLog
{
	private static Log log;

	static
	{
		log = Log.getLog("com.evrovex.android.mobile.seat.service");
	}

	public static Log getLog()
	{
		return log;
	}

	public static void setLog(Log log)
	{
		CloudServiceLog.log = log;
	}

}
