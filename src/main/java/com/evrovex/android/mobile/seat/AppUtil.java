/*
 * Keeps the process-wide application context and the current process type as static state, and
 * checks the date strings of a query range. Setting the context also hands it to ServiceUtil.
 * checkQueryTimeRange uses getTime to parse each end of the range, then rejects a reversed range
 * or one longer than a given number of months.
 */
package com.evrovex.android.mobile.seat;

import android.content.Context;

import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.mobile.seat.service.ServiceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppUtil {
	private static AppContext appContext;
	
	/**主进程PROCESS_TYPE_MAIN*/
	public static final int PROCESS_TYPE_MAIN = 0;
	/**远程消息连接服务进程*/
	public static final int PROCESS_TYPE_MSG_CONN_SERVICE = 1;

	/**
	 * -1 means the type is not set yet, so isMainProcess and isMsgConnServiceProcess both return
	 * false until setCurrentProcessType is called.
	 */
	private static int currentProcessType = -1;
	/**获取应用程序上下文*/
	public static AppContext getAppContext() {
		return appContext;
	}
	/**设置应用程序上下文*/
	public static void setAppContext(AppContext appContext) {
		AppUtil.appContext =  appContext;
		ServiceUtil.setServiceContext(appContext);
	}
	/**设置当前进程类型*/
	public static void setCurrentProcessType(int currentProcessType) {
		AppUtil.currentProcessType = currentProcessType;
	}
	/**获取当前进程类型*/
	public static int getCurrentProcessType() {
		return currentProcessType;
	}
	/**是否是主进程*/
	public static boolean isMainProcess(){
		return currentProcessType == PROCESS_TYPE_MAIN;
	}
	/**是否是远程消息连接服务进程*/
	public static boolean isMsgConnServiceProcess() {
		return PROCESS_TYPE_MSG_CONN_SERVICE == currentProcessType;
	}
	
	/**
	 * Returns null on any failure, after a long toast if showTip is set. Otherwise it returns
	 * start as key and end as value. Either may be null when its string is blank and required is
	 * false. A maxMonths of zero or less turns off the span check.
	 */
	public static KeyValueEntry<Date, Date> checkQueryTimeRange(String stime, String etime, boolean required, int maxMonths, boolean showTip, Context context){
		Date start = null;
		Date end = null;
		if(stime == null || stime.length() == 0){
			if(required){
				if(showTip){
					ToastUtil.showLong(context, "查询的开始日期不能为空");
				}
				return null;
			}
		}else{
			// Passing true makes a date-only start begin at 00:00:00.
			start = getTime(stime, true);
			if(start == null){
				if(showTip){
					ToastUtil.showLong(context, "查询的开始日期格式错误");
				}
				return null;
			}
		}
		if(etime == null || etime.length() == 0){
			if(required){
				if(showTip){
					ToastUtil.showLong(context, "查询的结束日期不能为空");
				}
				return null;
			}
		}else{
			// Passing false stretches a date-only end to 23:59:59, so that whole day is included.
			end = getTime(etime, false);
			if(end == null){
				if(showTip){
					ToastUtil.showLong(context, "查询的结束日期格式错误");
				}
				return null;
			}
		}
		if(start != null && end != null){
			if(start.after(end)){
				if(showTip){
					ToastUtil.showLong(context, "查询的开始时间不能大于结束时间");
				}
				return null;
			}else if(maxMonths > 0){
				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(start);
				cal2.add(Calendar.MONTH, maxMonths);
				// The test is strict, so an end exactly maxMonths after the start passes. With
				// maxMonths 3 and a start on the 10th, the limit is the 10th three months later at
				// the same time.
				if(end.getTime() > cal2.getTimeInMillis()){
					if(showTip){
						ToastUtil.showLong(context, "查询的日期范围不能超过" + maxMonths + "个月");
					}
					return null;
				}
			}
		}
		return new KeyValueEntry<Date, Date>(start, end);
	}

	/**
	 * Strings under 10 characters give null. Exactly 10 characters are read as yyyy-MM-dd plus a
	 * time of day chosen by firstday. Longer strings must match the full pattern, and any parse
	 * error gives null.
	 */
	public static Date getTime(String rtime, boolean firstday){
		if(rtime == null || rtime.length() == 0){
			return null;
		}
		try{
			if(rtime.length() < 10){
				return null;
			}else if(rtime.length() == 10){
				if(firstday){
					rtime += " 00:00:00";
				}else{
					rtime += " 23:59:59";
				}
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return formatter.parse(rtime);
		}catch(Exception e){
			return null;
		}
	}
}
