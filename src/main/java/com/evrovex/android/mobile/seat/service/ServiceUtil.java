/*
 * Holds the process-wide ServiceContext in a static field and gives the current time cut to whole
 * seconds.
 */
package com.evrovex.android.mobile.seat.service;

import com.evrovex.android.common.EnvContextUtil;

import java.util.Calendar;
import java.util.Date;

public class ServiceUtil {

	private static ServiceContext serviceContext;

	public static ServiceContext getServiceContext() {
		return serviceContext;
	}

	public static void setServiceContext(ServiceContext serviceContext) {
		ServiceUtil.serviceContext = serviceContext;
		// The same object becomes the EnvContextUtil environment, so both holders return it.
		EnvContextUtil.setEnvContext(serviceContext);
	}

	/**
	 * 获取当前时间，将毫秒清0
	 * 
	 * @return
	 */
	public static Date getNow() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

}
